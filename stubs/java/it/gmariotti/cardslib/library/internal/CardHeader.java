// Stand-in for cardslib's CardHeader (it.gmariotti.cardslib), not served here: the header row of
// a card, its inflated layout plus the button that shows and hides the card's expand.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CardHeader {

    final int mInnerLayout;
    String mTitle;
    boolean mButtonExpandVisible;

    public CardHeader(Context context, int innerLayout) {
        mInnerLayout = innerLayout;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setButtonExpandVisible(boolean visible) {
        mButtonExpandVisible = visible;
    }

    /**
     * Called each time the card is shown: parent holds the inflated header layout (view).
     * By default a TextView header layout shows the title.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view instanceof TextView && mTitle != null) {
            ((TextView) view).setText(mTitle);
        }
    }
}
