/*
 * Asks the server for payment parameters for an amount and a uid. The reply's sign, order_sn,
 * status and total_fee strings go to the success callback, and HTTP failures go to the fail
 * callback with the status code. The status is not checked here, so the success callback fires
 * even for a reply the server marks as refused. Callers must look at status before using the other
 * values.
 */
package Netconnection;

import Config.Config;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class getAlipayparams {
    public getAlipayparams(final String amount, final String uid, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("amount", amount);
        params.put("uid", uid);

        Netconnection1.post(Config.GetAlipayparams_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String status = null;
                String sign = null;
                String order_sn = null;
                String total_fee = null;
                // The four reads run in order in one try, so the first missing key leaves that
                // value and every later one null. For example, a reply without "sign" yields
                // status set, and sign, order_sn and total_fee all null.
                try {
                    status = response.getString("status");
                    sign = response.getString("sign");
                    order_sn = response.getString("order_sn");
                    total_fee = response.getString("total_fee");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("alipaystatus" + status);
                // The argument order is sign, order_sn, status, total_fee, which is not the order
                // the values were read above. Implementers of SuccessCallback must follow the
                // interface order.
                successCallback.onSuccess(sign, order_sn, status, total_fee);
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
        void onSuccess(String sign, String order_sn, String status, String total_fee);
    }

    public interface FailCallback {
        void onFail(int statusCode);
    }
}
