// Stand-in for cardslib's CardExpand (it.gmariotti.cardslib), not served here: the part of a
// card that the header's expand button shows and hides.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardExpand {

    final int mInnerLayout;

    public CardExpand(Context context, int innerLayout) {
        mInnerLayout = innerLayout;
    }

    /** Called each time the card is shown: parent holds the inflated expand layout (view). */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
