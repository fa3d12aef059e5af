/*
 * Lists the available programs as expandable cards. onCreate loads the fonts and styles the action
 * bar; each onResume rebuilds the cards from the PRInfo list held by UpdateHelper. Each card shows
 * the program title, carries the PRInfo and opens a CustomExpandCard with the details on a tap
 * anywhere on the card, while its expand and collapse listeners swap the arrow image between down
 * and right.
 */
package com.gallenex.mymohid.PR;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenex.mymohid.CustomCards.ProgramCard;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.Iterator;

public class ProgramActivity extends AppCompatActivity {
    /**
     * Loaded from the asset files once per activity and reused for every card.
     */
    private Typeface robotoCond, robotoCondB, robotoThin, robotoMed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programs_layout);

        robotoCond = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        robotoCondB = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        robotoMed = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        getSupportActionBar().setTitle("Programs");
        int mainColorId = PreferenceManager.getDefaultSharedPreferences(ProgramActivity.this)
                .getInt("main_color_id", Color.parseColor("#2C3E50"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mainColorId));


        Drawable backIcon= getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    private void initializeProgramsUI() {
        ArrayList<Card> cards = new ArrayList<Card>();
        // The list is fetched again on each resume, so cards reflect its current contents.
        ArrayList <PRInfo> prlist= UpdateHelper.getInstance(ProgramActivity.this).getPrInfoList();
        Iterator<PRInfo> iterator = prlist.iterator();
        // With an empty list no adapter is set, so a list from an earlier resume stays on screen.
        if (!prlist.isEmpty()) {
            while (iterator.hasNext()) {
                PRInfo pr = iterator.next();
                String str = pr.prog_title;
                ProgramCard card = new ProgramCard(this, R.layout.program_card_layout);
                card.pHeader = str;
                card.progInfo = pr;
                card.headerFont = robotoCond;
                CustomExpandCard expand = new CustomExpandCard(this);
                expand.progDetails = pr;
                expand.headingsFont = robotoCondB;
                card.addCardExpand(expand);
                // The whole card is the tap target for expanding, with no highlight on touch.
                card.setViewToClickToExpand(ViewToClickToExpand.builder()
                        .highlightView(false)
                        .setupCardElement(ViewToClickToExpand.CardElementUI.CARD));
                card.setOnExpandAnimatorStartListener(new Card.OnExpandAnimatorStartListener() {
                    @Override
                    public void onExpandStart(Card card) {
                        // Each card has its own arrow, looked up in that card's view.
                        ImageView expandBtn = (ImageView) card.getCardView().findViewById(R.id.prgExpandBtn);
                        expandBtn.setImageResource(R.drawable.arrow_red_down);
                    }
                });
                // Collapsing puts the right-pointing arrow back, mirroring the expand listener.
                card.setOnCollapseAnimatorStartListener(new Card.OnCollapseAnimatorStartListener() {
                    @Override
                    public void onCollapseStart(Card card) {
                        ImageView expandBtn = (ImageView) card.getCardView().findViewById(R.id.prgExpandBtn);
                        expandBtn.setImageResource(R.drawable.arrow_red_right);
                    }
                });
                cards.add(card);
            }
            CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(this, cards);
            CardListView listView = (CardListView) findViewById(R.id.myList);
            // Guards against a layout without the myList view.
            if (listView != null) {
                listView.setAdapter(mCardArrayAdapter);
            }
        }
    }

    /**
     * Swaps the header's extra button between the down and up arrows; any other drawable is
     * replaced by the down arrow.
     */
    private void toggleHeaderBtn(CardHeader header){
        if(header.getOtherButtonDrawable()==R.drawable.arrow_red_down){
            header.setOtherButtonDrawable(R.drawable.arrow_red_up);
        }
        else{
            header.setOtherButtonDrawable(R.drawable.arrow_red_down);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeProgramsUI();
    }
}
