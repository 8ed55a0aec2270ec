/*
 * Asks the server for the professionals that match a country, a gender and a taught language, and
 * hands the results back through callbacks. The constructor sends the POST at once. On a JSON
 * array reply it turns each element into a Professional_bean with Gson. The nested schedule, tag,
 * lang_t and course arrays become schedule_bean, tags, lang_t_bean and course_bean objects. Their
 * fields are spread into parallel arrays indexed by professional, and all of them are passed to
 * SuccessCallback in one call. Either failure overload reports only the HTTP status code to
 * FailCallback.
 */
package Netconnection;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creating an instance is what sends the request. The object keeps no state, and results arrive
 * only through the two callbacks.
 */
public class getProfessional {
    /**
     * The three selections go out as the form fields country, gender and teach. The callbacks are
     * final so the anonymous handler can capture them.
     */
    public getProfessional(String select_country,String select_gender,String select_Language,final SuccessCallback successCallback ,final FailCallback failCallback) {
        RequestParams params = new RequestParams();

        params.put("country", select_country);
        params.put("gender", select_gender);
        params.put("teach", select_Language);

        // Only the JSONArray form of onSuccess is overridden, so the reply is expected to be a
        // top-level JSON array of professional objects.
        Netconnection1.post("http://www.learning-portal.example/index.php?m=api&a=professional", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("response is" + response);
                // Every output array has the length of the reply, so index i means the same
                // professional in all of them. If an entry fails to parse, its String slots stay
                // null and its Score slot stays 0.
                String[] User_id = new String[response.length()];
                String[] User_name = new String[response.length()];
                String[] City = new String[response.length()];
                String[] Country = new String[response.length()];
                String[] Avatar_b = new String[response.length()];
                String[] Min_price = new String[response.length()];
                String[] major = new String[response.length()];
                String[] short_introduction = new String[response.length()];
                String[] institution = new String[response.length()];
                String[] edu_start_year = new String[response.length()];
                String[] edu_end_year = new String[response.length()];
                String[] job_start_year = new String[response.length()];
                String[] job_end_year = new String[response.length()];
                String[] job = new String[response.length()];
                String[] company = new String[response.length()];


                float[] Score = new float[response.length()];
                Gson gson = new Gson();
                // These are arrays of raw ArrayList because Java cannot create arrays of a generic
                // type. Each slot gets a fresh list inside the loop.
                ArrayList<String>[] lang = new ArrayList[response.length()];
                ArrayList<Integer>[] min = new ArrayList[response.length()];
                ArrayList<Integer>[] hour = new ArrayList[response.length()];
                ArrayList<Integer>[] month = new ArrayList[response.length()];
                ArrayList<Integer>[] day = new ArrayList[response.length()];
                ArrayList<Integer>[] year = new ArrayList[response.length()];
                ArrayList<Integer>[] pay_status = new ArrayList[response.length()];
                ArrayList<String>[] lname = new ArrayList[response.length()];
                ArrayList<String>[] course_name = new ArrayList[response.length()];
                ArrayList<Float>[] course_price = new ArrayList[response.length()];
                ArrayList<String>[] course_brief = new ArrayList[response.length()];
                ArrayList<String>[] course_imgurl = new ArrayList[response.length()];
                ArrayList<Integer>[] cid = new ArrayList[response.length()];
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jo = response.getJSONObject(i);
                        // All four nested arrays are read before any list is allocated. If one key
                        // is missing, the JSONException is thrown here, and every list slot and
                        // every field slot for index i stays null.
                        JSONArray tags_ja = response.getJSONObject(i).getJSONArray("tags");
                        JSONArray langt_ja = response.getJSONObject(i).getJSONArray("lang_t");
                        JSONArray schedule_ja = response.getJSONObject(i).getJSONArray("schedule_list");
                        JSONArray course_ja = response.getJSONObject(i).getJSONArray("course");
                        // Gson fills the flat fields of the bean by matching JSON keys to field
                        // names. The nested arrays are walked by hand below.
                        Professional_bean professional_bean = gson.fromJson(jo.toString(), Professional_bean.class);
                        lang[i] = new ArrayList<>();
                        lname[i] = new ArrayList<>();
                        hour[i] = new ArrayList<>();
                        min[i] = new ArrayList<>();
                        month[i] = new ArrayList<>();
                        day[i] = new ArrayList<>();
                        year[i] = new ArrayList<>();
                        course_name[i] = new ArrayList<>();
                        course_brief[i] = new ArrayList<>();
                        course_imgurl[i] = new ArrayList<>();
                        course_price[i] = new ArrayList<>();
                        cid[i] = new ArrayList<>();
                        pay_status[i] = new ArrayList<>();

                        User_id[i] = professional_bean.getUser_id();
                        User_name[i] = professional_bean.getUser_name();
                        Country[i] = professional_bean.getCountry();
                        City[i] = professional_bean.getCity();
                        Avatar_b[i] = professional_bean.getAvatar_b();
                        Min_price[i] = professional_bean.getMinprice();
                        Score[i] = professional_bean.getScore();

                        major[i] = professional_bean.getMajor();
                        institution[i] = professional_bean.getInstitution();
                        edu_start_year[i] = professional_bean.getEducation_start_year();
                        edu_end_year[i] = professional_bean.getEducation_end_year();
                        job[i] = professional_bean.getJob();
                        company[i] = professional_bean.getCompany();
                        job_start_year[i] = professional_bean.getJob_start_year();
                        job_end_year[i] = professional_bean.getJob_end_year();
                        short_introduction[i] = professional_bean.getShort_introduction();
                        // The six schedule lists grow together, so position k in hour[i], min[i],
                        // month[i], day[i], year[i] and pay_status[i] describes the same slot. For
                        // example, two schedule entries give each of these lists two elements.
                        for (int j = 0; j < schedule_ja.length(); j++) {
                            JSONObject schedule_jo = schedule_ja.getJSONObject(j);
                            schedule_bean schedule = gson.fromJson(schedule_jo.toString(), schedule_bean.class);

                            hour[i].add(schedule.getHour());
                            min[i].add(schedule.getMin());
                            month[i].add(schedule.getMonth());
                            day[i].add(schedule.getDay());
                            year[i].add(schedule.getYear());
                            pay_status[i].add(schedule.getPay_status());
                            System.out.println("getpay_status"+pay_status[i]);
                        }
                        // lang[i] collects the lang value of each tag, in reply order.
                        for (int j = 0; j < tags_ja.length(); j++) {
                            JSONObject tags_jo = tags_ja.getJSONObject(j);
                            tags tags = gson.fromJson(tags_jo.toString(), tags.class);

                            lang[i].add(tags.getLang());
                            System.out.println("gethoura" + hour[i]);

                        }
                        // lname[i] stores the lid of each lang_t entry. The level field is not
                        // carried over.
                        for (int j = 0; j < langt_ja.length(); j++) {
                            JSONObject langt_jo = langt_ja.getJSONObject(j);
                            lang_t_bean lang_t = gson.fromJson(langt_jo.toString(), lang_t_bean.class);

                            lname[i].add(lang_t.getLid());
                        }
                        // The five course lists are parallel in the same way: position k in
                        // cid[i], course_name[i], course_brief[i], course_imgurl[i] and
                        // course_price[i] comes from the same course object.
                        for (int j = 0; j < course_ja.length(); j++) {
                            JSONObject course_jo = course_ja.getJSONObject(j);
                            course_bean course_bean = gson.fromJson(course_jo.toString(), course_bean.class);
                            cid[i].add(course_bean.getCid());
                            course_name[i].add(course_bean.getName());
                            System.out.println("getcid" + cid[i]);
                            course_brief[i].add(course_bean.getBrief());
                            course_imgurl[i].add(course_bean.getImgurl());
                            course_price[i].add(course_bean.getPrice());
                        }

                       System.out.println("gethourc" + hour[i]);
                       System.out.println("getmin" + min[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The callback runs exactly once per successful reply, even if some entries failed
                // to parse. The argument order must match SuccessCallback's parameter list
                // exactly.
                successCallback.onSuccess(User_id, User_name, Avatar_b, Country, City, lang, Min_price, Score, lname,hour,min,month,day,year,pay_status,course_name, course_brief, course_imgurl, course_price,major,institution,edu_start_year,edu_end_year,job,company,job_start_year,job_end_year,short_introduction,cid);
            }

            // The failure body is a plain string. Only the status code is forwarded, and the
            // message and throwable are dropped.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                failCallback.onFail(statusCode);

            }

            // The failure body parsed as a JSON object. It is handled the same way, so callers
            // cannot tell the two failure kinds apart.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                failCallback.onFail(statusCode);
            }
        });
    }


    /**
     * Receives the parallel arrays built in onSuccess. Each array index is one professional, and
     * each inner list holds that professional's schedule, tag, language or course entries.
     */
    public interface SuccessCallback {
        UserInfo onSuccess(String[] User_id, String[] User_name, String[] Avatar_b,String[] Country, String[] City, ArrayList[] lang, String[] Min_price, float[] Score, ArrayList[] lname,ArrayList<Integer>[] hour,ArrayList<Integer>[] min,ArrayList<Integer>[] month,ArrayList<Integer>[] day,ArrayList<Integer>[] year,ArrayList<Integer>[] pay_status, ArrayList<String>[] course_name, ArrayList<String>[] course_brief, ArrayList<String>[] course_imgurl, ArrayList<Float>[] course_price, String[] major, String[] institution, String[] edu_start_year, String[]edu_end_year, String[] job, String[] company, String[] job_start_year, String[]job_end_year, String[]short_introduction, ArrayList<Integer>[] cid);
    }

    /**
     * Receives only the HTTP status code of a failed request.
     */
    public interface FailCallback {
        void onFail(int statusCode);
    }
}
