// Stand-in for cardslib's CardListView (it.gmariotti.cardslib), not served here: a ListView of
// cards, also fed through a wrapping adapter (setExternalAdapter).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows adapter, which wraps cardArrayAdapter (e.g. an animation adapter): the rows still come
     * from the cards' adapter through it.
     */
    public void setExternalAdapter(ListAdapter adapter, CardArrayAdapter cardArrayAdapter) {
        setAdapter(adapter);
    }
}
