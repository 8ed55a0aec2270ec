/*
 * Checks that once a logged-in user reaches the partner hub that MainActivity opens, tapping a
 * partner's card opens a private chat with that partner's id, name and avatar. The test does not
 * inspect a chat screen. It reads what RongIM last received, so it clears that record just before
 * the tap.
 */
package dorterex.myapplication;

import Config.Config;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {
    /** The partner card showing this name, once the list has come. */
    private static View card(LanguagePartner hub, String name) {
        // Only the list's current child views are scanned, so a card that is not yet laid out
        // gives null; the test polls with waitFor until the card appears.
        ListView list = hub.findViewById(R.id.cardlist_fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.carddemo_extra_picasso_main_inner_title);
            if (title != null && name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void connectedHubCardTapOpensPrivateChatWithTheProvidersUserInfo() {
        logIn();
        start(MainActivity.class);
        Intent[] hub = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled for.
        // getNextStartedActivity consumes each intent, so the first non-null result must be stored
        // rather than fetched again.
        waitFor(() -> (hub[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LanguagePartner.class.getName(), hub[0].getComponent().getClassName()); // chat connected with the token
        assertNotNull(Config.getCachedToken(app));

        // The hub is started with the same intent MainActivity produced, so any extras it carried
        // reach LanguagePartner.
        LanguagePartner partners = start(LanguagePartner.class, hub[0]);
        waitFor(() -> card(partners, "Tom Baker") != null);
        RongIM.getInstance().startPrivateChat(app, null, null); // forget any chat opened before this test
        card(partners, "Tom Baker").performClick();
        // The expected id also appears in the avatar path, so target id, user id and portrait all
        // come from the same partner record.
        assertEquals("3", RongIM.getLastTargetId());
        assertEquals("Tom Baker", RongIM.getLastTitle());
        UserInfo peer = RongIM.getLastUserInfo();
        assertEquals("3", peer.getUserId());
        assertEquals("Tom Baker", peer.getName());
        assertEquals("http://www.partner-app.example/uploads/avatar/3.png", peer.getPortraitUri().toString());
    }
}
