/*
 * Pulls the resultStatus and result values out of a raw payment result string by plain text
 * search. A null or empty input, or a missing key, leaves the matching field null.
 */
package Pay;

import android.text.TextUtils;

/**
 * Alipay's raw answer: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    // the text between "key={" and the "}" that closes it (before the next ";" or at the end)
    private String getValue(String rawResult, String key) {
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // The search starts after the prefix, so an earlier "};" belonging to another key can't
        // cut this value short.
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf("}");
        }
        // For example, with "resultStatus={9000};memo={};result={ok}": resultStatus ends at the
        // first following "};" and yields "9000". The result key finds no "};" after it, falls
        // back to the last "}", and yields "ok".
        return end < start ? null : rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
