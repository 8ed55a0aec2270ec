/*
 * Uploads a file for a user to Config.UploadFile_URL and reports the resulting avatar address. The
 * file goes under "uploadfile" and the user id under "uid". A JSON object reply has its "message"
 * path joined to Config.Base_URL and passed to the success callback, and both failure overrides
 * pass the HTTP status code to the fail callback.
 */
package Netconnection;

import Config.Config;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Upload_Profile {

    public Upload_Profile(File file, final String Uid, final SuccessCallback successCallback, final FailCallback failCallback) {

        RequestParams params = new RequestParams();
        try{
            // If the file cannot be found, the exception skips the uid line as well, yet the
            // request below is still posted with whatever params hold.
            params.put("uploadfile", file);
            params.put("uid",Uid);
            System.out.println("upload filesuccess"+params);
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        }
        Netconnection1.post(Config.UploadFile_URL, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String status = null;
                String Avatar_b=null;
                try{
                    // Status is read first, so a reply missing "status" also leaves Avatar_b null;
                    // status itself is only printed, never passed on.
                    status = response.getString("status");
                    String avatar_b = response.getString("message");
                    // A message of "u/7.jpg" yields Config.Base_URL + "u/7.jpg".
                    Avatar_b = Config.Base_URL+avatar_b;
                }catch (JSONException e){
                    e.printStackTrace();
                }
                System.out.println("upload fileresponse"+status+Avatar_b);
                successCallback.onSuccess(Avatar_b);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("upload on fail");
                failCallback.onFail(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                failCallback.onFail(statusCode);
            }

        });


    }




    // response_Callback
    public interface SuccessCallback {
        void onSuccess(String Avatar_b);
    }

    public interface FailCallback {
        void onFail(int status_code);
    }


}
