package dorterex.myapplication;

import Netconnection.UploadNational;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of jobs 1 to 8 share: waiting for screens and dialogs, and finding what a view shows. */
public abstract class JobTestBase extends AppTestBase {

    @Before
    public void forgetTheLastChat() {
        RongIM.getInstance().startPrivateChat(app, null, null); // the chat stand-in keeps the last chat opened
    }

    /** Waits until the app started an activity and returns the intent it gave. */
    protected Intent started() {
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the app started next, with the intent the app gave it. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = started();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Waits for a shown SweetAlertDialog with this title and returns it. */
    protected static SweetAlertDialog sweetDialog(String title) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SweetAlertDialog && d.isShowing() && title.equals(((SweetAlertDialog) d).getTitleText());
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The TextView under root showing exactly this text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view a tap on this text reaches: the nearest one, from the text up, with a click listener. */
    protected static View tapTarget(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The text of view id in each row of the list, as its adapter builds the rows. */
    protected static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    /** Moves a user to another city on the server, through the app's own UploadNational. */
    protected static void moveTo(String uid, String country, String city) {
        String[] status = {null};
        new UploadNational(uid, country, city, country, city, s -> status[0] = s, code -> status[0] = "fail " + code);
        waitFor(() -> status[0] != null);
        assertEquals("1", status[0]);
    }

    /** Logs the seeded student in, starts the app and opens the hub MainActivity hands on to, with its partners shown. */
    protected LanguagePartner openHub() {
        logIn();
        start(MainActivity.class);
        LanguagePartner hub = startNext(LanguagePartner.class);
        ListView partners = hub.findViewById(R.id.cardlist_fragment);
        waitFor(() -> partners.getChildCount() > 0);
        return hub;
    }
}
