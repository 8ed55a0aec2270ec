package dorterex.myapplication;

import Config.Config;

import android.content.Intent;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.rong.imkit.RongIM;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartupTest extends JobTestBase {
    @Test
    public void firstRunShowsTheIntroWhoseDoneLeadsToLogin() {
        start(MainActivity.class);
        APPinfor intro = startNext(APPinfor.class);
        assertEquals(2, intro.getPager().getAdapter().getCount());
        assertNotEquals(View.VISIBLE, intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).getVisibility());

        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(1, (int) Config.getCachedIntUserinfor(app, Config.KEY_is_first));
        assertTrue(intro.isFinishing());

        startNext(MainActivity.class); // no UID cached yet
        assertEquals(ACTLogin.class.getName(), nextStarted());
    }

    @Test
    public void loggedInStartConnectsChatAndOpensTheHubWithThePartnersCountries() {
        logIn();
        assertNull(Config.getCachedToken(app));
        start(MainActivity.class);
        Intent hub = started();
        assertEquals(LanguagePartner.class.getName(), hub.getComponent().getClassName());
        assertTrue(Arrays.asList(hub.getStringArrayExtra("Country_list")).containsAll(
                Arrays.asList("China", "United Kingdom", "Japan", "Korea,Republic of", "France", "Germany", "Brazil")));
        assertNotNull(Config.getCachedToken(app));

        // the chat asks MainActivity, its user-info provider, who a partner is
        RongIM.getInstance().startPrivateChat(app, "4", null);
        assertEquals("Yuki Tanaka", RongIM.getLastUserInfo().getName());
    }

    @Test
    public void aCachedChatTokenTheChatRefusesIsReplaced() {
        logIn();
        Config.cacheRMToken(app, ""); // the chat stand-in refuses it, as the service does an expired one
        start(MainActivity.class);
        assertEquals(LanguagePartner.class.getName(), started().getComponent().getClassName());
        assertFalse(Config.getCachedToken(app).isEmpty());
    }

    @Test
    public void aFailedLoadOffersTryAgain() throws Exception {
        logIn();
        backend.Backend.stop();
        try {
            start(MainActivity.class);
            SweetAlertDialog error = sweetDialog("Netconnection Error");
            error.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            assertFalse(error.isShowing()); // closed at once, so that a second failure can show it
            SweetAlertDialog again = sweetDialog("Netconnection Error"); // still down: it comes back, whole
            assertTrue(again.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).isShown());
            assertEquals("Please check your netconnection", again.getContentText());
            backend.Backend.start();
            again.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            assertEquals(LanguagePartner.class.getName(), started().getComponent().getClassName());
        } finally {
            backend.Backend.start();
        }
    }
}
