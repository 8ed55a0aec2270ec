/*
 * Lets a student pick a course and free half-hour lesson slots from one teacher's timetable, then
 * hands the choice to an order screen. onCreate reads course lists from the launching Intent and,
 * when asked, parallel slot arrays. It fills the course card and wires a WeekView whose month
 * listener turns the slot arrays into events. Tapping an event toggles it in mBook_time and
 * mBook_count, while a local broadcast receiver, active between onStart and onStop, sets the
 * chosen course id, name and price. The confirm button checks course, balance and contact details
 * against these before startConfirmOrder passes everything on and closes the screen.
 */
package dorterex.myapplication;

import Cardsview.Expand_courselist;

import Config.Config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.dd.CircularProgressButton;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Teacher_Profile extends AppCompatActivity implements WeekView.EventClickListener{
    private WeekView mWeekView;
    /**
     * Created with the activity, registered in onStart and unregistered in onStop, so course
     * choices are only heard while the screen is started.
     */
    private MyBroadcastReceive myBroadcastReceive=new MyBroadcastReceive();
    private String cname,teacher_id;
    /**
     * cid stays 0 until a course broadcast arrives, and the confirm button reads 0 as no course
     * chosen.
     */
    private int cid,timezone;
    private float cprice;
    /**
     * Values of mWeekViewType; onOptionsItemSelected compares against them so it skips resizing
     * when the chosen layout is already shown.
     */
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    /**
     * Parallel arrays where index i of each describes one slot (hour, minute, day, month, year,
     * pay status); they stay null unless the Intent's gethour extra is "true".
     */
    private Integer[] mHour,mMin,mDay,mNewYear,mNewMonth,mPay_status;
    SweetAlertDialog pDialog;
    /**
     * Start times of the selected slots as "yyyy-MM-dd HH:mm:00" strings in the device zone;
     * onEventClick adds and removes them, and onMonthChange reads them to keep selections
     * highlighted.
     */
    private   ArrayList mBook_time=new ArrayList();
    private int mWeekViewType=TYPE_THREE_DAY_VIEW;
    /**
     * Count of selected slots, raised and lowered with each toggle in onEventClick and shown in
     * the "Booked N lesson" label.
     */
    private int mBook_count;
    /**
     * Balance parsed once from the cached user info in onCreate and compared with the booking sum
     * on confirm.
     */
    double user_money;
    int Sys_timeoffset;
    /**
     * Called by MyBroadcastReceive together with setCname and setCprice when a course is chosen.
     */
    public void setmCid(int cid){
        this.cid=cid;
    }

    public void setCprice(float cprice) {
        this.cprice = cprice;
    }

    public void setCname(String cname){
        this.cname=cname;
    }

    public int getmCid(){
        return this.cid;
    }

    public String getTeacher_id(){
        return this.teacher_id;
    }
    public String getCname(){
        return this.cname;
    }
    /**
     * Cached contact ids; confirming needs at least one of them that is neither empty nor "0".
     */
    String qq,skype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        String gethour=intent.getStringExtra("gethour");
        this.qq= Config.getCachedUserinfo(Teacher_Profile.this,Config.KEY_contact_qq);
        this.skype= Config.getCachedUserinfo(Teacher_Profile.this,Config.KEY_contact_skype);
        // Course data passed straight to Expand_courselist, whose init() is called only after all
        // four setters.
        ArrayList mcourse_name=intent.getStringArrayListExtra("course_name");
        ArrayList mimgurl=intent.getStringArrayListExtra("course_imgurl");
        ArrayList mcourse_price=intent.getParcelableArrayListExtra("course_price");
        ArrayList cid=intent.getIntegerArrayListExtra("cid");
        // One error dialog reused for both warnings on confirm; only its title and text change per
        // use.
        pDialog = new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE);
        teacher_id=intent.getStringExtra("teacher_id");
        this.user_money=Double.parseDouble(Config.getCachedUserinfo(Teacher_Profile.this,Config.KEY_money));
        Expand_courselist expand_courselist=new Expand_courselist(getApplicationContext());
        expand_courselist.setCourse_name(mcourse_name);
        expand_courselist.setImgurl(mimgurl);
        expand_courselist.setCourse_price(mcourse_price);
        expand_courselist.setCid(cid);
        expand_courselist.init();
        this.Sys_timeoffset = 8 * 3600000; // the server's wall clock is UTC+8, in ms
        System.out.println("timezoneoffset"+Sys_timeoffset);
        // Slot arrays are read only when the caller passes "true"; otherwise mHour stays null and
        // onMonthChange takes its placeholder branch.
        if(gethour.equals("true")){
            ArrayList hour=intent.getIntegerArrayListExtra("hour");
            ArrayList min=intent.getIntegerArrayListExtra("min");
            ArrayList month=intent.getIntegerArrayListExtra("month");
            ArrayList day=intent.getIntegerArrayListExtra("day");
            ArrayList year=intent.getIntegerArrayListExtra("year");
            ArrayList pay_status=intent.getIntegerArrayListExtra("pay_status");
            // Each array is allocated at its list's size, so toArray fills it in place instead of
            // returning a new array.
            this.mHour=new Integer[hour.size()];
            this.mMin=new Integer[min.size()];
            this.mNewMonth=new Integer[month.size()];
            this.mDay=new Integer[day.size()];
            this.mNewYear=new Integer[year.size()];
            this.mPay_status=new Integer[pay_status.size()];
            hour.toArray(mHour);
            min.toArray(mMin);
            month.toArray(mNewMonth);
            day.toArray(mDay);
            year.toArray(mNewYear);
            pay_status.toArray(mPay_status);
            System.out.println("mhour"+mHour);
        }

        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_teacher__profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CardViewNative cardView=(CardViewNative)findViewById(R.id.course_card);
        cardView.setCard(expand_courselist);
        System.out.println("getcardView"+cardView);
        mWeekView = (WeekView) findViewById(R.id.weekView);
        // The month listener supplies the events, and this activity receives taps on them through
        // onEventClick.
        mWeekView.setMonthChangeListener(new OnMonthChangeListner());
        mWeekView.setOnEventClickListener(Teacher_Profile.this);
        final CircularProgressButton circularButton1 = (CircularProgressButton) findViewById(R.id.confirm);
        circularButton1.setIndeterminateProgressMode(true);
        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cost of the selection is the price times the number of chosen slots, e.g. price
                // 25.0 with 3 slots gives 75.0.
                Float sum=cprice*mBook_time.size();
                    System.out.println("sum is"+sum);
                System.out.println("getmCid()"+getmCid());
                if(getmCid()==0){
                    pDialog.setTitleText("Oops...")
                            .setContentText(getString(R.string.Book_fail_tips_unselect_course))
                            .show();
                }
                // A balance below the sum, e.g. 60 against 75.0, sends the user to Finance and
                // closes this screen.
                if(user_money<sum){
                    startActivity(new Intent(Teacher_Profile.this,Finance.class));
                    finish();
                }
                else if((TextUtils.isEmpty(qq)||qq.equals("0"))&&(TextUtils.isEmpty(skype)||skype.equals("0"))){ // "0": saved empty in Profile
                    pDialog.setTitleText("Oops...")
                            .setContentText(getString(R.string.permission_rationale))
                            .show();
                    startActivity(new Intent(Teacher_Profile.this,Profile.class));
                    finish();
                }
                else if(getmCid()!=0&&user_money>=sum&&!mBook_time.isEmpty()) {

                    // Steps the button through its states: 0 goes to 50, 100 goes back to 0, and
                    // any other value goes to 100.
                    if (circularButton1.getProgress() == 0) {
                        circularButton1.setProgress(50);
                    } else if (circularButton1.getProgress() == 100) {
                        circularButton1.setProgress(0);
                    } else {
                        circularButton1.setProgress(100);
                    }

                    startConfirmOrder();
                }
            }
        });
        // Starts with full weekday names, matching the three-day layout that mWeekViewType starts
        // in.
        setupDateTimeInterpreter(false);
    }
    /**
     * Sends the course id, selected times, name, price as a string and teacher id to
     * Confirm_Order, then finishes so this screen leaves the back stack.
     */
    public void startConfirmOrder(){
        Intent intent=new Intent(Teacher_Profile.this,Confirm_Order.class);
        intent.putExtra("cid",getmCid());
        intent.putExtra("book_time",mBook_time);
        intent.putExtra("cname",getCname());
        intent.putExtra("cprice",String.valueOf(cprice));
        intent.putExtra("teacher_id",getTeacher_id());
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When shortDate is true, the weekday header is cut to its first letter; time labels do not
     * depend on it.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());
                // All android api level do not have a standard way of getting the first letter of
                // the week day name. Hence we get the first char programmatically.
                if (shortDate)
                    weekday =  String.valueOf(weekday.charAt(0));
                // E.g. weekday "Tue" becomes "TUE" followed by the " M/d" month and day; with
                // shortDate it is just "T" plus month and day.
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                return interpretTime(hour, 0);
            }

            // Minutes are zero-padded to two digits and the hour is not, so hour 9 reads "9:00"
            // and hour 14 reads "14:00".
            public String interpretTime(int hour, int minutes) {
                String strMinutes = String.format("%02d", minutes);
                return hour + ":" + strMinutes;
            }
        });
    }
    @Override
    protected void onStart() {
        // The filter passes only Config.CID_BROADCAST, the action MyBroadcastReceive checks again.
        IntentFilter counterActionFilter = new IntentFilter(Config.CID_BROADCAST);
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadcastReceive, counterActionFilter);
        super.onStart();
    }
    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadcastReceive);
        super.onStop();
    }
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // Silver events are slots with a nonzero pay status (see onMonthChange), and they ignore
        // taps.
        if(event.getColor()!=getResources().getColor(R.color.silver)) {
            // Seconds are written as a fixed 00 so the string matches the one onMonthChange builds
            // for the same slot, e.g. a 14:30 start ends in "14:30:00".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
            String time = sdf.format(event.getStartTime().getTime());
            System.out.println("eventstarttime"+time);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.time_confirm_linear);
            // Mediumorchid marks a slot this user has selected, so any other colour means the slot
            // is free and the tap selects it.
            if (event.getColor() != getResources().getColor(R.color.mediumorchid)) {
                System.out.println("eventgetcolor!="+event.getColor());
                mBook_count++;
                event.setColor(getResources().getColor(R.color.mediumorchid));
                event.setName("booked");
                linearLayout.setVisibility(View.VISIBLE);
                // Alpha 150 of 255 makes the confirm bar's background partly see-through.
                linearLayout.getBackground().setAlpha(150);
                mBook_time.add(sdf.format(event.getStartTime().getTime()));
                TextView textView = (TextView) findViewById(R.id.num_course);
                textView.setText("Booked " + mBook_count + " lesson");

            } else {
                mBook_count--;
                System.out.println("eventgetcolor="+event.getColor());
                event.setName("open");
                // Colour 0 differs from mediumorchid, so the next tap on this slot selects it
                // again.
                event.setColor(0);
                System.out.println("count is"+mBook_count);
                TextView textView = (TextView) findViewById(R.id.num_course);
                textView.setText("Booked " + mBook_count + " lesson");
                // Removes one matching string, built with the same format as when it was added.
                mBook_time.remove(sdf.format(event.getStartTime().getTime()));
                // The confirm bar hides again once the last selection is undone.
                if (mBook_count == 0) {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Teacher-OnDestroy");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timetable_sidemenu, menu);
        return true;
    }
    ///切换周
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Only the week view gets one-letter weekday names; any other item restores full names.
        setupDateTimeInterpreter(id == R.id.action_week_view);
        switch (id) {
            case R.id.action_three_day_view:
                if (mWeekViewType != TYPE_THREE_DAY_VIEW) {
                    // The checked state flips only when the layout actually changes.
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_THREE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(3);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                break;
            case R.id.action_week_view:
                if (mWeekViewType != TYPE_WEEK_VIEW) {
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_WEEK_VIEW;
                    mWeekView.setNumberOfVisibleDays(7);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    //加载课表时间
    public class OnMonthChangeListner implements MonthLoader.MonthChangeListener{

        @Override
        public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
            // Every slot is built into an event, but only those of the requested year and month
            // are added below.
            List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
            if(mHour!=null) {
                for (int i=0 ; i < mHour.length; ++i) {
                    //Calendar必须要有，分别是startTime与endTime, 否则无法显示
                    Calendar startTime = Calendar.getInstance();
                    // stored times are the server's wall clock: set at its offset, then read in the device's zone
                    startTime.set(Calendar.ZONE_OFFSET, Sys_timeoffset);
                    startTime.set(Calendar.DST_OFFSET, 0);
                    startTime.set(Calendar.HOUR_OF_DAY, mHour[i]);
                    startTime.set(Calendar.MINUTE, mMin[i]);
                    startTime.set(Calendar.DAY_OF_MONTH, mDay[i]);
                    System.out.println("newMonth"+newMonth+i);
                    // Calendar months start at 0, so newMonth 3 sets MONTH 2, while the add checks
                    // compare newMonth with the stored month directly.
                    startTime.set(Calendar.MONTH, newMonth-1);
                    startTime.set(Calendar.YEAR, newYear);
                    // Cloned before the normalising setTimeInMillis below, so the end keeps the
                    // server offset and lies 30 minutes later, e.g. 14:30 ends at 15:00.
                    Calendar endTime = (Calendar) startTime.clone();
                    endTime.set(Calendar.MONTH, newMonth-1);
                    endTime.add(Calendar.MINUTE, 30);
                    startTime.setTimeInMillis(startTime.getTimeInMillis()); // its fields now in the device's zone, as endTime's
                    // Pay status 0 is a free slot the user can pick; any other value becomes a
                    // silver slot that onEventClick ignores.
                    if(mPay_status[i]==0) {
                        WeekViewEvent event = new WeekViewEvent(1, "open", startTime, endTime);
                        // a slot chosen before the month was loaded again stays chosen
                        if(mBook_time.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(startTime.getTime()))) {
                            event.setName("booked");
                            event.setColor(getResources().getColor(R.color.mediumorchid));
                        }
                        // The event is added only when the slot's stored month and year equal the
                        // requested ones, because its time was built from newMonth and newYear.
                        if(newMonth==mNewMonth[i]&&newYear==mNewYear[i])events.add(event);
                    }else{
                        WeekViewEvent event = new WeekViewEvent(1, "booked", startTime, endTime);
                        event.setColor(getResources().getColor(R.color.silver));
                        if(newMonth==mNewMonth[i]&&newYear==mNewYear[i])
                            events.add(event);
                    }

                }
            }else{
                // With no slot data, a single event is made at 5:30 on day 5 of the requested
                // month, but one year earlier.
                Calendar startTime = Calendar.getInstance();
                startTime.set(Calendar.HOUR_OF_DAY, 5);
                startTime.set(Calendar.MINUTE, 30);
                startTime.set(Calendar.DAY_OF_MONTH, 5);
                startTime.set(Calendar.MONTH, newMonth-1);
                startTime.set(Calendar.YEAR, newYear-1);
                Calendar endTime = (Calendar) startTime.clone();
                endTime.add(Calendar.MINUTE, 30);
                endTime.set(Calendar.MONTH, newMonth-1);
                WeekViewEvent event = new WeekViewEvent(1, "booked", startTime, endTime);
                events.add(event);

            }
            return events;
        }
    }
    /**
     * Reads the cid, cname and cprice extras into the activity; a missing cid gives 0, which the
     * confirm button treats as no course chosen.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("course_select_action"+action);
            if(action.equals(Config.CID_BROADCAST)){
                setmCid(intent.getIntExtra("cid",0));
                setCname(intent.getStringExtra("cname"));
                setCprice(intent.getFloatExtra("cprice", 0));
            }
        }
    }
}
