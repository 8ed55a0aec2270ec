/*
 * Exercises SettingLanguage, which lists the user's languages with a level and a level image. A
 * row can be changed by tapping it, added through two list dialogs (language, then level), or
 * removed with a swipe menu, and confirming uploads the list. Rows are read from the list's
 * laid-out children and compared as "language / level / image" strings, where the image is named
 * by the drawable resource it came from. After confirming, logIn is run again so the cache holds
 * what the server now returns.
 */
package dorterex.myapplication;

import Config.Config;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguagesTest extends AppTestBase {
    /**
     * Joining the three parts into one string lets a whole row be compared with one assertEquals,
     * and a failure shows all three parts.
     */
    private static String row(String lname, String level, String image) {
        return lname + " / " + level + " / " + image;
    }

    /** The rows the list shows: language / level / level image. */
    private static List<String> shownRows(SettingLanguage a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the views out
        ListView list = a.findViewById(R.id.settinglanguage_mother_language);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so the result is the rows on screen, not the adapter's
        // full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            rows.add(row(((TextView) r.findViewById(R.id.setting_language_list_lname)).getText().toString(),
                    ((TextView) r.findViewById(R.id.setting_language_list_levels)).getText().toString(),
                    a.getResources().getResourceEntryName(shadowOf(((ImageView) r.findViewById(R.id.setting_language_list_levelimg))
                            .getDrawable()).getCreatedFromResId())));
        }
        return rows;
    }

    /** Picks the item in the list dialog now showing. */
    private static void choose(String item) {
        // The latest dialog must be a support-library AlertDialog with a list; any other dialog
        // makes this cast fail.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                // Items are matched with equals on the adapter's objects, so the label must match
                // exactly. The position is passed as both position and id.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        // Failing here names the missing label, rather than leaving it to show up later as a row
        // mismatch.
        throw new AssertionError("no item " + item);
    }

    private static void tapRow(SettingLanguage a, int position) {
        ((ListView) a.findViewById(R.id.settinglanguage_mother_language)).getChildAt(position)
                .findViewById(R.id.setting_language_item_linear).performClick();
    }

    /**
     * The level dialog appears only after a language is chosen, so the two choose calls must stay
     * in this order.
     */
    private static void add(SettingLanguage a, String language, String level) {
        a.findViewById(R.id.setting_language_add).performClick();
        choose(language);
        choose(level);
    }

    /** Swipes the row left until its menu shows, then taps the menu's delete item. */
    private static void swipeDelete(SettingLanguage a, int position) {
        ListView list = a.findViewById(R.id.settinglanguage_mother_language);
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        // The gesture starts 10 px inside the list's right edge, at the row's vertical middle, so
        // it lands on that row.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px each carry the touch 200 px left over 200 ms, and the up event at
        // t+220 ends at that same x.
        for (int dx = 20; dx <= 200; dx += 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The row's second child is the menu. The swipe counts as open when the first child is
        // shifted left by exactly the menu's width; the width check matters because a zero-width
        // menu would make that equality hold with no shift.
        View menu = row.getChildAt(1);
        assertTrue("menu shown", row.getChildAt(0).getTranslationX() == -menu.getWidth() && menu.getWidth() > 0);
        ((ViewGroup) menu).getChildAt(0).performClick();
    }

    @Test
    public void rowChangedByTapIsUploadedCachedAndTheScreenCloses() throws Exception {
        logIn();
        SettingLanguage a = start(SettingLanguage.class);
        // The seeded user starts with two languages, whose levels Proficient and Intermediate show
        // levelfive and levelthree.
        assertEquals(Arrays.asList(row("Chinese", "Proficient", "levelfive"), row("English", "Intermediate", "levelthree")),
                shownRows(a));
        tapRow(a, 1);
        choose("French");
        choose("Advanced");
        // Only the prefix is checked here; the image after a level change is covered by the second
        // test.
        assertTrue(shownRows(a).get(1).startsWith("French / Advanced / "));

        a.findViewById(R.id.setting_language_confirm).performClick();
        waitFor(a::isFinishing);
        // The changed row keeps id 2 from the row it replaced, while its language and level
        // change.
        String expected = "[{\"lname\":\"Chinese\",\"id\":\"1\",\"levels\":\"Proficient\"},{\"lname\":\"French\",\"id\":\"2\",\"levels\":\"Advanced\"}]";
        assertEquals(new JSONArray(expected).toString(), new JSONArray(Config.getCachedUserinfo(app, "LANGUAGE")).toString());
        logIn(); // what the server now answers
        assertEquals(new JSONArray(expected).toString(), new JSONArray(Config.getCachedUserinfo(app, "LANGUAGE")).toString());
    }

    @Test
    public void addTakesLanguageThenLevelSwipeDeletesAndLevelsMapToTheirImages() {
        logIn();
        SettingLanguage a = start(SettingLanguage.class);
        add(a, "Japanese", "Entry level");
        add(a, "Korean", "Basic");
        add(a, "German", "Advanced");
        add(a, "Spanish", "Proficient");
        // These rows fix the level-to-image mapping: Entry level is level1, Basic is level2,
        // Intermediate is levelthree, Advanced is levelfour and Proficient is levelfive.
        List<String> five = Arrays.asList(row("Chinese", "Proficient", "levelfive"), row("English", "Intermediate", "levelthree"),
                row("Japanese", "Entry level", "level1"), row("Korean", "Basic", "level2"),
                row("German", "Advanced", "levelfour"));
        List<String> six = new ArrayList<>(five);
        six.add(row("Spanish", "Proficient", "levelfive"));
        assertEquals(six, shownRows(a));
        // Position 5 is the sixth row, the Spanish one just added, so deleting it must leave
        // exactly the first five.
        swipeDelete(a, 5);
        assertEquals(five, shownRows(a));

        a.findViewById(R.id.setting_language_confirm).performClick();
        waitFor(a::isFinishing);
        logIn(); // the server's list, shown again: each level name maps to its image
        SettingLanguage again = start(SettingLanguage.class);
        assertEquals(five, shownRows(again));
        // a level changed by tapping the row shows its own image too
        tapRow(again, 0);
        choose("Chinese");
        choose("Basic");
        assertEquals("image after a level change", row("Chinese", "Basic", "level2"), shownRows(again).get(0));
    }

    @Test
    public void firstUseOpensAnEmptyListAndADismissedLevelDialogAddsNoRow() {
        logIn();
        Config.cacheUserinfor(app, null, "LANGUAGE"); // nothing cached yet
        SettingLanguage a = start(SettingLanguage.class);
        // A null cached list must open as an empty list rather than fail.
        assertEquals(0, shownRows(a).size());
        a.findViewById(R.id.setting_language_add).performClick();
        choose("Japanese");
        ShadowDialog.getLatestDialog().cancel(); // no level chosen
        add(a, "Korean", "Basic");
        // Only the completed Korean add shows, so picking Japanese and then cancelling the level
        // dialog added nothing.
        assertEquals(Arrays.asList(row("Korean", "Basic", "level2")), shownRows(a));
    }
}
