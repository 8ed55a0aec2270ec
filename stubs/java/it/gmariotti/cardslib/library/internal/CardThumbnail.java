// Stand-in for cardslib's CardThumbnail (it.gmariotti.cardslib), not served here: the card's
// thumbnail ImageView, filled by the app's own setupInnerViewElements.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardThumbnail {

    boolean mExternalUsage;

    public CardThumbnail(Context context) {
    }

    /** True: the app loads the image itself in setupInnerViewElements (the only way here). */
    public void setExternalUsage(boolean externalUsage) {
        mExternalUsage = externalUsage;
    }

    /** Called each time the card is shown: parent holds imageView, an ImageView. */
    public void setupInnerViewElements(ViewGroup parent, View imageView) {
    }
}
