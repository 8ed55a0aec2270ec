// Stand-in for cardslib's Card (it.gmariotti.cardslib), not served here: a card made of an
// optional header, an optional thumbnail, its inner layout and an optional expand, shown by
// CardArrayAdapter and CardViewNative, with the members the app's cards use.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Card {

    /** Click on the whole card. */
    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    protected String mTitle;

    private final Context mContext;
    final int mInnerLayout;
    CardHeader mCardHeader;
    CardThumbnail mCardThumbnail;
    CardExpand mCardExpand;
    OnCardClickListener mOnClickListener;
    boolean mSwipeable;
    boolean mExpanded;
    /** The view this card was last shown in (its tag is this card while it still shows it). */
    View mShownView;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Context getContext() {
        return mContext;
    }

    public void addCardHeader(CardHeader header) {
        mCardHeader = header;
    }

    public void addCardThumbnail(CardThumbnail thumbnail) {
        mCardThumbnail = thumbnail;
    }

    public void addCardExpand(CardExpand expand) {
        mCardExpand = expand;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        mOnClickListener = listener;
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    /**
     * Called each time the card is shown: parent holds the inflated inner layout (view).
     * By default a TextView inner layout shows the title.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view instanceof TextView && mTitle != null) {
            ((TextView) view).setText(mTitle);
        }
    }

    /** Shows the card again in the view it is shown in, so its elements are set up anew. */
    public void notifyDataSetChanged() {
        if (mShownView instanceof ViewGroup && mShownView.getTag() == this) {
            CardViewBuilder.fill(this, (ViewGroup) mShownView);
        }
    }
}
