/*
 * Shows the timeconfirm_fragment layout, inflated without attaching it to the container so the
 * fragment manager can add it.
 */
package dorterex.myapplication;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TimeConfirm_Fragment  extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeconfirm_fragment,container,false);
    }
}
