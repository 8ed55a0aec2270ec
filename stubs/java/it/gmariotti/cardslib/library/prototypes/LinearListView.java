// Stand-in for cardslib's LinearListView (it.gmariotti.cardslib), not served here: the vertical
// view a CardWithList lists its children in.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
