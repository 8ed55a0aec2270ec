/*
 * Sends the first signup form (name, email, password and gender) and passes the server's status
 * and hash to successCallback whatever that status says. Only HTTP failures reach failCallback,
 * carrying their code. The constructor starts the request.
 */
package Netconnection;

import Config.Config;
import Tools.MD5;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup_Step1 {
    public Signup_Step1(final String user_name, final String email, final String password, final String gender, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("user_name", user_name);
        params.put("email", email);
        // The password goes out as new MD5().main(password), not as typed, and Signup_Step2 sends
        // it the same way.
        params.put("password", new MD5().main(password));
        params.put("gender", gender);

        Netconnection1.post(Config.Signup_step1_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String status = null;
                String hash = null;
                try {
                    status = response.getString("status");
                    // Read after status: a reply lacking hash keeps its status with a null hash,
                    // and a reply lacking status leaves both null.
                    hash = response.getString("hash");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("signup_step1status" + status);
                // No status check is made here, so the caller must tell acceptance from refusal.
                successCallback.onSuccess(status, hash);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                failCallback.onFail(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                failCallback.onFail(statusCode);
            }
        });
    }

    public interface SuccessCallback {
        void onSuccess(String status, String hash);
    }

    public interface FailCallback {
        void onFail(int statusCode);
    }
}
