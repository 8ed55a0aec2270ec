/*
 * Login screen: it checks that both fields are filled, sends the email and password through Login,
 * and caches the returned profile with Config. It then asks RM_connenct for an IM token for that
 * UID, caches the token and connects RongIM with it; only a successful IM connection opens
 * MainActivity and closes this screen. The login button's progress value serves as the busy
 * indicator, and every failure callback sets it back to 0. Other controls lead to sign-up and
 * password recovery, and onStart and onStop open and close an App Indexing view action around the
 * time the screen is visible.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.Login;
import Netconnection.RM_connenct;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ACTLogin extends AppCompatActivity {

    /**
     * Login button; its progress value (0, 50 or 100) records where the login request stands and
     * is read back on each tap.
     */
    private CircularProgressButton circularButton1;
    private EditText pwd;
    private EditText email;

    private ProgressBar progress_bar1;

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;
    public String Token;
    /**
     * Sign-up button, separate from circularButton1; it only opens SignUp and its progress is
     * never set.
     */
    private CircularProgressButton circularButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actlogin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set the listener for pwd forget
        circularButton=(CircularProgressButton)findViewById(R.id.signup);
        TextView forget_password=(TextView)findViewById(R.id.login_forget_password);
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ACTLogin.this,Forget_password.class));
            }
        });
        circularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ACTLogin.this,SignUp.class));
            }
        });
        circularButton1 = (CircularProgressButton) findViewById(R.id.login);
        circularButton1.setIndeterminateProgressMode(true);
        pwd=(EditText)findViewById(R.id.pwd);
        email=(EditText)findViewById(R.id.email);

        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is checked before the email, so when both are empty only the
                // password message appears.
                if (TextUtils.isEmpty(pwd.getText())) {
                    Toast.makeText(ACTLogin.this, R.string.Pwd_can_not_be_empty, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(email.getText())) {
                    Toast.makeText(ACTLogin.this, R.string.Email_can_not_be_empty, Toast.LENGTH_LONG).show();
                } else {
                    // Progress cycles 0 → 50 → 100 → 0 across taps: a first tap sets 50, a tap at
                    // 50 sets 100, and a tap at 100 sets 0. The Login request below is sent on
                    // every tap that passes the checks, whatever the progress was.
                    if (circularButton1.getProgress() == 0) {
                        circularButton1.setProgress(50);
                    } else if (circularButton1.getProgress() == 100) {
                        circularButton1.setProgress(0);
                    } else {
                        circularButton1.setProgress(100);
                    }
                    // Login takes the raw field text; its callbacks deliver the user's profile on
                    // success or an int status on failure.
                    new Login(email.getText().toString(), pwd.getText().toString(),
                            new Login.SuccessCallback() {
                                @Override
                                public void onSuccess(String UID, String Avatar_b, int User_Age, int Gender, String Contact_qq, String Contact_skype,
                                                      String User_Name, int Timezone, String Money, String From_counrty, String From_city, String Living_country, String Living_city, String language) {
                                    //Cache login infor
                                    Config.cacheToken(ACTLogin.this, UID, Avatar_b, User_Age, Gender, Contact_qq, Contact_skype, User_Name, Timezone,
                                            Money, From_counrty, From_city, Living_country, Living_city, language);

                                    System.out.println("Money" + Money);
                                    // The IM token is requested only after the profile has been
                                    // cached, and it is keyed by the UID that Login just returned.
                                    new RM_connenct( UID,   new RM_connenct.SuccessCallback() {
                                        @Override
                                        public void onSuccess(String token) {
                                            // The token is cached first, so it is stored even if
                                            // the RongIM connection that follows fails.
                                            Config.cacheRMToken(getApplicationContext(), token);
                                            System.out.println("token is" + (token != null ? "received" : null));

                                            connect(token);
                                            // This toast follows the connect call, so it appears
                                            // whatever RongIM later reports, and also when connect
                                            // skipped the connection because the process check
                                            // failed.
                                            Toast.makeText(ACTLogin.this, R.string.login_success, Toast.LENGTH_LONG).show();
                                        }
                                    }, new RM_connenct.FailCallback() {
                                        @Override
                                        public void onFail(String status) {
                                            // A failed token request resets the login button, so
                                            // the next tap starts the cycle again at 50.
                                            circularButton1.setProgress(0);
                                            Toast.makeText(ACTLogin.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                                        }
                                    });

                                }
                            }, new Login.FailCallback() {
                        @Override
                        public void onFail(int status) {
                            // Statuses 0, 1 and 2 map to bad email, bad password and deactivated
                            // account. Any other status, or no answer (-1), shows that the login
                            // failed.
                            switch (status) {
                                // Every branch resets the button to 0, so the next tap starts a
                                // fresh 0 → 50 step and a new request.
                                case 0:
                                    Toast.makeText(ACTLogin.this, R.string.login_fail_email, Toast.LENGTH_LONG).show();
                                    circularButton1.setProgress(0);
                                    break;
                                case 1:
                                    Toast.makeText(ACTLogin.this, R.string.login_fail_password, Toast.LENGTH_LONG).show();
                                    circularButton1.setProgress(0);
                                    break;
                                case 2:
                                    Toast.makeText(ACTLogin.this, R.string.login_fail_deactivated, Toast.LENGTH_LONG).show();
                                    circularButton1.setProgress(0);
                                    break;
                                default:
                                    Toast.makeText(ACTLogin.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                                    circularButton1.setProgress(0);
                                    break;

                            }

                        }

                    });
                }
                }
        });
        // Built once here; onStart connects it and onStop disconnects it, and onCreate always runs
        // before the first onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view action starts, and onStop ends the same action
        // before disconnecting.
        client.connect();
        // onStop rebuilds this action with identical fields, so the end() call there pairs with
        // the start() made here.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ACTLogin Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://dorterex.myapplication/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only logs whether Config.getCachedToken returns a value; the value itself is not
        // printed.
        String token= Config.getCachedToken(getApplicationContext());
        System.out.println("ACTonStop"+(token != null));
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ACTLogin Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://dorterex.myapplication/http/host/path")
        );
        // end() is called before disconnect(), while the client is still connected.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        String token= Config.getCachedToken(getApplicationContext());
        System.out.println("ACTonPause"+(token != null));
    }
    //RongIMConnect
    private void connect(String token) {

        // Acts only when the process name from LanguagePartner.getCurProcessName equals the app's
        // package name; in any other process nothing happens and the button keeps its progress.
        if (getApplicationInfo().packageName.equals(LanguagePartner.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // A rejected token or an error resets the login button, and the user stays on
                    // this screen.
                    circularButton1.setProgress(0);
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    // MainActivity is started and this screen is finished, so Back from
                    // MainActivity does not return to the login form.
                    startActivity(new Intent(ACTLogin.this, MainActivity.class));
                    finish();
                    Log.d("LoginActivity", "--onSuccess" + userid);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    circularButton1.setProgress(0);
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });

        }
    }
}
