/*
 * Stand-in for the card list library it.gmariotti.cardslib (not served by the package registry):
 * a list adapter that shows each card as its inner layout over the card's background, with the
 * card's click listener and its expandable area below it.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        // Builds a new view on every call and ignores convertView, unlike the library's adapter,
        // which reuses a recycled card view.
        final LinearLayout cardView = new LinearLayout(getContext());
        cardView.setOrientation(LinearLayout.VERTICAL);
        card.setCardView(cardView);
        if (card.getBackgroundResource() != null) cardView.setBackground(card.getBackgroundResource());

        View inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), cardView, false);
        cardView.addView(inner);
        final FrameLayout expandView = new FrameLayout(getContext());
        cardView.addView(expandView);
        card.setupInnerViewElements(cardView, inner);
        card.showExpand(expandView);

        if (card.getOnClickListener() != null) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.getOnClickListener().onClick(card, v);
                }
            });
        }
        if (card.getCardExpand() != null && card.getViewToClickToExpand() != null) {
            card.getViewToClickToExpand().getViewToClick(cardView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.toggleExpand(expandView);
                }
            });
        }
        return cardView;
    }
}
