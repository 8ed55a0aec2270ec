/*
 * Shows one language partner as a list card: a name title, a location line, up to three language
 * rows with level images, and a rounded avatar thumbnail. The setters fill the fields first, and
 * `setupInnerViewElements` reads them when the card library binds the inner view. The nested
 * thumbnail reads the avatar path from its enclosing card. A click opens a RongIM private chat
 * using the card's user id and title, read at click time.
 */
package Cardsview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import dorterex.myapplication.R;

import io.rong.imkit.RongIM;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardThumbnail;

import java.util.ArrayList;

public class UniversalImageLoaderCard extends Card {

    /*borrow 的语言*/
    protected ArrayList<String> mlid;

    /*borrow 的语言级别*/
    protected ArrayList<String> mlevels;

    /*country city*/
    protected String mSecondaryTitle;

    /*user_name*/
    protected String mTitle;

    /*user_id*/
    protected String mUser_id;

    /*User_name*/
    protected String mUser_name;

    /*image_url：*/
    protected String Avatar_b_URL;


    /**
     * Holds the card's position, set from the loop index when the fragment builds its cards.
     */
    protected int count;

    DisplayImageOptions options;

    private LayoutInflater mInflater;

    Resources res;

    /*language list*/
    private String[] language_list;



    /**
     * Chains to the layout constructor first, so the thumbnail, the language array and the click
     * listener already exist when `options` is stored.
     */
    public UniversalImageLoaderCard(Context context, DisplayImageOptions options) {
        this(context, R.layout.real_source_inner_content);
         this.options = options;

    }

    public UniversalImageLoaderCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }

    /**
     * The thumbnail is attached here, once per card, so every later bind reuses the same thumbnail
     * object.
     */
    private void init() {
        //Add thumbnail
        UniversalCardThumbnail thumbnail = new UniversalCardThumbnail(getContext());
        thumbnail.setExternalUsage(true);
        addCardThumbnail(thumbnail);
        res = getContext().getResources();
        language_list=res.getStringArray(R.array.language);
        //set onclick connect to rongcloud
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view){
                // When RongIM has no instance the click does nothing; otherwise the chat target
                // and title are read now, so setters called after construction still apply.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(getContext(), getUser_id(), getTitle());
                }
            }
        });

    }

    /**
     * Views are looked up through `parent` rather than `view`; `view` is used only for the null
     * check and the id print.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        //Retrieve elements
        super.setupInnerViewElements(parent, view);
        if (view == null){
            System.out.println("view = null");
        }
        else{
            TextView mTitleTextView = (TextView) parent.findViewById(R.id.carddemo_extra_picasso_main_inner_title);
            TextView mSecondaryTitleTextView = (TextView) parent.findViewById(R.id.carddemo_extra_picasso_main_inner_secondaryTitle);



            System.out.println("getChildcount"+view.getId());
            final TextView mlname1View = (TextView) parent.findViewById(R.id.lname1);
            final TextView mlname2View = (TextView) parent.findViewById(R.id.lname2);
            final TextView mlname3View = (TextView) parent.findViewById(R.id.lname3);
            final ImageView mlevel1View =  (ImageView) parent.findViewById(R.id.level1);
            final ImageView mlevel2View =  (ImageView) parent.findViewById(R.id.level2);
            final ImageView mlevel3View =  (ImageView) parent.findViewById(R.id.level3);





            // Row n shows lid[n] with mlevels[n], so mlevels needs an entry for each non-null id.
            // setLid must be called before the card is displayed. A row is blanked when the list
            // is too short for it or its id is null, so a reused view keeps nothing of another card.
            if (getlid().size()>0 && getlid().get(0)!=null) {
                // Example: lid ["2", null] with levels ["5", "x"] gives language_list[2] with
                // levelfour in row 1, and a blank row 2 because its id is null. Row 3 is blank
                // because the list has only two entries.
                mlname1View.setText(language_list[Integer.parseInt(getlid().get(0))]);
                // `getlevelofimageview` switches on the string, so a null level here throws
                // `NullPointerException`.
                mlevel1View.setImageResource(getlevelofimageview(mlevels.get(0)));
            }else{
                mlname1View.setText(" ");
                mlevel1View.setImageResource(R.drawable.blank);
            }
            if (getlid().size()>1 && getlid().get(1)!=null) {
                mlname2View.setText(language_list[Integer.parseInt(getlid().get(1))]);
                mlevel2View.setImageResource(getlevelofimageview(mlevels.get(1)));
            }else{
                mlname2View.setText(" ");
                mlevel2View.setImageResource(R.drawable.blank);
            }
            if (getlid().size()>2 && getlid().get(2)!=null) {
                mlname3View.setText(language_list[Integer.parseInt(getlid().get(2))]);
                mlevel3View.setImageResource(getlevelofimageview(mlevels.get(2)));
            }else{
                mlname3View.setText(" ");
                mlevel3View.setImageResource(R.drawable.blank);
            }



            // The title is written only when its view exists in this layout.
            if (mTitleTextView != null)
                mTitleTextView.setText(getTitle());
            // The location text is shown exactly as stored, with no fallback for null.
            mSecondaryTitleTextView.setText(mSecondaryTitle);

            System.out.println("lname"+mlid);
            System.out.println("levels"+mlevels);

        }
    }

    /**
     * Maps a level code to a mipmap: "7" gives levelfive, "6" and "5" give levelfour, and "4", "3"
     * or any other string give levelthree. For example, "5" returns `R.mipmap.levelfour`. A null
     * argument throws `NullPointerException` because a string switch calls `hashCode`.
     */
    public int getlevelofimageview(String i) {
        int j;

        switch(i) {
            case "7":  j = R.mipmap.levelfive;
                break;
            case "6":  j = R.mipmap.levelfour;
                break;
            case "5":  j = R.mipmap.levelfour;
                break;
            case "4":  j = R.mipmap.levelthree;
                break;
            case "3":  j = R.mipmap.levelthree;
                break;
            default:   j =R.mipmap.levelthree;
                break;
        }
        return j;
    }


    public String getUser_id() {
        return mUser_id;
    }

    /**
     * The stored id is the chat target the click listener passes to RongIM.
     */
    public void setUser_id(String User_id) {
        mUser_id = User_id;
    }



    //titile = user_name
    public String getTitle() {
        return mTitle;
    }

    /**
     * The title is both the text shown on the card and the chat title passed to RongIM on click.
     */
    public void setTitle(String title) {
        mTitle = title;
    }



    //mSecondaryTitle = country and city
    public String getSecondaryTitle() {
        return mSecondaryTitle;
    }

    public void setSecondaryTitle(String secondaryTitle) {
        mSecondaryTitle = secondaryTitle;
    }

    /*lanid*/
    public void setLid(ArrayList<String> lid) {
        mlid = lid;
    }

    /*level*/
    public void setMlevels(ArrayList<String> levels) {
        mlevels = levels;
    }

    public int getCount() {return count;}

    public ArrayList<String> getlid() { return mlid;}

    public void setCount(int i) { count=i; }

    /**
     * Stores the avatar path exactly as the server sends it; `getAvatar_b_URL` adds the fixed host
     * prefix.
     */
    public void setURL(String url){
        Avatar_b_URL=url;
    }
    public String getURL(){return Avatar_b_URL;}
    /**
     * Plain concatenation, so a null path would yield a URL ending in "null"; the thumbnail checks
     * `getURL` for emptiness before calling this.
     */
    public String getAvatar_b_URL(){ return "http://www.partner-app.example"+Avatar_b_URL; }

    /**
     * A non-static inner class, so `getURL` and `getAvatar_b_URL` read the enclosing card's avatar
     * path.
     */
    class UniversalCardThumbnail extends CardThumbnail {
        public UniversalCardThumbnail(Context context) {
            super(context);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View viewImage) {
            // A fresh transformation is built on every bind: a 1 dp white border with 30 dp corner
            // radius and no oval crop.
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(Color.WHITE)
                    .borderWidthDp(1)
                    .cornerRadiusDp(30)
                    .oval(false)
                    .build();
            // A null or empty path loads the local drawable directly. Otherwise the remote URL
            // loads, with the same drawable shown on error. `viewImage` must be an `ImageView`, or
            // the cast throws `ClassCastException`.
            if(!TextUtils.isEmpty(getURL())){
                Picasso.with(getContext()).load(getAvatar_b_URL()).error(R.drawable.a).transform(transformation).into((ImageView) viewImage);
            }else{
                Picasso.with(getContext()).load(R.drawable.a).transform(transformation).into((ImageView) viewImage);
            }
        }
    }
}
