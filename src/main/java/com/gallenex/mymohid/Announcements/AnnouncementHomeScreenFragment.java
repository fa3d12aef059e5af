/*
 * Builds a horizontal list of announcement cards from the announcement stack held by UpdateHelper.
 * onCreateView inflates the layout and keeps it in rootView, then initializeAnnounceFragmentUI
 * reads the stack, turns each entry into an AnnouncementCard and binds them to the TwoWayView
 * through a CardArrayAdapter. init reruns that build, so onCreateView must have run first for
 * rootView to be set.
 */
package com.gallenex.mymohid.Announcements;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.CustomCards.AnnouncementCard;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.mohiddataconnector.datamodel.AnnouncementInfo;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.Stack;

import org.lucasr.twowayview.TwoWayView;

public class AnnouncementHomeScreenFragment extends Fragment {

    private View rootView;
    private Typeface robotoCond;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.content_home_announce_fragment, container, false);
        initializeAnnounceFragmentUI();
        return rootView;
    }

    private void initializeAnnounceFragmentUI() {

        ArrayList<Card> cards = new ArrayList<Card>();
        Stack<AnnouncementInfo> tempStck = UpdateHelper.getInstance(getActivity()).getAnnouncementStack();
        // List Adapter
        final TwoWayView cardsList = (TwoWayView) rootView.findViewById(R.id.ann_list);
        int numCards = 0;
        robotoCond = Typeface.createFromAsset(getActivity().getAssets(), "RobotoCondensed-Regular.ttf");

        // Newest announcement first, without changing the shared stack
        for (int size = tempStck.size(); size > 0; size--) {
            // Index size - 1 walks from the top of the stack down to index 0, so with three
            // entries it reads 2, then 1, then 0.
            AnnouncementInfo tempInfo = tempStck.get(size - 1);
            AnnouncementCard tempCard = new AnnouncementCard(getActivity());
            tempCard.announcementFont = robotoCond;
            tempCard.setBackgroundResource(getResources().getDrawable(R.drawable.shadow_191541));

            // Every card opens AnnouncementActivity, whichever announcement was tapped.
            tempCard.setOnClickListener(new Card.OnCardClickListener() {

                @Override
                public void onClick(Card card, View view) {

                    Intent intent = new Intent(getActivity(), AnnouncementActivity.class);
                    startActivity(intent);

                }
            });

            tempCard.date = tempInfo.getAnnounceDate();
            tempCard.announcement = tempInfo.getAnnounceText();
            // numCards ends equal to the stack size and only feeds the single-card padding check
            // below.
            numCards++;

            cards.add(tempCard);

        }

        // With a single card the left margin is applied manually
        if (numCards == 1) {
            cardsList.setPadding(getResources().getDimensionPixelSize(R.dimen.card_left_margin), 0, 0, 0);
        }

        // A new adapter is built on every call, so a rerun through init replaces the list instead
        // of appending to it.
        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
        cardsList.setAdapter(mCardArrayAdapter);

    }

    public void init() {
        initializeAnnounceFragmentUI();
    }
}
