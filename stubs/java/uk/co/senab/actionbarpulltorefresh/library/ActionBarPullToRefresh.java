// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh (uk.co.senab.actionbarpulltorefresh,
// 0.9 API), not served here: the chain that sets up a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static Setup from(Activity activity) {
        return new Setup();
    }

    /** What the chain was told, handed to the layout by setup(). */
    public static final class Setup {

        private boolean mAllChildrenArePullable;
        private OnRefreshListener mListener;

        Setup() {
        }

        /** Every child of the layout can be pulled (the only choice here). */
        public Setup allChildrenArePullable() {
            mAllChildrenArePullable = true;
            return this;
        }

        public Setup listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setUp(mAllChildrenArePullable, mListener);
        }
    }
}
