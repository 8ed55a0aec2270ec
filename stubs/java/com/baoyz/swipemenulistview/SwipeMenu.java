// Stand-in for SwipeMenuListView's SwipeMenu (com.baoyz.swipemenulistview), not served here: the
// items of the menu a row shows when it is swiped sideways.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
