/*
 * Posts an email address for a password reset and hands the server's status string to
 * successCallback, or the HTTP status code to failCallback. The request is sent from the
 * constructor, so creating the object is the whole call.
 */
package Netconnection;

import Config.Config;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Forget_password {
    public Forget_password(final String email, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("email", email);

        Netconnection1.post(Config.Forget_password_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String status = null;
                try {
                    // Left null when the reply lacks status, and onSuccess runs anyway; any status
                    // value, refusal included, reaches the success callback.
                    status = response.getString("status");
                    System.out.println("forgetstatus" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                successCallback.onSuccess(status);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure forms report only statusCode.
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
        void onSuccess(String status);
    }

    public interface FailCallback {
        void onFail(int statusCode);
    }
}
