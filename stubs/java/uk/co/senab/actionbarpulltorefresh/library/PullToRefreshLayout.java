// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (uk.co.senab.actionbarpulltorefresh,
// 0.9 API), not served here: holds the list; a downward pull while the list is at its top starts
// a refresh (calls the listener and shows a progress bar at the top) and setRefreshComplete()
// ends it.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Tracks each touch from ACTION_DOWN: once a mostly vertical downward move passes the touch slop
 * while the child under the finger cannot scroll up, the layout takes the gesture, and a release
 * at least refreshDistance() below the down point starts a refresh that lasts until
 * setRefreshComplete().
 */
public class PullToRefreshLayout extends FrameLayout {

    private final int mTouchSlop;
    private final ProgressBar mRefreshBar;
    private boolean mPullable;
    private OnRefreshListener mListener;
    private boolean mRefreshing;

    private float mDownX;
    private float mDownY;
    private View mPulledView;
    private boolean mPulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh shows as an indeterminate bar at the top of this layout, whereas the library
        // shows its header over the activity's action bar.
        mRefreshBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mRefreshBar.setIndeterminate(true);
        mRefreshBar.setVisibility(GONE);
        addView(mRefreshBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    void setUp(boolean allChildrenArePullable, OnRefreshListener listener) {
        mPullable = allChildrenArePullable;
        mListener = listener;
    }

    /** Ends the refresh: the progress bar goes. */
    public void setRefreshComplete() {
        mRefreshing = false;
        mRefreshBar.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                mPulledView = childAt(mDownX, mDownY);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && canStartPull(ev)) {
                    mPulling = true;
                }
                return mPulling;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                mPulledView = childAt(mDownX, mDownY);
                return mPullable && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && canStartPull(ev)) {
                    mPulling = true;
                }
                return mPulling;
            case MotionEvent.ACTION_UP:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getY() - mDownY >= refreshDistance()) {
                        startRefresh();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                return false;
            default:
                return mPulling;
        }
    }

    private boolean canStartPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        return mPullable && !mRefreshing && dy > mTouchSlop && dy > Math.abs(dx)
                && (mPulledView == null || !mPulledView.canScrollVertically(-1));
    }

    /** How far a pull must go to refresh: a quarter of the height, at most 64dp. */
    private float refreshDistance() {
        float max = 64 * getResources().getDisplayMetrics().density;
        return Math.max(mTouchSlop, Math.min(max, getHeight() / 4f));
    }

    private void startRefresh() {
        mRefreshing = true;
        mRefreshBar.setVisibility(VISIBLE);
        mRefreshBar.bringToFront();
        if (mListener != null) {
            mListener.onRefreshStarted(mPulledView != null ? mPulledView : this);
        }
    }

    /** The child (other than the progress bar) under x, y, or the first one. */
    private View childAt(float x, float y) {
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mRefreshBar || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (first == null) {
                first = child;
            }
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return first;
    }
}
