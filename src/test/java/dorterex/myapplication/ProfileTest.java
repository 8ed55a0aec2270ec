/*
 * Robolectric tests of the Profile screen: its name, age, QQ and Skype fields, the gender radio
 * buttons and the confirm button. Each field starts locked and becomes editable only after its row
 * is tapped. Confirm uploads the values, caches them through Config and opens My_setting.
 * assertCached checks all five cached values at once. The tests cover a full edit, a refused
 * upload, empty fields, a gender change, a name left unchanged, and a server that can't be
 * reached.
 */
package dorterex.myapplication;

import Config.Config;

import android.widget.EditText;
import android.widget.RadioButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.CircularProgressButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTestBase {
    /**
     * Age and gender are cached as integers; the name and contacts are cached as strings.
     */
    private void assertCached(String name, int age, int gender, String qq, String skype) {
        assertEquals(name, Config.getCachedUserinfo(app, "USER_NAME"));
        assertEquals(age, (int) Config.getCachedIntUserinfor(app, "AGE"));
        assertEquals(gender, (int) Config.getCachedIntUserinfor(app, "GENDER"));
        assertEquals(qq, Config.getCachedUserinfo(app, "CONTACT_QQ"));
        assertEquals(skype, Config.getCachedUserinfo(app, "CONTACT_SKYPE"));
    }

    @Test
    public void editedFieldsAreUploadedCachedAndSettingsOpens() {
        logIn();
        Profile p = start(Profile.class);
        // The seeded user is female.
        assertTrue(((RadioButton) p.findViewById(R.id.myprofile_Female)).isChecked());
        int[] rows = {R.id.myprofile_username_linear, R.id.myprofile_age_linear, R.id.myprofile_qq_linear, R.id.myprofile_skype_linear};
        int[] fields = {R.id.myprofile_username, R.id.myprofile_Age_content, R.id.myprofile_qq_content, R.id.myprofile_skype_content};
        String[] shown = {"Mia Chen", "24", "10001", "mia.chen"};
        String[] typed = {"Mia Lee", "25", "12345", "mia.lee"};
        // For each row, the field starts with the seeded value and can't take touch focus until
        // its row is tapped. Only then is the new value typed.
        for (int i = 0; i < rows.length; i++) {
            EditText field = p.findViewById(fields[i]);
            assertEquals(shown[i], field.getText().toString());
            assertFalse(field.isFocusableInTouchMode());
            p.findViewById(rows[i]).performClick();
            assertTrue(field.isFocusableInTouchMode());
            field.setText(typed[i]);
        }
        p.findViewById(R.id.myprofile_confirm).performClick();
        waitFor(p::isFinishing);
        assertEquals(My_setting.class.getName(), nextStarted());
        // Gender stays 2, since the female button was not changed.
        assertCached("Mia Lee", 25, 2, "12345", "mia.lee");
        logIn(); // what the server now answers
        assertCached("Mia Lee", 25, 2, "12345", "mia.lee");
    }

    @Test
    public void refusedUploadSaysOopsAndUnchangedNameEmptyFieldsAndGenderFollowTheRules() {
        logIn();
        // the name was changed on another device since this one cached it
        Config.cacheUserinfor(app, "Mia (old)", "USER_NAME");
        Profile p = start(Profile.class);
        EditText age = p.findViewById(R.id.myprofile_Age_content);

        age.setText("1000"); // the server takes at most three digits
        p.findViewById(R.id.myprofile_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Oops...", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertFalse(p.isFinishing());
        // After the refused upload, the cache still holds every earlier value.
        assertCached("Mia (old)", 24, 2, "10001", "mia.chen");

        // Age, QQ and Skype are cleared to test how empty fields are stored.
        age.setText("");
        ((EditText) p.findViewById(R.id.myprofile_qq_content)).setText("");
        ((EditText) p.findViewById(R.id.myprofile_skype_content)).setText("");
        p.findViewById(R.id.myprofile_radioMale).performClick();
        p.findViewById(R.id.myprofile_confirm).performClick();
        waitFor(p::isFinishing);
        // Empty fields are cached as 0 for the age and "0" for the contacts, and male is cached as
        // 1. The name keeps the stale local value.
        assertCached("Mia (old)", 0, 1, "0", "0");
        logIn(); // the unchanged name went as null: the server kept its own
        assertCached("Mia Chen", 0, 1, "0", "0");
    }

    @Test
    public void uploadThatCannotReachTheServerSaysOopsAndStopsSpinning() throws Exception {
        logIn();
        Profile p = start(Profile.class);
        ((EditText) p.findViewById(R.id.myprofile_Age_content)).setText("25");
        backend.Backend.stop();
        try {
            p.findViewById(R.id.myprofile_confirm).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Oops...", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
            // Progress 0 puts the button back in its idle state, and the typed age is kept so the
            // user can retry.
            assertEquals(0, ((CircularProgressButton) p.findViewById(R.id.myprofile_confirm)).getProgress());
            assertEquals("25", ((EditText) p.findViewById(R.id.myprofile_Age_content)).getText().toString());
        } finally {
            backend.Backend.start();
        }
    }
}
