// Stand-in for ActionBar-PullToRefresh's OnRefreshListener (uk.co.senab.actionbarpulltorefresh,
// 0.9 API), not served here: told when a pull starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    /** view: the pulled view. */
    void onRefreshStarted(View view);
}
