/*
 * Collects app-wide constants, such as notification ids, transaction type codes, request tags,
 * update result codes and salat slot indexes, along with two static helpers. isText tells apart
 * times written as "hh:mm AM/PM" from other text, and loadRawData reads four bundled raw JSON
 * resources into JSONObjects. The only mutable shared state is the HOME_ACTIVITY_DESTROYED flag.
 */
package com.gallenex.mymohid.mohiddataconnector.Utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMV {
    public final static String REGISTRATION_COMPLETE = "registrationComplete";
    public final static String PUSH_NOTIFICATION = "pushNotification";
    public static final String SHARED_PREF = "ah_firebase";
    /**
     * The two notification ids differ, so a notification posted under one never replaces one
     * posted under the other.
     */
    public final static int NOTIFICATION_ID = 1001;
    public final static int NOTIFICATION_ID_BIG_IMAGE = 1011;
    public final static String TOPIC_GLOBAL = "global";

    public final static String TRANSTYPE_PROG_TAG = "TRANSTYPE_PROG";
    /**
     * Transaction types run from 0x01 to 0x0A, one code each.
     */
    public final static char TRANSTYPE_SINGLE_DONATION = 0x01;
    public final static char TRANSTYPE_REC_DONATION = 0x02;
    public final static char TRANSTYPE_FR_TICKET = 0x03;
    public final static char TRANSTYPE_SINGLE_PROG = 0x04;
    public final static char TRANSTYPE_REC_PROG = 0x05;
    public final static char TRANSTYPE_SUBSCRIBE = 0x06;
    public final static char TRANSTYPE_REG_ID = 0x07;
    public final static char TRANSTYPE_PAYMENT = 0x08;
    public final static char TRANSTYPE_HEARTBEAT = 0x09;
    public final static char TRANSTYPE_USER_SEARCH = 0x0A;
    /**
     * Source codes share values with transaction types, for example 0x05 is both TRANS_SOURCE_APP
     * and TRANSTYPE_REC_PROG, so a value alone doesn't tell which set it belongs to.
     */
    public final static char TRANS_SOURCE_APP = 0x05;
    public final static char TRANS_SOURCE_KIOSK = 0x04;
    public final static char TRANS_SOURCE_FRMOBILE = 0x06;
    public final static String TRANSTYPE_SUBSCRIBE_TAG = "TRANSTYPE_SUBSCRIBE";
    public final static String TRANSTYPE_REG_ID_TAG = "TRANSTYPE_REG_ID";
    public final static String TRANSTYPE_FR_TICKET_TAG = "TRANSTYPE_FR_TICKET";
    public final static String TRANSTYPE_HEARTBEAT_TAG = "TRANSTYPE_HEARTBEAT";
    public final static String MOHID_TRANSACTION_TAG = "MOHID_TRANSACTION";
    public final static String TRANSTYPE_USER_SEARCH_TAG = "TRANSTYPE_USER_SEARCH";
    public final static int MY_SCAN_REQUEST_CODE = 1;
    public final static int REQUEST_CODE_BRAINTREE = 2;
    public final static int SINGLE_PAYMENT = 1;
    public final static int MULTIPLE_PAYMENT = 2;
    public final static int LIFETIME_PAYMENT = 3;
    public final static int FG_TYPE_DONATION = 1;
    public final static int FG_TYPE_FR_DONATION = 2;
    public final static int FG_TYPE_FR_TICKET = 3;
    public final static int FG_TYPE_PR_FEE = 4;
    /**
     * Unlike the constants around it, this is a mutable, process-wide boxed flag that any code can
     * read or write.
     */
    public static Boolean HOME_ACTIVITY_DESTROYED = false;
    /**
     * Returns true when the string can't be read as a time. For example "05:30 PM" parses and
     * gives false, while "Closed" fails and gives true. parse(String) only needs a match at the
     * start and the parser is lenient by default, so "05:30 PM today" and even "25:70 AM" also
     * give false.
     */
    public static Boolean isText(String time){
        // Times carry English AM/PM markers, whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        boolean isText = true;
        try {
            // Only the parse matters. A null time throws rather than returning true.
            sdf.parse(time);
            isText = false;

        } catch (ParseException e) {
            Log.d("MMHD","Time is not formated !!!!");
        }
        return isText;
    }
    /**
     * Reads the four named raw resources in a fixed order and parses each one as a JSON object. If
     * a file fails to decode or parse, its stack trace is printed and it is skipped, so the list
     * can hold fewer than four entries and later entries move up. A name with no matching resource
     * gives id 0, and openRawResource then throws.
     */
    public static ArrayList<JSONObject> loadRawData(Context context)throws IOException {
        String rawDataFiles[] = {"get_categories", "get_ticket_details", "get_programs_details", "get_masajid"};
        ArrayList<JSONObject> listRawData = new ArrayList<JSONObject>();
        for(String rawDataFile:rawDataFiles) {
            int rawDataId = context.getResources().getIdentifier(rawDataFile, "raw", context.getPackageName());
            InputStream is = context.getResources().openRawResource(rawDataId);
            Writer writer = new StringWriter();
            // Copies the stream in 1024-char chunks, writing only the n chars each read returned.
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                JSONObject rawData = new JSONObject(writer.toString());
                listRawData.add(rawData);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Closes each stream even when parsing fails. An IOException from close itself
                // propagates out of the method.
                is.close();
            }
        }
        return listRawData;
    }
    /**
     * Tags naming request types, kept apart from the transaction tags above.
     */
    public final static String REQTYPE_GET_UK_ADDRESS = "REQTYPE_GET_UK_ADDRESS";
    public final static String REQTYPE_GET_FR_TAG = "REQTYPE_GET_FR";
    public final static String REQTYPE_GET_PR_TAG = "REQTYPE_GET_PR";
    public final static String REQTYPE_GET_CATEGORIES_TAG = "REQTYPE_GET_CATEGORIES";
    public final static String REQTYPE_GET_YEARLY_SALAT = "REQTYPE_GET_YEARLY_SALAT";
    public final static int UPDATE_TYPE_ANNOUNCEMENT = 1;
    public final static int UPDATE_TYPE_FR = 2;
    public final static int UPDATE_TYPE_ALL = 3;
    public final static int UPDATE_TYPE_PR = 4;
    public final static int UPDATE_TYPE_CAT = 5;
    public final static String UPDATE_SUCCESS = "UPDATE_SUCCESS";
    public final static String UPDATE_FAILURE = "UPDATE_FAILURE";
    public final static String UPDATE_FAILURE_EMPTY = "UPDATE_FAILURE_EMPTY";
    public final static String UPDATE_FAILURE_INCOMPLETE = "UPDATE_FAILURE_INCOMPLETE";
    public final static String UPDATE_FAILURE_TIMEOUT = "UPDATE_FAILURE_TIMEOUT";
    /**
     * Three timeout values, with general requests given the longest.
     */
    public final static int HTTP_TIMEOUT = 15000;
    public final static int HB_TIMEOUT = 10000;
    public final static int USER_SEARCH_TIMEOUT = 7000;
    /**
     * Caps the number of announcements.
     */
    public final static int ANNOUNCEMENT_LIMIT = 10;
    public final static int ALARM_TYPE_MUTE = 1;
    public final static int ALARM_TYPE_ALERT = 2;
    public final static int ALARM_TYPE_PR_EXPIRY = 3;
    public final static int ALARM_TYPE_ADHAN_UPDATE = 4;

    /**
     * Slot indexes 0 to 13 for the five daily prayers, three Friday title/time pairs and three
     * other salat entries.
     */
    public final static int FAJAR = 0;
    public final static int ZUHR = 1;
    public final static int ASR = 2;
    public final static int MAGHRIB = 3;
    public final static int ISHA = 4;
    public final static int FRIDAY_1_TITLE = 5;
    public final static int FRIDAY_1_TIME = 6;
    public final static int FRIDAY_2_TITLE = 7;
    public final static int FRIDAY_2_TIME = 8;
    public final static int FRIDAY_3_TITLE = 9;
    public final static int FRIDAY_3_TIME = 10;
    public final static int OTHER_SALAT_1 = 11;
    public final static int OTHER_SALAT_2 = 12;
    public final static int OTHER_SALAT_3 = 13;
    /**
     * One past the last slot index, so it fits as the size of an array indexed by the constants
     * above.
     */
    public final static int SALAT_COUNT = 14;
    /**
     * Data update results, with 1 meaning success and 2 to 8 each marking one distinct failure.
     */
    public final static int DATA_UPDATE_FAILURE = 2;
    public final static int DATA_UPDATE_FAILURE_EMPTY = 3;
    public final static int DATA_UPDATE_FAILURE_TIMEOUT = 4;
    public final static int DATA_UPDATE_FAILURE_INCOMPLETE = 5;
    public final static int DATA_UPDATE_FAILURE_INVALID = 6;
    public final static int DATA_UPDATE_FAILURE_INVALID_ADDRESS = 7;
    public final static int DATA_UPDATE_FAILURE_NO_CONNECTION = 8;
    public final static int DATA_UPDATE_SUCCESS = 1;

    /**
     * Six distinct, consecutive key lengths from 10 to 15.
     */
    public final static int KEY_LENGTH_US = 10;
    public final static int KEY_LENGTH_US_SB = 11;
    public final static int KEY_LENGTH_OTHER = 12;
    public final static int KEY_LENGTH_OTHER_SB = 13;
    public final static int KEY_LENGTH_DEENTEKSOLUTIONS_SB = 14;
    public final static int KEY_LENGTH_MOHIDSANDBOX_SB = 15;

    public final static int CARD_TYPE_FR = 1;
    public final static int CARD_TYPE_PR = 2;

    /**
     * Authentication types and results are separate sets whose values overlap, so both 1 and 2
     * appear in each.
     */
    public final static int AUTHENTICATE_TYPE_KIOSK = 1;
    public final static int AUTHENTICATE_TYPE_MPM = 2;
    public final static int AUTHENTICATE_TYPE_MOHID_FR = 3;
    public final static int AUTHENTICATE_SUCCESS = 1;
    public final static int AUTHENTICATE_FAIL = 2;

    /**
     * Fetch types start at 6.
     */
    public final static int FETCH_TYPE_DEMO = 6;
    public final static int FETCH_TYPE_SUBSCRIBE = 7;
}
