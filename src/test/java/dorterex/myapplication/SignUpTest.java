package dorterex.myapplication;

import Netconnection.Login;
import Netconnection.Signup_Step2;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignUpTest extends JobTestBase {
    private static final String NEW_EMAIL = "nina@learnapp.example";

    /** The check code the backend mailed to this address (its mails go to its log; it keeps the code it waits for). */
    @SuppressWarnings("unchecked")
    private static String mailedCode(String email) throws Exception {
        Field pending = backend.Backend.class.getDeclaredField("pending");
        pending.setAccessible(true);
        synchronized (backend.Backend.class) {
            return ((Map<String, String>) pending.get(null)).get(email);
        }
    }

    private static void stepOne(SignUp s, String email) {
        type(s, R.id.signup_username, "Nina Novak");
        type(s, R.id.signup_email, email);
        type(s, R.id.signup_password, "secret1");
        s.findViewById(R.id.signup_female).performClick();
        s.findViewById(R.id.signup_next).performClick();
    }

    /** Step 1 with a new email, until Step2 shows. */
    private static SignUp stepTwo() {
        SignUp s = start(SignUp.class);
        stepOne(s, NEW_EMAIL);
        waitFor(() -> s.findViewById(R.id.step2_confirm) != null);
        assertEquals(View.GONE, s.findViewById(R.id.signup_step1).getVisibility());
        return s;
    }

    private static void pickCountry(SignUp s, String country) {
        s.findViewById(R.id.select_country).performClick();
        waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER") != null);
        DialogFragment picker = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView countries = (ListView) ((android.view.ViewGroup) picker.getView()).getChildAt(1);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (country.equals(countries.getAdapter().getItem(i))) countries.performItemClick(null, i, i);
        }
        waitFor(() -> !picker.isAdded());
    }

    /** Taps the item of the list dialog the app just showed. */
    private static void pickFromList(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
        }
        assertFalse(dialog.isShowing());
    }

    /** Logs the new account in: {name and gender, from country and city, languages}. */
    private static String[] account() {
        String[] account = new String[3];
        new Login(NEW_EMAIL, "secret1", (uid, avatar, age, gender, qq, skype, name, tz, money, fc, fcity, lc, lcity, language) -> {
            account[0] = name + " " + gender;
            account[1] = fc + " " + fcity;
            account[2] = language;
        }, status -> account[0] = "status " + status);
        waitFor(() -> account[0] != null);
        return account;
    }

    @Test
    public void signUpInTwoStepsRegistersTheAccountAndOpensLogin() throws Exception {
        SignUp s = stepTwo();
        s.findViewById(R.id.signup_donot_receive_hashcode).performClick();
        assertEquals(Help.class.getName(), nextStarted());

        type(s, R.id.checkcode, mailedCode(NEW_EMAIL));
        pickCountry(s, "China");
        s.findViewById(R.id.select_city).performClick();
        pickFromList("Shanghai");
        assertEquals("Shanghai", text(s, R.id.select_city));
        s.findViewById(R.id.signup_add).performClick();
        s.findViewById(R.id.select_language2).performClick();
        pickFromList("English");
        s.findViewById(R.id.signup_add).performClick();
        s.findViewById(R.id.select_language3).performClick();
        pickFromList("French");
        s.findViewById(R.id.select_language3).performLongClick(); // removes it again
        assertEquals(View.GONE, s.findViewById(R.id.select_language3).getVisibility());

        s.findViewById(R.id.step2_confirm).performClick();
        assertEquals(ACTLogin.class.getName(), started().getComponent().getClassName());
        assertTrue(s.isFinishing());

        String[] account = account();
        assertEquals("Nina Novak 2", account[0]);
        assertEquals("China Shanghai", account[1]);
        assertTrue(account[2], account[2].contains("Chinese") && account[2].contains("English") && !account[2].contains("French"));
    }

    @Test
    public void signUpRefusesATakenEmailAWrongCodeAndNoCountry() throws Exception {
        SignUp s = start(SignUp.class);
        stepOne(s, EMAIL);
        sweetDialog(app.getString(R.string.signup_failed)).dismiss();

        stepOne(s, NEW_EMAIL);
        waitFor(() -> s.findViewById(R.id.step2_confirm) != null);
        type(s, R.id.checkcode, "wrong");
        s.findViewById(R.id.step2_confirm).performClick();
        sweetDialog(app.getString(R.string.signup_checkcode_is_wrong)).dismiss();

        type(s, R.id.checkcode, mailedCode(NEW_EMAIL));
        s.findViewById(R.id.step2_confirm).performClick();
        sweetDialog(app.getString(R.string.signup_please_select_a_country));
        assertNull(nextStarted());
    }

    @Test
    public void theCountrySetsTheDefaultLanguageAndTheFirstCity() {
        SignUp s = stepTwo();
        String[][] cases = {{"China", "Chinese", "Beijing"}, {"Japan", "Japanese", "Tokyo"},
                {"Korea,Republic of", "Korean", "Seoul"}, {"France", "English", "France"}}; // France: no city data
        for (String[] c : cases) {
            pickCountry(s, c[0]);
            assertEquals(c[0], text(s, R.id.select_country));
            assertEquals(c[0], c[1], text(s, R.id.select_language));
            assertEquals(c[0], c[2], text(s, R.id.select_city));
        }
        Dialog before = ShadowDialog.getLatestDialog();
        s.findViewById(R.id.select_city).performClick(); // no city list to offer
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("France", text(s, R.id.select_city));
    }

    @Test
    public void aCountryChangedAfterTheCityRegistersThatCountrysFirstCity() throws Exception {
        SignUp s = stepTwo();
        type(s, R.id.checkcode, mailedCode(NEW_EMAIL));
        pickCountry(s, "China");
        s.findViewById(R.id.select_city).performClick();
        pickFromList("Shanghai");
        pickCountry(s, "Japan");
        assertEquals("Tokyo", text(s, R.id.select_city));
        s.findViewById(R.id.step2_confirm).performClick();
        assertEquals(ACTLogin.class.getName(), started().getComponent().getClassName());
        assertEquals("Japan Tokyo", account()[1]);
    }

    @Test
    public void theServerRegistersNoOneWithoutTheMailedCode() throws Exception {
        stepTwo();
        String[] result = {null};
        new Signup_Step2("Nina Novak", NEW_EMAIL, "secret1", "2", "China", "Beijing", new String[]{"Chinese"}, "wrong",
                (status, uid, language) -> result[0] = "registered", status -> result[0] = "refused");
        waitFor(() -> result[0] != null);
        assertEquals("refused", result[0]);
        assertEquals("status 0", account()[0]); // no such account
    }
}
