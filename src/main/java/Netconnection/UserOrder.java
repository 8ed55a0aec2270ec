/*
 * Fetches a user's orders from Config.UserOrder_URL by uid and flattens them into parallel arrays.
 * Gson maps each element of a JSON array reply onto UserOrder_bean, whose fields match the JSON
 * keys. Its values are copied into slot i of seven arrays, which the success callback receives
 * together; failures pass the HTTP status code instead.
 */
package Netconnection;

import Config.Config;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrder {
    public UserOrder(final String uid,final SuccessCallback successCallback, final FailCallback failCallback){

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        Netconnection1.post(Config.UserOrder_URL, params, new JsonHttpResponseHandler() {
            // Only a JSON array reply is handled here. The arrays are sized to its length, so an
            // empty array gives seven empty arrays and still calls onSuccess.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                String[] teacher_name = new String[response.length()];
                String[] course_name  = new String[response.length()];
                String[] teacher_avatar = new String[response.length()];
                String[] teacher_id = new String[response.length()];
                String[] contact_qq = new String[response.length()];
                String[] contact_sktpe = new String[response.length()];
                Gson gson = new Gson();
                String[] study_time  = new String[response.length()];
                System.out.println("onSuccessteacher_name"+teacher_name);
                JSONObject jo = null;
                // Index i means the same order in every array, so teacher_name[2], course_name[2]
                // and teacher_id[2] all describe the third element.
                for(int i=0;i<response.length();i++){
                    try {
                        jo = response.getJSONObject(i);
                        UserOrder_bean userOrder_bean = gson.fromJson(jo.toString(),UserOrder_bean.class);
                        teacher_name[i] = userOrder_bean.getTname();
                        course_name[i] = userOrder_bean.getCname();
                        teacher_avatar[i] = userOrder_bean.getT_avatar();
                        study_time[i] = userOrder_bean.getStudy_time();
                        // The uid read from each element fills teacher_id; it is a separate value
                        // from the uid parameter posted above.
                        teacher_id[i] = userOrder_bean.getUid();
                        contact_qq[i] = userOrder_bean.getContact_qq();
                        contact_sktpe[i] = userOrder_bean.getContact_skype();

                    } catch (JSONException e) {
                        // An element that is not a JSON object is only printed. Its slot stays
                        // null in every array, and the loop moves on to the next element.
                        e.printStackTrace();
                    }
                }
                successCallback.onSuccess(teacher_name,course_name,teacher_avatar,study_time,teacher_id,contact_qq,contact_sktpe);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                System.out.println("UserOrder error");
                failCallback.onFail(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                failCallback.onFail(statusCode);
            }
        });

    }

    public interface SuccessCallback{
        /**
         * The parameter order puts study_time fourth, before teacher_id, which differs from the
         * order of the bean's fields.
         */
        void onSuccess(String[] teacher_name,String[] course_name,String[] teacher_avatar, String[] study_time,String[] teacher_id,String[] contact_qq,String[] contact_sktpe);
    }
    public interface FailCallback{
        void onFail(int statusCode);
    }
}
