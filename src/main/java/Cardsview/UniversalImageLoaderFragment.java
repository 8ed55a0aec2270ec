/*
 * Lists language partners as cards filtered by country, gender and language, and serves their
 * names and avatars to RongIM. `onActivityCreated` registers a local broadcast receiver,
 * configures the image loader on first creation, calls `initCard` and wires pull-to-refresh to
 * this fragment. `initCard` passes the current filters and two callbacks to `getLanguagePartner`.
 * On success it builds cards, a new adapter wrapped in a fade-in animation, and the `Friend_bean`
 * list that `getUserInfo` searches. The filter setters, one also reached through the broadcast,
 * clear the adapter and call `initCard` again, and `onDestroy` unregisters the receiver.
 */
package Cardsview;

import Config.Config;

import Netconnection.Friend_bean;
import Netconnection.getLanguagePartner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mingle.widget.LoadingView;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yyydjk.library.DropDownMenu;

import dorterex.myapplication.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@SuppressWarnings({"unchecked", "unused"})
public class UniversalImageLoaderFragment extends BaseFragment implements OnRefreshListener,RongIM.UserInfoProvider{


    /**
     * Simulate remote requesting delay  拉看查看长度
     *
     */
    public static final int SIMULATED_REFRESH_LENGTH = 5000;

    DropDownMenu dropDownMenu ;
    /**
     * Native Card Array Adapter
     */
    CardArrayAdapter mCardArrayAdapter;

    /**
     * Store the cards
     */
    ArrayList<Card> cards;

    private CardListView listView;

    // Replaced on each accepted response, and searched by `getUserInfo` when RongIM asks for a
    // user.
    List<Friend_bean> userIdList = new ArrayList<>();

    LoadingView loadingView;

    PullToRefreshLayout mPullToRefreshLayout;


    DisplayImageOptions options;
    //countru
    String country;
    //gender
    String gender;
    //language filter
    String language;

    public int getTitleResourceId(){
        return R.string.title_activity_language_partner;
    }


    /*Broadcast Receiver for dynamic filter*/

    IntentFilter counterActionFilter=new IntentFilter(Config.Language_Filter_BROADCAST);




    /* ...及其对应的广播接收者*/
    private MyBroadcastReceive myBroadcastReceive=new MyBroadcastReceive();

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        }
    public UniversalImageLoaderFragment() {
            // Required empty public constructor
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cards, container, false);
    }

    /**
     * Initializes the cards and sets up pull to refresh.
     */
    /*Register Brocastreceiver*/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(myBroadcastReceive,counterActionFilter);
        loadingView = (LoadingView) getActivity().findViewById(R.id.loadView);
        listView = (CardListView) getActivity().findViewById(R.id.cardlist_fragment);
        System.out.println("Language_listView" + mCardArrayAdapter);
        //如果已经有adapter则不再重新赋值
        if(mCardArrayAdapter==null) {
            initUniversalImageLoaderLibrary();
        }
        // Runs on every `onActivityCreated`, so re-creating the activity view asks for the list
        // again with the current filters.
        initCard();






        System.out.println("Uf-onActivityCreated");

        // `allChildrenArePullable` lets a pull on any child start a refresh, which calls
        // `onRefreshStarted` on this fragment.
        mPullToRefreshLayout = (PullToRefreshLayout) getActivity().findViewById(R.id.carddemo_extra_ptr_layout);
        ActionBarPullToRefresh.from(getActivity())
                // Mark All Children as pullable
                .allChildrenArePullable()
                // Set the OnRefreshListener
                .listener(this)
                // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);

    }

    @Override
    public void onStart(){
        super.onStart();
        System.out.println("Uf-onStart");
    }

    // Sets up the ImageLoader singleton: an LRU memory cache of 2 * 1024 * 1024 = 2,097,152 bytes
    // holding decoded images at most 300 by 300 px, and an unlimited-size disk cache in
    // "imageloader/Cache" capped at 200 files. It uses three worker threads at `NORM_PRIORITY` - 2
    // = 3, with a 5000 ms connect timeout and a 30000 ms read timeout.
    private void initUniversalImageLoaderLibrary() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity(), "imageloader/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .memoryCacheExtraOptions(300, 300) // default = device screen dimensions
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileCount(200)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .threadPoolSize(3)
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
        // The display options are built only here, cache images in memory and on disk, and are
        // passed to every card the success callback creates.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
    }

    private void initCard(){
        // `cards` gets a new list on each call while `requestCards` keeps this call's list. A
        // response from an older call therefore sees a different identity and is dropped by the
        // check in the callback.
        final ArrayList<Card> requestCards = cards = new ArrayList<>();
        // Create the Array Adapter
        new getLanguagePartner(country,gender,language,
                new getLanguagePartner.SuccessCallback(){
                    @Override
                    public UserInfo onSuccess(String[] User_id,String[] User_name,ArrayList[] lid,ArrayList[] levels,String[] Country,String[] City,String[] Avatar_b){
                        // Only the latest request fills the list, and only while the fragment is attached.
                        if (requestCards != cards || getActivity() == null) return null;
                        //JsonArray for user information
                        userIdList = new ArrayList<>();

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // make the object new
                        for (int i = 0; i < User_name.length; i++) {

                            UniversalImageLoaderCard card = new UniversalImageLoaderCard(getActivity(), options);
                            card.setTitle(User_name[i]);
                            // Joined with two spaces; a null country or city shows up as the text
                            // "null".
                            card.setSecondaryTitle(Country[i]+"  "+City[i]);
                            card.setCount(i);
                            card.setUser_id(User_id[i]);
                            card.setURL(Avatar_b[i]);
                            card.setLid(lid[i]);
                            card.setMlevels(levels[i]);
                            System.out.println("getlanguagename" + User_name[i]);
                            System.out.println("getlanguagei" + i);
                            cards.add(card);
                            // The portrait URL gets the same host prefix as the card's avatar, so
                            // chat and list show the same image.
                            userIdList.add(new Friend_bean(User_id[i],User_name[i],"http://www.partner-app.example"+Avatar_b[i]));
                        }

                        // Each response it keeps builds a new adapter. When the list view exists, the
                        // animated wrapper is installed and the loading view is hidden.
                        mCardArrayAdapter = new CardArrayAdapter(getContext(), cards);
                        // Looked up again because the activity view may differ from the one found
                        // in `onActivityCreated`.
                        listView = (CardListView) getActivity().findViewById(R.id.cardlist_fragment);
                        if (listView != null) {
                            setAlphaAdapter();
                            loadingView.setVisibility(loadingView.GONE);

                        }else{
                            mCardArrayAdapter.notifyDataSetChanged();
                        }
                        return null;
                    }
                },new getLanguagePartner.FailCallback(){
                    @Override
                    public  void onFail(int status){
                        System.out.println("UniversalImageLoader getlanguage error"+status);
                        // On failure only the loading view is hidden; the list keeps whatever its
                        // adapter holds, which is empty after a filter change cleared it.
                        loadingView.setVisibility(loadingView.GONE);
                    }
                });


    }

    private void setAlphaAdapter(){
        // The fade-in wrapper needs the list view to track which rows have already animated;
        // `setExternalAdapter` gets both the wrapper and the underlying card adapter.
        AnimationAdapter animCardArrayAdapter = new AlphaInAnimationAdapter(mCardArrayAdapter);
        animCardArrayAdapter.setAbsListView(listView);


        if (listView != null) {
            listView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
        }
    }




    @Override
    public void onDestroy(){
        super.onDestroy();
        System.out.println("UF-onDestroy");
        /*取消广播*/
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Unregisters the same receiver instance that was registered, so no filter broadcast
        // reaches this fragment after it is destroyed.
        localBroadcastManager.unregisterReceiver(myBroadcastReceive);
    }


    public void setCountry(String data) {
        // The placeholder label, in Chinese or English, means "no filter" and becomes null. The
        // adapter, if a response made one, is emptied before the new request so cards from the old
        // filter do not linger. data must not be null.
        if( data.equals("国籍")||data.equals("Country") ) country = null;
        else country = data;
        System.out.println("country is" + data);
        if (mCardArrayAdapter != null) mCardArrayAdapter.clear();
        initCard();
    }

    // Follows the same pattern as `setCountry`: the gender placeholder in either language clears
    // the filter, the adapter is emptied, and a new request starts.
    public void setGender(String data) {
        System.out.println("langauge_setGender"+!data.equals("性别"));
        if( data.equals("性别")||data.equals("Gender")) { gender = null;}
        else gender = data;
        System.out.println("country is" + data);
        if (mCardArrayAdapter != null) mCardArrayAdapter.clear();
        initCard();
    }

    // Follows the same pattern as `setCountry`, applied to the language filter and its placeholder
    // labels.
    public void setLanguage(String data) {
        if( data.equals("语言")||data.equals("Language") ) language = null;
        else language = data;
        System.out.println("language is" + data);
        if (mCardArrayAdapter != null) mCardArrayAdapter.clear();
        initCard();
    }

    /**
     * This is the method in which you should refresh your listView contents
     * You should notify
     */
    @Override
    public void onRefreshStarted(View view) {
        System.out.println("mCardArrayadapter"+mCardArrayAdapter);
        // The new request runs independently of the timer below, so the indicator ends after a
        // fixed 5 s whether or not the response has arrived.
        initCard();


        new AsyncTask<Void, Void, ArrayList<Card>>() {
            @Override
            protected ArrayList<Card> doInBackground(Void... params) {
                try {
                    // Runs on the background thread, so the sleep does not block the UI.
                    Thread.sleep(SIMULATED_REFRESH_LENGTH);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return cards;
            }

            @Override
            protected void onPostExecute(ArrayList<Card> cards) {
                // Runs on the UI thread after the sleep. It refreshes whichever adapter is
                // current, then tells the layout to end the refresh.
                if (mCardArrayAdapter != null) mCardArrayAdapter.notifyDataSetChanged();
                //This will call RefreshComplete
                mPullToRefreshLayout.setRefreshComplete();
            }
        }.execute();
    }

    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads only the "country" extra; gender and language are never set through this
            // broadcast.
            String action_language=intent.getAction();
            System.out.println("course_language_action"+action_language);

            if (action_language.equals(Config.Language_Filter_BROADCAST)){
                setCountry(intent.getStringExtra("country"));
                if (mCardArrayAdapter != null) mCardArrayAdapter.notifyDataSetChanged();
            }

        }
    }


    /*get the userINFO provided for Rongcloud*/
    @Override
    public UserInfo getUserInfo(String userId) {
        System.out.println("getUserInforfragment");
        UserInfo userInfo = null;
            for (Friend_bean i : userIdList) {
                System.out.println("i.getUsername" + i.getUserId().equals(userId));
                if (i.getUserId().equals(userId)) {
                    System.out.println("i.getUsername" + i.getUserName());
                    userInfo = new UserInfo(i.getUserId(), i.getUserName(), Uri.parse(i.getPortraitUri()));
                    break;
                }
            }
        return userInfo;
    }

}
