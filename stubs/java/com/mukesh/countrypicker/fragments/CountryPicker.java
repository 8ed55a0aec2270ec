// Stand-in for the country picker's CountryPicker (com.mukesh.countrypicker), not served here: a
// dialog listing country names; a choice calls the CountryPickerListener with the country's name,
// code and dial code. The names are the ones the app switches on and assets/city.json keys by.
package com.mukesh.countrypicker.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mukesh.countrypicker.interfaces.CountryPickerListener;

public class CountryPicker extends DialogFragment {

    /** Name, code, dial code. */
    private static final String[][] COUNTRIES = {
            {"China", "CN", "+86"},
            {"Japan", "JP", "+81"},
            {"Korea,Republic of", "KR", "+82"},
            {"United Kingdom", "GB", "+44"},
            {"United States", "US", "+1"},
            {"France", "FR", "+33"},
            {"Germany", "DE", "+49"},
            {"Spain", "ES", "+34"},
            {"Brazil", "BR", "+55"},
            {"Australia", "AU", "+61"},
    };

    private static final String ARG_TITLE = "title";

    private CountryPickerListener mListener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);

        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        if (title != null) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setPadding(pad, pad, pad, pad / 2);
            root.addView(titleView);
        }

        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = COUNTRIES[i][0];
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    String[] country = COUNTRIES[position];
                    mListener.onSelectCountry(country[0], country[1], country[2], 0);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
