/*
 * Posts the uid together with three string arrays, under the keys "lname", "levels" and "sql_id",
 * to the language endpoint. The reply's "status" and "language" strings go to the success
 * callback. The arrays are put exactly as passed; nothing here checks their lengths or contents.
 * HTTP failures, with or without a JSON body, go to the fail callback with the status code.
 */
package Netconnection;

import Config.Config;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Upload_Language {
    public Upload_Language(final String uid, final String[] lname, final String[] levels, final String[] sql_id, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("lname", lname);
        params.put("levels", levels);
        params.put("sql_id", sql_id);

        Netconnection1.post(Config.UploadLanguage_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Both reads sit in one try. If "status" is missing, both values stay null. If
                // only "language" is missing, status is set but language stays null. The success
                // callback runs either way.
                String status = null;
                String language = null;
                try {
                    status = response.getString("status");
                    language = response.getString("language");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("uploadlanguagestatus" + status);
                successCallback.onSuccess(status, language);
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
        void onSuccess(String status, String language);
    }

    public interface FailCallback {
        void onFail(int statusCode);
    }
}
