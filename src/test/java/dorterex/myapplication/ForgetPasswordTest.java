/*
 * Checks Forget_password. An unknown address yields a Failed dialog that leaves the screen open.
 * The seeded account's address yields a Success dialog whose confirm button closes the screen.
 */
package dorterex.myapplication;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPasswordTest extends JobTestBase {
    @Test
    public void unknownEmailFailsAndAKnownOneGetsTheMailAndCloses() {
        Forget_password f = start(Forget_password.class);
        type(f, R.id.forget_email, "nobody@learnapp.example");
        f.findViewById(R.id.forget_confirm).performClick();
        // sweetDialog waits for a showing dialog with exactly this title, so the server's answer
        // has arrived before the checks below run.
        SweetAlertDialog failed = sweetDialog(app.getString(R.string.Failed));
        failed.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(failed.isShowing());
        assertFalse(f.isFinishing());

        type(f, R.id.forget_email, EMAIL);
        f.findViewById(R.id.forget_confirm).performClick();
        SweetAlertDialog success = sweetDialog(app.getString(R.string.Success));
        assertEquals(app.getString(R.string.forget_success), success.getContentText());
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(f.isFinishing());
    }
}
