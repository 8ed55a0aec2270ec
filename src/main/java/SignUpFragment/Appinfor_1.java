/*
 * Shows a fixed introduction page as a fragment by inflating fragment_appinfor_1 into its
 * container. newInstance builds the fragment and stores a layout resource id in its arguments
 * Bundle under layoutResId.
 */
package SignUpFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorterex.myapplication.R;

public class Appinfor_1 extends Fragment {
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    public Appinfor_1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_appinfor_1, container, false);
    }

    /**
     * Static factory. The id is kept in the fragment's arguments, so it survives the framework
     * recreating the fragment.
     */
    public static Appinfor_1 newInstance(int layoutResId) {
        Appinfor_1 sampleSlide = new Appinfor_1();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }
}
