/*
 * Posts the user's uid to fetch a token and splits the outcome in two: a status of "1" hands the
 * token to successCallback, and anything else, HTTP failures included, goes to failCallback as a
 * string. The request is sent from the constructor.
 */
package Netconnection;

import Config.Config;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RM_connenct {
    public RM_connenct(final String uid, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);

        Netconnection1.post(Config.RM_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String status = null;
                String token = null;
                try {
                    status = response.getString("status");
                    // Read after status, so a reply with status but no token keeps the status and
                    // leaves token null; with status "1", onSuccess then receives null.
                    token = response.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("RMstatus" + status);
                if ("1".equals(status)) {
                    successCallback.onSuccess(token);
                } else {
                    // Receives the server's status as text, or null when the reply had none.
                    failCallback.onFail(status);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The HTTP code becomes text (500 becomes "500"), so onFail sees server statuses
                // and HTTP codes in a single string form.
                failCallback.onFail(String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                failCallback.onFail(String.valueOf(statusCode));
            }
        });
    }

    public interface SuccessCallback {
        void onSuccess(String token);
    }

    public interface FailCallback {
        void onFail(String status);
    }
}
