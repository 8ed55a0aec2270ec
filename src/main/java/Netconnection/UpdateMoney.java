/*
 * Posts the user's uid to the balance endpoint, and the result reaches the caller only through the
 * two callbacks handed in. The request starts inside the constructor, so making an instance is the
 * whole call, and nothing is kept afterwards. A plain-text reply is passed on as the balance
 * string. A JSON object reply and both kinds of failure all end in the fail callback with the HTTP
 * status code.
 */
package Netconnection;

import Config.Config;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateMoney {
    public UpdateMoney(final String uid, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);

        // the answer is the bare balance (e.g. 500.00): out of RFC 5179 mode loopj hands it to onSuccess as a String
        Netconnection1.post(Config.UpdateMoney_URL, params, new JsonHttpResponseHandler(false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String money) {
                super.onSuccess(statusCode, headers, money);
                System.out.println("updatemoney" + money);
                successCallback.onSuccess(money);
            }

            // an object is the refusal ({"status":"0"} for an unknown uid)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("updatemoney refused" + response);
                // The refusal comes in through onSuccess, so the code handed on here is a success
                // code (such as 200), not an error code.
                failCallback.onFail(statusCode);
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
        void onSuccess(String money);
    }

    public interface FailCallback {
        void onFail(int statusCode);
    }
}
