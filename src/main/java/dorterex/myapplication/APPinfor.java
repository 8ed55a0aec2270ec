/*
 * First-run introduction of two slides, shown with a fade and with no skip control. Pressing Done
 * stores is_first (1) in Config under KEY_is_first, opens MainActivity and finishes this screen.
 */
package dorterex.myapplication;

import Config.Config;

import SignUpFragment.Appinfor_1;
import SignUpFragment.Appinfor_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

public class APPinfor extends AppIntro {
    Fragment appinfor_1;
     /**
      * The value written under KEY_is_first when Done is pressed.
      */
     int is_first=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(Appinfor_1.newInstance(R.layout.fragment_appinfor_1));
        addSlide(Appinfor_2.newInstance(R.layout.fragment_appinfor_2));
        setFadeAnimation();
        showSkipButton(false);

    }
    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Config.cacheIntUserinfor(APPinfor.this,is_first,Config.KEY_is_first);
        startActivity(new Intent(APPinfor.this,MainActivity.class));
        // Finishing here keeps Back from returning to the intro.
        finish();
    }
}
