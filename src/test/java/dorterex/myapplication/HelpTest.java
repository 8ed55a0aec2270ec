/*
 * Checks that tapping each support row on the Help screen puts that row's id on the clipboard and
 * shows the copied toast.
 */
package dorterex.myapplication;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class HelpTest extends AppTestBase {
    @Test
    public void tappingQqOrSkypeCopiesTheSupportId() {
        Help help = start(Help.class);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] rows = {R.id.help_qq_linear, R.id.help_skype_linear};
        String[] ids = {"10000000", "learnapp.support"};
        for (int i = 0; i < rows.length; i++) {
            // Resetting the toasts each round proves the current tap showed the toast, not the
            // previous one.
            ShadowToast.reset();
            help.findViewById(rows[i]).performClick();
            assertEquals(ids[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(app.getString(R.string.Coped), ShadowToast.getTextOfLatestToast());
        }
    }
}
