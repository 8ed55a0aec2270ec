/*
 * Card that shows one booked lesson: a time computed from a Unix timestamp, a course title, the
 * teacher's QQ and Skype handles, and a rounded avatar thumbnail. Callers fill it through the
 * setters before it is displayed. setupInnerViewElements then writes those values into the inner
 * layout, and the nested thumbnail loads the avatar from getURL. Tapping the card opens a private
 * RongIM chat with the teacher id and name, and tapping the QQ or Skype row copies that handle to
 * the clipboard.
 */
package Cardsview;

import Config.Config;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import dorterex.myapplication.R;

import io.rong.imkit.RongIM;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardThumbnail;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderCard extends Card {

    protected String mSecondaryTitle;
    protected String qq;
    protected String skype;
    /**
     * myClip holds the clip most recently copied; myClipboard is fetched once in init and used by
     * both copy listeners.
     */
    ClipData myClip;
    ClipboardManager myClipboard;
    protected String Avatar_b_URL;
    protected String mTeacher_id;
    protected String mTeacher_name;

    /**
     * Constructor with the default inner layout
     *
     * @param context
     */
    public OrderCard(Context context) {
        this(context, R.layout.order_real_source_inner_content);
    }

    /**
     * Constructor with a custom inner layout
     *
     * @param context
     * @param innerLayout
     */
    public OrderCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }

    private void init(){

        //Add Thumbnail
        OrderCardThumbnail thumb = new OrderCardThumbnail(getContext());
        // The thumbnail is marked for external use, and its image is loaded by Picasso in
        // OrderCardThumbnail.
        thumb.setExternalUsage(true);
        addCardThumbnail(thumb);
        myClipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                // The chat starts only when RongIM returns an instance. getUser_id gives the
                // teacher id set through setUser_id, and the name comes from setmTeacher_name.
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(getContext(), getUser_id(),mTeacher_name);

            }
        });
    }
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        //Retrieve elements
        TextView mTitleTextView = (TextView) parent.findViewById(R.id.order_carddemo_extra_picasso_main_inner_title);
        TextView mSecondaryTitleTextView = (TextView) parent.findViewById(R.id.order_carddemo_extra_picasso_main_inner_secondaryTitle);
        TextView qq_tv = (TextView) parent.findViewById(R.id.order_qq_tv);
        TextView skype_tv = (TextView) parent.findViewById(R.id.order_skype_tv);
        LinearLayout qq_linear = (LinearLayout) parent.findViewById(R.id.order_qq_linear);
        LinearLayout skype_linear = (LinearLayout)parent.findViewById(R.id.order_skype_linear);
        // The stored title has already been shifted by setTitle. Here it is formatted to the
        // minute, and the seconds are written as the literal text 00.
        if (mTitleTextView != null && getTitle() != null)
            mTitleTextView.setText(TimeStamp2Date(getTitle(),"yyyy-MM-dd HH:mm:00"));

        if (mSecondaryTitleTextView != null && mSecondaryTitle != null)
            mSecondaryTitleTextView.setText(mSecondaryTitle);
        if(qq_tv != null && qq != null)
            qq_tv.setText(qq);
        if(skype_tv != null && skype != null)
            skype_tv.setText(skype);
        // Each tap replaces the primary clip with the current qq value and shows the
        // R.string.Coped toast; the Skype row does the same with skype.
        qq_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClip = ClipData.newPlainText("qq",qq);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getContext(), R.string.Coped, Toast.LENGTH_LONG).show();
            }
        });
        skype_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClip = ClipData.newPlainText("skype",skype);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getContext(), R.string.Coped, Toast.LENGTH_LONG).show();
            }
        });



    }
    public String getUser_id(){
        return mTeacher_id;
    }
    public String TimeStamp2Date(String timestampString,String formats){
        // The input is whole seconds; multiplying by 1000 gives milliseconds for Date, so 29800
        // becomes 29800000. SimpleDateFormat uses the device's default time zone, and a
        // non-numeric string throws NumberFormatException.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }
    public void setUser_id(String User_id){
        mTeacher_id = User_id;
    }

    @Override
    public void setTitle(String title) {
        // The timestamp is shifted by (timezone + 8) hours, counted in seconds, before it is
        // stored as mTitle. For example, title 1000 with cached timezone 0 gives 1000 + 8 * 3600 =
        // 29800. The title must parse as an int, so values beyond Integer.MAX_VALUE throw
        // NumberFormatException.
        int timezone = Config.getCachedTimezone(getContext());
        int mtitle =Integer.parseInt(title);
        mtitle = mtitle +(timezone+8)*3600;
        System.out.println("Book_time is"+mtitle);
        mTitle= String.valueOf(mtitle);
    }
    public void setmTeacher_name(String mname){
        mTeacher_name = mname;
    }
    public void setURL(String URL){
        Avatar_b_URL=URL;
    }
    public void setQQ(String str){
        qq = str;
    }
    public void setSkype(String str){
        skype = str;
    }
    public String getURL(){
        return Avatar_b_URL;
    }

    public void setSecondaryTitle(String secondaryTitle) {
        mSecondaryTitle = secondaryTitle;
    }
    public String getAvatar_b_URL(){
        // Joins the relative avatar path to a fixed host prefix, while getURL returns the bare
        // path.
        String URL = "http://www.courses.example"+Avatar_b_URL;
        return URL;
    }

    class OrderCardThumbnail extends CardThumbnail {



        public OrderCardThumbnail(Context context) {
            super(context);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View viewImage) {

            Transformation transformation = new RoundedTransformationBuilder().borderColor(Color.WHITE).borderWidthDp(1).cornerRadiusDp(30).oval(false).build();

            // A null or empty path skips the network and shows drawable a; a failed download also
            // falls back to drawable a.
            if(!TextUtils.isEmpty(getURL())) {

                Picasso.with(getContext())
                        .load(getAvatar_b_URL())
                        .error(R.drawable.a)
                        .transform(transformation)
                        .into((ImageView) viewImage);
            }else{
                Picasso.with(getContext()).load(R.drawable.a)
                        .transform(transformation)
                        .into((ImageView)viewImage);
            }

        }
    }
}
