/*
 * Shows up to three Friday khutbah and salat pairs from the salat list held by the hosting
 * MainSalatActivity. The list reference is taken when the view is created. On each onResume every
 * row is hidden, and then only rows whose title is not empty are revealed, with their title and
 * time text filled in. Each slot i uses the i-th entry of six parallel view-id arrays and two
 * neighbouring list entries.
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

public class FridaySalatFragment extends Fragment {
    private ArrayList<SalatInfo> m_salat_info_list;
    private View v;

    public FridaySalatFragment()
    {

    }

    /**
     * Slot i of all six arrays belongs to the same Friday pair, so the arrays must keep equal
     * length and matching order; both loops take their count from the khutbah row array.
     */
    private int[] fridayKhutbahRowArray = {R.id.friday1KhutbahRow,R.id.friday2KhutbahRow, R.id.friday3KhutbahRow};
    private int[] fridaySalatRowArray = {R.id.friday1Row,R.id.friday2Row, R.id.friday3Row};
    private int[] fridayKhutbahTitleArray = {R.id.friday1KhutbahTitle,R.id.friday2KhutbahTitle, R.id.friday3KhutbahTitle};
    private int[] fridayKhutbahTimeArray = {R.id.friday1KhutbahTime, R.id.friday2KhutbahTime, R.id.friday3KhutbahTime};
    private int[] fridaySalatTitleArray = {R.id.friday1Title,R.id.friday2Title, R.id.friday3Title};
    private int[] fridaySalatTimeArray = {R.id.friday1Time,R.id.friday2Time, R.id.friday3Time};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.friday_salat_fragment, container, false);
        // Casting the host means this fragment only works inside MainSalatActivity.
        m_salat_info_list = ((MainSalatActivity)getActivity()).getM_salat_info_list();
        return v;
    }

    private void initializeSalatViews()
    {

        // With an empty list nothing is touched, so the rows keep the visibility set in the
        // layout.
        if(!m_salat_info_list.isEmpty()) {
            initializeRows();
            for (int i = 0; i < fridayKhutbahRowArray.length; i++) {
                // Friday entries start at index 5, alternating khutbah and salat
                int khutbahKey = MyMV.FRIDAY_1_TITLE + 2 * i;
                // For i = 2, the khutbah is at FRIDAY_1_TITLE + 4 and the salat at FRIDAY_1_TITLE
                // + 5, so the list must hold at least FRIDAY_1_TITLE + 6 entries.
                int salatKey = khutbahKey + 1;
                String khutbahTitle = m_salat_info_list.get(khutbahKey).getSalat_title();
                String khutbahTime = m_salat_info_list.get(khutbahKey).getSalat_time();
                String salatTitle = m_salat_info_list.get(salatKey).getSalat_title();
                String salatTime = m_salat_info_list.get(salatKey).getSalat_time();

                // The title alone decides visibility; the time is shown as stored, even when it is
                // empty.
                if (!khutbahTitle.equals("")) {
                    v.findViewById(fridayKhutbahRowArray[i]).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(fridayKhutbahTitleArray[i])).setText(khutbahTitle);
                    ((TextView) v.findViewById(fridayKhutbahTimeArray[i])).setText(khutbahTime);
                }
                if(!salatTitle.equals(""))
                {
                    v.findViewById(fridaySalatRowArray[i]).setVisibility(View.VISIBLE);
                    ((TextView)v.findViewById(fridaySalatTitleArray[i])).setText(salatTitle);
                    ((TextView)v.findViewById(fridaySalatTimeArray[i])).setText(salatTime);
                }

            }
        }
    }

    /**
     * Hiding all rows first clears any pair revealed on an earlier resume whose title is now
     * empty.
     */
    private void initializeRows()
    {
        for(int i = 0; i < fridayKhutbahRowArray.length; i++)
        {
            v.findViewById(fridayKhutbahRowArray[i]).setVisibility(View.GONE);
            v.findViewById(fridaySalatRowArray[i]).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        initializeSalatViews();
    }
}
