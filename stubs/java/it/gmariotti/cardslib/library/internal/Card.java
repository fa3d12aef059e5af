/*
 * Stand-in for the card list library it.gmariotti.cardslib (not served by the package registry):
 * only the members this app calls, written from its callers.
 * A card: an inner layout shown inside the card, an optional click listener and an optional
 * expandable area that a chosen view (or the whole card) opens and closes.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnExpandAnimatorStartListener {
        void onExpandStart(Card card);
    }

    public interface OnCollapseAnimatorStartListener {
        void onCollapseStart(Card card);
    }

    protected Context mContext;
    private final int innerLayout;
    private Drawable background;
    private OnCardClickListener onClickListener;
    private CardExpand cardExpand;
    private ViewToClickToExpand viewToClickToExpand;
    private OnExpandAnimatorStartListener onExpandStartListener;
    private OnCollapseAnimatorStartListener onCollapseStartListener;
    private boolean expanded = false;
    private View cardView;

    public Card(Context context, int innerLayout) {
        this.mContext = context;
        this.innerLayout = innerLayout;
    }

    /** Fills the views of the inflated inner layout; cards override it. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public Context getContext() {
        return mContext;
    }

    public int getInnerLayout() {
        return innerLayout;
    }

    public void setBackgroundResource(Drawable drawable) {
        this.background = drawable;
    }

    public Drawable getBackgroundResource() {
        return background;
    }

    /** The view that shows this card, once the list has drawn it. */
    public View getCardView() {
        return cardView;
    }

    public void setCardView(View cardView) {
        this.cardView = cardView;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        this.onClickListener = listener;
    }

    public OnCardClickListener getOnClickListener() {
        return onClickListener;
    }

    public void addCardExpand(CardExpand cardExpand) {
        this.cardExpand = cardExpand;
    }

    public CardExpand getCardExpand() {
        return cardExpand;
    }

    public void setViewToClickToExpand(ViewToClickToExpand viewToClickToExpand) {
        this.viewToClickToExpand = viewToClickToExpand;
    }

    public ViewToClickToExpand getViewToClickToExpand() {
        return viewToClickToExpand;
    }

    public void setOnExpandAnimatorStartListener(OnExpandAnimatorStartListener listener) {
        this.onExpandStartListener = listener;
    }

    public void setOnCollapseAnimatorStartListener(OnCollapseAnimatorStartListener listener) {
        this.onCollapseStartListener = listener;
    }

    /** Opens or closes the expandable area shown in expandView, telling the listeners first. */
    public void toggleExpand(ViewGroup expandView) {
        if (cardExpand == null) return;
        expanded = !expanded;
        if (expanded) {
            if (onExpandStartListener != null) onExpandStartListener.onExpandStart(this);
        } else if (onCollapseStartListener != null) {
            onCollapseStartListener.onCollapseStart(this);
        }
        showExpand(expandView);
    }

    /** Shows the expandable area in expandView as the card's state says. */
    public void showExpand(ViewGroup expandView) {
        expandView.removeAllViews();
        if (cardExpand != null && expanded) {
            View inner = LayoutInflater.from(expandView.getContext()).inflate(cardExpand.getInnerLayout(), expandView, false);
            expandView.addView(inner);
            cardExpand.setupInnerViewElements(expandView, inner);
        }
        expandView.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
