// Part of the stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), not served here: one
// row of the list, the adapter's view with the row's menu to its right; a sideways swipe slides
// the view left by up to the menu's width, showing the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Places the adapter's view across the row's full width and the menu's buttons just past its right
 * edge, then shifts both left by one offset, clamped between 0 and the menu's total width, so a
 * swipe uncovers the menu; settle opens the row only when the offset is past half that width.
 */
class SwipeMenuRow extends ViewGroup {

    interface OnItemTapListener {
        void onItemTap(SwipeMenuRow row, int index);
    }

    private View mContent;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private int mMenuWidth;
    private int mOffset;
    int mPosition;

    SwipeMenuRow(Context context) {
        super(context);
    }

    View getContent() {
        return mContent;
    }

    void setContent(View content) {
        if (content == mContent) {
            return;
        }
        if (mContent != null) {
            removeView(mContent);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        mContent = content;
        addView(content, 0);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    boolean hasMenu() {
        return mMenu != null && mMenuWidth > 0;
    }

    void setMenu(SwipeMenu menu, final OnItemTapListener listener) {
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenu = menu;
        mMenuWidth = 0;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.mItems.size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.mItems.get(i);
            // Each button shows only its background and icon; the library's menu items can also
            // show title text.
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.mBackground != null) {
                button.setBackground(item.mBackground);
            }
            if (item.mIcon != 0) {
                button.setImageResource(item.mIcon);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemTap(SwipeMenuRow.this, index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    item.mWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            mMenuView.addView(button, params);
            mMenuWidth += item.mWidth;
        }
        addView(mMenuView);
        setOffset(0);
    }

    int getOffset() {
        return mOffset;
    }

    /** Slides the row's view left by offset pixels (0: closed, the menu's width: open). */
    void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, mMenuWidth));
        if (mContent != null) {
            mContent.setTranslationX(-mOffset);
        }
        if (mMenuView != null) {
            mMenuView.setTranslationX(-mOffset);
        }
    }

    boolean isOpen() {
        return hasMenu() && mOffset == mMenuWidth;
    }

    void open() {
        setOffset(mMenuWidth);
    }

    void close() {
        setOffset(0);
    }

    /** Settles a swipe: open when it went past half the menu, else closed. */
    void settle() {
        if (mOffset > mMenuWidth / 2) {
            open();
        } else {
            close();
        }
    }

    /** Whether x (in this row's coordinates) falls on the shown part of the menu. */
    boolean isOnMenu(float x) {
        return mOffset > 0 && x >= getWidth() - mOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContent != null) {
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            int lpHeight = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            int widthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            mContent.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = mContent.getMeasuredWidth();
            }
            height = mContent.getMeasuredHeight();
        }
        if (mMenuView != null) {
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        if (mMenuView != null) {
            mMenuView.layout(width, 0, width + mMenuWidth, height);
        }
    }
}
