/*
 * Stand-in for the card list library it.gmariotti.cardslib (not served by the package registry):
 * a card header with its extra button's drawable.
 */
package it.gmariotti.cardslib.library.internal;

public class CardHeader {

    private int otherButtonDrawable = 0;

    public int getOtherButtonDrawable() {
        return otherButtonDrawable;
    }

    public void setOtherButtonDrawable(int otherButtonDrawable) {
        this.otherButtonDrawable = otherButtonDrawable;
    }
}
