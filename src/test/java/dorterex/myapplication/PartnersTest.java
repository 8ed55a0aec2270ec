package dorterex.myapplication;

import Cardsview.UniversalImageLoaderFragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1600dp") // tall enough for six cards
public class PartnersTest extends JobTestBase {
    private static final List<String> ALL = Arrays.asList("Mia Chen", "Tom Baker", "Yuki Tanaka", "Kim Min-jun",
            "Camille Martin", "Lukas Weber", "Ana Souza", "Li Wei");
    private static final List<String> TEACHERS = Arrays.asList("Emily Clarke", "Wang Fang", "Pierre Dubois",
            "Hiroshi Sato", "James Wilson");

    private static int levelIcon(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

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
        assertEquals(ALL, column(list, title));

        View kim = tapTarget(list, "Kim Min-jun");
        assertEquals("Korea,Republic of  Seoul", text(kim, R.id.carddemo_extra_picasso_main_inner_secondaryTitle));
        assertEquals(Arrays.asList("Korean", "English", "Japanese"),
                Arrays.asList(text(kim, R.id.lname1), text(kim, R.id.lname2), text(kim, R.id.lname3)));
        assertEquals(Arrays.asList(R.mipmap.levelfive, R.mipmap.levelfour, R.mipmap.levelthree), // levels 7, 6, 3
                Arrays.asList(levelIcon(kim, R.id.level1), levelIcon(kim, R.id.level2), levelIcon(kim, R.id.level3)));
        View yuki = tapTarget(list, "Yuki Tanaka"); // two languages: the third row is blank
        assertEquals(Arrays.asList("English", " "), Arrays.asList(text(yuki, R.id.lname2), text(yuki, R.id.lname3)));
        assertEquals(Arrays.asList(R.mipmap.levelfour, R.drawable.blank), // level 5, none
                Arrays.asList(levelIcon(yuki, R.id.level2), levelIcon(yuki, R.id.level3)));

        kim.performClick();
        assertEquals("5", RongIM.getLastTargetId());
        assertEquals("Kim Min-jun", RongIM.getLastUserInfo().getName()); // answered by the partners fragment

        moveTo("1", "China", "Shanghai");
        UniversalImageLoaderFragment partners = (UniversalImageLoaderFragment)
                hub.getSupportFragmentManager().findFragmentById(R.id.language_partner_content);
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

        hub.findViewById(R.id.language_partner_tab_teachers).performClick();
        waitFor(() -> hub.findViewById(R.id.professional_cardlist_fragment) != null);
        ListView teachers = hub.findViewById(R.id.professional_cardlist_fragment);
        int teacher = R.id.professional_carddemo_extra_username;
        waitFor(() -> column(teachers, teacher).equals(TEACHERS));
        choose(country, "China");
        waitFor(() -> column(teachers, teacher).equals(Arrays.asList("Wang Fang")));
        choose(country, "Country");
        waitFor(() -> column(teachers, teacher).equals(TEACHERS));
        choose(language, "English");
        waitFor(() -> column(teachers, teacher).equals(Arrays.asList("Emily Clarke", "Hiroshi Sato", "James Wilson")));
        choose(language, "Language");
        waitFor(() -> column(teachers, teacher).equals(TEACHERS));
    }
}
