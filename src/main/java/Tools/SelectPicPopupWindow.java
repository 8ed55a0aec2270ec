package Tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import dorterex.myapplication.R;

/**
 * Bottom popup offering "take photo" and "pick photo"; both buttons call the listener handed in.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
        menuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // a background lets a tap outside the popup dismiss it
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
