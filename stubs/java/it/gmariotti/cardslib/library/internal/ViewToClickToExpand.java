/*
 * Stand-in for the card list library it.gmariotti.cardslib (not served by the package registry):
 * which view opens and closes a card's expandable area, a given view or the whole card.
 */
package it.gmariotti.cardslib.library.internal;

import android.view.View;

public class ViewToClickToExpand {

    public enum CardElementUI {
        CARD
    }

    private View view;
    private CardElementUI cardElement;

    public static ViewToClickToExpand builder() {
        return new ViewToClickToExpand();
    }

    public ViewToClickToExpand setupView(View view) {
        this.view = view;
        return this;
    }

    public ViewToClickToExpand setupCardElement(CardElementUI cardElement) {
        this.cardElement = cardElement;
        return this;
    }

    /** Highlighting the clicked view is not shown here. */
    public ViewToClickToExpand highlightView(boolean highlightView) {
        return this;
    }

    /** The view that toggles the card: the one set up, else the whole card view. */
    public View getViewToClick(View cardView) {
        return view != null ? view : cardView;
    }
}
