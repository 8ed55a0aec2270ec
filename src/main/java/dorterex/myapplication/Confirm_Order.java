/*
 * Booking confirmation screen: it takes the course, teacher and chosen time slots from the
 * launching Intent, lists the slots and shows the device's time zone. Confirming converts every
 * slot text to a seconds timestamp through Create_Unix and dateToTimestamp. It then sends the
 * user's cached UID, course id, teacher id and those timestamps to BookLesson, and the reply
 * decides between My_Order and an error dialog.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.BookLesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.CircularProgressButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Confirm_Order extends AppCompatActivity {
    private String cid;
    private String cname;
    private String cprice;
    /**
     * Slot strings expected in yyyy-MM-dd HH:mm form; they are the list rows and the input to
     * dateToTimestamp.
     */
    private String[] Book_time;
    /**
     * Timestamps for Book_time, matched index for index; rebuilt on every Create_Unix call.
     */
    private String[] Unix;
    private String uid;
    private String confirm_timezone;
    private String teacher_id;

    String money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm__order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        money= Config.getCachedUserinfo(this,Config.KEY_money);
        Intent intent = getIntent();
              // The course id arrives as an int extra and is sent as text; a missing extra gives
              // "0".
              cid=String.valueOf(intent.getIntExtra("cid", 0));
              cname=intent.getStringExtra("cname");

        cprice=intent.getStringExtra("cprice");
        TimeZone tz = TimeZone.getDefault();
        // Example: on a device set to America/New_York in summer the text reads "
        // America/New_York  EDT"; the daylight flag picks the summer or the winter short name.
        String timezone = "  "+tz.getID() + "  " + tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
        TextView timezone_tv=(TextView)findViewById(R.id.confirm_order_timezone);
        timezone_tv.setText(timezone);

       teacher_id=intent.getStringExtra("teacher_id");
        // The extra must be present, since a missing list makes size() throw; its elements are
        // copied into a String[] for the adapter, so each one must be a String.
        ArrayList Book_time_arraylist=intent .getParcelableArrayListExtra("book_time");
        Book_time=new String[Book_time_arraylist.size()];
        Book_time_arraylist.toArray(Book_time);
        uid=Config.getCachedUID(this);
        TextView course_name=(TextView)findViewById(R.id.booked_course_name);
        course_name.setText(cname);
        // Create_Unix is called here only for logging; the click handler calls it again, which
        // rebuilds Unix from the same Book_time.
        System.out.println("Create_Unix"+Create_Unix());
        ListView Book_time_list=(ListView)findViewById(R.id.book_time_list);

        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(Confirm_Order.this,android.R.layout.simple_list_item_1,Book_time);
        Book_time_list.setAdapter(arrayAdapter);

        final CircularProgressButton  circularButton1= (CircularProgressButton) findViewById(R.id.Order_Confirm);
        circularButton1.setIndeterminateProgressMode(true);

        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 0 → 50 → 100 → 0 progress cycle as the login button. A tap while a booking is
                // on its way does nothing; a refusal or a failure sets the button back to 0.
                if (circularButton1.getProgress() != 0) return;
                if (circularButton1.getProgress() == 0) {
                    circularButton1.setProgress(50);
                } else if (circularButton1.getProgress() == 100) {
                    circularButton1.setProgress(0);
                } else {
                    circularButton1.setProgress(100);
                }
             // Timestamps are recomputed at send time, and any slot that failed to parse is sent
             // as null.
             new BookLesson(uid,cid,teacher_id,Create_Unix(),new BookLesson.SuccessCallback() {
                 @Override
                 public void onSuccess(String status) {
                     System.out.println("bookstatus" + status+status.equals("2"));
                     // Only status "2" counts as booked and leads to My_Order. Any other status,
                     // and a network failure, shows an error dialog and keeps this screen.
                     if (status.equals("2")){
                         startActivity(new Intent(Confirm_Order.this, My_Order.class));
                         finish();
                     }
                     else {
                         circularButton1.setProgress(0);
                         new SweetAlertDialog(Confirm_Order.this, SweetAlertDialog.ERROR_TYPE)
                                 .setTitleText("Oops...")
                                 .setContentText("Something went wrong!")
                                 .show();

                     }

                 }
             }, new BookLesson.FailCallback() {
                 @Override
                 public void onFail(int status) {
                     System.out.println("COstatus"+status);
                     circularButton1.setProgress(0);
                     new SweetAlertDialog(Confirm_Order.this, SweetAlertDialog.ERROR_TYPE)
                             .setTitleText("Oops...")
                             .setContentText("Something went wrong!")
                             .show();
                 }
             });
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Fills Unix with one timestamp per Book_time entry, in the same order, and returns that field
     * itself, so every caller shares the one array.
     */
    public String[] Create_Unix(){
        Unix=new String[Book_time.length];
        for (int i = 0; i < Book_time.length; i++) {

           Unix [i]=dateToTimestamp(Book_time[i]);
            System.out.println("unixget" + Unix[i]);

        }
        return Unix;

    }
    /**
     * Parses the slot in the device's default time zone, turns milliseconds into seconds,
     * subtracts 28800 and keeps the first 10 characters. Example: a parse giving 1,500,000,000 s
     * yields 1499971200, already 10 digits, so the cut changes nothing. A shorter number would
     * make substring throw, because only ParseException is caught; unparseable text logs the
     * exception and returns null.
     */
    public String dateToTimestamp(String user_time) {
        int timezone_offset= 28800;
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d;
        try {

            d = sdf.parse(user_time);
            long l = d.getTime()/1000-timezone_offset;  //subtract a fixed 8-hour offset in seconds
            String str = String.valueOf(l);
            re_time = str.substring(0,10);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;

    }

}
