/*
 * Shows the five daily prayer rows for a chosen day, with a mute switch per prayer and a mute-all
 * switch whose states persist in the default SharedPreferences. onResume takes the prayer list
 * from the host MainSalatActivity, wires the switches, then fills today's rows. The arrows, the
 * date label and a calendar dialog change the day, and updateMainSalatView then redraws for it.
 * The chosen day is kept only as the text of currSDay, written and parsed back with the same
 * SimpleDateFormat. Other days are filled from the host's yearly data through IMohidYearlyTimes,
 * with adhan times optionally computed by the Adhan library from stored coordinates.
 */
package com.gallenex.mymohid.salat;

import com.gallenex.mymohid.mohiddataconnector.datamodel.SalatInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainSalatFragment  extends Fragment {





    private Context myAct;
    private View v;
    /**
     * Switch ids in prayer order Fajr, Zuhr, Asr, Maghrib, Isha. Index i here matches index i of
     * every other id array in this class, of muteBtnPrefKeyArray and of the prayer list, so all of
     * them must keep the same length and order.
     */
    private int[] muteArray = {R.id.fajarMute,
                                R.id.zuhrMute,
                                R.id.asrMute,
                                R.id.maghribMute,
                                R.id.ishaMute};

    private int[] mainSalatTitleArray = {R.id.fajrTitle,
                                        R.id.zuhrTitle,
                                        R.id.asrTitle,
                                        R.id.maghribTitle,
                                        R.id.ishaTitle};

    private int[] mainSalatTimeArray = {R.id.fajrTime,
                                        R.id.zuhrTime,
                                        R.id.asrTime,
                                        R.id.maghribTime,
                                        R.id.ishaTime};

    private int[] mainSalatRLArray = {R.id.fajrRL,
                                        R.id.ZuhrRL,
                                        R.id.asrRL,
                                        R.id.maghribRL,
                                        R.id.ishaRL};

    private int[] azanTimeArray = {R.id.fajrTimeText,
                                    R.id.zuhrTimeText,
                                    R.id.asrTimeText,
                                    R.id.maghribTimeText,
                                    R.id.ishaTimeText};

    private int[] salatRowArray = {R.id.card_view_fajr,
                                    R.id.card_view_zuhr,
                                    R.id.card_view_asr,
                                    R.id.card_view_maghrib,
                                    R.id.card_view_isha};

    private int[] muteRowArray = {R.id.fajrRL,
                                    R.id.ZuhrRL,
                                    R.id.asrRL,
                                    R.id.maghribRL,
                                    R.id.ishaRL};

    /**
     * Preference keys that hold each prayer's mute state, read at index i alongside muteArray[i].
     */
    private String[] muteBtnPrefKeyArray = {"fajar","zuhr","asr","maghrib","isha"};

    private TextView currSDay;


    private ImageButton nextSDay;
    private ImageButton prevSDay;
    private SimpleDateFormat sdf;
    /**
     * A colour int, not a resource id, read from accent_color_id with the parsed default. It is
     * the title background for every row that is not the next prayer.
     */
    private int accentColorId;

    /**
     * Assigned only in initializeMuteButtons. updateMainSalatView dereferences it, so it relies on
     * onResume having run first.
     */
    private SwitchCompat AllSalatMute = null;



    private boolean isMuteAllMain = true;


    /**
     * Set from the host in onResume, then replaced by UpdateHelper's list in
     * initializeMuteButtons. Indexes 0 to 4 are read as the five main prayers.
     */
    private ArrayList<SalatInfo> m_salat_info_list = null;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.main_salat_fragment,container,false);
        currSDay = v.findViewById(R.id.currentSalatDay);
        // Writes the date label and parses it back in changeCurrentDate and updateMainSalatView,
        // so the label text must stay in exactly this pattern. It uses the default locale.
        sdf = new SimpleDateFormat("EEEE MMMM d yyyy");

        myAct = getActivity();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(myAct);
        accentColorId = sharedPref.getInt("accent_color_id", Color.parseColor("#FC4349"));



        return v;


    }

    /**
     * Reloads the list from UpdateHelper, restores each switch from its preference, records each
     * switch id on its prayer's entry, and attaches the click listeners.
     */
    private void initializeMuteButtons() {

        m_salat_info_list = UpdateHelper.getInstance(getActivity()).getSalatList();
        AllSalatMute = v.findViewById(R.id.allMainMute);
        // Defaults to unmuted when the key was never saved.
        AllSalatMute.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mute_all_main", false));
        AllSalatMute.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Applies the new state to every non-text prayer first, then stores the mute-all
                // flag synchronously with commit.
                if(AllSalatMute.isChecked())
                {

                    muteAllMain(true);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", true).commit();


                }
                else
                {

                    muteAllMain(false);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", false).commit();

                }
            }
        });

        for(int i = 0; i < muteArray.length; i++)
        {
            // The list must hold at least five entries, or get(i) throws here.
            m_salat_info_list.get(i).setMute_btn_id(muteArray[i]);

            final SwitchCompat tempMuteBtn = v.findViewById(muteArray[i]);

            tempMuteBtn.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(muteBtnPrefKeyArray[i], false));

            // Effectively final copy of i, so the listener can capture it.
            final int idx = i;

            tempMuteBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {

                    // Any single toggle clears the mute-all flag and switch, even when it leaves
                    // all five muted. It then saves only this prayer's state.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", false).commit();
                    AllSalatMute.setChecked(false);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(muteBtnPrefKeyArray[idx], tempMuteBtn.isChecked()).commit();
                }
            });
        }

    }

    /**
     * Sets each regular prayer's switch and preference to isMute. Rows flagged as text only get
     * their switch hidden, and their preference is left untouched.
     */
    private void muteAllMain(boolean isMute){

        for(int i = 0; i < muteArray.length; i++)
        {
            //check if it's regular salat or info/reminder
            if(m_salat_info_list.get(i).getIsText()){
                v.findViewById(muteArray[i]).setVisibility(View.INVISIBLE);

            }else{
                SwitchCompat tempSwitch = v.findViewById(muteArray[i]);
                tempSwitch.setChecked(isMute);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(muteBtnPrefKeyArray[i], isMute).commit();
            }

        }

    }

    /**
     * Fills today's rows from m_salat_info_list and wires the date controls. A row is shown only
     * when its title is non-empty; otherwise its card and mute row become GONE.
     */
    private void initializeMainSalatViews() {

            // Picks the row highlighted in colorAccent, defaulting to row 0.
            int nextSalatIdx = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("next_salat_idx", 0);
            String mohidAzan = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("use_mohid_azan_time", "N");


            for(int i = 0;i < muteArray.length; i ++)
            {

                String salat_time = m_salat_info_list.get(i).getSalat_time();
                String salat_title = m_salat_info_list.get(i).getSalat_title();

                // Reset to visible first, because clearCurrentView or muteAllMain may have hidden
                // it. Text rows are hidden again below.
                v.findViewById(muteArray[i]).setVisibility(View.VISIBLE);


                // With use_mohid_azan_time equal to "Y", the adhan column shows the mosque adhan
                // time; any other value shows the start time.
                String azanTimeString = mohidAzan.equals("Y") ?  m_salat_info_list.get(i).getMhid_adhan_time():m_salat_info_list.get(i).getSalat_start_time();
                String salat_text_string = m_salat_info_list.get(i).getSalat_text_string();

                if(!salat_title.equals("")) {
                    v.findViewById(salatRowArray[i]).setVisibility(View.VISIBLE);
                    v.findViewById(muteRowArray[i]).setVisibility(View.VISIBLE);
                    TextView tempTitleTV = v.findViewById(mainSalatTitleArray[i]);
                    tempTitleTV.setBackgroundColor(accentColorId);
                    TextView tempTimeTV = v.findViewById(mainSalatTimeArray[i]);
                    TextView tempAzanTimeTV = v.findViewById(azanTimeArray[i]);
                    tempTitleTV.setText(salat_title);
                    tempTimeTV.setText(salat_time);
                    tempAzanTimeTV.setText(azanTimeString);

                    //check if it's salat text or regular salat time
                    if(m_salat_info_list.get(i).getIsText()){
                        v.findViewById(muteArray[i]).setVisibility(View.INVISIBLE);
                    }

                    // A non-empty text string replaces the time shown in the time column.
                    if(!salat_text_string.equals("")) {
                        tempTimeTV.setText(salat_text_string);
                    }
                    // Example: with next_salat_idx 2, the Asr title gets a colorAccent background
                    // and its time colorAccent text, while the other four rows use accentColorId
                    // and black.
                    if (i == nextSalatIdx) {

                        tempTitleTV.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
                        tempTimeTV.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));

                    } else {

                        tempTitleTV.setBackgroundColor(accentColorId);
                        tempTimeTV.setTextColor(Color.BLACK);

                    }

                }else{
                    v.findViewById(salatRowArray[i]).setVisibility(View.GONE);
                    v.findViewById(muteRowArray[i]).setVisibility(View.GONE);
                }




            }

            //handle date text
            String currDateStr = sdf.format(new Date());

            currSDay.setText(currDateStr);
            nextSDay = (ImageButton) v.findViewById(R.id.date_right_arrow);
            prevSDay = (ImageButton) v.findViewById(R.id.date_left_arrow);

            View.OnClickListener dateListener = new View.OnClickListener(){
                                                                            public void onClick(View v) {
                    showSalatDatePicker();}

            };
            currSDay.setOnClickListener(dateListener);
            nextSDay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    changeCurrentDate(1);
                }
            });

            prevSDay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    changeCurrentDate(-1);
                }
            });
    }

    /**
     * Shifts the label's day by num_days (-1 or +1 from the arrows) and redraws. If the label
     * fails to parse, the calendar stays at now, so the shift starts from today. Adding to
     * DAY_OF_YEAR carries into month and year, so stepping past a year's last day lands on the
     * next year's first day.
     */
    private void changeCurrentDate(int num_days){
        Calendar c = Calendar.getInstance();
        Date currDate = null;
        String currentDateStr = currSDay.getText().toString();
        try {
            currDate = sdf.parse(currentDateStr);
            c.setTime(currDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        c.add(Calendar.DAY_OF_YEAR, num_days);
        currentDateStr = sdf.format(c.getTime());
        currSDay.setText(currentDateStr);

        //update all salat times
        updateMainSalatView();
    }


    @Override
    public void onResume() {

        super.onResume();

        // Read before initializeMuteButtons, which replaces it. The two init calls must stay in
        // this order, because the view setup reads the list and switches that the mute setup
        // prepares.
        m_salat_info_list = ((MainSalatActivity)getActivity()).getM_salat_info_list();
        initializeMuteButtons();
        initializeMainSalatViews();

    }

    /**
     * Opens a dialog holding a CalendarView. Picking a day writes that day to the label, dismisses
     * the dialog and redraws.
     */
    private void showSalatDatePicker(){
        final Dialog myDialog = new Dialog(getActivity());
        myDialog.setContentView(R.layout.date_picker);
        myDialog.show();
        CalendarView cv =  (CalendarView)myDialog.findViewById(R.id.calendarView);
        cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // month is zero-based in both the CalendarView callback and Calendar.set, so it
                // passes through unchanged.
                c.set(year,month,dayOfMonth);
                String currentDateStr = sdf.format(c.getTime());
                currSDay.setText(currentDateStr);
                myDialog.dismiss();
                updateMainSalatView();
            }
        });
    }

    /**
     * Redraws the rows for the day in the label. Today reuses initializeMainSalatViews, switches
     * included. Any other day hides the mute-all switch, clears the times and switches, and fills
     * the rows from the host's yearly data.
     */
    private void updateMainSalatView(){
        //get currently selected date from curr_day
        String currentDateStr = currSDay.getText().toString();
        Date currDate = null;
        Calendar c = Calendar.getInstance();

        String mohidAzan = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("use_mohid_azan_time", "N");

        boolean isToday = false;
        try {
            currDate = sdf.parse(currentDateStr);
            // isToday stays false if parsing fails, so an unparsable label takes the other-day
            // path.
            isToday = DateUtils.isToday(currDate.getTime());
            c.setTime(currDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if(isToday){
            AllSalatMute.setVisibility(View.VISIBLE);
            initializeMainSalatViews();

        }else{
            AllSalatMute.setVisibility(View.INVISIBLE);
            clearCurrentView();
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The host activity must implement IMohidYearlyTimes, or this cast throws
            // ClassCastException.
            IMohidYearlyTimes myCon = (IMohidYearlyTimes)myAct;
            String salatTimes = myCon.getSalatTimeForYearlyData(month,day);
            //set all salat titles
            if (salatTimes.equals("")){

                for(int i = 0; i < 5; i ++){
                    String currAzanTime = "";
                    if (mohidAzan.equals("N")){
                        currAzanTime = getApiAdhanTime(i, currDate);
                        TextView tempAzanTimeTV = v.findViewById(azanTimeArray[i]);
                        tempAzanTimeTV.setText(currAzanTime);

                    }
                }
            } else{
                // The entry holds one '*'-separated segment per prayer, each as adhan|salat in
                // HHmm, and it needs at least five segments. Example: the segment "0530|0600"
                // becomes "05:30 AM" and "06:00 AM" after the reformat below.
                String arr[] = salatTimes.split("\\*");
            for(int i = 0; i < 5; i ++){

                TextView tempTitleTV = v.findViewById(mainSalatTitleArray[i]);
                TextView tempTimeTV = v.findViewById(mainSalatTimeArray[i]);
                TextView tempAzanTimeTV = v.findViewById(azanTimeArray[i]);
                //set title / time
                String salat_title = m_salat_info_list.get(i).getSalat_title();
                String azanTimeStr ="";
                String salatTimeStr ="";
                String[] tempTimes = arr[i].split("\\|");
                //adhan / namaz now
                if(tempTimes.length > 0){
                    azanTimeStr = tempTimes[0];
                }
                if(tempTimes.length > 1){
                    salatTimeStr = tempTimes[1];
                }
                // If either part fails to parse, the exception is printed and both strings keep
                // their raw or empty values.
                try {
                    // This local sdf shadows the field, so the label's format is unaffected.
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                    Date temp = sdf.parse(azanTimeStr);
                    Date temp1 = sdf.parse(salatTimeStr);

                    sdf = new SimpleDateFormat("hh:mm a");
                    azanTimeStr = sdf.format(temp);
                    salatTimeStr = sdf.format(temp1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String azanTime;
                if (mohidAzan.equals("Y")){
                    azanTime = azanTimeStr;
                } else {
                    azanTime = getApiAdhanTime(i,currDate);
                }


                String salat_text_string = m_salat_info_list.get(i).getSalat_text_string();

                // A row with an empty title stays as cleared. Visibility is not changed here, so
                // it stays as initializeMainSalatViews last set it.
                if(!salat_title.equals("")) {
                    tempTitleTV.setText(salat_title);
                    tempTimeTV.setText(salatTimeStr);
                    tempAzanTimeTV.setText(azanTime);
                    if (!salat_text_string.equals("")) {
                        tempTimeTV.setText(salat_text_string);
                    }
                }
            }   }



        }

    }

    /**
     * Hides all five mute switches and blanks the time and adhan columns. Titles and row
     * visibility are left as they are.
     */
    private void clearCurrentView(){
        for(int i = 0; i < 5; i ++){
            v.findViewById(muteArray[i]).setVisibility(View.INVISIBLE);

            TextView tempTimeTV = v.findViewById(mainSalatTimeArray[i]);
            tempTimeTV.setText("");
            TextView tempAzanTimeTV = v.findViewById(azanTimeArray[i]);
            tempAzanTimeTV.setText("");

        }
    }

    /**
     * Computes the adhan time of prayer i (0 Fajr to 4 Isha) for date with the Adhan library,
     * formatted "hh:mm a" in the device time zone; any other i returns an empty string. stored_lat
     * and stored_lon must hold numbers, since parseDouble throws on the empty default, and both
     * index preferences must be in range of their arrays.
     */
    private String getApiAdhanTime(int i, Date date) {
        Madhab[] madhabs = {
                Madhab.SHAFI,
                Madhab.HANAFI
        };

        // The stored "calculation_method" value is an index into this array, and
        // "calculation_madhab" indexes madhabs. The defaults "2" and "0" select NORTH_AMERICA and
        // SHAFI.
        CalculationMethod[] calculationMethods = {
                CalculationMethod.MOON_SIGHTING_COMMITTEE,
                CalculationMethod.KARACHI,
                CalculationMethod.NORTH_AMERICA,
                CalculationMethod.MUSLIM_WORLD_LEAGUE,
                CalculationMethod.UMM_AL_QURA,
                CalculationMethod.EGYPTIAN,
                CalculationMethod.QATAR,
                CalculationMethod.KUWAIT,
                CalculationMethod.DUBAI
        };

        String adhanTime = "";
        String currentLat = PreferenceManager.getDefaultSharedPreferences(myAct).getString("stored_lat","");
        String currentLong = PreferenceManager.getDefaultSharedPreferences(myAct).getString("stored_lon","");

        Double storeLatDouble = Double.parseDouble(currentLat);
        Double storeLongDouble = Double.parseDouble(currentLong);

        SimpleDateFormat simpleDate =  new SimpleDateFormat("hh:mm a");
        simpleDate.setTimeZone(TimeZone.getDefault());
        String calculation_method = PreferenceManager.getDefaultSharedPreferences(myAct).getString("calculation_method", "2");
        String calculation_madhab = PreferenceManager.getDefaultSharedPreferences(myAct).getString("calculation_madhab", "0");


        Coordinates coordinates = new Coordinates(storeLatDouble, storeLongDouble);
        DateComponents dateComponents = DateComponents.from(date);
        CalculationParameters params = calculationMethods[Integer.parseInt(calculation_method)].getParameters();

        // Sets the madhab on the parameters object the chosen method returned; the Asr time
        // depends on it.
        params.madhab = madhabs[Integer.parseInt(calculation_madhab)];
        PrayerTimes prayerTimes = new PrayerTimes(coordinates, dateComponents, params);
        switch(i){
            case 0:
                adhanTime = simpleDate.format(prayerTimes.fajr);
                break;
            case 1:
                adhanTime = simpleDate.format(prayerTimes.dhuhr);
                break;
            case 2:
                adhanTime = simpleDate.format(prayerTimes.asr);
                break;
            case 3:
                adhanTime = simpleDate.format(prayerTimes.maghrib);
                break;
            case 4:
                adhanTime = simpleDate.format(prayerTimes.isha);
                break;
        }
        return adhanTime;
    }

}
