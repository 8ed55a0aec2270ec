// Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview), not served here:
// one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    Drawable mBackground;
    int mWidth;
    int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

    /** Icon drawable resource id. */
    public void setIcon(int icon) {
        mIcon = icon;
    }
}
