/*
 * Lets the user view and change four profile values: origin country and city, and living country
 * and city. onCreate fills four TextViews from the local user cache and wires each row. Country
 * rows open a CountryPicker through setCountryPicker, and city rows open a list dialog through
 * setCityPicker. Both look up cities with getCity, which reads the bundled city.json asset. The
 * TextViews hold the working state: confirm reads all four back, sends them with the cached uid
 * through UploadNational, and only a status of "1" writes them to the cache and returns to
 * My_setting.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.UploadNational;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.CircularProgressButton;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NationnalityAndArea extends AppCompatActivity {
    /**
     * These hold the values read from the cache in onCreate. The confirm handler overwrites them
     * with the TextView contents before uploading and caching.
     */
    String from_country;
    String from_city;
    String living_city;
    String living_country;
    /**
     * Set through setmCity each time setCityPicker picks a city or falls back to the country name.
     */
    private String city;
    private String country = null;
    private String living_selected_country = null;
    String uid;
    int timezone;


    public void setmCity(String city) {
        this.city = city;
    }

    /**
     * Display labels of UTC offsets with region names, ordered from UTC-12:00 up to UTC+13:00 and
     * copied into a mutable LinkedList.
     */
    List<String> dataset = new LinkedList<>(Arrays.asList(
            "(UTC-12:00) International Date Line West",
            "(UTC-11:00) Coordinated Universal Time-11",
            "(UTC-11:00) Samoa",
            "(UTC-10:00) Hawaii",
            "(UTC-09:00) Alaska",
            "(UTC-08:00) Pacific Time (US and Canada)",
            "(UTC-08:00) Baja California",
            "(UTC-07:00) Arizona",
            "(UTC-07:00) Chihuahua, La Paz, Mazatlan",
            "(UTC-07:00) Mountain Time (US and Canada)",
            "(UTC-06:00) Central America",
            "(UTC-06:00) Central Time (US and Canada)",
            "(UTC-06:00) Guadalajara, Mexico City, Monterrey",
            "(UTC-06:00) Saskatchewan",
            "(UTC-05:00) Bogota, Lima, Quito",
            "(UTC-05:00) Eastern Time (US and Canada)",
            "(UTC-05:00) Indiana (East)",
            "(UTC-04:30) Caracas",
            "(UTC-04:00) Asuncion",
            "(UTC-04:00) Atlantic Time (Canada)",
            "(UTC-04:00) Georgetown, La Paz, Manaus, San Juan",
            "(UTC-04:00) Cuiaba",
            "(UTC-04:00) Santiago",
            "(UTC-03:30) Newfoundland",
            "(UTC-03:00) Brasilia",
            "(UTC-03:00) Buenos Aires",
            "(UTC-03:00) Cayenne, Fortaleza",
            "(UTC-03:00) Greenland",
            "(UTC-03:00) Montevideo",
            "(UTC-02:00) Coordinated Universal Time-02",
            "(UTC-02:00) Mid-Atlantic",
            "(UTC-01:00) Azores",
            "(UTC-01:00) Cape Verde Is.",
            "(UTC) Casablanca",
            "(UTC) Coordinated Universal Time",
            "(UTC) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London",
            "(UTC) Monrovia, Reykjavik",
            "(UTC+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna",
            "(UTC+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague",
            "(UTC+01:00) Brussels, Copenhagen, Madrid, Paris",
            "(UTC+01:00) Sarajevo, Skopje, Warsaw, Zagreb",
            "(UTC+01:00) West Central Africa",
            "(UTC+01:00) Windhoek",
            "(UTC+02:00) Amman",
            "(UTC+02:00) Athens, Bucharest, Istanbul",
            "(UTC+02:00) Beirut",
            "(UTC+02:00) Cairo",
            "(UTC+02:00) Damascus",
            "(UTC+02:00) Harare, Pretoria",
            "(UTC+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius",
            "(UTC+02:00) Jerusalem",
            "(UTC+02:00) Minsk",
            "(UTC+03:00) Baghdad",
            "(UTC+03:00) Kuwait, Riyadh",
            "(UTC+03:00) Moscow, St. Petersburg, Volgograd",
            "(UTC+03:00) Nairobi",
            "(UTC+03:30) Tehran",
            "(UTC+04:00) Abu Dhabi, Muscat",
            "(UTC+04:00) Baku",
            "(UTC+04:00) Port Louis",
            "(UTC+04:00) Tbilisi",
            "(UTC+04:00) Yerevan",
            "(UTC+04:30) Kabul",
            "(UTC+05:00) Ekaterinburg",
            "(UTC+05:00) Islamabad, Karachi",
            "(UTC+05:00) Tashkent",
            "(UTC+05:30) Chennai, Kolkata, Mumbai, New Delhi",
            "(UTC+05:30) Sri Jayawardenepura",
            "(UTC+05:45) Kathmandu",
            "(UTC+06:00) Novosibirsk",
            "(UTC+06:00) Astana, Dhaka",
            "(UTC+06:30) Yangon (Rangoon)",
            "(UTC+07:00) Bangkok, Hanoi, Jakarta",
            "(UTC+07:00) Krasnoyarsk",
            "(UTC+08:00) Beijing, Chongqing, Hong Kong S.A.R., Urumqi",
            "(UTC+08:00) Irkutsk",
            "(UTC+08:00) Kuala Lumpur, Singapore",
            "(UTC+08:00) Perth",
            "(UTC+08:00) Taipei",
            "(UTC+08:00) Ulaanbaatar",
            "(UTC+09:00) Osaka, Sapporo, Tokyo",
            "(UTC+09:00) Seoul",
            "(UTC+09:00) Yakutsk",
            "(UTC+09:30) Adelaide",
            "(UTC+09:30) Darwin",
            "(UTC+10:00) Brisbane",
            "(UTC+10:00) Canberra, Melbourne, Sydney",
            "(UTC+10:00) Guam, Port Moresby",
            "(UTC+10:00) Hobart",
            "(UTC+10:00) Vladivostok",
            "(UTC+11:00) Magadan, Solomon Is., New Caledonia",
            "(UTC+12:00) Auckland, Wellington",
            "(UTC+12:00) Coordinated Universal Time+12",
            "(UTC+12:00) Fiji",
            "(UTC+12:00) Petropavlovsk-Kamchatsky - Old",
            "(UTC+13:00) Nukualofa"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nationnality_and_area);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow closes this activity through the navigation listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //取出之前儲存的數據
        from_country = Config.getCachedUserinfo(this, Config.KEY_from_country);
        from_city = Config.getCachedUserinfo(this, Config.KEY_from_city);
        living_city = Config.getCachedUserinfo(this, Config.KEY_living_city);
        living_country = Config.getCachedUserinfo(this, Config.KEY_living_country);
        // uid is read once here and is the key the upload sends for this user.
        uid = Config.getCachedUID(this);


        // Each TextView is both display and storage: the pickers write into it and the confirm
        // handler reads it back. That is why they are final locals captured by the listeners
        // below.
        final TextView from_country_textview = (TextView) findViewById(R.id.nationality_From_Country);
        from_country_textview.setText(from_country);

        final TextView from_city_textview = (TextView) findViewById(R.id.nationality_From_City);
        from_city_textview.setText(from_city);

        final TextView living_country_textview = (TextView) findViewById(R.id.nationality_Living_Country);
        living_country_textview.setText(living_country);

        final TextView living_city_textview = (TextView) findViewById(R.id.nationality_Living_City);
        living_city_textview.setText(living_city);

        LinearLayout from_country_linear = (LinearLayout) findViewById(R.id.nationality_From_Country_liner);
        LinearLayout from_city_linear = (LinearLayout) findViewById(R.id.nationality_From_City_linear);
        LinearLayout living_city_linear = (LinearLayout) findViewById(R.id.nationality_Living_City_linear);
        LinearLayout living_country_linear = (LinearLayout) findViewById(R.id.nationality_Living_Country_linear);

        living_city_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city row lists cities for whatever text is in the paired country view, so a
                // city is always chosen from the currently shown country.
                setCityPicker(living_country_textview, living_city_textview);
            }
        });

        // The null checks let the layout leave out these rows; a missing row simply gets no
        // listener.
        if (from_city_linear != null) {
            from_city_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCityPicker(from_country_textview, from_city_textview);
                }
            });
        }
        if (living_country_linear != null) {
            living_country_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a country also resets the paired city, so the pair never keeps a
                    // city from the previous country.
                    setCountryPicker(living_country_textview, living_city_textview);
                }
            });
        }
        if (from_country_linear != null) {
            from_country_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCountryPicker(from_country_textview, from_city_textview);
                }
            });
        }

        final CircularProgressButton confirm = (CircularProgressButton) findViewById(R.id.nationality_confirm);
        // Indeterminate mode makes progress 50 show a spinner instead of a half-filled bar.
        confirm.setIndeterminateProgressMode(true);
        confirm.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Each tap steps the button: idle 0 goes to spinning
                                               // 50, and finished 100 goes back to 0. Any other
                                               // value, such as 50 on a second tap, goes to 100.
                                               // The upload below runs on every tap, whatever the
                                               // button shows.
                                               if (confirm.getProgress() == 0) {
                                                   confirm.setProgress(50);
                                               } else if (confirm.getProgress() == 100) {
                                                   confirm.setProgress(0);
                                               } else {
                                                   confirm.setProgress(100);
                                               }
                                               // The latest text is read here, so picks made after
                                               // onCreate are what get uploaded and cached.
                                               from_city = from_city_textview.getText().toString();
                                               from_country = from_country_textview.getText().toString();
                                               living_city = living_city_textview.getText().toString();
                                               living_country = living_country_textview.getText().toString();
                                               // UploadNational takes the uid and the four values
                                               // in from-country, from-city, living-country,
                                               // living-city order. It also takes one callback for
                                               // a server reply and one for a failed request.
                                               new UploadNational(uid, from_country, from_city, living_country, living_city, new UploadNational.SuccessCallback() {
                                                   @Override
                                                   public void onSuccess(String status) {
                                                       // Only the status string "1" counts as accepted. Any
                                                       // other reply shows the error dialog, leaves the
                                                       // cache untouched and keeps this screen open.
                                                       if (status.equals("1")) {
                                                           Config.cacheUserinfor(NationnalityAndArea.this, from_city, Config.KEY_from_city);
                                                           Config.cacheUserinfor(NationnalityAndArea.this, from_country, Config.KEY_from_country);
                                                           Config.cacheUserinfor(NationnalityAndArea.this, living_country, Config.KEY_living_country);
                                                           Config.cacheUserinfor(NationnalityAndArea.this, living_city, Config.KEY_living_city);
                                                           // Opens My_setting and closes this screen, so Back
                                                           // does not return to the submitted form.
                                                           startActivity(new Intent(NationnalityAndArea.this, My_setting.class));
                                                           finish();
                                                       } else {
                                                           new SweetAlertDialog(NationnalityAndArea.this, SweetAlertDialog.ERROR_TYPE)
                                                                   .setTitleText("Oops...")
                                                                   .setContentText("Something went wrong!")
                                                                   .show();
                                                       }
                                                   }
                                               }, new UploadNational.FailCallback() {
                                                   @Override
                                                   public void onFail(int status) {
                                                       // A failed request shows the same dialog as a
                                                       // refused one and leaves the button state set above
                                                       // as it is.
                                                       new SweetAlertDialog(NationnalityAndArea.this, SweetAlertDialog.ERROR_TYPE)
                                                               .setTitleText("Oops...")
                                                               .setContentText("Something went wrong!")
                                                               .show();
                                                   }
                                               });

                                           }
                                       }
        );

    }


    /**
     * Builds a list dialog of the cities stored under the country text. Tapping an item writes
     * that city to city_textview and to the city field. The country text must match a top-level
     * key in city.json exactly; a blank or unknown name falls through to the fallback branch
     * below.
     */
    public void setCityPicker(final TextView country_textview, final TextView city_textview) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select City");
        final String country = country_textview.getText().toString();
        if (country != null) {
            // getCity re-reads and re-parses city.json on each call, so this check, the list and
            // each click each do a full read of the asset.
            if (getCity(country) != null) {
                builder.setItems(getCity(country), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item and matches the order of the array
                        // that getCity returns.
                        city_textview.setText(getCity(country)[which]);
                        setmCity(getCity(country)[which]);
                    }
                });
                builder.show();
            } else {
                //if there's still no city data, use country field as city data
                Toast.makeText(this, R.string.National_living_city_warning, Toast.LENGTH_LONG).show();
                // With no city list, the country text itself becomes the city and no dialog opens.
                city_textview.setText(country);
                setmCity(country);
            }
        }

    }

    //設置國家選擇器
    public void setCountryPicker(final TextView country_textview, final TextView city_textview) {

        // Shows the library's country picker as a dialog fragment tagged COUNTRY_PICKER. The
        // listener set just after show is only called on a later tap inside the picker.
        final CountryPicker picker = CountryPicker.newInstance("Select Country");
        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                // Only the country name is used; the code, dial code and flag are ignored. The
                // city defaults to the first city listed for that name, or to the name itself when
                // city.json has none.
                picker.dismiss();
                country_textview.setText(name);
                if (getCity(name) != null) {
                    city_textview.setText(getCity(name)[0]);
                } else {
                    city_textview.setText(name);
                }

            }
        });

    }

    //取國家的城市名稱
    public String[] getCity(String country) {
        // The empty array marks no result. Any read or parse failure leaves it empty, so the
        // method ends by returning null.
        String[] getcity = {};

        try {
            InputStream is = getApplicationContext().getAssets().open("city.json");     //open方法讀取文件,放到InputStream里,creat緩存
            // The buffer is sized from available() and filled by a single read(). The bytes are
            // then decoded as UTF-8 into one string.
            byte[] buffer = new byte[is.available()];     //讀取成二进制数组
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            // Prints the whole file to standard output on every call.
            System.out.println("string json" + json);
            is.close();
            try {
                try {
                    // The file is one JSON object whose keys are country names and whose values
                    // are arrays of city objects. Only the "enname" string of each city is kept.
                    JSONObject obj = new JSONObject(json);
                    System.out.println("getobj" + obj);
                    // getJSONArray throws JSONException when the country key is missing or not an
                    // array. The catch below handles it, and the method then returns null.
                    JSONArray jsonArray = obj.getJSONArray(country);
                    if (jsonArray.length() > 0) {
                        getcity = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optString gives an empty string for a city without "enname", so such
                            // an entry becomes a blank list item instead of an error.
                            getcity[i] = jsonArray.getJSONObject(i).optString("enname");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // An empty array and a missing country both return null, so callers test for null rather
        // than for length.
        if (getcity.length > 0) {
            return getcity;
        } else return null;
    }

}
