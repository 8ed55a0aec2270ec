// Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview), not served
// here: fills the menu each row shows when it is swiped sideways.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
