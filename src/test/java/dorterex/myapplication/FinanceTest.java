/*
 * Exercises the Finance screen. It refreshes the cached balance from the server, offers a payment
 * method and a drop-down of amounts, and reports the payment's outcome in a SweetAlertDialog. The
 * answer set on PayTask decides that outcome, and the @After hook clears it so each test starts
 * from the default answer. The second test also checks directly how PayResult parses its
 * brace-delimited result string.
 */
package dorterex.myapplication;

import Config.Config;

import Pay.PayResult;

import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinanceTest extends AppTestBase {
    @After
    public void unpaidAgain() {
        // Clearing the answer after every test keeps a status set by one test from leaking into
        // the next.
        PayTask.setAnswerForTests(null);
    }

    private static String text(Finance f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    /** Taps Pay and waits for the payment's answer. */
    private static String pay(Finance f) {
        // The title comes from whichever dialog is latest, so a caller that pays twice must reset
        // ShadowDialog between payments, as the loop in the second test does.
        f.findViewById(R.id.finance_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    @Test
    public void balanceIsRefreshedAmountChosenAndUnpaidPaymentFails() {
        logIn();
        Config.cacheUserinfor(app, "0.00", "MONEY"); // a stale balance
        Finance f = start(Finance.class);
        // Because 0.00 was cached before start, seeing 500.00 both on screen and in the cache
        // shows that the balance was fetched, not read from the cache.
        waitFor(() -> text(f, R.id.finance_money).equals("500.00"));
        assertEquals("500.00", Config.getCachedUserinfo(app, "MONEY"));

        ListView methods = f.findViewById(R.id.listview1);
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the views out
        View method = methods.getChildAt(0);
        assertEquals(1, methods.getCount());
        assertEquals("Alipay/支付宝", ((TextView) method.findViewById(R.id.methodlist_text)).getText().toString());
        // Selection is checked through the resource the indicator's background was created from,
        // because the click shows up only as that background.
        assertEquals(R.drawable.paymethod_selected, shadowOf(method.findViewById(R.id.methodlist_select).getBackground()).getCreatedFromResId());

        assertEquals("200", text(f, R.id.amounts_EB));
        assertEquals("Pay 200", text(f, R.id.finance_pay));
        f.findViewById(R.id.amounts_EB).performClick();
        ListPopupWindow amounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // Position 6 of the amount popup is the 500 entry; the default shown before the tap is
        // 200, and the Pay button's label follows the choice.
        amounts.performItemClick(6);
        assertEquals("500", text(f, R.id.amounts_EB));
        assertEquals("Pay 500", text(f, R.id.finance_pay));

        assertEquals("Failed", pay(f)); // the billing stand-in answers unpaid
        // A failed payment leaves the screen open.
        assertFalse(f.isFinishing());
    }

    @Test
    public void payResultIsParsedAndOnly9000And8000CloseTheScreen() {
        PayResult paid = new PayResult("resultStatus={9000};memo={done};result={partner=\"p\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"p\"&success=\"true\"", paid.getResult());
        PayResult cancelled = new PayResult("resultStatus={6001};memo={cancelled};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());
        // An empty string, or one without a resultStatus field, gives a null status rather than an
        // exception.
        assertNull(new PayResult("").getResultStatus());
        assertNull(new PayResult("memo={no status}").getResultStatus());

        logIn();
        // Each pair holds a status and the dialog title expected for it. For both statuses,
        // confirming the dialog must close the screen.
        String[][] answers = {{"9000", "Good job!"}, {"8000", "Need to confirm"}};
        for (String[] answer : answers) {
            PayTask.setAnswerForTests("resultStatus={" + answer[0] + "};memo={};result={}");
            Finance f = start(Finance.class);
            assertEquals(answer[1], pay(f));
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            assertTrue(f.isFinishing());
            // Resetting drops this dialog, so the next round's pay() waits for a new one instead
            // of reading this one.
            ShadowDialog.reset();
        }
    }
}
