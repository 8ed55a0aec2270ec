/*
 * Shows the cached profile (user name, gender, age, QQ and Skype) in fields that stay read-only
 * until their row is tapped, then uploads the edits. onCreate reads the cache, fills the fields
 * and shows a "Null" hint for unset values. It wires row taps to setEditTextEditable. The confirm
 * handler collects every field and sends them with the cached uid through UploadUserSetting. On
 * status "1" it writes them back to the cache and opens My_setting; any other outcome resets the
 * button and shows an error dialog.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.UploadUserSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.CircularProgressButton;

public class Profile extends AppCompatActivity {
    /**
     * Cached values loaded in onCreate. Age 0 means unset, and gender 2 means female.
     */
    int age, gender;
    String qq, skype;
    String User_name;
    /**
     * Values collected by the confirm handler. edited_name is null when the name was not changed.
     */
    String edited_name;
    String edited_age;
    String edited_qq;
    String edited_skype;
    String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        User_name = Config.getCachedUserinfo(this, Config.KEY_user_name);
        gender = Config.getCachedIntUserinfor(this, Config.KEY_gender);
        age = Config.getCachedIntUserinfor(this, Config.KEY_age);
        qq = Config.getCachedUserinfo(this, Config.KEY_contact_qq);
        skype = Config.getCachedUserinfo(this, Config.KEY_contact_skype);
        uid = Config.getCachedUID(this);
        final EditText user_name = (EditText) findViewById(R.id.myprofile_username);
        final CircularProgressButton confirm = (CircularProgressButton) findViewById(R.id.myprofile_confirm);

        final EditText QQ = (EditText) findViewById(R.id.myprofile_qq_content);
        final EditText Skype = (EditText) findViewById(R.id.myprofile_skype_content);
        final LinearLayout username_liner = (LinearLayout) findViewById(R.id.myprofile_username_linear);
        LinearLayout qq_liner = (LinearLayout) findViewById(R.id.myprofile_qq_linear);
        LinearLayout skype_liner = (LinearLayout) findViewById(R.id.myprofile_skype_linear);
        LinearLayout age_liner = (LinearLayout) findViewById(R.id.myprofile_age_linear);
        final RadioGroup gender_radiogroup = (RadioGroup) findViewById(R.id.myprofile_gender);
        final RadioButton gender_male = (RadioButton) findViewById(R.id.myprofile_radioMale);
        final RadioButton gender_female = (RadioButton) findViewById(R.id.myprofile_Female);
        final EditText age_edittext = (EditText) findViewById(R.id.myprofile_Age_content);
        ImageView view=(ImageView)findViewById(R.id.myprofile_age_edit);
        //set contact info
        // A QQ or Skype of "0" was saved empty (see confirm below), so it shows the hint too.
        if (qq != null && !qq.equals("0")) {
            QQ.setText(String.valueOf(qq));
        } else {
            QQ.setHint("Null");
        }
        // Every field starts non-focusable, so it cannot be typed into until its row is tapped.
        setEditTextEditable(QQ, false);
        qq_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextEditable(QQ, true);
            }
        });
        // An empty or "0" Skype value is treated like null and shows the "Null" hint instead of
        // blank text.
        if (skype == null) {
            Skype.setHint("Null");
        } else if (!skype.isEmpty() && !skype.equals("0")) {

            Skype.setText(skype);
        } else {
            Skype.setHint("Null");
        }
        setEditTextEditable(Skype, false);
        skype_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextEditable(Skype, true);
            }
        });

        // An age of 0 is the cached unset value and is shown as the hint rather than as "0".
        if (age != 0) {
            age_edittext.setText(String.valueOf(age));
        } else {
            age_edittext.setHint("Null");
        }
        setEditTextEditable(age_edittext, false);
        if (age_liner != null) {
            age_liner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setEditTextEditable(age_edittext, true);
                }
            });
        }

        // Only gender 2 changes the radio buttons; any other value keeps whatever the layout
        // checks by default.
        if (gender == 2) {
            gender_female.setChecked(true);
            gender_male.setChecked(false);
        }
        // User_name must be non-null here, since isEmpty is called on it directly.
        if (!User_name.isEmpty()) {
            assert user_name != null;
            user_name.setText(User_name);

        }

        setEditTextEditable(user_name, false);
        if (username_liner != null) {
            username_liner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditTextEditable(user_name, true);
                }
            });
        }

        confirm.setIndeterminateProgressMode(true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap steps the button: idle 0 goes to spinner 50, and finished 100 goes back
                // to 0. Anything else goes to 100.
                if (confirm.getProgress() == 0) {
                    confirm.setProgress(50);
                } else if (confirm.getProgress() == 100) {
                    confirm.setProgress(0);
                } else {
                    confirm.setProgress(100);
                }
                edited_name = user_name.getText().toString();
                // An unchanged name is sent as null and is then skipped when caching, so only a
                // real rename rewrites the cached name.
                if (edited_name.equals(User_name)) {
                    edited_name = null;
                }
                String edited_gender;
                // Gender follows the checked radio button. Female sends "2"; male, or nothing
                // checked, sends "1".
                if (gender_radiogroup.getCheckedRadioButtonId() == R.id.myprofile_Female) {
                    edited_gender = "2";
                } else {
                    edited_gender = "1";
                }
                edited_age = age_edittext.getText().toString();

                // Empty age, QQ and Skype are sent as "0". This matches onCreate, which shows 0 as
                // unset.
                if (edited_age.isEmpty()) {
                    edited_age = "0";
                }
                edited_qq = QQ.getText().toString();
                if (edited_qq.isEmpty()) {
                    edited_qq = "0";
                }
                edited_skype = Skype.getText().toString();
                if (edited_skype.isEmpty()) {
                    edited_skype = "0";
                }

                // A final copy is needed because the callback below reads it and edited_gender is
                // a non-final local.
                final String gender_value = edited_gender;
                new UploadUserSetting(uid, edited_name, edited_gender, edited_age, edited_qq, edited_skype, new UploadUserSetting.SuccessCallback() {
                    @Override
                    public void onSuccess(String status) {

                        // Caching happens only after the server accepts with "1". Age and gender
                        // are parsed back to ints for cacheProfile, so an empty age field sent as
                        // "0" is cached as 0.
                        if (status.equals("1")) {
                            if (edited_name != null) {
                                Config.cacheUserinfor(getApplicationContext(), edited_name, Config.KEY_user_name);
                            }
                            Config.cacheProfile(getApplicationContext(), Integer.parseInt(edited_age),
                                    Integer.parseInt(gender_value), edited_qq, edited_skype);
                            startActivity(new Intent(Profile.this, My_setting.class));
                            finish();
                        } else {
                            confirm.setProgress(0);
                            new SweetAlertDialog(Profile.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong!")
                                    .show();
                        }
                    }
                }, new UploadUserSetting.FailCallback() {
                    @Override
                    public void onFail(int status) {
                        // Back to idle, with the same message as a refused upload; the edits stay
                        // in the fields.
                        confirm.setProgress(0);
                        new SweetAlertDialog(Profile.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong!")
                                .show();
                    }
                });


            }
        });


    }

    /**
     * Switches whether the field can take focus from touch. true also moves focus into it, and
     * false clears its focus so it stops taking input.
     */
    private void setEditTextEditable(EditText editText, boolean value) {
        if (value) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

        } else {
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();

        }
    }

}
