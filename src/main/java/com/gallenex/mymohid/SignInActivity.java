/*
 * Runs the start-up screen that either syncs data at once or first lets the user pick a masjid.
 * When no "baseUrl" preference is stored it asks the server for the subscribed masajid; the reply
 * comes back through processSubscribeList, which fills three lookup tables and builds a country,
 * state and masjid picker dialog. Its SUBMIT stores a base URL and key through createAddress, then
 * calls syncData. syncData sends the FCM token to the server and asks UpdateHelper to update data.
 * The result arrives as an FCMEvent on EventBus, and onEvent either opens HomeActivity or shows a
 * failure message.
 */
package com.gallenex.mymohid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.Utils.AsyncResponse;
import com.gallenex.mymohid.Utils.HttpGETHelper;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so the HTTP helpers started here can hand their string results back to
 * processSubscribeList and processDemoList.
 */
public class SignInActivity extends AppCompatActivity implements AsyncResponse {

    private static final String TAG = "MMHD";
    private static final int RC_SIGN_IN = 9001;
    private EventBus eb = EventBus.getDefault();
    private String gSignInText = "";
    private CircularProgressView waitView;

    private TextView progressText;
    /**
     * Shared by both masjid-list paths: counts empty replies so each path retries once and then
     * gives up, resetting to 0.
     */
    private int retryCount = 0;
    private ProgressDialog mProgressDialog;

    private ArrayList<JSONObject> jsonObjects;
    /**
     * Spinner items for the sandbox dialog; cleared and refilled on each non-empty demo reply.
     */
    private List<MasjidInfo> masjidList = new ArrayList<>();

    /**
     * Country name to its states joined with ':'; filled by populateDataStructures and read by the
     * country spinner listener.
     */
    private Hashtable<String, String> countries_hash = new Hashtable<String, String>();
    /**
     * State name (upper case) to its masajid full names joined with ':'; read by the state spinner
     * listener.
     */
    private Hashtable<String, String> states_hash = new Hashtable<String, String>();
    /**
     * Masjid full name to that masjid's whole JSON object as text; the masjid spinner uses it to
     * set selectedMasjidInfoStr.
     */
    private Hashtable<String, String> masjid_hash = new Hashtable<String, String>();

    private TextView skipSignInTxt;
    /**
     * Holds whichever picker dialog was built last; the masjid spinner listener reaches its SUBMIT
     * button through this field.
     */
    private AlertDialog masajidListDialog;
    private String[] masajidArray;
    /**
     * JSON text of the masjid picked in the subscribe dialog; parsed by that dialog's SUBMIT.
     */
    private String selectedMasjidInfoStr = "";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A launch flagged "on_boot" sends the task to the background, but the screen still loads
        // and starts its work below.
        if((getIntent().hasExtra("on_boot"))) {
            boolean onBoot = getIntent().getExtras().getBoolean("on_boot");
             if(onBoot) {
                 moveTaskToBack(true);
             }
        }

        setContentView(R.layout.activity_signin);
        // Registered for the whole life of the screen, so a sync that ends while it is in the
        // background (as after boot) still reaches it.
        eb.register(this);

        waitView = (CircularProgressView)findViewById(R.id.waitPb);
        progressText = (TextView)findViewById(R.id.detail);

        progressText.setText("Syncing Data ... Please wait");

        // Without a stored base URL the masjid is chosen first; its SUBMIT syncs
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("baseUrl", "").equals("")) fetchSubscribedMasajid();
        else syncData();
    }

    private void fetchSubscribedMasajid(){
        // Both masjid-list requests put this value into the URL path with every '=' removed.
        String api_key_base = UpdateHelper.getInstance(this).get_SHA_512_SecurePassword();
        api_key_base = api_key_base.replace("=", "");

        if (api_key_base != null) {
            HttpGETHelper httpGETHelper = new HttpGETHelper(this, MyMV.FETCH_TYPE_SUBSCRIBE);
            // The reply reaches processSubscribeList, which calls back here to retry once after an
            // empty reply.
            httpGETHelper.execute("http://demo.sandbox.example/demo/demorgn/meq/masjid/plus/mymohid/get_masajid/" + api_key_base + "/j");
        }
    }

    private void fetchDemoMasajid(){
        String api_key_base = UpdateHelper.getInstance(this).get_SHA_512_SecurePassword();
        api_key_base = api_key_base.replace("=", "");

        if (api_key_base != null) {
            HttpGETHelper httpGETHelper = new HttpGETHelper(this, MyMV.FETCH_TYPE_DEMO);
            // Same endpoint as the subscribed lookup, but without the trailing "/j" and tagged as
            // a demo fetch; processDemoList retries through here.
            httpGETHelper.execute("http://demo.sandbox.example/demo/demorgn/meq/masjid/plus/mymohid/get_masajid/" + api_key_base);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus stops delivering FCMEvents to this
        // finished screen.
        eb.unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Starts two independent tasks: the asynchronous token lookup and UpdateHelper.updateData. The
     * update does not wait for the token. It shows the spinner and text again because the picker
     * path reaches here after they may have been hidden.
     */
    private void syncData() {
        waitView.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("Syncing Data ... Please wait");

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token lookup is only logged; the data update below still runs,
                        // and the screen waits for its event.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }


                        // Get new FCM registration token
                        String token = task.getResult();

                        sendRegistrationToServer(token);


                    }
                });


        UpdateHelper.getInstance(this).updateData();

    }
    /**
     * Posts the token to the server with the api key that createAddress stored under "key"; with
     * no stored key the empty string is sent.
     */
    private void sendRegistrationToServer(String token) {
        Log.i(TAG, "Sending FCM registration Token to MOHID: " + token);

        String api_key = PreferenceManager.getDefaultSharedPreferences(this).getString("key", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("mmh_api_key", api_key);
        params.put("reg_id", token);
        params.put("platform", "android");
        params.put("driver", "fcm");

        UpdateHelper.getInstance(this).getMohidLibrary().mohidPostData(params, MyMV.TRANSTYPE_REG_ID, MyMV.HTTP_TIMEOUT, 1);
    }

    private boolean checkPlayServices() {
        return true;
    }


    private void registerGCM() {
    }

    /**
     * EventBus calls this by its name for each posted FCMEvent. Only the two update messages act;
     * any other text is only logged.
     */
    public void onEvent(FCMEvent event) {

        String msg = event.getData();
        Log.d("MMHD", "SIGNIN_ACTIVITY:MESSAGE:" + msg);
        // PROCESS MESSAGE OVER HERE
        if(msg.equals("UPDATE_SUCCESS")){
            // On success the home screen is started and this activity finishes, so back does not
            // return to the sync screen.
            waitView.setVisibility(View.GONE);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            progressText.setVisibility(View.GONE);
            finish();

        } else if (msg.equals("UPDATE_FAILURE")){
            // On failure the screen stays open with the message, and the spinner is hidden.
            progressText.setText("Sync Failure ... Please re-sync");
            waitView.setVisibility(View.GONE);
        }
    }


    @Override
    public void processDemoList(ArrayList<String> arrayList) {
        if (arrayList.isEmpty()) {

            retryCount++;
            // First empty reply: retryCount becomes 1 and one retry runs. A second empty reply
            // makes it 2, which resets the counter to 0 and stops.
            if (retryCount > 1) {
                // Stop retrying after one retry
                retryCount = 0;
            } else {
                Toast.makeText(this, "INCOMPLETE DATA SYNC\nRetrying Sync...", Toast.LENGTH_SHORT).show();
                fetchDemoMasajid();
            }
        } else {
            if (arrayList.get(0).equals("TIMEOUT") || arrayList.get(0).equals("EXCEPTION")) {

                Toast.makeText(this, "DATA SYNC EXCEPTION!", Toast.LENGTH_LONG).show();
            } else {

                String strJson = arrayList.get(0);
                try {
                    JSONObject jobject = new JSONObject(strJson);

                    JSONArray jsonArray = jobject.getJSONArray("masajid_details");

                    View view = getLayoutInflater().inflate(R.layout.demo_masjid_selector, null);
                    final Spinner demoSpinner = (Spinner) view.findViewById(R.id.demoMasjidSpinner);
                    JSONObject jObject;
                    String key = "";
                    masjidList.clear();
                    for (int i = 0; i < jsonArray.length(); i++){
                        jObject = (JSONObject) jsonArray.get(i);

                            key = jObject.getString("m_short_name");
                            // Only these five short names are offered. For example, an entry with
                            // short name "msa" and country "us" is listed as "SANDBOX- MSA US".
                            if (key.equals("msa") || key.equals("muf") || key.equals("mug") || key.equals("mea") || key.equals("meq")) {
                                key = "SANDBOX- " + key + " " + jObject.getString("m_country");
                                key = key.toUpperCase();
                                masjidList.add(new MasjidInfo(jObject.toString(), key));
                            }
                    }

                    // The spinner shows each MasjidInfo through the adapter's default text for the
                    // item.
                    demoSpinner.setAdapter(new ArrayAdapter<MasjidInfo>(this, android.R.layout.simple_spinner_item, masjidList));


                    masajidListDialog= new AlertDialog.Builder(this)
                            .setView(view)
                            .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        MasjidInfo mInfo = (MasjidInfo) demoSpinner.getSelectedItem();
                                        JSONObject jObject = new JSONObject(mInfo.getMasjidInfo());
                                        // Passes m_country, m_state, m_region and m_short_name, in
                                        // that order, as createAddress's four arguments;
                                        // createAddress writes the preferences that syncData then
                                        // relies on.
                                        createAddress(jObject.getString("m_country"),jObject.getString("m_state"),jObject.getString("m_region"),jObject.getString("m_short_name"));

                                        ((TextView)findViewById(R.id.title_text)).setText(jObject.getString("m_full_name"));

                                        registerGCM();
                                        // Unlike the subscribe dialog, this path does not store
                                        // "m_short_name" before syncing.
                                        syncData();


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setTitle("Select a Sandbox Account")
                            .create();
                    // Only SUBMIT closes the dialog, so the user cannot leave without choosing.
                    masajidListDialog.setCanceledOnTouchOutside(false);
                    masajidListDialog.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void processSubscribeList(ArrayList<String> arrayList) {
        if (arrayList.isEmpty()) {

            retryCount++;
            if (retryCount > 1) {
                // Stop retrying after one retry
                retryCount = 0;
            } else {
                Toast.makeText(this, "INCOMPLETE DATA SYNC\nRetrying Sync...", Toast.LENGTH_SHORT).show();
                fetchSubscribedMasajid();
            }
        } else {
            if (arrayList.get(0).equals("TIMEOUT") || arrayList.get(0).equals("EXCEPTION")) {

                Toast.makeText(this, "DATA SYNC EXCEPTION!", Toast.LENGTH_LONG).show();
            } else {
                if (arrayList.get(0).equals("*") || arrayList.get(0).equals("")) {
                    Toast.makeText(this, "No Subscribed Masjid Found!", Toast.LENGTH_LONG).show();
                    return;
                }

                // Fills the three lookup tables; a reply containing "NOT AUTHORIZED" leaves them
                // as they were.
                populateDataStructures(arrayList.get(0));

                final View subscribeListView = getLayoutInflater().inflate(R.layout.subscribe_masjid_selector, null);
                final Spinner countrySpinner = (Spinner) subscribeListView.findViewById(R.id.countrySpinner);
                final Spinner stateSpinner = (Spinner) subscribeListView.findViewById(R.id.stateSpinner);
                final Spinner masjidSpinner = (Spinner) subscribeListView.findViewById(R.id.masjidSpinner);

                // Hashtable key order is unspecified, so countries are not sorted. The blank entry
                // at index 0 stands for "nothing chosen" and keeps the state row hidden.
                ArrayList<String> countryNames = Collections.list(countries_hash.keys());
                countryNames.add(0, "");

                countrySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryNames));
                countrySpinner.setSelection(0, false);
                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> adapterView,View view, int i, long l) {
                        // Picking a country rebuilds the state list. Picking the blank entry hides
                        // the state row, but the masjid row and SUBMIT keep their last state.
                        String countryName = adapterView.getItemAtPosition(i).toString();
                        if (countryName.equals("")) {
                            RelativeLayout stateRL = (RelativeLayout) subscribeListView.findViewById(R.id.stateRL);
                            stateRL.setVisibility(View.INVISIBLE);

                        } else {
                            RelativeLayout stateRL = (RelativeLayout) subscribeListView.findViewById(R.id.stateRL);
                            stateRL.setVisibility(View.VISIBLE);

                            String stateStr = countries_hash.get(countryName);
                            // Duplicates are expected here, since each masjid adds its state
                            // again. For example "TX:TX:CA" gives the sorted list "", "CA", "TX".
                            String [] stateArrayStr = stateStr.split(":");

                            List<String> stateList = new ArrayList<String>();
                            for (int ix = 0; ix < stateArrayStr.length; ix++) {
                                if (!stateList.contains(stateArrayStr[ix])) stateList.add(stateArrayStr[ix]);
                            }
                            Collections.sort(stateList);
                            stateList.add(0, "");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, stateList);

                            stateSpinner.setAdapter(adapter);
                            stateSpinner.setSelection(0, false);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> adapterView,View view, int i, long l) {
                        // Picking a state rebuilds the masjid list from states_hash; the blank
                        // entry hides the masjid row.
                        String stateName = adapterView.getItemAtPosition(i).toString();
                        if (stateName.equals("")) {
                            RelativeLayout masjidRL = (RelativeLayout) subscribeListView.findViewById(R.id.masjidRL);
                            masjidRL.setVisibility(View.INVISIBLE);

                        } else {
                            RelativeLayout masjidRL = (RelativeLayout) subscribeListView.findViewById(R.id.masjidRL);
                            masjidRL.setVisibility(View.VISIBLE);

                            String stateStr = states_hash.get(stateName);
                            String [] stateArrayStr = stateStr.split(":");

                            // Masjid names are sorted but not de-duplicated, unlike states.
                            List<String> masjidList = new ArrayList<String>(Arrays.asList(stateArrayStr));

                            Collections.sort(masjidList);

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, masjidList);
                            // The adapter uses this same list, so the blank entry added after its
                            // creation still shows at position 0.
                            masjidList.add(0, "");
                            masjidSpinner.setAdapter(adapter);
                            masjidSpinner.setSelection(0, false);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                masjidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> adapterView,View view, int i, long l) {
                        // SUBMIT is enabled only while a real masjid is selected, so the dialog's
                        // handler always has selectedMasjidInfoStr to parse. The field
                        // masajidListDialog is set below, before any selection can happen.
                        String masjidName = adapterView.getItemAtPosition(i).toString();
                        if (masjidName.equals("")) {
                            masajidListDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            selectedMasjidInfoStr = masjid_hash.get(masjidName);
                            masajidListDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                masajidListDialog= new AlertDialog.Builder(this)
                        .setView(subscribeListView)
                        .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject jObject = new JSONObject(selectedMasjidInfoStr);
                                    createAddress(jObject.getString("m_country"),jObject.getString("m_state"),jObject.getString("m_region"),jObject.getString("m_short_name"));

                                    // Stores the chosen short name in upper case, alongside the
                                    // URL and key written by createAddress.
                                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("m_short_name", jObject.getString("m_short_name").toUpperCase()).commit();
                                    ((TextView)findViewById(R.id.title_text)).setText(jObject.getString("m_full_name"));

                                    registerGCM();
                                    syncData();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setTitle("Select your Masjid")
                        .create();
                masajidListDialog.setCanceledOnTouchOutside(false);
                masajidListDialog.show();
                // AlertDialog creates its buttons only once it is shown, so SUBMIT can be disabled
                // only after show(). It stays off until a masjid is picked.
                masajidListDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);


            }
        }
    }
    /**
     * Builds the three lookup tables from the JSON reply. For example, entries (us, tx, A) and
     * (US, TX, B) as country, state, full name give countries_hash {USA: "TX:TX"}, states_hash
     * {TX: "A:B"} and masjid_hash entries for A and B.
     */
    private void populateDataStructures(String strVal) {

        JSONObject jObject;

        if (strVal.contains("NOT AUTHORIZED")) return;

        try {
            JSONObject jobject = new JSONObject(strVal);
            JSONArray jsonArray = jobject.getJSONArray("masajid_details");

            String countryName, stateName, masjidName;
            for (int i = 0; i < jsonArray.length(); i++) {
                jObject = (JSONObject) jsonArray.get(i);
                countryName = jObject.getString("m_country");
                stateName = jObject.getString("m_state");
                stateName = stateName.toUpperCase();
                masjidName = jObject.getString("m_full_name");
                // Country codes "us" and "ca" in any case become the display names "USA" and
                // "CANADA"; other values are kept as sent.
                if (countryName.equalsIgnoreCase("us")) countryName = "USA";
                else if (countryName.equalsIgnoreCase("CA")) countryName = "CANADA";

                // States of a country and masajid of a state are joined with ':'
                if (countries_hash.containsKey(countryName)) {
                    String stateNames = countries_hash.get(countryName) + ":" + stateName;
                    countries_hash.put(countryName, stateNames);
                } else {
                    countries_hash.put(countryName, stateName);
                }

                if (states_hash.containsKey(stateName)) {
                    String masjidNames = states_hash.get(stateName) + ":" + masjidName;
                    states_hash.put(stateName, masjidNames);
                } else {
                    states_hash.put(stateName, masjidName);
                }

                // A masjid whose full name repeats overwrites the earlier JSON, so the picker maps
                // that name to the last entry.
                masjid_hash.put(masjidName, jObject.toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the masjid base URL and api key from its four arguments and stores them as the
     * "baseUrl" and "key" preferences. It returns false, storing nothing, if any of the last three
     * is "NONE".
     */
    public Boolean createAddress(String subDomain, String domain, String country, String city) {
        String masjidUrl;
         if (domain.equals("NONE") || country.equals("NONE") || city.equals("NONE")) {
                Toast.makeText(this, "INVALID URL Settings", Toast.LENGTH_LONG).show();
            return false;
        } else {
             if (domain.equals("mohiddemo") || domain.equals("mohidtest"))
                 masjidUrl = "http://" + domain + ".legacy.example/";
             else if (subDomain.equals("mohidsb") || subDomain.equals("mohidsbca"))
                 masjidUrl = "http://" + subDomain + ".legacy.example/" + domain+ "/";
             else if (subDomain.equals("mohidtest"))
                 masjidUrl = "http://" + subDomain + ".sandbox.example/" + domain+ "/";
             else
                 masjidUrl = "https://" + subDomain + ".portal.example/" + domain + "/";

             masjidUrl += country + "/" + city + "/" + "masjid/plus/mymohid/";
                // The key is the four arguments upper-cased and joined, for example
                // "MOHIDSBTXR1ABC".
                String api_key = subDomain.toUpperCase() + domain.toUpperCase() + country.toUpperCase() + city.toUpperCase();

                // commit() writes at once, so syncData, called right after by the dialogs, reads
                // the new values.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("baseUrl", masjidUrl).commit();

                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("key", api_key).commit();

            }
        return true;
     }

}
