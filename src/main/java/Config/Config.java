/*
 * Holds the server endpoints, broadcast action names and preference keys, and reads and writes the
 * user's cached profile in one private SharedPreferences file named by APP_ID. Each endpoint is
 * Base_URL plus an index.php query that picks the API action, so changing Base_URL moves them all.
 * The readers return null for missing strings and 0 for missing ints, and the writers commit
 * synchronously. A key must be read with the type it was written with, because getInt on a key
 * stored as a string throws ClassCastException.
 */
package Config;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
    /**
     * Joined to each /index.php path below, so it takes no trailing slash.
     */
    public static final String Base_URL = "http://www.learnapp.example";
    public static final String RM_URL = Base_URL+"/index.php?m=api&a=transfertoken";
    public static final String Login_URL = Base_URL+"/index.php?m=api&a=androidlogin";
    public static final String LanguagePartner_URL = Base_URL+"/index.php?m=api&a=languagepartner";
    public static final String Signup_step1_URL = Base_URL+"/index.php?m=api&a=ajaxregister_step1";
    public static final String Signup_step2_URL = Base_URL+"/index.php?m=api&a=ajaxregister_step2";
    public static final String UploadFile_URL = Base_URL+"/index.php?m=api&a=ReceiveUploadFile";
    public static final String Professional_URL = Base_URL+"/index.php?m=api&a=professional";
    public static final String GetAlipayparams_URL = Base_URL+"/index.php?m=api&a=AlipaySign";
    public static final String UploadLanguage_URL = Base_URL+"/index.php?m=api&a=user_language_change";
    public static final String UploadUserSetting_URL = Base_URL+"/index.php?m=api&a=changeuserinfo";
    /**
     * A sender and its receivers must use the same constant for the broadcast to match.
     */
    public static final String Language_Filter_BROADCAST = "com.dorterex.language_filter";
    public static final String CID_BROADCAST = "com.dorterex.selectcourse";
    public static final String Signup_step1_BROADCAST = "com.dorterex.signup_step1";
    public static final String BOOKLESSON_BROADCAST = "com.dorterex.booklesson";
    /**
     * Also the name of the preferences file that each method here opens.
     */
    public static final String APP_ID = "com.dorterex" ;
    public static final String UserOrder_URL = Base_URL+"/index.php?m=api&a=Userstudy";
    public static final String UpdateMoney_URL = Base_URL+"/index.php?m=api&a=UpdateUsermoney";
    public static final String BookLesson_URL = Base_URL+"/index.php?m=api&a=Booklesson";
    public static final String Alipay_notify_URL = Base_URL+"/index.php?m=api&a=response";
    public static final String Forget_password_URL = Base_URL + "/index.php?m=api&a=android_retakepwd";

    public static final String USER_EMAIL = "account";
    public static final String USER_PWD = "password";


    public static final String LOGIN_STATUS = "status";
    public static final String LOGIN_Success = "login success";
    public static final String LOGIN_Fail = "login failure";

    /**
     * The writers here store age, gender and timezone with putInt and the rest with putString, so
     * KEY_money, though it holds a number, must be read with getCachedUserinfo.
     */
    public static final String  KEY_is_first            = "is_first";
    public static final String  KEY_uid                 = "UID";
    public static final String  KEY_user_name           = "USER_NAME";
    public static final String  KEY_age                 = "AGE";
    public static final String  KEY_gender              = "GENDER";
    public static final String  KEY_contact_qq          = "CONTACT_QQ";
    public static final String  KEY_contact_skype       = "CONTACT_SKYPE";
    public static final String  KEY_timezone            = "TIMEZONE";
    public static final String  KEY_money               = "MONEY";
    public static final String  KEY_from_country        = "FROM_COUNTRY";
    public static final String  KEY_from_city           = "FROM_CITY";
    public static final String  KEY_living_country      = "LIVING_COUNTRY";
    public static final String  KEY_living_city         = "LIVING_CITY";
    public static final String  KEY_avatar_b            = "Avatar_b";
    public static final String  KEY_language            = "LANGUAGE";
    public static final String  KEY_RMToken             = "RMToken";
    public static final String CHARSET = "UTF-8";



    /**
     * Null until some login or signup has cached a UID; the same as getCachedUserinfo with
     * KEY_uid.
     */
    public static String getCachedUID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
        return settings.getString(KEY_uid, null);
    }

    /**
     * Reads any string-valued key and returns null if it was never written.
     */
    public static String getCachedUserinfo(Context context, String KEY) {
        SharedPreferences settings = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
        return settings.getString(KEY, null);
    }

    public static String getCachedToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
        return settings.getString(KEY_RMToken, null);
    }

    /**
     * Returns 0 both when the key is missing and when 0 was stored, so the two cases cannot be
     * told apart; the result is boxed but never null.
     */
    public static Integer getCachedIntUserinfor(Context context, String KEY) {
        SharedPreferences settings = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
        return settings.getInt(KEY, 0);
    }

    /**
     * The same as getCachedIntUserinfor with KEY_timezone.
     */
    public static Integer getCachedTimezone(Context context) {
        SharedPreferences settings = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
        return settings.getInt(KEY_timezone, 0);
    }

    /**
     * Updates only these four keys and leaves the rest of the cached profile as it was.
     */
    public static void cacheProfile(Context context, int User_Age, int Gender,String Contact_qq, String Contact_skype) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_age, User_Age);
        editor.putInt(KEY_gender, Gender);
        editor.putString(KEY_contact_qq, Contact_qq);
        editor.putString(KEY_contact_skype, Contact_skype);
        // commit writes to disk on the calling thread before returning, and its boolean result is
        // ignored.
        editor.commit();
    }

    /**
     * Writes the whole profile in one atomic commit, so readers never see half of it; a null
     * string argument removes its key, and KEY_RMToken is left to cacheRMToken.
     */
    public static void cacheToken(Context context,String UID,String Avatar_b, int User_Age,int Gender,String Contact_qq, String Contact_skype,String User_Name,int Timezone,String Money,String From_country, String From_city,String Living_country,String Living_city,String language) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_uid, UID);
        editor.putString(KEY_avatar_b, Avatar_b);
        editor.putInt(KEY_age, User_Age);
        editor.putInt(KEY_gender, Gender);
        editor.putString(KEY_contact_qq, Contact_qq);
        editor.putString(KEY_contact_skype, Contact_skype);
        editor.putString(KEY_user_name, User_Name);
        editor.putInt(KEY_timezone, Timezone);
        editor.putString(KEY_money, Money);
        editor.putString(KEY_from_city, From_city);
        editor.putString(KEY_from_country, From_country);
        editor.putString(KEY_living_city, Living_city);
        editor.putString(KEY_living_country, Living_country);
        editor.putString(KEY_language, language);

        editor.commit();
    }

    /**
     * Country and city go to the from_* keys, while age, contacts, timezone and the living place
     * keep whatever was stored earlier.
     */
    public static void cacheSignup(Context context,String uid,String user_name, String country,String city,int gender,String language,String Money) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_uid, uid);
        editor.putString(KEY_user_name, user_name);
        editor.putString(KEY_from_country, country);
        editor.putString(KEY_from_city, city);
        editor.putInt(KEY_gender, gender);
        editor.putString(KEY_language, language);
        editor.putString(KEY_money, Money);
        editor.commit();
        System.out.println("cachedsignupuid is "+uid);
    }

    /**
     * Takes the value first and the key second, the reverse of the readers' argument order.
     */
    public static void cacheUserinfor(Context context, String info, String Key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit();
        editor.putString(Key, info);
        editor.commit();
    }

    public static  void cacheIntUserinfor(Context context, int info, String Key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit();
        editor.putInt(Key, info);
        editor.commit();
    }

    /**
     * Commits the token on its own, apart from the profile that cacheToken writes.
     */
    public static void cacheRMToken(Context context, String Token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_RMToken, Token);

        editor.commit();
        System.out.println("cachedtoken");
    }

}
