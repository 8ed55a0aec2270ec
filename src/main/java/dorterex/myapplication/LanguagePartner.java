/*
 * Builds three filter spinners, each led by a placeholder: country from the launching intent,
 * gender, and language from a resource array. It hosts a partners list fragment, and adds a
 * teachers list fragment the first time that tab is chosen. Tab clicks swap the two lists, or open
 * the orders and settings screens. Every spinner selection, tab switch and layout pass of the
 * content area calls sendFilters. That method pushes only the values that differ from what the
 * shown list last received, and does nothing until that list has an adapter. For partners, the
 * country goes out as a local broadcast, and the other filters are set directly on the fragments.
 */
package dorterex.myapplication;

import Cardsview.BaseFragment;
import Cardsview.ProfessionalFragment;
import Cardsview.UniversalImageLoaderFragment;

import Config.Config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hub: language partners, and from the tab row the teachers, my orders and settings. The
 * country, gender and language filters go to the list on show.
 */
public class LanguagePartner extends AppCompatActivity {

    // the placeholders the fragments read as "no filter"
    private static final String[] PLACEHOLDERS = {"Country", "Gender", "Language"};

    /**
     * Added once in onCreate and never replaced; showList only hides and shows it.
     */
    private UniversalImageLoaderFragment partnerFragment;
    /**
     * Null until the teachers tab is first chosen; showList creates and adds it then.
     */
    private ProfessionalFragment professionalFragment;
    /**
     * Chooses the fragment, list id and filter memory that showList and sendFilters work on.
     */
    private boolean teachersShown = false;
    /**
     * Index order is country, gender, language. It matches PLACEHOLDERS and the index branches in
     * sendFilters.
     */
    private Spinner[] filters;
    // the filter values each list was last given
    private String[] partnerFilters = PLACEHOLDERS.clone();
    /**
     * Separate clones, so recording a value for one list leaves the other list's record untouched,
     * and neither writes into PLACEHOLDERS.
     */
    private String[] teacherFilters = PLACEHOLDERS.clone();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_partner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The launching intent must carry Country_list; without it the array is null and the loop
        // below throws.
        String[] Country_list = getIntent().getStringArrayExtra("Country_list");
        List<String> countries = new ArrayList<>();
        countries.add(PLACEHOLDERS[0]);
        // Null entries and repeats are dropped, and first-seen order is kept. For example,
        // {"Japan", null, "Japan", "Chile"} becomes Country, Japan, Chile.
        for (String country : Country_list) {
            if (country != null && !countries.contains(country)) {
                countries.add(country);
            }
        }
        List<String> genders = Arrays.asList(PLACEHOLDERS[1], "Male", "Female");
        List<String> languages = new ArrayList<>();
        languages.add(PLACEHOLDERS[2]);
        languages.addAll(Arrays.asList(getResources().getStringArray(R.array.language)));

        // This order fixes the indexes that sendFilters uses: 0 country, 1 gender, 2 language.
        filters = new Spinner[]{
                setFilter(R.id.language_partner_country, countries),
                setFilter(R.id.language_partner_gender, genders),
                setFilter(R.id.language_partner_language, languages)};

        partnerFragment = new UniversalImageLoaderFragment();
        // commit runs later, so the fragment has no view yet at this point. sendFilters guards
        // against that by checking getView for null.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.language_partner_content, partnerFragment).commit();
        setTitle(partnerFragment.getTitleResourceId());
        // chat looks up user info in the partners list
        RongIM.setUserInfoProvider(partnerFragment, true);
        // a filter chosen before a list's first answer goes to it once that answer is laid out
        findViewById(R.id.language_partner_content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the content area. The change check in sendFilters
                // keeps these repeated calls from resending unchanged values.
                sendFilters();
            }
        });

        findViewById(R.id.language_partner_tab_partners).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(false);
            }
        });
        findViewById(R.id.language_partner_tab_teachers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });
        findViewById(R.id.language_partner_tab_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LanguagePartner.this, My_Order.class));
            }
        });
        findViewById(R.id.language_partner_tab_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LanguagePartner.this, My_setting.class));
            }
        });
    }

    /**
     * Fills the spinner with the items and wires each selection to sendFilters. The first item,
     * the placeholder, is what shows until the user picks something else.
     */
    private Spinner setFilter(int id, List<String> items) {
        Spinner spinner = (Spinner) findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sendFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    // shows the partners or the teachers list; the teachers fragment is made on its first show
    private void showList(boolean teachers) {
        // Clicking the tab already shown does nothing. This also means the partners branch below
        // is reached only after the teachers fragment exists.
        if (teachers == teachersShown) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (teachers) {
            transaction.hide(partnerFragment);
            if (professionalFragment == null) {
                professionalFragment = new ProfessionalFragment();
                transaction.add(R.id.language_partner_content, professionalFragment);
            } else {
                transaction.show(professionalFragment);
            }
        } else {
            // Reached only when the teachers list was on show, so professionalFragment has been
            // set by now.
            transaction.hide(professionalFragment).show(partnerFragment);
        }
        transaction.commit();
        // Set before sendFilters so the filters target the list just shown. If that fragment's
        // view isn't made yet, sendFilters returns and the layout listener retries later.
        teachersShown = teachers;
        BaseFragment shown = teachers ? professionalFragment : partnerFragment;
        setTitle(shown.getTitleResourceId());
        sendFilters();
    }

    /**
     * Hands each filter that changed to the list on show, once that list's first answer came (its
     * setters clear the adapter the first answer makes).
     */
    private void sendFilters() {
        BaseFragment shown = teachersShown ? professionalFragment : partnerFragment;
        // Each fragment's list has its own id, and the lookup runs inside the shown fragment's
        // view only.
        int listId = teachersShown ? R.id.professional_cardlist_fragment : R.id.cardlist_fragment;
        View list = shown.getView() == null ? null : shown.getView().findViewById(listId);
        // No adapter means the list's first answer hasn't come yet. Returning here leaves the sent
        // record untouched, so a later call sends every pending value.
        if (list == null || ((AdapterView) list).getAdapter() == null) {
            return;
        }
        // The record for the shown list is updated in place. For example, if gender is changed to
        // Male while partners are shown, switching to teachers later still sends setGender("Male")
        // to the teachers list, because its record holds the placeholder.
        String[] sent = teachersShown ? teacherFilters : partnerFilters;
        for (int i = 0; i < filters.length; i++) {
            // Every spinner has at least its placeholder item, so the selected item is non-null
            // and equals can't throw.
            String value = (String) filters[i].getSelectedItem();
            if (value.equals(sent[i])) {
                continue;
            }
            sent[i] = value;
            if (teachersShown) {
                // A placeholder is sent too when the user goes back to it, so the fragment
                // receives the value it reads as no filter.
                if (i == 0) professionalFragment.setCountry(value);
                if (i == 1) professionalFragment.setGender(value);
                if (i == 2) professionalFragment.setLanguage(value);
            } else {
                if (i == 0) {
                    // The partners country travels as a local broadcast with the extra "country",
                    // unlike the two calls below.
                    Intent intent = new Intent(Config.Language_Filter_BROADCAST);
                    intent.putExtra("country", value);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                if (i == 1) partnerFragment.setGender(value);
                if (i == 2) partnerFragment.setLanguage(value);
            }
        }
    }

    /**
     * The name of the running process whose pid is this one.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Null when no listed running process has this pid.
        return null;
    }
}
