package Netconnection;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Netconnection1 {
    // A client per request: one client keeps a single HttpContext for all its requests, so two at
    // once could pick up each other's connection and fail.
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        new AsyncHttpClient().post(url, params, responseHandler);
    }
}
