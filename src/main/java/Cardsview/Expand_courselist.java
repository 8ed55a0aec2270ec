/*
 * Builds a card that holds a list of courses from four parallel lists (names, prices, image paths,
 * course ids), which callers set before the card creates its children. initChildren turns each
 * index into a Course_List row, and setupChildView fills each row's views and marks the selected
 * row. A click on a row records its index in mPosition and broadcasts the course's id, name and
 * price inside the app. Every row's click listener and setupChildView share mPosition, so the mark
 * follows the last row clicked.
 */
package Cardsview;

import Config.Config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import dorterex.myapplication.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class Expand_courselist extends CardWithList{
    /**
     * -1 means no row is selected yet; any other value is the index of the selected row.
     */
    private int  mPosition =-1;
    /**
     * initChildren reads these four lists by the same index, so each must be at least as long as
     * mCourse_name and in matching order.
     */
    public ArrayList mCourse_name;
    public ArrayList mCourse_price;
    public ArrayList mImgurl;
    public ArrayList cid;
    DisplayImageOptions options;
    public Expand_courselist(Context context){
        super(context);
    }
    public void setCourse_name(ArrayList mCourse_name){
        this.mCourse_name = mCourse_name;
    }
    public void setCourse_price(ArrayList mCourse_price){
        this.mCourse_price = mCourse_price;
    }
    public void setCid(ArrayList mCid){
        this.cid=mCid;
    }
    public void setImgurl(ArrayList mImgURl){
        this.mImgurl = mImgURl;
        System.out.println("imgurl"+mImgURl);
    }
    public ArrayList getmImgurl(){
       return mImgurl;
    }
    public ArrayList getmCourse_name(){
        return mCourse_name;
    }
    public ArrayList getmCourse_price(){
        return mCourse_price;
    }
    public ArrayList getCid(){
        return cid;
    }

    @Override
    protected CardHeader initCardHeader() {
        // With no header, the card shows only its list.
        return null;
    }

    @Override
    protected void initCard() {
        // Rows cannot be swiped away, and the card is set to use the library's progress bar.
        setSwipeable(false);
        setUseProgressBar(true);
    }

    @Override
    protected List<ListObject> initChildren() {
        //Init the list
        List<ListObject> mObjects=null;
        System.out.println("mCoursesize"+getmCourse_name().size());
        // With no names, the method returns null rather than an empty list.
        if(getmCourse_name().size()>0){
            mObjects = new ArrayList<ListObject>();
            for(int i=0;i<getmCourse_name().size();i++){
                // A new array is made on each pass and only slot i is filled; the row object is
                // what goes into mObjects.
                Course_List[] mCourse_list = new Course_List[getmCourse_name().size()];
                mCourse_list[i] = new Course_List(this);
                mCourse_list[i].course_name = String.valueOf(getmCourse_name().get(i));
                mCourse_list[i].course_imgurl = String.valueOf(getmImgurl().get(i));
                // Prices must be stored as Float and ids as Integer; any other element type throws
                // ClassCastException here.
                mCourse_list[i].course_price = (Float) getmCourse_price().get(i);
                mCourse_list[i].cid = (Integer)getCid().get(i);
                System.out.println("cardgetcid"+mCourse_list[i].cid);
                mObjects.add(mCourse_list[i]);
            }

        }
        return mObjects;
    }
    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent) {
         TextView mcoursename = (TextView) convertView.findViewById(R.id.course_name);
         TextView mcoursebrief = (TextView)convertView.findViewById(R.id.course_brief);
        TextView mcourseprice = (TextView)convertView.findViewById(R.id.course_price);
        ImageView mcourseimg = (ImageView) convertView.findViewById(R.id.course_cover);
        Course_List mcp = (Course_List) object;
        ImageView mCourse_select = (ImageView) convertView.findViewById(R.id.course_select);
        // The cover image is fixed at 200 by 200 pixels through its layout params.
        mcourseimg.getLayoutParams().width=200;
        mcourseimg.getLayoutParams().height=200;
        // Corners are rounded to 30dp with a 1dp white border, and the shape is not an oval.
        Transformation transformation = new RoundedTransformationBuilder().borderColor(Color.WHITE).borderWidthDp(1).cornerRadiusDp(30).oval(false).build();
        if(!TextUtils.isEmpty(mcp.course_imgurl)){
            // Stored paths are relative and are joined to a fixed host prefix. A failed load shows
            // drawable a, and an empty path loads drawable a directly.
            String URL = "http://www.courses.example"+mcp.course_imgurl;
            Picasso.with(getContext()).load(URL)
            .error(R.drawable.a)
            .transform(transformation)
            .into(mcourseimg);
            System.out.println("course_cover_url"+URL);
        }else{
            Picasso.with(getContext())
            .load(R.drawable.a)
            .transform(transformation)
            .into(mcourseimg);
        }

        System.out.println("mPostion"+mPosition+"childposition"+childPosition);
        // Only the row whose index equals mPosition gets the selected marker; while mPosition is
        // -1, no row matches.
        if(mPosition ==childPosition){
            Picasso.with(getContext()).load(R.drawable.selected).into(mCourse_select);
        }
        mcoursename.setText(mcp.course_name);
        mcoursebrief.setText(mcp.course_brief);
        // The price is shown as Float text after a dollar sign: 12.5 gives $12.5 and 10 gives
        // $10.0.
        mcourseprice.setText("$"+mcp.course_price);
        return  convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.expand_courselist_inner_content;
    }
    /**
     * Holds one row's data. Each instance owns its own broadcast Intent and registers its own
     * click listener when it is created.
     */
    public class Course_List extends DefaultListObject{
        /**
         * The action comes from Config.CID_BROADCAST; only receivers registered with
         * LocalBroadcastManager for that action get the chosen course.
         */
        Intent intent =new Intent(Config.CID_BROADCAST);
        public String course_name;
        public String course_brief;
        public Float course_price;
        public int cid;
        public String course_imgurl;

        public Course_List(Card parentCard){
            super(parentCard);
            init();
        }
        public void sendintent(){
            // putExtra replaces the same three keys on each send, so the reused Intent carries
            // this row's current values.
            intent.putExtra("cid",cid);
            intent.putExtra("cname", course_name);
            System.out.println("sendcprice"+course_price);
            intent.putExtra("cprice",course_price);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

        private void init() {
            //OnItem click
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
                    // After a first selection, only a click on a different row does anything;
                    // clicking the selected row again neither toasts nor broadcasts.
                    if(mPosition !=-1){
                        if(mPosition != position){
                            Toast.makeText(getContext(),course_name, Toast.LENGTH_SHORT).show();
                            System.out.println("set cid"+ cid);
                            // mPosition is updated before the refresh so that setupChildView, run
                            // again by notifyDataSetChanged, draws the marker on the new row.
                            mPosition=position;
                            notifyDataSetChanged();
                            sendintent();
                        }
                    }else{
                        System.out.println("map's position"+ mPosition +"this.position"+position);
                        // On the first selection the marker is loaded straight into the clicked
                        // row's view instead of redrawing the whole list.
                        ImageView mCourse_select = (ImageView) view.findViewById(R.id.course_select);
                        Picasso.with(getContext()).load(R.drawable.selected).into(mCourse_select);
                        Toast.makeText(getContext(),course_name, Toast.LENGTH_SHORT).show();
                        sendintent();
                        mPosition=position;
                    }

                }
            });

        }
    }

}
