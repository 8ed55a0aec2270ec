/*
 * Routes the app at launch and joins the chat service. onCreate sends a first-time user to
 * APPinfor and a user with no cached UID to ACTLogin. Otherwise getLanguage fetches the partner
 * list, stores each partner as a Friend_bean, then calls initRM, which reuses or fetches a chat
 * token and passes it to connect. A successful connect opens LanguagePartner with the country list
 * and closes this screen. getUserInfo searches userIdList, which is filled before the provider is
 * registered, when the chat library asks for a user's name and avatar.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.Friend_bean;
import Netconnection.RM_connenct;
import Netconnection.getLanguagePartner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity  implements RongIM.UserInfoProvider {
   String UID;

    /**
     * Filled only by getLanguage's success callback, so getUserInfo returns null for every id
     * until then.
     */
    List<Friend_bean> userIdList;
    /**
     * These three filters are never assigned in this class, so the partner request always receives
     * null for all three.
     */
    String country=null;
    String gender=null;
    String language=null;
    String[] Country_list=null;
    String[] Language_list=null;
    /**
     * Read from the cache in onCreate; the value 0 routes the user to APPinfor instead of
     * continuing.
     */
    int is_first=0;
    /**
     * Limits the token refetch in onTokenIncorrect to once per activity instance, so a token the
     * server keeps refusing cannot cause an endless loop.
     */
    boolean token_refetched=false;
    public void setCountry_list(String[] Country_list){
        this.Country_list=Country_list;
    }
    public void setLanguage_list(String[] Language_list){
        this.Language_list=Language_list;
    }
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userIdList = new ArrayList<>();
        pDialog=new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        UID = Config.getCachedUID(this);
        is_first=Config.getCachedIntUserinfor(this,Config.KEY_is_first);

        // Each branch that leaves this screen calls finish, so the routing screen is not kept on
        // the back stack.
        if(is_first==0)
        {
            startActivity(new Intent(this, APPinfor.class));
            finish();
        }
        else
        {
            if(UID!=null) {
                System.out.println("Main_UID" + UID);

                getLanguage();


            }
            else {
                startActivity(new Intent(this, ACTLogin.class));
                finish();
            }

        }



    }



  public void getLanguage()
  {
      // Sent with the three null filters. The callbacks run when the request answers.
      new getLanguagePartner( country,gender, language,new getLanguagePartner.SuccessCallback() {
    @Override
    public UserInfo onSuccess(String[] User_id, String[] User_name, ArrayList[] lname, ArrayList[] levels, String[] Country, String[] City, String[] Avatar_b) {
        setCountry_list(Country);
        // User_id and Avatar_b are indexed with the same i as User_name, so both must be at least
        // as long as User_name. Each avatar URL is Config.Base_URL with the returned path appended
        // as is: a path "p.jpg" becomes Base_URL followed directly by "p.jpg".
        for(int i=0;i<User_name.length;i++)
        {
            userIdList.add(new Friend_bean(User_id[i], User_name[i],Config.Base_URL+Avatar_b[i]));
        }

        // The chat connection starts only after the partner list is filled.
        initRM();

        System.out.println("userId"+userIdList);
        // Registered last, so any lookup the chat library makes already finds the loaded partners.
        RongIM.setUserInfoProvider(MainActivity.this, true);
        return null;
    }
}, new getLanguagePartner.FailCallback() {
    @Override
    public void onFail(int status) {
        // pop up connect fail modal, try again
        System.out.println("getlanguagepartner error"+status);
        pDialog.setTitleText("Netconnection Error")
                .setContentText("Please check your netconnection")
                .setConfirmText("Try Again")

                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Retry reuses the same pDialog instance, closed at once (an animated close
                        // would hide its content and close it again), so a later failure shows it again.
                        sDialog.dismiss();
                        getLanguage();
                    }
                })
                .show();


    }
});
  }





    public void initRM() {
        // A cached token is reused. Only when none exists (or the chat refused it) is one fetched,
        // cached, then used.
        String token = Config.getCachedToken(getApplicationContext());
        System.out.println("main token cached" + (token != null));
        if (token == null) {
            new RM_connenct(UID, new RM_connenct.SuccessCallback() {
                @Override
                public void onSuccess(String token) {
                    Config.cacheRMToken(getApplicationContext(), token);
                    System.out.println("token received");
                    connect(token);
                    Toast.makeText(MainActivity.this, R.string.login_success, Toast.LENGTH_LONG).show();
                }
            }, new RM_connenct.FailCallback() {
                @Override
                public void onFail(String status) {
                    Toast.makeText(MainActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();

                }
            });

        } else {
            connect(token);

        }

    }

    public void connect(String token)
    {


        // Connects only when running in the app's own process, meaning its process name equals the
        // package name. In any other process this method does nothing.
        if (getApplicationInfo().packageName.equals(LanguagePartner.getCurProcessName(getApplicationContext())))
        {
            RongIM.connect(token, new RongIMClient.ConnectCallback()
            {

                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                    System.out.println("IncorrectToken");
                    // The refused token is dropped, so no launch reuses it, and a new one is fetched
                    // once.
                    Config.cacheRMToken(getApplicationContext(), null);
                    if (!token_refetched) {
                        token_refetched = true;
                        initRM();
                    }
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    // finish only schedules the close, so the input setup below still runs.
                    Intent intent = new Intent(MainActivity.this, LanguagePartner.class);
                    intent.putExtra("Country_list",Country_list);
                    startActivity(intent);
                    finish();

                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // Private chats get just the image and camera extensions in their input area,
                    // replacing the library's set.
                    InputProvider.ExtendProvider[] provider = {
                            new ImageInputProvider(RongContext.getInstance()),
                            new CameraInputProvider(RongContext.getInstance()),
                    };
                    RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);


                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Only logged. No dialog, retry or navigation follows, so the user stays on
                    // this screen.
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });

        }
    }



    @Override
    public UserInfo getUserInfo(String s) {
        System.out.println("getUserInfor");
        // Linear search. The first partner with a matching id wins, and null is returned when none
        // matches, for example before getLanguage has succeeded.
        for(Friend_bean i:userIdList)
        {
            if(i.getUserId().equals(s))
            {
                System.out.println("i.getUsername"+i.getUserName());

                return new UserInfo(i.getUserId(), i.getUserName(), Uri.parse(i.getPortraitUri()));
            }
        }
        return null;
    }



}
