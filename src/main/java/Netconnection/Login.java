/*
 * Sends a login request and reports the outcome through two callbacks. The constructor puts the
 * email and the md5.main result of the password into RequestParams and posts them to
 * Config.Login_URL through Netconnection1.post. The request starts as soon as the object is built,
 * and the answer arrives later in the anonymous JsonHttpResponseHandler. A JSON object reply is
 * read field by field and routed on its "status" value, while either failure override reports -1.
 */
package Netconnection;

import Config.Config;
import Tools.MD5;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    public String Token;


    public Login(final String user_name, final String user_pwd, final SuccessCallback successcallback, final FailCallback failCallback) {

        // The raw password is never sent: only the string returned by md5.main goes under
        // Config.USER_PWD, and user_name goes under Config.USER_EMAIL.
        MD5 md5 = new MD5();
        String user_pwdmd5 = md5.main(user_pwd);
        RequestParams params = new RequestParams();

        params.put(Config.USER_EMAIL, user_name);
        params.put(Config.USER_PWD, user_pwdmd5);
        Netconnection1.post(Config.Login_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // These defaults let the callback still receive every argument when a key is
                // missing: strings stay null and numbers stay 0.
                String status = null;
                String Avatar_b = null;
                String UID = null;
                String User_Name =null;
                int User_Age = 0;
                String Contact_qq = null;
                String Contact_skype = null;
                int Gender = 0;
                int Timezone = 0;
                String Money = null;
                String language = null;
                String from_country = null;
                String from_city = null;
                String living_country = null;
                String living_city = null;
                // Keys are read in this order, and the first missing or mistyped one jumps to the
                // catch, so every field after it keeps its default. For example, a reply without
                // "gender" still yields status through contact_skype, but Timezone stays 0 and
                // Avatar_b stays null.
                try {
                    status = response.getString("status");
                    String avatar_b = response.getString("avatar_b");
                    UID = response.getString("uid");
                    User_Age = response.getInt("age");
                    User_Name = response.getString("user_name");
                    Contact_qq = response.getString("contact_qq");
                    Contact_skype = response.getString("contact_skype");
                    Gender = response.getInt("gender");
                    Timezone = response.getInt("timezone");
                    Money = response.getString("money");
                    from_country = response.getString("from_country");
                    from_city    = response.getString("from_city");
                    living_country    = response.getString("living_country");
                    living_city  = response.getString("living_city");
                    // The avatar value is appended to Config.Base_URL, so "img/a.png" becomes
                    // Config.Base_URL + "img/a.png".
                    Avatar_b = Config.Base_URL+avatar_b;
                    language = response.getString("language");
                    System.out.println("money"+Money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int Login_status = Integer.parseInt(status);
                // Only status 3 counts as a login. Any other number, such as 1, goes unchanged to
                // onFail, so the caller can tell server statuses apart from the -1 used for
                // transport failures.
                if (Login_status == 3){
                    successcallback.onSuccess(UID,Avatar_b, User_Age,Gender,Contact_qq, Contact_skype,User_Name,Timezone,Money,from_country,from_city,living_country,living_city,language);
                }else{
                    failCallback.onFail(Login_status);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                System.out.println("fail");
                failCallback.onFail(-1); // no answer from the server: none of its statuses 0-3
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                failCallback.onFail(-1);
            }
        });

    }




// response_Callback
    public interface SuccessCallback {
        /**
         * Arguments arrive in this fixed positional order, which differs from the order in which
         * the keys are read above.
         */
        void onSuccess(String UID, String Avatar_b, int User_Age, int Gender, String Contact_qq, String Contact_skype,String User_Name,int Timezone,String Money,String from_country,String from_city,String living_country,String living_city,String language);
    }

    public interface FailCallback {
        void onFail(int status_code);
    }


}
