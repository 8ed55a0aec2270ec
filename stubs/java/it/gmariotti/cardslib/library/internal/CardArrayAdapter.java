// Stand-in for cardslib's CardArrayAdapter (it.gmariotti.cardslib), not served here: an
// ArrayAdapter whose rows are the cards' views, built in code.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup cardView;
        if (convertView instanceof ViewGroup && convertView.getTag() instanceof Card) {
            cardView = (ViewGroup) convertView;
        } else {
            cardView = CardViewBuilder.newCardView(parent != null ? parent.getContext() : getContext());
        }
        CardViewBuilder.fill(getItem(position), cardView);
        return cardView;
    }
}
