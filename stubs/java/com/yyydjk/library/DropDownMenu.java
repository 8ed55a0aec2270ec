// Stand-in for DropDownMenu (com.yyydjk.library), not served here: the app only declares a field
// of this type and never uses it, so it is a plain view.
package com.yyydjk.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DropDownMenu extends View {

    public DropDownMenu(Context context) {
        super(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
