// Stand-in for cardslib's CardViewNative (it.gmariotti.cardslib), not served here: a view that
// shows one card.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardViewNative extends FrameLayout {

    public CardViewNative(Context context) {
        super(context);
    }

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCard(Card card) {
        removeAllViews();
        // The card's view is built as a one-card list would build its row.
        CardArrayAdapter adapter = new CardArrayAdapter(getContext(), Collections.singletonList(card));
        addView(adapter.getView(0, null, this), new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
