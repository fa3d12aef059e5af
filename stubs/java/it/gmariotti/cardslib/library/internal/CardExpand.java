/*
 * Stand-in for the card list library it.gmariotti.cardslib (not served by the package registry):
 * the expandable area of a card, an inner layout filled by setupInnerViewElements.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardExpand extends Card {

    public CardExpand(Context context, int innerLayout) {
        super(context, innerLayout);
    }
}
