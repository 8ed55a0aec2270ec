/*
 * Searches for language partners by country, gender and spoken language, posting them as
 * "country", "gender" and "speak" to Config.LanguagePartner_URL when the object is built. A JSON
 * array reply is walked element by element. Gson maps each object onto LP_jsonbean for id, name,
 * country, city and avatar, and maps each entry of its "lang" array onto lang_t_bean for a
 * language id and level. The results go to the success callback as parallel arrays indexed by
 * partner, and failures pass the HTTP status code.
 */
package Netconnection;

import Config.Config;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getLanguagePartner {

    public getLanguagePartner(String select_country, String select_gender, String select_Language, final SuccessCallback successCallback, final FailCallback failCallback) {
        RequestParams params = new RequestParams();
        params.put("country", select_country);
        params.put("gender", select_gender);
        params.put("speak", select_Language);
        System.out.println("sendgender is" + select_gender);
        Netconnection1.post(Config.LanguagePartner_URL, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                String[] User_id = new String[response.length()];
                String[] User_name = new String[response.length()];
                String[] City      = new String[response.length()];
                String[] Country   = new String[response.length()];
                String[] Avatar_b = new String[response.length()];


                // lid[i] and levels[i] are lists for partner i whose positions pair up, so
                // lid[i].get(0) and levels[i].get(0) describe the same language.
                ArrayList<String>[] lid    = new ArrayList[response.length()];
                ArrayList<String>[] levels = new ArrayList[response.length()];
                Gson gson = new Gson();
                System.out.println("getlanguagesuccess" + response.length());

                JSONObject jo = null;
                for (int i = 0; i < response.length(); i++) {
                    try {
                        jo = response.getJSONObject(i);
                        // "lang" is fetched before anything else for this element, so a partner
                        // without it throws at once and leaves every slot at index i null, lists
                        // included.
                        JSONArray langt_ja = response.getJSONObject(i).getJSONArray("lang");

                        LP_jsonbean lp_jsonbean = gson.fromJson(jo.toString(), LP_jsonbean.class);

                      // The lists are created per element only after the element and its bean are
                      // read, so a slot whose element failed holds null rather than an empty list.
                      lid[i] = new ArrayList<String>();
                      levels[i] = new ArrayList<String>();

                        User_id[i] = lp_jsonbean.getUser_id();
                        User_name[i] = lp_jsonbean.getUser_name();
                        Country[i] = lp_jsonbean.getCountry();
                        City[i] = lp_jsonbean.getCity();
                        // The avatar is passed on as received, without the Config.Base_URL prefix
                        // that Login adds.
                        Avatar_b[i] = lp_jsonbean.getAvatar_b();


                       // An element whose lang array holds two entries ends with two items in each
                       // of lid[i] and levels[i]. A failure partway keeps the entries added so
                       // far.
                       for (int j = 0; j < langt_ja.length(); j++) {
                          JSONObject langt_jo = langt_ja.getJSONObject(j);
                          lang_t_bean lang_t = gson.fromJson(langt_jo.toString(), lang_t_bean.class);
                           lid[i].add(lang_t.getLid());
                          levels[i].add(lang_t.getLevels());



                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                successCallback.onSuccess(User_id, User_name, lid, levels, Country,City,Avatar_b);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("getLanguageFail", "getLanguageFail");
                failCallback.onFail(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getLanguageFail", "getLanguageFail");
                System.out.println("getLanguageFail" +errorResponse);
                System.out.println("getLanguageFailthrowable" +throwable);
                System.out.println("getLanguageFailheaders" +headers);
                failCallback.onFail(statusCode);
            }
        });

    }


    // response_Callback
    public interface SuccessCallback {
        /**
         * The UserInfo this method returns is ignored by the handler above.
         */
        UserInfo onSuccess(String[] User_id, String[] username, ArrayList[] lid, ArrayList[] levels, String[] countty, String City[], String Avatar_b[]);
    }

    public interface FailCallback {
        void onFail(int status_code);
    }
}
