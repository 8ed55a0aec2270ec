// Stand-in for NiceSpinner (org.angmarch.views), not served here: a TextView showing the chosen
// item; a tap opens the list in a pop-up, and a choice sets the text and calls the
// OnItemSelectedListener with its position. An index set before the data comes holds.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the items and a selected index; the text shows the item at that index, and
 * each click builds a new modal list pop-up anchored to this view, whose choice updates the index
 * and the text and then calls the listener.
 */
public class NiceSpinner extends TextView {

    private final List<String> mItems = new ArrayList<String>();
    private int mSelectedIndex;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    private ListPopupWindow mPopup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        int pad = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(pad, pad, pad, pad);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
    }

    /** Selects index; before attachDataSource it is the item the data will show first. */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        showSelected();
    }

    public void attachDataSource(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        if (mSelectedIndex < 0 || mSelectedIndex >= mItems.size()) {
            mSelectedIndex = 0;
        }
        showSelected();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        showList();
        return true;
    }

    private void showSelected() {
        if (mSelectedIndex >= 0 && mSelectedIndex < mItems.size()) {
            setText(mItems.get(mSelectedIndex));
        }
    }

    private void showList() {
        if (mItems.isEmpty()) {
            return;
        }
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<String>(mItems)));
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedIndex = position;
                showSelected();
                mPopup.dismiss();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        mPopup.show();
    }
}
