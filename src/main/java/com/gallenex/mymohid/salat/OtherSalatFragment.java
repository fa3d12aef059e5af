/*
 * Shows up to three extra prayer rows taken from the host MainSalatActivity's list. On each resume
 * all three rows are first hidden. Each entry with a non-empty title is then made visible with its
 * title and time. The rows read consecutive list entries starting at index MyMV.OTHER_SALAT_1.
 */
package com.gallenex.mymohid.salat;

import com.gallenex.mymohid.mohiddataconnector.datamodel.SalatInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

import java.util.ArrayList;

public class OtherSalatFragment extends Fragment {


    private View v;
    private int otherSalatRowArray[] = {R.id.s1Row,
                                        R.id.s2Row,
                                        R.id.s3Row};

    private int otherSalatTitleArray[] = {R.id.special1Title,
                                            R.id.special2Title,
                                            R.id.special3Title};

    private int otherSalatTimesArray[] = {R.id.special1Time,
                                            R.id.special2Time,
                                            R.id.special3Time};

    private ArrayList<SalatInfo> m_salat_info_list = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.other_salat_fragment,container,false);
        return v;
    }

    /**
     * An empty list leaves every row hidden. A non-empty list must reach index MyMV.OTHER_SALAT_1
     * + 2, or get throws.
     */
    private void initializeSalatViews(){
        initializeRows();
        if(!m_salat_info_list.isEmpty())
        {

            for(int i = 0; i < otherSalatRowArray.length; i ++)
            {

                int idx = i + MyMV.OTHER_SALAT_1;

                String salat_title = m_salat_info_list.get(idx).getSalat_title();
                String salat_time = m_salat_info_list.get(idx).getSalat_time();

                if(!salat_title.equals("")) {
                    v.findViewById(otherSalatRowArray[i]).setVisibility(View.VISIBLE);
                    TextView tempTitleTV = v.findViewById(otherSalatTitleArray[i]);
                    tempTitleTV.setText(salat_title);
                    TextView tempTimeTV = v.findViewById(otherSalatTimesArray[i]);
                    tempTimeTV.setText(salat_time);
                }
            }

        }
    }

    /**
     * Hides every row first, so an entry that lost its title since the last resume does not stay
     * visible.
     */
    private void initializeRows(){
        for(int i = 0; i < otherSalatRowArray.length; i ++)
        {
            v.findViewById(otherSalatRowArray[i]).setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {

        super.onResume();

        // Re-read on each resume, so the rows follow the host's current list.
        m_salat_info_list = ((MainSalatActivity)getActivity()).getM_salat_info_list();
        initializeSalatViews();

    }
}
