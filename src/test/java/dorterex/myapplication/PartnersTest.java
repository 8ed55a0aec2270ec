/*
 * Robolectric tests of the LanguagePartner hub, whose content switches between the partner cards
 * (UniversalImageLoaderFragment) and the teacher cards (ProfessionalFragment). Three spinners, for
 * country, gender and language, filter whichever list is shown. ALL and TEACHERS hold the seeded
 * names in their unfiltered order. The tests compare lists against them to prove that a cleared
 * filter brings everything back. levelIcon and choose read and drive single views. hubIntent
 * captures the intent MainActivity starts the hub with, so a test can build the hub itself.
 * shownAfterKim binds cards into one reused layout. The tests check card contents, chat and
 * refresh, filtering, blanking in reused views, and that only the latest answer shows. They also
 * check that leaving early, or a failed first load, throws nothing.
 */
package dorterex.myapplication;

import Cardsview.ProfessionalFragment;
import Cardsview.UniversalImageLoaderCard;
import Cardsview.UniversalImageLoaderFragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1600dp") // tall enough for six cards
public class PartnersTest extends JobTestBase {
    /**
     * The partner titles in the order the unfiltered list shows them.
     */
    private static final List<String> ALL = Arrays.asList("Mia Chen", "Tom Baker", "Yuki Tanaka", "Kim Min-jun",
            "Camille Martin", "Lukas Weber", "Ana Souza", "Li Wei");
    private static final List<String> TEACHERS = Arrays.asList("Emily Clarke", "Wang Fang", "Pierre Dubois",
            "Hiroshi Sato", "James Wilson");

    /**
     * Returns the resource id that the ImageView's drawable was created from, read through
     * Robolectric's shadow, so it can be compared with R.mipmap and R.drawable ids.
     */
    private static int levelIcon(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Selects every position whose item equals value. With no match the selection is left as it
     * was, and the test fails only at the next list check.
     */
    private static void choose(Spinner filter, String value) {
        for (int i = 0; i < filter.getAdapter().getCount(); i++) {
            if (value.equals(filter.getAdapter().getItem(i))) filter.setSelection(i);
        }
    }

    @Test
    public void partnersShowAsCardsThatOpenAChatAndRefresh() {
        LanguagePartner hub = openHub();
        assertEquals(app.getString(R.string.title_activity_language_partner), hub.getTitle().toString());
        ListView list = hub.findViewById(R.id.cardlist_fragment);
        int title = R.id.carddemo_extra_picasso_main_inner_title;
        // All eight partners, in order, before any filter is set.
        assertEquals(ALL, column(list, title));

        View kim = tapTarget(list, "Kim Min-jun");
        // The secondary title is the country and the city joined by two spaces.
        assertEquals("Korea,Republic of  Seoul", text(kim, R.id.carddemo_extra_picasso_main_inner_secondaryTitle));
        // Kim's three languages, in the card's row order.
        assertEquals(Arrays.asList("Korean", "English", "Japanese"),
                Arrays.asList(text(kim, R.id.lname1), text(kim, R.id.lname2), text(kim, R.id.lname3)));
        assertEquals(Arrays.asList(R.mipmap.levelfive, R.mipmap.levelfour, R.mipmap.levelthree), // levels 7, 6, 3
                Arrays.asList(levelIcon(kim, R.id.level1), levelIcon(kim, R.id.level2), levelIcon(kim, R.id.level3)));
        View yuki = tapTarget(list, "Yuki Tanaka"); // two languages: the third row is blank
        assertEquals(Arrays.asList("English", " "), Arrays.asList(text(yuki, R.id.lname2), text(yuki, R.id.lname3)));
        assertEquals(Arrays.asList(R.mipmap.levelfour, R.drawable.blank), // level 5, none
                Arrays.asList(levelIcon(yuki, R.id.level2), levelIcon(yuki, R.id.level3)));

        kim.performClick();
        // "5" is Kim's user id, passed as the chat target.
        assertEquals("5", RongIM.getLastTargetId());
        assertEquals("Kim Min-jun", RongIM.getLastUserInfo().getName()); // answered by the partners fragment

        // User "1" is Mia Chen: after moving her, the refresh must show her card with the new
        // country and city.
        moveTo("1", "China", "Shanghai");
        UniversalImageLoaderFragment partners = (UniversalImageLoaderFragment)
                hub.getSupportFragmentManager().findFragmentById(R.id.language_partner_content);
        // onRefreshStarted is called directly, the same way a pull-to-refresh would start the
        // reload.
        partners.onRefreshStarted(list);
        waitFor(() -> "China  Shanghai".equals(text(tapTarget(list, "Mia Chen"), R.id.carddemo_extra_picasso_main_inner_secondaryTitle)));
    }

    @Test
    public void filtersNarrowBothListsAndTheirPlaceholdersClearThem() {
        LanguagePartner hub = openHub();
        Spinner country = hub.findViewById(R.id.language_partner_country);
        Spinner gender = hub.findViewById(R.id.language_partner_gender);
        Spinner language = hub.findViewById(R.id.language_partner_language);
        ListView partners = hub.findViewById(R.id.cardlist_fragment);
        int name = R.id.carddemo_extra_picasso_main_inner_title;

        // Each filter is cleared by choosing its placeholder entry (Gender, Language or Country),
        // which must restore the full list.
        choose(gender, "Female");
        waitFor(() -> column(partners, name).equals(Arrays.asList("Mia Chen", "Yuki Tanaka", "Camille Martin", "Ana Souza")));
        choose(gender, "Gender");
        waitFor(() -> column(partners, name).equals(ALL));
        choose(language, "French");
        waitFor(() -> column(partners, name).equals(Arrays.asList("Camille Martin", "Li Wei")));
        choose(language, "Language");
        waitFor(() -> column(partners, name).equals(ALL));
        choose(country, "Japan");
        waitFor(() -> column(partners, name).equals(Arrays.asList("Yuki Tanaka")));
        choose(country, "Country");
        waitFor(() -> column(partners, name).equals(ALL));

        // Switching tabs swaps in the teacher fragment, so its list exists only after the swap;
        // the test waits for it.
        hub.findViewById(R.id.language_partner_tab_teachers).performClick();
        waitFor(() -> hub.findViewById(R.id.professional_cardlist_fragment) != null);
        ListView teachers = hub.findViewById(R.id.professional_cardlist_fragment);
        int teacher = R.id.professional_carddemo_extra_username;
        waitFor(() -> column(teachers, teacher).equals(TEACHERS));
        // The same spinners now narrow the teachers.
        choose(country, "China");
        waitFor(() -> column(teachers, teacher).equals(Arrays.asList("Wang Fang")));
        choose(country, "Country");
        waitFor(() -> column(teachers, teacher).equals(TEACHERS));
        choose(language, "English");
        waitFor(() -> column(teachers, teacher).equals(Arrays.asList("Emily Clarke", "Hiroshi Sato", "James Wilson")));
        choose(language, "Language");
        waitFor(() -> column(teachers, teacher).equals(TEACHERS));
    }

    /** What MainActivity hands on to the hub. */
    private Intent hubIntent() {
        logIn();
        start(MainActivity.class);
        return started();
    }

    /** The language rows a card leaves in inner after Kim's card (three languages) was shown there. */
    private List<String> shownAfterKim(View inner, String... lid) {
        // The same inner view is bound twice: first with Kim's languages "6", "0", "4" at levels
        // 7, 6, 3, then with the given ids. The returned texts show what the second binding
        // leaves, so stale rows from Kim would show up here.
        for (List<String> l : Arrays.asList(Arrays.asList("6", "0", "4"), Arrays.asList(lid))) {
            UniversalImageLoaderCard card = new UniversalImageLoaderCard(app, null);
            // Copies go in so each card gets its own mutable lists.
            card.setLid(new ArrayList<>(l));
            card.setMlevels(new ArrayList<>(Arrays.asList("7", "6", "3")));
            card.setupInnerViewElements((ViewGroup) inner, inner);
        }
        return Arrays.asList(text(inner, R.id.lname1), text(inner, R.id.lname2), text(inner, R.id.lname3));
    }

    @Test
    public void aCardShownInAReusedViewBlanksTheLanguagesItHasNot() {
        View inner = LayoutInflater.from(app).inflate(R.layout.real_source_inner_content, null);
        // With no language ids, all three rows are blanked to a single space.
        assertEquals(Arrays.asList(" ", " ", " "), shownAfterKim(inner));
        // A language list of "1", null, null fills only the first row. Null ids blank their rows
        // even though the levels list still has entries.
        assertEquals(Arrays.asList("Chinese", " ", " "), shownAfterKim(inner, "1", null, null));
        // The level icon is blanked too, although the level "6" is still set for that row.
        assertEquals(R.drawable.blank, levelIcon(inner, R.id.level2));
    }

    @Test
    public void overlappingRequestsShowOnlyTheLatestAnswer() {
        LanguagePartner hub = openHub();
        Spinner country = hub.findViewById(R.id.language_partner_country);
        Spinner language = hub.findViewById(R.id.language_partner_language);
        hub.findViewById(R.id.language_partner_tab_teachers).performClick();
        waitFor(() -> hub.findViewById(R.id.professional_cardlist_fragment) != null);
        ListView teachers = hub.findViewById(R.id.professional_cardlist_fragment);
        int teacher = R.id.professional_carddemo_extra_username;
        waitFor(() -> column(teachers, teacher).equals(TEACHERS));
        choose(country, "Japan");
        // The country and language requests are answered separately, so either could arrive last.
        choose(language, "English"); // both sent at once: two requests
        List<String> hiroshi = Arrays.asList("Hiroshi Sato");
        waitFor(() -> column(teachers, teacher).equals(hiroshi));
        // After a pause the list is checked again, so an answer to the earlier request that
        // arrived late would show here.
        settle(1000);
        assertEquals(hiroshi, column(teachers, teacher));

        hub.findViewById(R.id.language_partner_tab_partners).performClick(); // both go to the partners too
        ListView partners = hub.findViewById(R.id.cardlist_fragment);
        int name = R.id.carddemo_extra_picasso_main_inner_title;
        List<String> yuki = Arrays.asList("Yuki Tanaka");
        // Only Yuki Tanaka matches both Japan and English among the partners.
        waitFor(() -> column(partners, name).equals(yuki));
        settle(1000);
        assertEquals(yuki, column(partners, name));
    }

    @Test
    public void leavingBeforeTheListsAnswerCrashesNothing() {
        Intent intent = hubIntent();
        synchronized (backend.Backend.class) { // the server answers only once the hub has gone
            // The hub is built from MainActivity's intent.
            ActivityController<LanguagePartner> hub = Robolectric.buildActivity(LanguagePartner.class, intent).setup();
            hub.get().findViewById(R.id.language_partner_tab_teachers).performClick();
            // Running pending transactions attaches the teacher fragment, so it sends its request
            // before the hub is destroyed.
            hub.get().getSupportFragmentManager().executePendingTransactions(); // teachers asked for too
            hub.pause().stop().destroy();
        }
        settle(1500); // both answers come to fragments that left
    }

    @Test
    public void afterAFailedFirstLoadTheChatARefreshAndACountryCrashNothing() throws Exception {
        Intent intent = hubIntent();
        backend.Backend.stop();
        try {
            LanguagePartner hub = start(LanguagePartner.class, intent);
            RongIM.getInstance().startPrivateChat(app, "4", null); // no partner known yet
            // With no partner list loaded, the chat has no user info to record.
            assertNull(RongIM.getLastUserInfo());
            ListView list = hub.findViewById(R.id.cardlist_fragment);
            ((UniversalImageLoaderFragment) hub.getSupportFragmentManager().findFragmentById(R.id.language_partner_content)).onRefreshStarted(list);
            settle(5500); // still down: the refresh ends with no list
            hub.findViewById(R.id.language_partner_tab_teachers).performClick();
            settle(200);
            ((ProfessionalFragment) hub.getSupportFragmentManager().findFragmentById(R.id.language_partner_content)).onRefreshStarted(list);
            settle(5500);
            backend.Backend.start();
            // With the backend back, a country broadcast on the filter action must reload the
            // partners down to Yuki Tanaka alone.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.dorterex.language_filter").putExtra("country", "Japan"));
            waitFor(() -> column(list, R.id.carddemo_extra_picasso_main_inner_title).equals(Arrays.asList("Yuki Tanaka")));
        } finally {
            backend.Backend.start();
        }
    }
}
