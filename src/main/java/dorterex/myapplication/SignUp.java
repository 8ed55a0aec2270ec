/*
 * Reads name, email, password and gender when the button is pressed and sends them with
 * Signup_Step1. On a "1" status it hides the step-one form and adds a Step2 fragment carrying the
 * same values plus the returned hash. Any other status, or a request failure, resets the button
 * and shows an error dialog.
 */
package dorterex.myapplication;

import Netconnection.Signup_Step1;

import SignUpFragment.Step2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.CircularProgressButton;

/**
 * Sign-up step 1: name, email, password and gender get a check code mailed; then Step2 takes the
 * screen.
 */
public class SignUp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final EditText username = (EditText) findViewById(R.id.signup_username);
        final EditText email = (EditText) findViewById(R.id.signup_email);
        final EditText password = (EditText) findViewById(R.id.signup_password);
        final RadioGroup gender = (RadioGroup) findViewById(R.id.signup_gender);
        final CircularProgressButton next = (CircularProgressButton) findViewById(R.id.signup_next);
        // In this mode a middle value such as the 50 set on click shows a spinner instead of a
        // partly filled bar. Setting 0, as failed does, returns the button to idle.
        next.setIndeterminateProgressMode(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setProgress(50);
                // The fields are read once per click and kept final, so both callbacks and Step2
                // use exactly what was sent. Nothing is checked here, and empty fields go out as
                // empty strings.
                final String mUsername = username.getText().toString();
                final String mEmail = email.getText().toString();
                final String mPassword = password.getText().toString();
                // female "2", else "1", as Profile sends it
                final String mGender = gender.getCheckedRadioButtonId() == R.id.signup_female ? "2" : "1";
                new Signup_Step1(mUsername, mEmail, mPassword, mGender, new Signup_Step1.SuccessCallback() {
                    @Override
                    public void onSuccess(String status, String hash) {
                        // Only the exact string "1" counts as success; any other status goes to
                        // failed.
                        if (status.equals("1")) {
                            // Every sent value and the hash are set on Step2 before the fragment
                            // is added, so they are in place when it starts.
                            Step2 step2 = new Step2();
                            step2.setmUsername(mUsername);
                            step2.setEmailaddress(mEmail);
                            step2.setmPassword(mPassword);
                            step2.setmGender(mGender);
                            step2.setmHash(hash);
                            // The step-one container is hidden rather than removed, leaving Step2
                            // as the only form on screen.
                            findViewById(R.id.signup_step1).setVisibility(View.GONE);
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.signup_step2, step2).commit();
                        } else {
                            failed(next);
                        }
                    }
                }, new Signup_Step1.FailCallback() {
                    @Override
                    public void onFail(int status) {
                        // Request failures end the same way as a refused status; the code passed
                        // in is not used.
                        failed(next);
                    }
                });
            }
        });
    }

    /**
     * Returns the button to idle so it can be pressed again, then shows the error dialog. A new
     * request starts only from another click.
     */
    private void failed(CircularProgressButton next) {
        next.setProgress(0);
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.signup_failed))
                .setConfirmText("Ok")
                .show();
    }
}
