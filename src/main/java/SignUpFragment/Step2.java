/*
 * Runs the second sign-up screen. The host hands in the username, email, password, gender and
 * expected code through setters, and onStart wires every view. A country picker sets the country,
 * a default first language and a default city; the city list is read from the bundled city.json
 * asset. Up to four language buttons can be shown, each choosing from the language resource array.
 * Confirming compares the typed code with mHash, gathers the chosen languages, and sends
 * everything through Signup_Step2. A status of "1" opens the login activity and finishes the
 * current one.
 */
package SignUpFragment;

import Netconnection.Signup_Step2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.CircularProgressButton;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import dorterex.myapplication.ACTLogin;
import dorterex.myapplication.Help;
import dorterex.myapplication.R;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles step 2 of sign-up - check code, country, city and languages
 */
public class Step2 extends Fragment {

    /**
     * Choices for every language dialog, loaded from R.array.language in onStart.
     * changeLanguagelist can replace it with a shorter copy.
     */
    private String[] language;
    /**
     * Stays null until the country picker returns. While it is null, tapping the city button does
     * nothing.
     */
    private String country = null;
    private String city;
    /**
     * Button text that means no language has been chosen yet. It is used to skip unset buttons and
     * to block revealing the next one.
     */
    private String def_select_language;  //dorterex.myapplication.R.string.mysetting_Select_Language
    Resources res;
    private String mEmailaddress;
    private String mPassword;
    /**
     * The code the user must type to confirm. If it is never set, equals always fails and
     * confirmation always shows the wrong-code dialog.
     */
    private String mHash;
    private String mUsername;
    private String mGender;

    /**
     * Replaced by setlanguage on every loop pass.
     */
    HashMap<String, Object> hashMap;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Step2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Step2.
     */
    public static Step2 newInstance(String param1, String param2) {
        Step2 fragment = new Step2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_step2, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps onButtonPressed from calling into an activity the fragment
        // has left.
        mListener = null;
    }

    public void setEmailaddress(String emailadress) {
        mEmailaddress = emailadress;
    }

    public void setmPassword(String password) {
        mPassword = password;
    }

    public void setmHash(String hash) {
        System.out.println("step2sethash is" + hash);
        mHash = hash;
    }

    public void setmUsername(String username) {
        mUsername = username;
    }

    public void setmGender(String gender) {
        mGender = gender;
    }
    public void setmCity(String city){
        this.city=city;
    }

    @Override
    public void onStart() {

        // Views are found through getActivity().findViewById, so the fragment's layout must
        // already be attached to the activity. The listeners are set again on every onStart.
        super.onStart();

        System.out.println("hashcode" + mHash);
        res = getResources();
        // Reloading the array here undoes any earlier shrinking by changeLanguagelist.
        language = res.getStringArray(R.array.language);
        def_select_language = res.getString(R.string.mysetting_Select_Language);
        System.out.println("def_select" + def_select_language);
        final MaterialEditText checkcode = (MaterialEditText) getActivity().findViewById(R.id.checkcode);
        final FButton select_language = (FButton) getActivity().findViewById(R.id.select_language);
        final FButton select_language2 = (FButton) getActivity().findViewById(R.id.select_language2);
        final FButton select_language3 = (FButton) getActivity().findViewById(R.id.select_language3);
        final FButton select_language4 = (FButton) getActivity().findViewById(R.id.select_language4);
        final ImageView add = (ImageView) getActivity().findViewById(R.id.signup_add);
        TextView donot_receive_hashcode = (TextView)getActivity().findViewById(R.id.signup_donot_receive_hashcode);
        donot_receive_hashcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),Help.class));
            }
        });
        //if couldn't find hashcode ,click to open Help Activity

        setFButtonclick(select_language, add);
        // The first language button is set up the same way, but setFButtonclick gives it no
        // long-press hide, so one language always stays.
        setFButtonclick(select_language2, add);
        setFButtonclick(select_language3, add);
        setFButtonclick(select_language4, add);
        final FButton select_city = (FButton) getActivity().findViewById(R.id.select_city);
        select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select City");
                // Without a country, no dialog is built. getCity is called again for each use, and
                // each call rereads the asset.
                if(country!=null) {
                    if(getCity(country)!=null) {
                            builder.setItems(getCity(country), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    select_city.setText(getCity(country)[which]);
                                    setmCity(getCity(country)[which]);
                                }
                            });
                            builder.show();
                    }
                    else{
                        // A country with no city list uses its own name as the city.
                        select_city.setText(country);
                        setmCity(country);
                    }
                }

                }



        });


        // Reveals one hidden language button per tap, in order. Button 3 appears only once button
        // 2 holds a real language, and button 4 only once button 3 does. For example, if button 2
        // still shows the default text, a tap does nothing. Revealing button 4 hides the add icon.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("def_select" + def_select_language + select_language2.getText());
                if (select_language2.getVisibility() == View.GONE) {
                    select_language2.setVisibility(View.VISIBLE);
                } else if (select_language3.getVisibility() == View.GONE && !select_language2.getText().equals(def_select_language)) {
                    select_language3.setVisibility(View.VISIBLE);
                } else if (select_language4.getVisibility() == View.GONE && !select_language3.getText().equals(def_select_language)) {
                    select_language4.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                }
            }
        });
        final FButton select_country = (FButton) getActivity().findViewById(R.id.select_country);
        select_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CountryPicker picker = CountryPicker.newInstance("Select Country");
                picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_PICKER");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {

                        // Choosing a country also shows the first language button and the add
                        // icon. That visibility is what lets confirmation pass the country check.
                        picker.dismiss();
                        country = name;
                        select_country.setText(name);
                        select_language.setVisibility(View.VISIBLE);
                        add.setVisibility(View.VISIBLE);
                        // Picks a default first language by country name, using fixed positions in
                        // the language array. The case labels must match the picker's names
                        // exactly; any other name falls back to index 0.
                        switch (name) {
                            case "China":
                                select_language.setText(language[1]);
                                break;
                            case "Japan":
                                select_language.setText(language[4]);
                                break;
                            case "Korea,Republic of":
                                select_language.setText(language[6]);
                                break;
                            default:
                                select_language.setText(language[0]);
                                break;
                        }
                        // The city defaults to the first entry from city.json, or to the country
                        // name when there is no list.
                        if(getCity(name)!=null){
                            select_city.setText(getCity(name)[0]);
                        }
                        else {
                            select_city.setText(name);
                        }
                        // The city is read back from the button text, so the field and the button
                        // always agree.
                        setmCity(select_city.getText().toString());


                    }
                });
            }
        });

        System.out.println("getusername" + mUsername);
        final CircularProgressButton circularButton1 = (CircularProgressButton) getActivity().findViewById(R.id.step2_confirm);
        //check checkcode igual to hashcode
        //if equal continue
        circularButton1.setIndeterminateProgressMode(true);

        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress cycles 0 to 50 to 100 and back to 0. Each check below that fails
                // resets it to 0.
                if (circularButton1.getProgress() == 0) {
                    circularButton1.setProgress(50);
                } else if (circularButton1.getProgress() == 100) {
                    circularButton1.setProgress(0);
                } else {
                    circularButton1.setProgress(100);
                }
                // Comparison is exact and case-sensitive. An empty entry only matches if mHash is
                // also empty.
                if (!checkcode.getText().toString().equals(mHash)) {
                    circularButton1.setProgress(0);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(res.getString(R.string.signup_checkcode_is_wrong))
                            .setConfirmText("Ok");
                    sweetAlertDialog.show();
                } else if (select_language.getVisibility() == View.GONE) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(res.getString(R.string.signup_please_select_a_country))
                            .setConfirmText("Ok");
                    sweetAlertDialog.show();
                    circularButton1.setProgress(0);
                } else {

                    // The first language is always sent. Buttons 2 to 4 are added only if they are
                    // visible and not on the default text, so the array holds one to four entries
                    // in button order.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(select_language.getText().toString());
                    if (select_language2.getVisibility() == View.VISIBLE && !select_language2.getText().toString().equals(def_select_language)) {
                        list.add(select_language2.getText().toString());
                    }
                    if (select_language3.getVisibility() == View.VISIBLE && !select_language3.getText().toString().equals(def_select_language)) {
                        list.add(select_language3.getText().toString());
                    }
                    if (select_language4.getVisibility() == View.VISIBLE && !select_language4.getText().toString().equals(def_select_language)) {
                        list.add(select_language4.getText().toString());
                    }
                    //convert arrayList into String array
                    String[] selectedlanguage = new String[list.size()];
                    list.toArray(selectedlanguage);


                    // The typed code is sent along with the profile, and city is whatever setmCity
                    // last stored.
                    new Signup_Step2(mUsername, mEmailaddress, mPassword, mGender, country,city, selectedlanguage, checkcode.getText().toString(), new Signup_Step2.SuccessCallback() {
                        @Override
                        public void onSuccess(String status, String uid, String getlangauge) {
                            // Any status other than "1" does nothing here, and the button keeps
                            // its current progress.
                            if (status.equals("1")) {
                                //Change to Login Activity
                                System.out.println("cachelanguage" + getlangauge);

                                startActivity(new Intent(getContext(), ACTLogin.class));
                                getActivity().finish();

                            }


                        }
                    }, new Signup_Step2.FailCallback() {
                        @Override
                        public void onFail(int status) {
                            // On failure a dialog is shown and the button is reset to 0 so the
                            // user can retry.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(res.getString(R.string.signup_failed))
                                    .setConfirmText("Ok");
                            sweetAlertDialog.show();
                            circularButton1.setProgress(0);
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds single-quoted text from a map, with no escaping. For example, a map with a=1 becomes
     * {'a':'1'}, and an empty map gives {}.
     */
    public static String hashMapToJson(HashMap a) {
        String string = "{";
        for (Iterator it = a.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            string += "'" + e.getKey() + "':";
            string += "'" + e.getValue() + "',";
        }
        // Cuts off the comma left after the last pair. An empty map has no comma, so this step is
        // skipped.
        if (!a.isEmpty()) {
            string = string.substring(0, string.lastIndexOf(","));
        }
        string += "}";
        return string;
    }
    //Set language
    //return a Hashmap
    public HashMap setlanguage(String[] language) {
        for (int i = 0; i < language.length; i++) {
            hashMap = new HashMap<>();
            hashMap.put("lname", language[i]);
            hashMap.put("levels", "Proficient");
            hashMap.put("sql_id", i);
        }
        return hashMap;

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume_getusername" + mUsername);
    }
    /**
     * Returns the English city names listed under the country key in assets/city.json, or null
     * when there are none or the file cannot be read or parsed.
     */
    public String[] getCity(String country) {
        String[] getcity = {};
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("city.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            // byte buff转换成字符串
            json = new String(buffer, "utf-8");
            System.out.println("string json"+json);
            is.close();
            try {
                try {
                    JSONObject obj = new JSONObject(json);
                    System.out.println("getobj" + obj);
                    // A country missing from the file throws JSONException. It is caught, getcity
                    // stays empty, and the method returns null.
                    JSONArray jsonArray = obj.getJSONArray(country);
                    if (jsonArray.length() > 0) {
                        getcity = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optString yields an empty string for an entry with no enname, so the
                            // array length still matches the JSON array.
                            getcity[i] = jsonArray.getJSONObject(i).optString("enname");
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        // Callers test for null and fall back to the country name, so an empty array is never
        // returned.
        if(getcity.length<=0){
            return  null;
        }
        return getcity;
    }

    /**
     * Rebuilds the shared choice array without the entries equal to the button's text. For
     * example, [A, B, C] with the button on B becomes [A, C].
     */
    public void changeLanguagelist(FButton language) {
        //check if the text of button == language[i]
        //if not equal,add to the arraylist,set String language =arraylist

        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < this.language.length; i++) {

            if (!language.getText().equals(this.language[i])) {
                list.add(this.language[i]);
            }
        }
        this.language = new String[list.size()];
        list.toArray(this.language);

    }


    /**
     * Wires a language button: a tap opens the picker dialog, and, except on the first button, a
     * long press hides it.
     */
    public void setFButtonclick(final FButton button, final ImageView add) {


        //set onlongclick listener of the Button
        if (button.getId() != R.id.select_language) {
            button.setLongClickable(true);
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //setvisibility
                    button.setVisibility(View.GONE);
                    // Hiding a button brings back the add icon, so another language slot can be
                    // opened again.
                    if (add.getVisibility() == View.GONE) {
                        add.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });
        }


        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //build the alertdialog to pick language
                System.out.println("buttonid" + button.getId() + R.id.select_language2);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select Language");

                // The language field is read when the dialog opens, so any change made by
                // changeLanguagelist appears the next time it opens.
                builder.setItems(language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        button.setText(language[which]);
                    }
                });
                builder.show();
            }
        });


    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a Uri from onButtonPressed when a listener is set.
         */
        void onFragmentInteraction(Uri uri);
    }
}
