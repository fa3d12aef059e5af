/*
 * Pledge tab page: it inflates the pledge layout, keeps the root in v and returns it, without
 * binding any data, using the androidx Fragment rather than the platform one used by the payment
 * fragment.
 */
package com.gallenex.mymohid.FR;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.R;

public class FRPledgeFragment extends Fragment {

    private View v;

    public FRPledgeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       return v= inflater.inflate(R.layout.fr_pledge_fragment, container, false);


    }

}
