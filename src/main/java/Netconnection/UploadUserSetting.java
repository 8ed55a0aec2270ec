/*
 * Sends the user's profile fields to the settings endpoint. The reply's "status" string goes to
 * the success callback, or the HTTP status code goes to the fail callback. Everything happens from
 * the constructor. The uid, gender, age and both contact fields are always put into the request;
 * the name is put only when it is non-null. The status is passed on without being checked, so
 * callers decide what each value means.
 */
package Netconnection;

import Config.Config;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserSetting {
    public UploadUserSetting(final String uid, final String user_name, final String gender, final String age, final String contact_qq, final String contact_skype, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // a null name (unchanged) is left out, so the server keeps the old one
        if (user_name != null) {
            params.put("user_name", user_name);
        }
        // Unlike the name, these are put even when null; the request itself decides what happens
        // to a null value.
        params.put("gender", gender);
        params.put("age", age);
        params.put("contact_qq", contact_qq);
        params.put("contact_skype", contact_skype);

        Netconnection1.post(Config.UploadUserSetting_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The status stays null if the reply has no "status" key. The success callback is
                // still called in that case, with null, so callers must handle a null status.
                String status = null;
                try {
                    status = response.getString("status");
                    System.out.println("usersettingstatus" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                successCallback.onSuccess(status);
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
        void onSuccess(String status);
    }

    public interface FailCallback {
        void onFail(int statusCode);
    }
}
