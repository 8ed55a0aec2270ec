/*
 * Shows one teacher as a list card. It has a title line, a price line, a rounded avatar thumbnail
 * loaded with Picasso, a tap that opens a RongIM private chat, and a Book button that opens
 * Teacher_Profile. The setters must fill the fields before the list binds the card, because
 * setupInnerViewElements and the inner thumbnail class only read those fields at bind or click
 * time. The thumbnail reaches back into the enclosing card for the avatar path through getURL and
 * getAvatar_b_URL.
 */
package Cardsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import dorterex.myapplication.R;
import dorterex.myapplication.Teacher_Profile;

import io.rong.imkit.RongIM;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardThumbnail;

import java.util.ArrayList;

public class ProfessionalCard extends Card {

    protected String mTitle;
    /**
     * Price text, rendered as "$" + value + "/ 25mins" by setupInnerViewElements.
     */
    protected String mSecondaryTitle;
    protected String mUser_id;
    protected String mUser_name;
    protected ArrayList mLname;
    protected int count;
    protected float mScore;
    protected String Avatar_b_URL;
    DisplayImageOptions options;


    /**
     * Course lists that the Book button passes unchanged to Teacher_Profile as extras; the card
     * itself never reads their contents.
     */
    protected ArrayList<String> mcourse_name;
    protected ArrayList mcourse_price;
    protected ArrayList<String> mcourse_imgurl;
    protected ArrayList<Integer> mcid;
    /**
     * Schedule lists, sent as extras only when mHour holds at least one entry.
     */
    protected ArrayList<Integer> mHour;
    protected ArrayList<Integer> mMin;
    protected ArrayList<Integer> mMonth;
    protected ArrayList<Integer> mDay;
    protected ArrayList<Integer> mYear;
    protected ArrayList<Integer> mPay_status;

    protected float[] intent_course_price;


    /**
     * Delegates to the two-argument constructor with the fixed inner layout, so init runs before
     * options is stored.
     */
    public ProfessionalCard(Context context, DisplayImageOptions options) {
        this(context, R.layout.professional_real_source_inner_content);
        this.options=options;
    }

    /**
     * @param context      The context where the card represents an element
     * @param innerLayout  The inner layout used to represent the card
     */
    public ProfessionalCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }


    /**
     * Builds the thumbnail and the chat click handler once, at construction, so they exist before
     * the card is first bound.
     */
    private void init() {
        //Set a thumbnail
        ProfessionalCardThumbnail thumbnail = new ProfessionalCardThumbnail(getContext());
        // External usage lets the thumbnail fill its image view itself in its own
        // setupInnerViewElements.
        thumbnail.setExternalUsage(true);

        addCardThumbnail(thumbnail);
        setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                // RongIM's instance is checked first so a tap does nothing when it is null; the
                // user id is read at click time, so a later setUser_id changes the chat target.
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(getContext(), getUser_id(), mUser_name);
            }
        });
    }
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        TextView mTitleTextView     = (TextView) parent.findViewById(R.id.professional_carddemo_extra_picasso_main_inner_title);
        TextView mSecondaryTextView = (TextView) parent.findViewById(R.id.professional_carddemo_extra_picasso_main_inner_secondaryTitle);
        // The Book button's handler copies the card's lists into an Intent when tapped, so it
        // sends whatever the setters last stored.
        CircularProgressButton circularButton1 = (CircularProgressButton) parent.findViewById(R.id.Book);
        System.out.println("getmcoursename"+mcourse_name);
        System.out.println("getmcourse_imgurl"+mcourse_imgurl);
        circularButton1.setIndeterminateProgressMode(true);

        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent Profileintent = new Intent();
                Profileintent.putExtra("course_name",mcourse_name);
                Profileintent.putExtra("course_imgurl",mcourse_imgurl);
                Profileintent.putExtra("course_price",mcourse_price);
                Profileintent.putExtra("cid",mcid);
                Profileintent.putExtra("teacher_id",mUser_id);
                // The "gethour" string tells the receiving screen whether schedule extras follow:
                // "true" with six lists when at least one hour exists, otherwise "false" and none
                // of them.
                if(mHour.size()>0) {
                    Profileintent.putExtra("gethour", "true");
                    Profileintent.putExtra("hour", mHour);
                    Profileintent.putExtra("min", mMin);
                    Profileintent.putExtra("month", mMonth);
                    Profileintent.putExtra("day", mDay);
                    Profileintent.putExtra("year", mYear);
                  Profileintent.putExtra("pay_status", mPay_status);
                     System.out.println("getpay_status to intent"+mPay_status);
                }else{
                    Profileintent.putExtra("gethour", "false");
                }
                // Explicit class target, started from the card's context.
                Profileintent.setClass(getContext(),Teacher_Profile.class);
                getContext().startActivity(Profileintent);
            }
        });
        if (mTitleTextView != null && getTitle() != null)
            mTitleTextView.setText(getTitle());

        if (mSecondaryTextView != null && mSecondaryTitle != null)
            mSecondaryTextView.setText("$"+mSecondaryTitle+"/ 25mins");
    }

    public String getUser_id() {
        return mUser_id;
    }

    public void setUser_id(String mUser_id) {
        this.mUser_id = mUser_id;
    }


    /**
     * The title is kept in this class's own mTitle field, which is the one setupInnerViewElements
     * reads through getTitle.
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUser_name(String mUser_name) {
        this.mUser_name = mUser_name;
    }

    public String getSecondaryTitle() {
        return mSecondaryTitle;
    }
    public void setScore(float value) {
        this.mScore = value;
    }

    public float getScore() {
        return mScore;
    }

    public void setSecondaryTitle(String mSecondaryTitle) {
        this.mSecondaryTitle = mSecondaryTitle;
    }

    public void setLname(ArrayList lname){ mLname = lname;}

    public void setMcourse_name(ArrayList course_name){mcourse_name = course_name;}
    public void setMcourse_price(ArrayList course_price){mcourse_price = course_price;}
    public void setMcourse_imgurl(ArrayList course_imgurl){mcourse_imgurl = course_imgurl;}
    public void setMcid(ArrayList cid){mcid = cid;}
    public int  getCount(){return count;}
    public void setmHour(ArrayList<Integer> hour){mHour=hour;}
    public void setmMin(ArrayList<Integer> min){mMin=min;}
    public void setmMonth(ArrayList<Integer> month){mMonth=month;}
    public void setmDay(ArrayList<Integer> day){mDay=day;}
    public void setmYear(ArrayList<Integer> year){mYear=year;}
    public void setmPay_status(ArrayList<Integer> pay_status){mPay_status=pay_status;}

    /**
     * Stores the position the list builder assigns to this card.
     */
    public void setCount(int value){count = value;}
    public void setURL(String URL){this.Avatar_b_URL = URL;}
    public String getURL(){return Avatar_b_URL;}
    /**
     * Prefixes a fixed host to the stored avatar path; getURL returns the bare path that the
     * thumbnail checks for emptiness.
     */
    public String getAvatar_b_URL(){ return "http://www.tutor-site.example"+ Avatar_b_URL;}


    /**
     * This class represents a thumbnail that uses external resource
     */
    class ProfessionalCardThumbnail extends CardThumbnail {

        /**
         * Inner class, so it can call getURL and getAvatar_b_URL on its enclosing card.
         */
        public ProfessionalCardThumbnail(Context context) {
            super(context);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View viewImage) {
            Transformation transformation;

            // Builds a white 1dp border with 30dp rounded corners, not an oval. It applies to the
            // avatar when a path is set, with drawable a shown on load error, and otherwise to
            // drawable a itself.
            transformation = new RoundedTransformationBuilder()
                    .borderColor(Color.WHITE)
                    .borderWidthDp(1)
                    .cornerRadiusDp(30)
                    .oval(false)
                    .build();


            // Load the avatar when a URL is set, otherwise the default drawable
            if (!TextUtils.isEmpty(getURL()))
                Picasso.with(getContext())
                        .load(getAvatar_b_URL())
                        .error(R.drawable.a)
                        .transform(transformation)
                        .into((ImageView) viewImage);
            else
                Picasso.with(getContext())
                        .load(R.drawable.a)
                        .transform(transformation)
                        .into((ImageView) viewImage);

        }
    }

}
