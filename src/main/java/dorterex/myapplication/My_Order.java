/*
 * Inflates the orders layout and sets its toolbar as the action bar. No data is loaded or handled
 * in the activity itself, so the list's behaviour lives in what the layout hosts.
 */
package dorterex.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The user's booked lessons: the layout places OrderFragment.
 */
public class My_Order extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
