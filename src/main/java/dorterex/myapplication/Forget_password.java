/*
 * Lets a user ask for a password reset by e-mail. A tap on the confirm button moves the button's
 * progress value, reads the typed address and hands it to Netconnection.Forget_password with a
 * success and a fail callback. A status of "1" shows a success dialog whose confirm closes the
 * screen. Any other status, or a failed request, resets the button and shows a warning. The
 * button's progress value is the only state the tap handler and the callbacks share.
 */
package dorterex.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.CircularProgressButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class Forget_password extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final MaterialEditText email_tv = (MaterialEditText) findViewById(R.id.forget_email);
        final CircularProgressButton circularButton1 = (CircularProgressButton) findViewById(R.id.forget_confirm);
        // Set once before any tap, so the progress value 50 that the tap handler uses as its busy
        // marker is shown as an ongoing wait rather than a fixed fraction.
        circularButton1.setIndeterminateProgressMode(true);

        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap sets progress 50 (busy) and a failed answer sets it back to 0. A tap while
                // busy does nothing, so only one request is out at a time.
                if (circularButton1.getProgress() == 50) {
                    return;
                }
                // From 0 the button goes busy, from 100 it goes back to 0, and any other value is
                // forced to 100. In each of these cases the request below is still sent.
                if (circularButton1.getProgress() == 0) {
                    circularButton1.setProgress(50);
                } else if (circularButton1.getProgress() == 100) {
                    circularButton1.setProgress(0);
                } else {
                    circularButton1.setProgress(100);
                }
                // The text is read at tap time and sent as typed, with no trimming or format check
                // here, so a blank field still triggers a request.
                String email = email_tv.getText().toString();

                new Netconnection.Forget_password(email, new Netconnection.Forget_password.SuccessCallback() {
                    @Override
                    public void onSuccess(String status) {
                        // Only the exact string "1" counts as success. The button is left at 50 on
                        // this branch, so later taps are ignored until the dialog's confirm closes
                        // the activity.
                        if (status.equals("1"))
                        {
                            new SweetAlertDialog(Forget_password.this,SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.Success))
                                    .setContentText(getString(R.string.forget_success))
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Closing the screen is the only way out of the
                                            // success state, because progress is never reset on
                                            // this branch.
                                            finish();

                                        }
                                    })
                                    .show();
                        }

                        else
                        {

                            // Back to 0 so the next tap restarts the cycle with the busy state,
                            // even when the dialog is cancelled rather than confirmed.
                            circularButton1.setProgress(0);
                            new SweetAlertDialog(Forget_password.this,SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.Failed))
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            // Dismissing only closes the dialog. The screen stays
                                            // open and the button is already at 0, ready for
                                            // another try.
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Netconnection.Forget_password.FailCallback() {
                    @Override
                    public void onFail(int status) {
                        // The request itself did not complete. Resetting to 0 lets the next tap
                        // send a new request.
                        circularButton1.setProgress(0);
                        new SweetAlertDialog(Forget_password.this,SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.Failed))
                                .setConfirmText("Ok")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        // Only the dialog closes, leaving the form as it was for a
                                        // retry.
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });


            }
        });



    }
}
