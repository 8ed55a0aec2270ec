/*
 * Sends the full signup (the Signup_Step1 fields plus country, city, the languages array and a
 * hash) and treats only a status of "1" as success, passing status, uid and language on. Any other
 * status and any HTTP failure go to failCallback with the HTTP code. The constructor starts the
 * request.
 */
package Netconnection;

import Config.Config;
import Tools.MD5;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup_Step2 {
    public Signup_Step2(final String user_name, final String email, final String password, final String gender, final String country, final String city, final String[] languages, final String hash, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("user_name", user_name);
        params.put("email", email);
        // Sent through new MD5().main, as in Signup_Step1.
        params.put("password", new MD5().main(password));
        params.put("gender", gender);
        params.put("country", country);
        params.put("city", city);
        params.put("languages", languages);
        params.put("hash", hash);

        Netconnection1.post(Config.Signup_step2_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String status = null;
                String uid = null;
                String language = null;
                try {
                    status = response.getString("status");
                    uid = response.getString("uid");
                    // The fields are read in order, so a missing uid also leaves language null;
                    // with status "1", onSuccess still runs with those nulls.
                    language = response.getString("language");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("signup_step2status" + status);
                if ("1".equals(status)) {
                    successCallback.onSuccess(status, uid, language);
                } else {
                    // A refused signup still reports the 2xx code of a completed exchange, such as
                    // 200, so a code in that range marks a refusal by the server rather than an
                    // HTTP failure.
                    failCallback.onFail(statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure forms pass only statusCode on.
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
        void onSuccess(String status, String uid, String language);
    }

    public interface FailCallback {
        void onFail(int statusCode);
    }
}
