// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing stand-in: Alipay's own screen and
// servers can't be had here, so pay() charges nothing and answers unpaid, in Alipay's result form
// with status 6001. Only a test's own call to setAnswerForTests changes the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String UNPAID =
            "resultStatus={6001};memo={Payment is not available here: nothing was paid};result={}";

    private static volatile String sAnswerForTests;

    public PayTask(Activity activity) {
    }

    /** Answers unpaid (or what a test set); reaches no service. */
    public String pay(String orderInfo, boolean showLoading) {
        String answer = sAnswerForTests;
        return answer != null ? answer : UNPAID;
    }

    /** For tests only: the answer pay() gives from now on; null restores the unpaid answer. */
    public static void setAnswerForTests(String answer) {
        sAnswerForTests = answer;
    }
}
