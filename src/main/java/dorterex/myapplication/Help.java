/*
 * Shows a help screen with two contact rows. Tapping a row puts a fixed contact value on the
 * system clipboard as plain text and shows a toast. The toolbar's up arrow closes the screen.
 */
package dorterex.myapplication;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Help extends AppCompatActivity{
    /**
     * Contact values are set in onCreate before either click listener can run. Each listener reads
     * its value at tap time.
     */
    String qq;
    String skype;

    /**
     * The clip is rebuilt on every tap, so the last tapped row decides what the clipboard holds.
     */
    ClipData myClip;
    ClipboardManager myClipboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation simply finishes this activity rather than starting a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }

        });


        LinearLayout qq_linear = (LinearLayout)findViewById(R.id.help_qq_linear);
        LinearLayout skype_linear = (LinearLayout)findViewById(R.id.help_skype_linear);


        qq="10000000";
        skype="learnapp.support";


        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        qq_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "qq" label only names the clip; the copied text is the stored value.
                myClip = ClipData.newPlainText("qq", qq);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(Help.this, R.string.Coped, Toast.LENGTH_LONG).show();


            }
        });

        skype_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClip = ClipData.newPlainText("skype", skype);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(Help.this, R.string.Coped, Toast.LENGTH_LONG).show();


            }
        });

    }
}
