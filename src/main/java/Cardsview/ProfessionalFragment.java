/*
 * Shows a pull-to-refresh list of teacher cards that the user can filter by country, gender and
 * language. onActivityCreated configures Universal Image Loader, finds the list, runs the first
 * initCard and wires the pull gesture to this fragment. initCard sends a getProfessional request.
 * Its success callback builds one ProfessionalCard per returned teacher, adding a rating header
 * and an expandable details section, then installs a new fade-in adapter. The filter setters and
 * the refresh gesture all call initCard again. The shared cards field marks which request is
 * current, so answers to older requests are dropped.
 */
package Cardsview;

import Config.Config;

import Netconnection.Friend_bean;
import Netconnection.getProfessional;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dorterex.myapplication.R;

import io.rong.imlib.model.UserInfo;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardExpand;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ProfessionalFragment extends BaseFragment implements OnRefreshListener{
    private CardListView listView;
    ArrayList<Card> cards;
    PullToRefreshLayout mPullToRefreshLayout;
    CardArrayAdapter mCardArrayAdapter;
    /**
     * Milliseconds the refresh task waits before stopping the spinner.
     */
    public static final int SIMULATED_REFRESH_LENGTH = 5000;
    /**
     * Current filters; null means unfiltered, and each is passed as-is to getProfessional.
     */
    String country,gender,language;
    List<Friend_bean> userIdList;
    /**
     * Display options built in initUniversalImageLoaderLibrary and handed to every card the
     * success callback creates.
     */
    DisplayImageOptions options;

    @Override
    public int getTitleResourceId() {
        return R.string.title_activity_professional_teachers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.professional_fragment,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Runs before initCard so options and the global loader are ready by the time cards are
        // built.
        initUniversalImageLoaderLibrary();
        //Init UI
        listView = (CardListView) getActivity().findViewById(R.id.professional_cardlist_fragment);
        initCard();

        // After the first request starts, the pull gesture is bound so a drag anywhere on the list
        // calls onRefreshStarted.
        mPullToRefreshLayout = (PullToRefreshLayout) getActivity().findViewById(R.id.professional_carddemo_extra_ptr_layout);
        ActionBarPullToRefresh.from(getActivity())
                // We need to allow the PullToRefreshLayout to get all remaining pixels to respond to touch events during a drag
                .allChildrenArePullable()

                        // We need to set the OnRefreshListener
                .listener(this)

                        // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);


    }
    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter(Config.BOOKLESSON_BROADCAST);
        System.out.println("pro_fragment start");

        super.onStart();
    }
    @Override
    public void onStop(){
        System.out.println("pro_fragment stop");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        System.out.println("pro_fragment onDestroy");
        super.onDestroy();
    }
    /**
     * Configures the shared loader. The memory cache is a 2 MiB LRU (2*1024*1024 = 2,097,152
     * bytes) holding images decoded to at most 300x300. The disk cache sits in the app's own
     * "imageloader/Cache" folder. There are 3 loader threads at priority NORM_PRIORITY - 2, with a
     * 5000 ms connect timeout and a 30000 ms read timeout.
     */
    private void initUniversalImageLoaderLibrary() {

        File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity(), "imageloader/Cache");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .memoryCacheExtraOptions(300, 300)
                .memoryCache(new LruMemoryCache(2*1024*1024)) // for a bigger cache
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileCount(200) // Cache a lot off images on disk
                .diskCache(new UnlimitedDiskCache(cacheDir))

                .imageDownloader(new BaseImageDownloader(getActivity(), 5000, 30000))
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        // Each image is cached in memory and on disk, stretched to the exact view size, and the
        // view is cleared before loading starts.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();

    }
    /**
     * Each call starts a fresh card list and a new request; the callback of the latest request then
     * replaces mCardArrayAdapter, while the fragment is attached. Filters left null are passed as null.
     */
    private void initCard() {

        //Init an array list to store cards
        final ArrayList<Card> requestCards = cards = new ArrayList<Card>();

        // The request takes the three filters plus success and failure callbacks. On success it
        // delivers parallel per-teacher arrays, all indexed by the same teacher position.
        new getProfessional(country,gender,language, new getProfessional.SuccessCallback() {

            @Override
            public UserInfo onSuccess(String[] User_id, String[] User_name, String[] Avatar_b, final String[] Country, final String[] City, ArrayList[] lang, String[] Min_price, float[] Score, final ArrayList[] lname, ArrayList<Integer>[] hour, ArrayList<Integer>[] min, ArrayList<Integer>[] month, ArrayList<Integer>[] day, ArrayList<Integer>[] year, ArrayList<Integer>[] pay_status,
                              final ArrayList<String>[] course_name, ArrayList<String>[] course_brief, final ArrayList<String>[] course_imgurl, ArrayList<Float>[] course_price, final String[] major, final String[] institution, final String[] edu_start_year, final String[] edu_end_year, final String[] job, final String[] company
                    , final String[] job_start_year, final String[] job_end_year, final String[] short_introduction, ArrayList<Integer>[] cid) {

                // requestCards holds the list created by this call, while cards points at the
                // newest call's list. If another initCard has run since, or the fragment is
                // detached, this response is ignored.
                if (requestCards != cards || getActivity() == null) return null;
                int i;

                userIdList = new ArrayList<Friend_bean>();
                ImageLoader imageLoader = ImageLoader.getInstance();

                // The loop length comes from User_name, and every other array is read at the same
                // index. For example, three names yield three cards with counts 0, 1 and 2, added
                // in that order.
                for (i = 0; i < User_name.length; i++) {
                    ProfessionalCard card= new ProfessionalCard(getActivity(),options);
                    CardExpandInside cardExpand = new CardExpandInside(getActivity(),R.layout.professional_expand_inner_card);

                    //Create a CardHeader
                    CustomHeaderInnerCard Professional_header= new CustomHeaderInnerCard(getContext());

                    //Set the header title
                    Professional_header.setTitle(User_name[i]);
                    // Shows the header's expand button, which toggles the CardExpandInside details
                    // added to the same card.
                    Professional_header.setButtonExpandVisible(true);

                //Add Header to card

                card.addCardHeader(Professional_header);
                // Per-teacher schedule lists; ProfessionalCard forwards them to the profile screen
                // only when the hour list is non-empty.
                card.setmHour(hour[i]);
                System.out.println("getHour"+hour[i]);
                card.setmMin(min[i]);
                card.setmMonth(month[i]);
                card.setmDay(day[i]);
                card.setmYear(year[i]);
                card.setmPay_status(pay_status[i]);

                // Joins country and city with two spaces, e.g. "Canada" and "Toronto" give "Canada
                // Toronto".
                card.setTitle(Country[i] + "  " + City[i]);
                // The minimum price becomes the card's "$…/ 25mins" line.
                card.setSecondaryTitle(Min_price[i]);

                // Stores the teacher's position in the response arrays.
                card.setCount(i);
                card.setUser_id(User_id[i]);
                card.setURL(Avatar_b[i]);
                card.setmUser_name(User_name[i]);
                card.setLname(lname[i]);
                card.setMcid(cid[i]);
                // Score and name go to the header, which shows them in a rating bar and a text
                // view.
                Professional_header.setScore(Score[i]);
                Professional_header.setmUser_name(User_name[i]);

                //Create a Card Expand
                cardExpand.setIntroduction(short_introduction[i]);
                // Language tags and course lists are only stored in the expand section; its
                // binding method displays the introduction, education, major, job and company
                // text.
                cardExpand.setTags(lang[i]);
                cardExpand.setMajor(major[i]);
                cardExpand.setInstitution(institution[i]);
                cardExpand.setEdu_start_year(edu_start_year[i]);
                cardExpand.setEdu_end_year(edu_end_year[i]);
                cardExpand.setCompany(company[i]);
                cardExpand.setJob_start_year(job_start_year[i]);
                cardExpand.setJob_end_year(job_end_year[i]);
                cardExpand.setCourse_name(course_name[i]);
                cardExpand.setimgurl(course_imgurl[i]);
                card.setMcourse_name(course_name[i]);
                card.setMcourse_imgurl(course_imgurl[i]);
                card.setMcourse_price(course_price[i]);

                cardExpand.setJob(job[i]);
                System.out.println("setjob is "+job[i]+"Username is "+User_name[i]);
                //Add Expand to card
                card.addCardExpand(cardExpand);

                //Add card to cards array list
                cards.add(card);

                }
                //Create the adapter
                mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);

                //Setup the ListView
                listView = (CardListView) getActivity().findViewById(R.id.professional_cardlist_fragment);
                // The list is looked up again because the callback runs later, and the adapter is
                // installed only if the view is found. The scroll listener pauses image loading
                // while the list scrolls or flings.
                if (listView != null) {
                    setAlphaAdapter();
                    listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
                }
                // No UserInfo is produced here, so null is returned.
                return null;

            }
        }, new getProfessional.FailCallback() {
            // Failures are only logged. The list keeps whatever adapter it had, which a filter
            // setter may already have cleared.
            @Override
            public void onFail(int status) {
                // fail
                System.out.println("get Professional"+status);
            }
        });

    }

    /**
     * Wraps the card adapter so rows fade in. The wrapper must be given the list view before
     * cardslib receives both the wrapper and the inner adapter.
     */
    private void setAlphaAdapter(){
        AnimationAdapter animCardArrayAdapter =new AlphaInAnimationAdapter(mCardArrayAdapter);
        animCardArrayAdapter.setAbsListView(listView);

        if (listView != null) {
            listView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
        }
    }
    /**
     * The placeholder label "Country" clears the filter to null. Every filter setter clears the
     * current adapter, if a first load created one, and reloads.
     */
    public void setCountry(String Country){
        // Comparing from the literal makes both a null argument and the placeholder label
        // "Country" leave the filter null.
        if(!"Country".equals(Country)){
            this.country=Country;
        }else{
            this.country=null;
        }
        System.out.println("country is"+Country);
        // Clearing empties the visible list at once, while the new request is still pending.
        if (mCardArrayAdapter != null) mCardArrayAdapter.clear();
        initCard();
    }
    public void setGender(String Gender){
        if(!"Gender".equals(Gender)){
            this.gender=Gender;
        }else{
            this.gender=null;
        }
        System.out.println("country is"+Gender);
        if (mCardArrayAdapter != null) mCardArrayAdapter.clear();
        initCard();
    }

    public void setLanguage(String Language){
        if(!"Language".equals(Language)){
            this.language=Language;
        }else{
            this.language=null;
        }
        System.out.println("language is"+Language);
        if (mCardArrayAdapter != null) mCardArrayAdapter.clear();
        initCard();
    }
    @Override
    public void onRefreshStarted(View view) {
        // initCard performs the real reload. The background task only waits
        // SIMULATED_REFRESH_LENGTH, then notifies the current adapter and stops the spinner,
        // whether or not the request has answered by then.
        initCard();
        new AsyncTask<Void, Void, ArrayList<Card>>() {

            @Override
            protected ArrayList<Card> doInBackground(Void... params) {
                // Simulates a background job.
                try {
                    Thread.sleep(SIMULATED_REFRESH_LENGTH);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returns the current list; onPostExecute does not use the result.
                return cards;
            }

            @Override
            protected void onPostExecute(ArrayList<Card> result) {
                if (mCardArrayAdapter != null) mCardArrayAdapter.notifyDataSetChanged();
                // Call finished.
                mPullToRefreshLayout.setRefreshComplete();
            }
        }.execute();
    }

    /**
     * Card header that shows the teacher's name and star rating; both must be set before the card
     * is bound.
     */
    public class CustomHeaderInnerCard extends CardHeader {

        private String mUser_name;
        private float mScore;
        public CustomHeaderInnerCard(Context context) {

            super(context,R.layout.professional_card_header_inner);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            // Both views are looked up in the header's inner layout on every bind.
            TextView Usernametext= (TextView)parent.findViewById(R.id.professional_carddemo_extra_username);
            Usernametext.setText(mUser_name);
            RatingBar ratingbar= (RatingBar)parent.findViewById(R.id.ratingbar);
            ratingbar.setRating(mScore);
        }

        public void setmUser_name(String value){
            this.mUser_name=value;
        }
        public void setScore(float value) {
            this.mScore = value;
        }

    }

    /**
     * Expanded part showing the introduction, the education line, the major, the position and the work line.
     */
    class CardExpandInside extends CardExpand {

        /**
         * Education fields, combined on bind into one "start-end institution" line, plus the
         * separate major.
         */
        protected String major;
        protected String institution;
        protected String edu_start_year;
        protected String edu_end_year;


        protected ArrayList mlang;
        protected ArrayList mcourse_name;
        protected ArrayList mimgurl;

        /**
         * Work fields; job fills the position view, and the years with the company fill a second
         * line.
         */
        protected String job;
        protected String company;
        protected String job_start_year;
        protected String job_end_year;

        protected String short_introduction;

        /**
         * A single space used as a marker: a major equal to it leaves the major view unchanged.
         */
        protected String empty=" ";




       public CardExpandInside(Context context, int innerLayout){
            super(context,innerLayout);
       }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            TextView mintroduction = (TextView) parent.findViewById(R.id.introduction);
            TextView meducation = (TextView) parent.findViewById(R.id.education);
            //Here are going to set up cardexpand to show the teacher experience;

            TextView mpostion = (TextView) parent.findViewById(R.id.job);
            TextView mmajor = (TextView) parent.findViewById(R.id.major);

            TextView mcomp_job = (TextView) parent.findViewById(R.id.postion);

            mintroduction.setText(short_introduction);
            // For example, years "2010" and "2014" with institution "X" give "2010-2014 X".
            meducation.setText(edu_start_year+"-"+edu_end_year+" "+institution);
            if(!(major.equals(empty)))
            mmajor.setText(major);
            // The job text goes to the view with id job, and the dated company line goes to the
            // view with id postion.
            mpostion.setText(job);
            mcomp_job.setText(job_start_year+"-"+job_end_year+" "+company);


        }
        public void setMajor(String major){
            this.major=major;
        }
        public void setIntroduction(String inUrl){ this.short_introduction=inUrl;}
        public void setInstitution(String inUrl){ this.institution=inUrl;}
        public void setEdu_start_year(String inUrl){ this.edu_start_year=inUrl;}
        public void setEdu_end_year(String inUrl){ this.edu_end_year=inUrl;}
        public void setJob(String inUrl){ this.job=inUrl;}
        public void setCompany(String inUrl){ this.company=inUrl;}
        public void setJob_start_year(String inUrl){ this.job_start_year=inUrl;}
        public void setJob_end_year(String inUrl){ this.job_end_year=inUrl;}
        public void setTags(ArrayList lang){mlang=lang;}
        public void setCourse_name(ArrayList course_name){mcourse_name=course_name;}
        public void setimgurl(ArrayList imgurl){mimgurl=imgurl;}

    }

    /**
     * Calendar months are zero-based, hence the +1. For example, 9:05 on 7 March gives "Event of
     * 09:05 3/7".
     */
    protected String getEventTitle(Calendar time) {
        return String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
                time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
    }
}
