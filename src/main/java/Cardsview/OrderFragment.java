/*
 * Fragment that lists the current user's booked lessons as cards, with pull-to-refresh.
 * onActivityCreated looks up its views in the host activity, requests orders for the cached user
 * id through UserOrder, and connects the pull-to-refresh layout to this fragment. Each request
 * builds a fresh card list. Its success callback fills one OrderCard per order, adds a header with
 * the teacher's name and installs a new adapter, while failure or an empty result shows the
 * empty-state text. A refresh repeats the request and keeps the indicator visible for a fixed
 * delay.
 */
package Cardsview;

import Config.Config;

import Netconnection.UserOrder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorterex.myapplication.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class OrderFragment extends BaseFragment implements OnRefreshListener{
    /**
     * Number of milliseconds the refresh indicator stays visible after a pull, however soon the
     * order request answers.
     */
    public static final int SIMULATED_REFRESH_LENGTH = 5000;
    ArrayList<Card> cards;
    CardArrayAdapter mCardArrayAdapter;
    PullToRefreshLayout mPullToRefreshLayout;
    private CardListView listView;
    TextView no_infor;
    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("orderfragment");
        View view = inflater.inflate(R.layout.order_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, so the fragment's layout must already be attached.
        // no_infor is assigned before initCard because both callbacks use it.
        no_infor =(TextView)getActivity().findViewById(R.id.order_no_infor);
        listView = (CardListView)getActivity().findViewById(R.id.order_cardlist_fragment);
        initCard();

        mPullToRefreshLayout = (PullToRefreshLayout) getActivity().findViewById(R.id.order_carddemo_extra_ptr_layout);
        // allChildrenArePullable lets a pull start from any child of the layout, and this fragment
        // receives onRefreshStarted.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(mPullToRefreshLayout);


    }
    private void initCard(){
        // Each call starts a new list; the adapter built in onSuccess holds the list from its own
        // call, and only the latest call's answer is shown, while the fragment is attached.
        final ArrayList<Card> requestCards = cards = new ArrayList<Card>();
        String uid = Config.getCachedUID(getContext());
        new UserOrder(uid, new UserOrder.SuccessCallback() {
            @Override
            public void onSuccess(String[] teacher_name,String[] course_name,String[] teacher_avatar,String[] study_time,String[] teacher_id,String[] contact_qq,String[] contact_skype) {
                if (requestCards != cards || getActivity() == null) return;
                System.out.println("teacher_name"+teacher_name.length);
                // The empty-state text is shown for an empty result and on failure, and hidden again
                // when orders come.
                if(teacher_name.length==0){
                    no_infor.setVisibility(View.VISIBLE);
                }else{
                    no_infor.setVisibility(View.GONE);
                }
                // The seven arrays are read by the same index, so each must be at least as long as
                // teacher_name.
                for (int i = 0; i < teacher_name.length; i++) {
                    OrderCard card = new OrderCard(getContext());
                    System.out.println("teacher_name"+teacher_name[i]);

                    card.setURL(teacher_avatar[i]);
                    // setTitle shifts the study_time timestamp by the cached timezone before the
                    // card formats it.
                    card.setTitle(study_time[i]);
                    card.setSecondaryTitle(course_name[i]);
                    card.setUser_id(teacher_id[i]);
                    card.setmTeacher_name(teacher_name[i]);
                    card.setQQ(contact_qq[i]);
                    card.setSkype(contact_skype[i]);
                    //Create and add header
                    CustomHeaderInnerCard header = new CustomHeaderInnerCard(OrderFragment.this.getContext());
                    header.setmUser_name(teacher_name[i]);
                    card.addCardHeader(header);

                    cards.add(card);
                }
                // Each successful answer builds a new adapter over this request's list instead of
                // updating the old adapter.
                mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);

                // The list view is looked up again, and the adapter is set only if the view is
                // present in the activity.
                CardListView listView = (CardListView) getActivity().findViewById(R.id.order_cardlist_fragment);
                if (listView != null) {
                    listView.setAdapter(mCardArrayAdapter);
                }
            }
        }, new UserOrder.FailCallback() {
            @Override
            public void onFail(int status) {
                no_infor.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefreshStarted(View view) {
        // A fresh request starts first; the task below only decides when the indicator is hidden.
        initCard();
        /**
         * Simulate Refresh with 5 seconds sleep
         */
            new AsyncTask<Void, Void, ArrayList<Card>>() {

                @Override
                protected ArrayList<Card> doInBackground(Void... params) {
                    // Simulate network access.
                    try {
                        // This runs off the main thread; an interrupt ends the wait early, and the
                        // refresh still completes.
                        Thread.sleep(SIMULATED_REFRESH_LENGTH);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    return cards;
                }

                @Override
                protected void onPostExecute(ArrayList<Card> result) {

                    // Back on the main thread, this redraws the current adapter, which is null
                    // until an answer arrives, and then hides the indicator.
                    if (mCardArrayAdapter != null) mCardArrayAdapter.notifyDataSetChanged();

                    // Call PullToRefreshLayout.setRefreshComplete() when the Refresh task has completed
                    mPullToRefreshLayout.setRefreshComplete();

                }

            }.execute();

    }




    //Simple CardHeader Extends CardHeader and implements setupInnerViewElements
    public class CustomHeaderInnerCard extends CardHeader{
        private String mUser_name;



        public CustomHeaderInnerCard(Context context) {
            // The header is inflated from order_card_header_inner.
            super(context, R.layout.order_card_header_inner);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            //Retrieve TextView from the inflated ViewStub
            TextView userName = (TextView) parent.findViewById(R.id.order_carddemo_extra_username);
            // Shows the teacher name that setmUser_name stored before the card was added.
            userName.setText(mUser_name);
        }

        public void setmUser_name(String mUser_name) {
            this.mUser_name = mUser_name;
        }


    }
}
