/*
 * Shows a second fixed introduction page by inflating fragment_appinfor_2, without attaching it to
 * the container. It keeps the same layoutResId argument pattern as Appinfor_1.
 */
package SignUpFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorterex.myapplication.R;

public class Appinfor_2 extends Fragment {
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appinfor_2,container,false);
    }

    /**
     * Static factory that places the given id in the arguments Bundle before returning the new
     * fragment.
     */
    public static Appinfor_2 newInstance(int layoutResId) {
        Appinfor_2 sampleSlide = new Appinfor_2();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }
}
