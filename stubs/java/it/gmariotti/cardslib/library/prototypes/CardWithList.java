// Stand-in for cardslib's CardWithList (it.gmariotti.cardslib), not served here: a card whose
// inner part lists its children, each shown with the child layout through setupChildView, with
// item taps reported to the child's OnItemClickListener.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public abstract class CardWithList extends Card {

    /** One child of the list. */
    public interface ListObject {
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, ListObject object);
    }

    /** A child that reports taps on its row. */
    public static class DefaultListObject implements ListObject {

        private OnItemClickListener mOnItemClickListener;

        public DefaultListObject(Card parentCard) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }
    }

    /** Null until init() has run. */
    private List<ListObject> mChildren;
    private boolean mUseProgressBar;

    public CardWithList(Context context) {
        super(context, 0);
    }

    /** Builds the header, the card and the children; call it before the card is shown. */
    public void init() {
        CardHeader header = initCardHeader();
        if (header != null) {
            addCardHeader(header);
        }
        initCard();
        List<ListObject> children = initChildren();
        mChildren = children != null ? children : new ArrayList<ListObject>();
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent);

    public abstract int getChildLayoutId();

    /** True: a progress bar shows in place of the list until the children are known. */
    public void setUseProgressBar(boolean useProgressBar) {
        mUseProgressBar = useProgressBar;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        Context context = parent.getContext();
        if (mChildren == null) {
            if (mUseProgressBar) {
                parent.addView(new ProgressBar(context));
            }
            return;
        }
        final LinearListView list = new LinearListView(context);
        parent.addView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < mChildren.size(); i++) {
            final int position = i;
            final ListObject object = mChildren.get(i);
            View row = inflater.inflate(getChildLayoutId(), list, false);
            View shown = setupChildView(position, object, row, list);
            if (shown == null) {
                shown = row;
            }
            list.addView(shown);
            if (object instanceof DefaultListObject) {
                shown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClickListener listener = ((DefaultListObject) object).mOnItemClickListener;
                        if (listener != null) {
                            listener.onItemClick(list, v, position, object);
                        }
                    }
                });
            }
        }
    }
}
