/*
 * Builds a home screen with three sections: fundraiser and programme cards, announcement cards,
 * and a prayer-times card. The prayer times are computed on the device with the adhan library,
 * using coordinates taken from a fresh location, the stored latitude and longitude, or the saved
 * zip code through Geocoder. Each computed time is written into the shared salat list from
 * UpdateHelper and into shared preferences, and initializeMainSalatViews then draws the rows from
 * that list. Recomputation starts from the "UPDATE_ADHAN" broadcast, the location button, or a
 * return from the salat settings screen. All of these need rootView and myAct, which are set in
 * onCreateView.
 */
package com.gallenex.mymohid;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.mohiddataconnector.datamodel.AnnouncementInfo;
import com.gallenex.mymohid.CustomCards.AnnouncementCard;
import com.gallenex.mymohid.CustomCards.EventsCard;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.Utils.GPSTracker;
import com.gallenex.mymohid.salat.MainSalatActivity;
import com.gallenex.mymohid.mohiddataconnector.datamodel.SalatInfo;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class DefaultHomeScreenFragment extends Fragment {

    /**
     * Raw fundraiser JSON taken from the host activity once, in onCreateView; an empty string
     * means there is no fundraiser and no card is built for it.
     */
    String tempFrInfo = "";
    FragmentActivity myAct;
    UpdateHelper updateHelperInstance;
    private View rootView;
    /**
     * Stays null until initializeMainSalatViews looks it up, so updateAdhanInfo checks it before
     * writing the city.
     */
    private TextView sZipCode = null;
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult to tell these
     * results apart from other requests.
     */
    private static final int SETTINGS_INTENT_REQUEST = 1;
    private static final int REQUEST_CODE_PERMISSION = 2; // The request code
    /**
     * Both location permissions are requested together from the location button's click handler.
     */
    private static final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Passes 0,0, which updateAdhanInfo reads as having no fresh location, so it falls back to the
     * stored coordinates or the zip code.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MMHD","ADHAN UPDATE BROADCAST RECEIVER CALLED ....");
            updateAdhanInfo(0,0);
        }
    };

    /**
     * The order matters: rootView and myAct must be set before any initialize method runs, because
     * every view lookup and preference read goes through them. The casts require the host activity
     * to be a HomeActivity; any other host throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.content_home_default_fragment, container, false);
        myAct = getActivity();
        updateHelperInstance = UpdateHelper.getInstance(myAct);
        tempFrInfo = ((HomeActivity)myAct).getTempFRInfo();
        // The receiver is registered here and renewed in onResume, and unregistered in onDestroy.
        myAct.registerReceiver(broadcastReceiver, new IntentFilter("UPDATE_ADHAN"));
        initializeDefaultFragmentUI();

        return rootView;
    }

    /**
     * Events, then announcements, then prayer times; the last step also fills the salat rows
     * through initializeMainSalatViews.
     */
    private void initializeDefaultFragmentUI() {

        initializeEventsView();
        initializeAnnouncementView();
        updateAdhanInfo(0,0);
    }

    /**
     * Builds one card per entry in the announcement stack, reading from the top of the stack down.
     * For example, with three entries the indices read are 2, 1, 0, so the entry pushed last comes
     * first.
     */
    private void initializeAnnouncementView() {

        ArrayList<Card> cards = new ArrayList<Card>();
        Stack<AnnouncementInfo> stack = updateHelperInstance.getAnnouncementStack();
        TwoWayView lv1 = (TwoWayView) rootView.findViewById(R.id.ann_list);
        CardView fb_card = (CardView) rootView.findViewById(R.id.card_view);
        FrameLayout sunrise = (FrameLayout)rootView.findViewById(R.id.sunRiseSetSmall);
        lv1.setVisibility(View.VISIBLE);
        sunrise.setVisibility(View.GONE);
        fb_card.setVisibility(View.GONE);

        // Whatever the count, the sunrise frame ends up visible and card_view hidden. Only the
        // list's visibility, and its left padding for exactly one card, depend on annCnt.
        int annCnt = 0;
        // newest announcements first
        for(int i=stack.size();i>0;i--) {

            AnnouncementInfo newAnn = stack.get(i-1);
            AnnouncementCard card = new AnnouncementCard(myAct);
            card.announcementFont = ((HomeActivity)myAct).getRobotoCond();
            card.setBackgroundResource(getResources().getDrawable(R.drawable.shadow_191541));
            // Every card opens the same AnnouncementActivity; no data about the tapped
            // announcement is put in the intent.
            card.setOnClickListener(new Card.OnCardClickListener(){
                @Override
                public void onClick(Card card, View view) {

                    Intent newActivityIntent = new Intent(myAct, AnnouncementActivity.class);
                    startActivity(newActivityIntent);

                }
            });

            card.date = newAnn.getAnnounceDate();
            card.announcement = newAnn.getAnnounceText();
            cards.add(card);
            annCnt++;
        }

        if (annCnt == 1) {
            lv1.setPadding(getResources().getDimensionPixelSize(R.dimen.card_left_margin), 0, 0, 0);
            sunrise.setVisibility(View.VISIBLE);
            fb_card.setVisibility(View.GONE);
        }
        if (annCnt == 0) {
            lv1.setVisibility(View.GONE);
            sunrise.setVisibility(View.VISIBLE);
        } else {
            lv1.setVisibility(View.VISIBLE);
            sunrise.setVisibility(View.VISIBLE);
            fb_card.setVisibility(View.GONE);
        }

        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(),cards);
        lv1.setAdapter(mCardArrayAdapter);
    }

    /**
     * Builds the horizontal card list: at most one fundraiser card from tempFrInfo, followed by
     * one card per programme in the PR list. The count of programmes also picks the badge icon
     * shown on the host activity's programme button.
     */
    private void initializeEventsView() {

        TwoWayView lv = (TwoWayView) rootView.findViewById(R.id.frItems);
        Button tempPrButton = ((HomeActivity)myAct).getTempPrButton();

        final int[] prFilterAssets = {
                R.drawable.ic_action_filter_1, R.drawable.ic_action_filter_2,
                R.drawable.ic_action_filter_3, R.drawable.ic_action_filter_4,
                R.drawable.ic_action_filter_5, R.drawable.ic_action_filter_6,
                R.drawable.ic_action_filter_7,
                R.drawable.ic_action_filter_8, R.drawable.ic_action_filter_9
        };

        lv.setVisibility(View.VISIBLE);

        ArrayList<Card> cards = new ArrayList<Card>();
        ArrayList<PRInfo> prList = updateHelperInstance.getPrInfoList();

        JSONObject FR;
        String FRtitle = "";
        String catID = "";
        String prTitle = "";
        int cnt = 0;

        // A JSON error is only logged. Because the card is added after every field has been read,
        // a failed parse adds no fundraiser card, but the programme cards below are still built.
        if (!tempFrInfo.equals("")) {

            try {
                FR = new JSONObject(tempFrInfo).getJSONObject("fundraiser_details");
                FRtitle = FR.getString("fr_title");
                if (!FRtitle.equals("No Event")) {
                    catID = FR.getString("cat_id");
                    // An empty cat_id leaves any previously stored fr_cat_id untouched.
                    if (!catID.equals("")) {
                        PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("fr_cat_id", catID).commit();
                    }

                    EventsCard card = new EventsCard(myAct);
                    card.setBackgroundResource(getResources().getDrawable(R.drawable.shadow_191541));
                    card.cardType = MyMV.CARD_TYPE_FR;
                    card.EventInfo = tempFrInfo;
                    card.header = FRtitle;
                    card.headerFont = ((HomeActivity)myAct).getRobotoCond();
                    cnt++;
                    cards.add(card);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!prList.isEmpty()) {
            tempPrButton.setVisibility(View.VISIBLE);
            Iterator<PRInfo> ii = prList.iterator();
            int listSize = prList.size();
            // Counts of 1 to 9 map to the matching icon; for example, 4 programmes give
            // prFilterAssets[3], which is ic_action_filter_4. A count of 10 or more shows
            // nineplus.
            if (listSize > 0 && listSize < 10) {
                tempPrButton.setCompoundDrawablesWithIntrinsicBounds(0,0,prFilterAssets[listSize-1],0);
            } else {
                tempPrButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nineplus, 0);
            }
            while (ii.hasNext()) {
                cnt++;
                PRInfo source = ii.next();
                prTitle = source.prog_title;
                EventsCard card = new EventsCard(myAct);
                card.setBackgroundResource(getResources().getDrawable(R.drawable.shadow_191541));
                card.PRDetails = source;
                card.cardType = MyMV.CARD_TYPE_PR;
                card.header = prTitle;
                card.headerFont = ((HomeActivity)myAct).getRobotoCond();
                cards.add(card);
            }
        } else {

            tempPrButton.setVisibility(View.INVISIBLE);
        }
        // The list is hidden only when both inputs are empty. A fundraiser JSON whose title is "No
        // Event" still counts as present here.
        if ((tempFrInfo.equals("")) && prList.isEmpty()) {
            lv.setVisibility(View.GONE);
        }
        // For a single card, the list height is fixed at 240dp converted to pixels and rounded.
        // For example, at density 2.0, 240 * 2.0 + 0.5 = 480.5, which truncates to 480 px.
        if (cnt == 1) {
            float scale = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.height = (int) (240 * scale + 0.5f);
            lp2.gravity = Gravity.CENTER_HORIZONTAL;
            lp2.gravity |= Gravity.CENTER_VERTICAL;
            lv.setLayoutParams(lp2);

        }
        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(myAct,cards);
        lv.setAdapter(mCardArrayAdapter);
    }

    /**
     * Either coordinate equal to 0 means there is no usable location. The method first tries the
     * stored latitude and longitude, and if those are missing it forward-geocodes the zip code.
     * Given coordinates are only reverse-geocoded to find the city. Every geocoder or parse
     * exception is swallowed, so if nothing resolves, the coordinates stay 0,0 and the times are
     * computed for that point.
     */
    public void updateAdhanInfo(double latitude, double longitude) {

        String zipString = PreferenceManager.getDefaultSharedPreferences(myAct).getString("zip_code", "");
        String mosque_city = PreferenceManager.getDefaultSharedPreferences(myAct).getString("m_city","");
        String user_city = PreferenceManager.getDefaultSharedPreferences(myAct).getString("user_city", "");
        String storedLat = PreferenceManager.getDefaultSharedPreferences(myAct).getString("stored_lat","");
        String storedLon = PreferenceManager.getDefaultSharedPreferences(myAct).getString("stored_lon","");
        // The list must hold at least five entries, Fajr to Isha at indices 0 to 4; fewer entries
        // throw IndexOutOfBoundsException.
        ArrayList<SalatInfo> salatList = UpdateHelper.getInstance(myAct).getSalatList();

        TextView sunset = (TextView) rootView.findViewById(R.id.sunsetsmall);
        TextView sunrise = (TextView) rootView.findViewById(R.id.sunrisesmall);
        TextView sunsetBig = (TextView) rootView.findViewById(R.id.sunsetBig);
        TextView sunriseBig = (TextView) rootView.findViewById(R.id.sunriseBig);
        int[] timeResourceFields = {R.id.fajrTimeText, R.id.zuhrTimeText, R.id.asrTimeText, R.id.maghribTimeText, R.id.ishaTimeText};

        String city = "";
        Madhab shafihanafi[] = {Madhab.SHAFI, Madhab.HANAFI};
        // The calculation_method preference is an index into this array, and calculation_madhab is
        // an index into shafihanafi. The defaults "2" and "0" select NORTH_AMERICA and SHAFI. A
        // non-numeric or out-of-range value throws.
        CalculationMethod calculationMethods[] = {CalculationMethod.MOON_SIGHTING_COMMITTEE, CalculationMethod.KARACHI, CalculationMethod.NORTH_AMERICA, CalculationMethod.MUSLIM_WORLD_LEAGUE, CalculationMethod.UMM_AL_QURA, CalculationMethod.EGYPTIAN, CalculationMethod.QATAR, CalculationMethod.KUWAIT, CalculationMethod.DUBAI};
        // Twelve-hour output in the device time zone and default locale; for example, 17:05 is
        // shown as "05:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());

        // On first use, the mosque city is copied into user_city so that later calls start from
        // it.
        if (user_city.equals("")) {
            PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("user_city", mosque_city).commit();
            city = mosque_city;
        } else {
            city = user_city;
        }
        // resolve coordinates and city from the given location, the stored location or the zip code
        Geocoder geocoder = new Geocoder(myAct, Locale.getDefault());
        if (latitude == 0 || longitude == 0) {
            try {
                if (storedLat.equals("") || storedLon.equals("")){
                    if (!zipString.equals("")) {
                        // Only the first match is used. An empty result leaves the coordinates at
                        // 0, and an IOException from the geocoder is caught by the outer try.
                        List<Address> addressList = geocoder.getFromLocationName(zipString, 1);
                        if (addressList.size() > 0){
                            latitude = addressList.get(0).getLatitude();
                            longitude = addressList.get(0).getLongitude();

                            try {
                                if (addressList.get(0).getLocality() != null) city = addressList.get(0).getLocality();
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    // A malformed stored value throws NumberFormatException, which the outer catch
                    // swallows, leaving both coordinates at 0.
                    latitude = Double.parseDouble(storedLat);
                    longitude = Double.parseDouble(storedLon);
                    try {
                        List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addressList.size() > 0){
                            try {
                                if (addressList.get(0).getLocality() != null) city = addressList.get(0).getLocality();
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
            }
        } else {
            try {
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                if (addressList.size() > 0){
                    try {
                        if (addressList.get(0).getLocality() != null) city = addressList.get(0).getLocality();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        // Without a locality the city keeps the user or mosque city picked above.
        PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("user_city", city).commit();

        // The coordinates are written back only when resolved, so a failed lookup of the zip
        // code is tried again next time.
        if (latitude != 0 && longitude != 0) {
            // Stored as strings by concatenation, for example 43.65 becomes "43.65", and read back
            // with Double.parseDouble above.
            PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("stored_lat", latitude+"").commit();
            PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("stored_lon", longitude+"").commit();
        }

        // On the first call from onCreateView this is still null; initializeMainSalatViews, called
        // at the end, sets the text from user_city anyway.
        if (sZipCode != null) {
            sZipCode.setText(city);
        }

        String calcNo = PreferenceManager.getDefaultSharedPreferences(myAct).getString("calculation_method","2");
        String madhabNo = PreferenceManager.getDefaultSharedPreferences(myAct).getString("calculation_madhab", "0");
        Coordinates coordinates = new Coordinates(latitude, longitude);
        DateComponents dateComponents = DateComponents.from(new Date());
        // The madhab is set on the parameters after they are taken from the chosen method, so it
        // decides the Asr time whichever method is selected.
        CalculationParameters calculationParameters = calculationMethods[Integer.parseInt(calcNo)].getParameters();
        calculationParameters.madhab = shafihanafi[Integer.parseInt(madhabNo)];
        PrayerTimes prayerTimes = new PrayerTimes(coordinates, dateComponents,calculationParameters);

        // Each time goes into the salat list and into a preference key. Those keys are the
        // fallback read by getStoredAdhanApiTime, so the key spellings, including "DuhrAdhanApi",
        // must match there.
        String fajr = sdf.format(prayerTimes.fajr);
        salatList.get(0).setSalat_start_time(fajr);
        PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("FajrAdhanApi",fajr).commit();
        String dhuhr = sdf.format(prayerTimes.dhuhr);
        salatList.get(1).setSalat_start_time(dhuhr);
        PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("DuhrAdhanApi",dhuhr).commit();
        String asr = sdf.format(prayerTimes.asr);
        salatList.get(2).setSalat_start_time(asr);
        PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("AsrAdhanApi",asr).commit();
        String maghrib = sdf.format(prayerTimes.maghrib);
        salatList.get(3).setSalat_start_time(maghrib);
        PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("MaghribAdhanApi",maghrib).commit();
        String isha = sdf.format(prayerTimes.isha);
        salatList.get(4).setSalat_start_time(isha);
        PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("IshaAdhanApi",isha).commit();

        for(int i=0;i<5;i++){
            TextView tt = (TextView) rootView.findViewById(timeResourceFields[i]);
            if (tt != null) tt.setText(salatList.get(i).getSalat_start_time());
        }

        if (sunrise != null && sunset != null && sunriseBig != null && sunsetBig != null){
            sunrise.setText(sdf.format(prayerTimes.sunrise));
            // Both sunset labels show the computed Maghrib time.
            sunset.setText(sdf.format(prayerTimes.maghrib));
            sunriseBig.setText(sdf.format(prayerTimes.sunrise));
            sunsetBig.setText(sdf.format(prayerTimes.maghrib));
        }
        // Redraws every row from the salat list; in mosque-time mode it replaces the adhan texts
        // just written with the masjid's own times.
        initializeMainSalatViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration adds a filter, so the earlier one is dropped first and a broadcast
        // runs updateAdhanInfo only once.
        myAct.unregisterReceiver(broadcastReceiver);
        myAct.registerReceiver(broadcastReceiver, new IntentFilter("UPDATE_ADHAN"));
    }

    @Override
    public void onDestroy() {
        Log.d("MMHD", "On Destroy called .....");
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        myAct.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Expects a response of the form data.timings, with "HH:mm" values for each prayer plus
     * Sunrise and Sunset. Each value is converted to twelve-hour text and stored under the same
     * preference keys that updateAdhanInfo uses.
     */
    private void parseAdhanTimings(JSONObject response){

        Log.d("FHD_SLT","ADHAN API RESULT:"+response.toString());
        JSONObject timings = new JSONObject();
        ArrayList<SalatInfo> salatList = UpdateHelper.getInstance(myAct).getSalatList();
        TextView sunset = (TextView) rootView.findViewById(R.id.sunsetsmall);
        TextView sunrise = (TextView) rootView.findViewById(R.id.sunrisesmall);
        TextView sunsetBig = (TextView) rootView.findViewById(R.id.sunsetBig);
        TextView sunriseBig = (TextView) rootView.findViewById(R.id.sunriseBig);
        int[] timeResourceFields = {R.id.fajrTimeText, R.id.zuhrTimeText, R.id.asrTimeText, R.id.maghribTimeText, R.id.ishaTimeText};

        // If data.timings is missing, timings stays the empty object from above; the first
        // getString then throws JSONException, which is caught, so nothing changes.
        try {
            timings = response.getJSONObject("data").getJSONObject("timings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (timings != null) {

            // The writes happen in order, so a missing key partway through leaves the earlier
            // prayers updated and the later ones untouched.
            try {
                String fajr = timings.getString("Fajr");
                fajr = Convert24to12(fajr);
                salatList.get(0).setSalat_start_time(fajr);
                PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("FajrAdhanApi",fajr).commit();
                String dhuhr = timings.getString("Dhuhr");
                dhuhr = Convert24to12(dhuhr);
                salatList.get(1).setSalat_start_time(dhuhr);
                PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("DuhrAdhanApi",dhuhr).commit();
                String asr = timings.getString("Asr");
                asr = Convert24to12(asr);
                salatList.get(2).setSalat_start_time(asr);
                PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("AsrAdhanApi",asr).commit();
                String maghrib = timings.getString("Maghrib");
                maghrib = Convert24to12(maghrib);
                salatList.get(3).setSalat_start_time(maghrib);
                PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("MaghribAdhanApi",maghrib).commit();
                String isha = timings.getString("Isha");
                isha = Convert24to12(isha);
                salatList.get(4).setSalat_start_time(isha);
                PreferenceManager.getDefaultSharedPreferences(myAct).edit().putString("IshaAdhanApi",isha).commit();

                for(int i=0;i<5;i++){
                    TextView tt = (TextView) rootView.findViewById(timeResourceFields[i]);
                    if (tt != null) tt.setText(salatList.get(i).getSalat_start_time());
                }

                if (sunrise != null && sunset != null && sunriseBig != null && sunsetBig != null) {
                    sunrise.setText(Convert24to12(timings.getString("Sunrise")));
                    sunset.setText(Convert24to12(timings.getString("Sunset")));
                    sunriseBig.setText(Convert24to12(timings.getString("Sunrise")));
                    sunsetBig.setText(Convert24to12(timings.getString("Sunset")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Converts a time from 24-hour to 12-hour text, for example "17:05" becomes "05:05 PM". Both
     * formats use the default time zone, so no shift is applied. DateFormat.parse reads from the
     * start of the string, so any trailing text after the minutes is ignored. A string that cannot
     * be parsed is logged and "" is returned.
     */
    public static String Convert24to12(String timeIn) {

        String convertedTime = "";
        try {
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

            Date date = parseFormat.parse(timeIn);
            convertedTime = displayFormat.format(date);
            System.out.println("convertedTime : "+convertedTime);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return convertedTime;
    }

    /**
     * Fills the five salat rows from the shared list and sets up the click handlers for settings,
     * location and the header. In mosque-time mode (use_mohid_azan_time = "Y") it shows the
     * masjid's adhan times and hides the calculation controls; otherwise it shows the computed
     * times and the method names. The layout must contain salatCardHeader and all five row ids,
     * because these are used without null checks.
     */
    private void initializeMainSalatViews() {

        int[] timeResourceFields = {R.id.fajrTimeText, R.id.zuhrTimeText, R.id.asrTimeText, R.id.maghribTimeText, R.id.ishaTimeText};
        int[] salatHeaderResources = {R.id.fajrLabel, R.id.zuhrLabel, R.id.asrLabel, R.id.maghribLabel, R.id.ishaLabel};
        int[] iqamahTimeResources = {R.id.fajrIqamahText, R.id.zuhrIqamahText, R.id.asrIqamahText, R.id.maghribIqamahText, R.id.ishaIqamahText};
        int[] tableRowFields = {R.id.main_fajr_row, R.id.main_zuhr_row, R.id.main_asr_row, R.id.main_maghrib_row, R.id.main_isha_row};
        String useMohidAzan = PreferenceManager.getDefaultSharedPreferences(myAct).getString("use_mohid_azan_time", "N");
        String calcNo = PreferenceManager.getDefaultSharedPreferences(myAct).getString("calculation_method","2");
        String madhabNo = PreferenceManager.getDefaultSharedPreferences(myAct).getString("calculation_madhab", "0");
        FloatingActionButton fb = (FloatingActionButton)rootView.findViewById(R.id.salatLocation);
        ImageButton ib = (ImageButton) rootView.findViewById(R.id.card_settings);
        TableRow mainRow = (TableRow) rootView.findViewById(R.id.salatCardHeader);

        // Looked up here, so updateAdhanInfo can update the city text on later calls.
        sZipCode = (TextView) rootView.findViewById(R.id.s_zc_text);
        String city = PreferenceManager.getDefaultSharedPreferences(myAct).getString("user_city", "");
        if (city.equals("")) {
            city = PreferenceManager.getDefaultSharedPreferences(myAct).getString("m_city", "");
        }
        if (sZipCode != null) sZipCode.setText(city);

        if (ib != null) {
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent k = new Intent(myAct, SettingsPref.class);
                    k.putExtra("menu_type", R.xml.prefs_salat);
                    // Started for a result so that onActivityResult can recompute the times with
                    // the changed settings.
                    startActivityForResult(k, SETTINGS_INTENT_REQUEST);

                }
            });
        }

        if (fb != null) {

            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On API 23 and later, location permission is checked at run time. When it is
                    // missing, the permission request is made, and its result is handled in
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if(updateHelperInstance.canAccessLocation()){
                            getCurrentLocation();
                        } else{
                            requestPermissions(LOCATION_PERMS, REQUEST_CODE_PERMISSION);
                        }
                    } else getCurrentLocation();
                }
            });
        }

        mainRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainSalatIntent = new Intent(myAct, MainSalatActivity.class);
                startActivity(mainSalatIntent);
            }
        });


        ArrayList<SalatInfo> salatList = UpdateHelper.getInstance(myAct).getSalatList();
        // Index of the next salat, 0 to 4, read from preferences; the matching row is highlighted
        // in the accent colour.
        int nextSalatIndex = PreferenceManager.getDefaultSharedPreferences(myAct).getInt("next_salat_idx",0);

        for(int i=0;i<5;i++){

            String salatTime = salatList.get(i).getSalat_time();
            String salatTitle = salatList.get(i).getSalat_title();
            String adhanTime;
            // In computed mode, an empty start time falls back to the last value stored in
            // preferences, so a row still shows a time before any recomputation has run.
            if (useMohidAzan.equals("Y")) {
                adhanTime = salatList.get(i).getMhid_adhan_time();
            } else {
                adhanTime = salatList.get(i).getSalat_start_time();
                if (adhanTime.equals("")) adhanTime = getStoredAdhanApiTime(i);
            }
            String specString = salatList.get(i).getSalat_text_string();

            // An empty title hides the whole row; otherwise, non-empty special text replaces the
            // iqamah time.
            if (!salatTitle.equals("")) {

                TableRow mainTableRow = (TableRow) rootView.findViewById(tableRowFields[i]);
                mainTableRow.setVisibility(View.VISIBLE);
                TextView titleView = (TextView) rootView.findViewById(salatHeaderResources[i]);
                TextView iqamahView = (TextView) rootView.findViewById(iqamahTimeResources[i]);
                TextView adhanView = (TextView) rootView.findViewById(timeResourceFields[i]);

                if (titleView != null) titleView.setText(salatTitle);
                if (iqamahView != null) iqamahView.setText(salatTime);
                if (adhanView != null) adhanView.setText(adhanTime);
                if (!specString.equals("") && iqamahView != null) iqamahView.setText(specString);
                if (i == nextSalatIndex) {
                    if (titleView != null) titleView.setTextColor(getResources().getColor(R.color.colorAccent));
                    if (iqamahView != null) iqamahView.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    if (iqamahView != null) iqamahView.setTextColor(Color.parseColor("#424242"));
                }
            } else {
                TableRow mainTableRow = (TableRow) rootView.findViewById(tableRowFields[i]);
                mainTableRow.setVisibility(View.GONE);
            }
        }

        // A preference value other than "Y" or "N" shows computed times in the rows above but
        // takes the masjid layout here.
        if (useMohidAzan.equals("N")) {
            if (fb != null) fb.setVisibility(View.VISIBLE);

            TextView asrCal = (TextView) rootView.findViewById(R.id.asrMethodText);
            TextView ishaCal = (TextView) rootView.findViewById(R.id.ishaMethodTxt);
            if (sZipCode != null) sZipCode.setVisibility(View.VISIBLE);

            // These indices must match the arrays in updateAdhanInfo, so the label names the
            // method and school actually used.
            if (asrCal != null) asrCal.setText(getResources().getStringArray(R.array.schools)[Integer.parseInt(madhabNo)]);
            if (ishaCal != null) ishaCal.setText(getResources().getStringArray(R.array.calculations)[Integer.parseInt(calcNo)]);

        } else {

            TextView asrCal = (TextView) rootView.findViewById(R.id.asrMethodText);
            TextView ishaCal = (TextView) rootView.findViewById(R.id.ishaMethodTxt);
            if (asrCal != null) asrCal.setVisibility(View.GONE);
            if (ishaCal != null) ishaCal.setText("Masjid Prayer Timetable");
            if (fb != null) fb.setVisibility(View.GONE);
            if (ib != null) ib.setVisibility(View.INVISIBLE);
            if (sZipCode != null) sZipCode.setVisibility(View.GONE);
        }
    }

    /**
     * Permission is checked again instead of reading grantResults, so a denial simply does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {

            if(Build.VERSION.SDK_INT >= 23){
                if(updateHelperInstance.canAccessLocation()) getCurrentLocation();
            }
        }
    }

    /**
     * Maps a salat index from 0 to 4 to the preference key written by updateAdhanInfo or
     * parseAdhanTimings. Any other index, or a key never written, gives "".
     */
    private String getStoredAdhanApiTime(int index) {
        switch (index){

            case 0:
                return PreferenceManager.getDefaultSharedPreferences(myAct).getString("FajrAdhanApi", "");
            case 1:
                return PreferenceManager.getDefaultSharedPreferences(myAct).getString("DuhrAdhanApi", "");
            case 2:
                return PreferenceManager.getDefaultSharedPreferences(myAct).getString("AsrAdhanApi", "");
            case 3:
                return PreferenceManager.getDefaultSharedPreferences(myAct).getString("MaghribAdhanApi", "");
            case 4:
                return PreferenceManager.getDefaultSharedPreferences(myAct).getString("IshaAdhanApi", "");
            default:
                return "";
        }
    }


    /**
     * A fix whose latitude or longitude is exactly 0 is treated by updateAdhanInfo as no location,
     * so it falls back to the stored coordinates or the zip code.
     */
    private void getCurrentLocation() {

        GPSTracker gps = new GPSTracker(myAct);

        if (gps.canGetLocation()) {
            updateAdhanInfo(gps.getLatitude(), gps.getLongitude());
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Rebuilds all three sections from the current data; it may only be called after onCreateView
     * has set rootView and myAct.
     */
    public void init() {

        initializeDefaultFragmentUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After the salat settings screen closes, the activity UI is rebuilt and the prayer times
        // recomputed with the new settings, whatever the result code.
        if(requestCode == SETTINGS_INTENT_REQUEST) {

            ((HomeActivity)myAct).initializeUI();
            updateAdhanInfo(0,0);

        }
        // Also forwards request codes that are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
