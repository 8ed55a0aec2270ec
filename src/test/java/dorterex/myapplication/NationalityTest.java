/*
 * Robolectric tests of the NationnalityAndArea screen, which has rows for home and living country
 * and city, a country picker fragment, a city list dialog and a confirm button. The helpers text,
 * clickItem and pickCountry drive those views the way a tap would. The tests check that the seeded
 * user's cached places show first, that picking a country sets its city row to that country's
 * first city, and that confirm caches all four values and opens My_setting. They also check that
 * the city dialog matches the China array in the city.json asset, and that a country with no
 * cities becomes its own city. Tests that stop backend.Backend restart it in a finally block, so
 * later tests find it running.
 */
package dorterex.myapplication;

import Config.Config;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class NationalityTest extends AppTestBase {
    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(NationnalityAndArea a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first row whose adapter item equals item, passing the position as both the
     * position and the row id.
     */
    private static void clickItem(ListView list, String item) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // item.equals is used, so a null entry in the adapter is skipped rather than throwing.
            if (item.equals(adapter.getItem(i))) {
                // adapter.getView builds a fresh row view, because the list may not have laid that
                // row out yet.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        // Reached only when no row matched, so a misspelled or missing entry fails the test and
        // names the label.
        throw new AssertionError("no item " + item);
    }

    /** Taps the country row and picks the country in the country picker. */
    private static void pickCountry(NationnalityAndArea a, int row, String country) {
        a.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // shows the picker
        // The picker is looked up by its fragment tag; if it was never shown this is null and the
        // next line throws.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ViewGroup root = (ViewGroup) picker.getView();
        // Only the picker's direct children are searched, so a ListView nested deeper would not be
        // found.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) clickItem((ListView) root.getChildAt(i), country);
        }
        // Idling a second time lets the choice reach the screen before the caller reads the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pickedCountryAndCityAreUploadedCachedAndSettingsOpens() {
        logIn();
        NationnalityAndArea a = start(NationnalityAndArea.class);
        // The four rows start from the seeded user: from China, Beijing; living in the United
        // Kingdom, London.
        assertEquals(Arrays.asList("China", "Beijing", "United Kingdom", "London"), Arrays.asList(text(a, R.id.nationality_From_Country),
                text(a, R.id.nationality_From_City), text(a, R.id.nationality_Living_Country), text(a, R.id.nationality_Living_City)));
        pickCountry(a, R.id.nationality_Living_Country_linear, "Japan");
        assertEquals("Tokyo", text(a, R.id.nationality_Living_City)); // the country's first city
        a.findViewById(R.id.nationality_Living_City_linear).performClick();
        // The living city row opens an AlertDialog listing the cities of the living country, which
        // is now Japan.
        clickItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Osaka");
        assertEquals("Osaka", text(a, R.id.nationality_Living_City));

        a.findViewById(R.id.nationality_confirm).performClick();
        waitFor(a::isFinishing);
        assertEquals(My_setting.class.getName(), nextStarted());
        // The first round checks what confirm wrote to the cache; logIn then reloads the cache, so
        // the second round checks what the server stored.
        for (int round = 0; round < 2; round++) {
            assertEquals(Arrays.asList("China", "Beijing", "Japan", "Osaka"), Arrays.asList(Config.getCachedUserinfo(app, "FROM_COUNTRY"),
                    Config.getCachedUserinfo(app, "FROM_CITY"), Config.getCachedUserinfo(app, "LIVING_COUNTRY"),
                    Config.getCachedUserinfo(app, "LIVING_CITY")));
            logIn(); // then what the server now answers
        }
    }

    @Test
    public void anUploadWithNoAnswerShowsTheErrorDialog() throws Exception {
        logIn();
        NationnalityAndArea a = start(NationnalityAndArea.class);
        // With the backend stopped, the upload gets no answer.
        backend.Backend.stop();
        try {
            a.findViewById(R.id.nationality_confirm).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Oops...", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
            // The screen stays open after the error, so the user can try again.
            assertFalse(a.isFinishing());
        } finally {
            backend.Backend.start();
        }
    }

    @Test
    public void citiesComeFromCityJsonAndACountryWithoutThemIsItsOwnCity() throws Exception {
        logIn();
        NationnalityAndArea a = start(NationnalityAndArea.class);
        a.findViewById(R.id.nationality_From_City_linear).performClick();
        ListView cities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) shown.add(cities.getAdapter().getItem(i).toString());
        List<String> listed = new ArrayList<>();
        try (InputStream in = app.getAssets().open("city.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one string. "China" holds an array of objects whose "enname" is the shown
            // name.
            JSONArray china = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("China");
            for (int i = 0; i < china.length(); i++) listed.add(china.getJSONObject(i).getString("enname"));
        }
        assertEquals(listed, shown);
        // The second entry is picked so that the row visibly changes away from its first-city
        // default.
        clickItem(cities, listed.get(1));
        assertEquals(listed.get(1), text(a, R.id.nationality_From_City));

        pickCountry(a, R.id.nationality_From_Country_liner, "France"); // no cities listed for France
        assertEquals("France", text(a, R.id.nationality_From_City));
        // The current dialog is remembered so the test can prove that no new city dialog opens for
        // France.
        Dialog latest = ShadowDialog.getLatestDialog();
        // The toast log is cleared, so the toast read next comes from this click.
        ShadowToast.reset();
        a.findViewById(R.id.nationality_From_City_linear).performClick();
        assertEquals(app.getString(R.string.National_living_city_warning), ShadowToast.getTextOfLatestToast());
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertEquals("France", text(a, R.id.nationality_From_City));
    }
}
