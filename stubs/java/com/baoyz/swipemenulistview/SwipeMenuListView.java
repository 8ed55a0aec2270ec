// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), not served here: a ListView whose
// rows show a menu (made by the SwipeMenuCreator) when swiped sideways; tapping a menu item calls
// the OnMenuItemClickListener with the row's position and the item's index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Wraps each adapter row in a SwipeMenuRow and handles touches itself: a mostly sideways drag past
 * the touch slop on a row with a menu cancels the row's press and the list's scroll and slides the
 * menu out; on release the row settles open or closed. A touch anywhere but on an open menu closes
 * that menu, and the rest of that gesture is dropped. Unlike the library, which slides menus open
 * and shut with an animation, rows here jump straight to open or closed.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private SwipeMenuRow mTouchRow;
    private SwipeMenuRow mOpenRow;
    private int mStartOffset;
    private boolean mSwiping;
    /** The gesture only closed an open menu: the rest of it goes nowhere. */
    private boolean mSwallowing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mSwallowing = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeMenuRow ? (SwipeMenuRow) child : null;
                if (mOpenRow != null && mOpenRow.getOffset() > 0) {
                    boolean onMenu = mTouchRow == mOpenRow && mOpenRow.isOnMenu(mDownX - mOpenRow.getLeft());
                    if (!onMenu) {
                        mOpenRow.close();
                        mOpenRow = null;
                        mSwallowing = true;
                        return true;
                    }
                }
                mStartOffset = mTouchRow != null ? mTouchRow.getOffset() : 0;
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                if (mSwallowing) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping && mTouchRow != null && mTouchRow.hasMenu()
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    // The row's own press and the list's scroll stop here.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchRow.setOffset((int) (mStartOffset - dx));
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mSwallowing) {
                    mSwallowing = false;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    mTouchRow.settle();
                    mOpenRow = mTouchRow.isOpen() ? mTouchRow : null;
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void onMenuItemTap(SwipeMenuRow row, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.getMenu(), index);
        }
        if (!keepOpen) {
            row.close();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /** Wraps each of the app's rows in a SwipeMenuRow holding the row's menu. */
    private class RowAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        RowAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuRow row;
            View content;
            if (convertView instanceof SwipeMenuRow) {
                row = (SwipeMenuRow) convertView;
                content = mAdapter.getView(position, row.getContent(), parent);
            } else {
                row = new SwipeMenuRow(getContext());
                content = mAdapter.getView(position, null, parent);
            }
            row.setContent(content);
            if (mMenuCreator != null && row.getMenu() == null) {
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                row.setMenu(menu, new SwipeMenuRow.OnItemTapListener() {
                    @Override
                    public void onItemTap(SwipeMenuRow tapped, int index) {
                        onMenuItemTap(tapped, index);
                    }
                });
            }
            row.mPosition = position;
            row.close();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
