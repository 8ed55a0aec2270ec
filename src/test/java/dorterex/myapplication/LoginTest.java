/*
 * Tests ACTLogin against the running backend. It covers the forget-password and sign-up links, a
 * successful login that caches the profile and token and opens MainActivity, and the toasts for
 * empty fields, refused credentials and no server answer. The last case stops the backend and
 * restarts it in a finally block.
 */
package dorterex.myapplication;

import Config.Config;

import com.dd.CircularProgressButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends JobTestBase {
    /**
     * Both fields are filled by setting their text directly before the tap, so the login button's
     * click handler does all validation and sends the request.
     */
    private void logInWith(ACTLogin a, String email, String password) {
        type(a, R.id.email, email);
        type(a, R.id.pwd, password);
        a.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginCachesTheProfileAndTokenAndOpensMain() {
        ACTLogin a = start(ACTLogin.class);
        a.findViewById(R.id.login_forget_password).performClick();
        // Each link must start its screen right away, and both are checked before any login.
        assertEquals(Forget_password.class.getName(), nextStarted());
        a.findViewById(R.id.signup).performClick();
        assertEquals(SignUp.class.getName(), nextStarted());

        logInWith(a, EMAIL, PASSWORD);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", Config.getCachedUID(app));
        assertNotNull(Config.getCachedToken(app));
        assertEquals("Mia Chen", Config.getCachedUserinfo(app, Config.KEY_user_name));
        assertEquals("500.00", Config.getCachedUserinfo(app, Config.KEY_money));
        assertEquals(2, (int) Config.getCachedIntUserinfor(app, Config.KEY_gender));
        assertEquals("10001", Config.getCachedUserinfo(app, Config.KEY_contact_qq));
        assertEquals("London", Config.getCachedUserinfo(app, Config.KEY_living_city));
        assertEquals(Config.Base_URL + "/uploads/avatar/1.png", Config.getCachedUserinfo(app, Config.KEY_avatar_b));
        assertTrue(Config.getCachedUserinfo(app, Config.KEY_language).contains("\"lname\":\"English\""));
    }

    @Test
    public void emptyFieldsAndRefusedLoginsGiveTheirToasts() throws Exception {
        ACTLogin a = start(ACTLogin.class);
        // With both fields empty the password message is shown, so the password is checked before
        // the email; the next call leaves only the email empty to reach its message.
        logInWith(a, "", "");
        assertEquals(app.getString(R.string.Pwd_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        logInWith(a, "", PASSWORD);
        assertEquals(app.getString(R.string.Email_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        String[][] refused = {
                {"nobody@learnapp.example", PASSWORD, app.getString(R.string.login_fail_email)},
                {EMAIL, "learn124", app.getString(R.string.login_fail_password)},
                {"deact@learnapp.example", PASSWORD, app.getString(R.string.login_fail_deactivated)}};
        for (String[] r : refused) {
            logInWith(a, r[0], r[1]);
            // Each refusal is awaited by its own toast text, so a toast left from an earlier
            // attempt cannot satisfy the check.
            waitFor(() -> r[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the refused logins may cache a UID or start another screen.
        assertNull(Config.getCachedUID(app));
        assertNull(nextStarted());

        backend.Backend.stop(); // no answer at all
        try {
            logInWith(a, EMAIL, PASSWORD);
            waitFor(() -> app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
            // Progress 0 shows the button has left its loading state after the failure.
            assertEquals(0, ((CircularProgressButton) a.findViewById(R.id.login)).getProgress());
        } finally {
            // Restarting in finally keeps the backend up for later tests even when an assertion
            // above fails.
            backend.Backend.start();
        }
    }
}
