/*
 * Holds the app-wide state for one masjid as a lazily created singleton. getInstance stores the
 * latest Context in a static field and returns the one shared MohidDataModel. Raw JSON strings are
 * kept as callers set them. Typed lists for programs, salaat times, donation categories and
 * announcements are built from those strings, or from JSONArrays passed in, on first request, and
 * stay cached until the matching clear method empties them. Salaat parsing also works out the gaps
 * between prayers and may replace the Maghrib time with a sunset computed from the zip code
 * through Geocoder and SunriseSunsetCalculator.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.Toast;

import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MohidDataModel {
    /**
     * The shared object returned by getInstance; it is public and static, so code that assigns it
     * directly skips getInstance and records no Context.
     */
    public static MohidDataModel instance = null;
    /**
     * Index into prInfoList used by getSelectedPRInfo; nothing here checks it against the list
     * size.
     */
    private int currentSelectedIdx = 0;
    /**
     * Filled lazily from prJsonStr by getPrInfoList and kept until clearPrInfoList empties it.
     */
    private ArrayList<PRInfo> prInfoList = new ArrayList<>();
    /**
     * Built lazily from FrJsonStr by getFRInfo; null until then and again after clearFRInfo.
     */
    private FRInfo frInfo = null;
    /**
     * The position of each entry must match its position in the source JSONArray, because
     * initSalatList reads earlier entries back by MyMV index.
     */
    private ArrayList<SalatInfo> salatInfoList = new ArrayList<>();
    private ArrayList<CategoryInfo> categoryList = new ArrayList<>();
    private ArrayList<AnnouncementInfo> announcementList = new ArrayList<>();
    private KIOSKInfo kioskDetails = null;
    private WNInfo wnInfo = null;
    /**
     * Raw JSON text as handed in by callers; for prJsonStr and FrJsonStr an empty string means
     * there is nothing to parse, so their getters give an empty list or null.
     */
    private String prJsonStr = "", FrJsonStr = "", masjidDetailsJsonStr = "", masjidAddressJsonStr = "",
            socialMediaLinksJsonStr = "", salatJsonStr = "", adhanTimesJsonStr = "", announcementsJsonStr = "",
            donationCategoryJsonStr = "", prayerDetailsJsonStr = "", videosJsonStr = "", yearlyTimingsJsonStr = "";
    private CommunicationInfo commInfo = null;

    private String name = "", logo = "", zip = "", address_1 = "", address_2 = "", address_city = "", address_state = "", address_country = "";
    private String m_phone = "", m_email = "", m_website = "", use_m_adhan = "";

    /**
     * A null argument drops any previous WNInfo; otherwise it is rebuilt in place, and a
     * JSONException is only printed, leaving whatever entries were set before the failing element.
     */
    public void setWNInfo(JSONObject acctbstmntinfo) {
        if (acctbstmntinfo != null) {
            try {
                initWNInfo(acctbstmntinfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            wnInfo = null;
        }
    }

    private void initWNInfo(JSONObject acctbstmntinfo) throws JSONException {
        // Reuses the existing object after clearAll, so a reference handed out earlier by
        // getWnInfo sees the new data.
        if (this.wnInfo == null) {
            this.wnInfo = new WNInfo();
        } else this.wnInfo.clearAll();

        JSONArray termArray = null;
        JSONArray acctAsso = null;
        if (acctbstmntinfo.has("terminals"))
            termArray = acctbstmntinfo.getJSONArray("terminals");
        if (termArray != null) {
            int termLen = termArray.length();
            JSONObject termObj;
            // Zero or one terminal counts as single; a one-element "terminals" array sets this
            // true and skips the account associations below.
            this.wnInfo.singleTerminal = termLen <= 1;

            for (int i = 0; i < termLen; i++) {
                termObj = termArray.getJSONObject(i);
                // Each element needs "terminal" and "ss" keys; a missing key throws JSONException
                // and ends the whole parse.
                if (termObj != null)
                    this.wnInfo.setTerminalMap(termObj.getString("terminal"), termObj.getString("ss"));
            }
        }

        // When "terminals" is absent, singleTerminal is not assigned above and keeps the value it
        // had after clearAll or construction.
        if (!this.wnInfo.singleTerminal) {
            if (acctbstmntinfo.has("acct_associations"))
                acctAsso = acctbstmntinfo.getJSONArray("acct_associations");

            if (acctAsso != null) {
                int accLen = acctAsso.length();
                JSONObject accObj;
                for (int i = 0; i < accLen; i++) {
                    accObj = acctAsso.getJSONObject(i);
                    if (accObj != null) {
                        // The key joins id and type with a colon, so id "12" and type "card" give
                        // "12:card".
                        String k = accObj.getString("id") + ":" + accObj.getString("type");
                        this.wnInfo.setAccountAssociation(k, accObj.getString("terminal"));
                    }
                }
            }
        }
    }

    public WNInfo getWnInfo() {
        return wnInfo;
    }

    private String getAddressUkToken = "";
    private Boolean isRTL = false;
    private String weekly_allowed = "N", daily_allowed = "N";
    private String main_app_color = "", accent_app_color = "";
    private String currency = "£";

    public String getMain_app_color() {
        return main_app_color;
    }

    public void setMain_app_color(String main_app_color) {
        this.main_app_color = main_app_color;
    }

    public String getAccent_app_color() {
        return accent_app_color;
    }

    public void setAccent_app_color(String accent_app_color) {
        this.accent_app_color = accent_app_color;
    }

    public String getWeekly_allowed() {
        return weekly_allowed;
    }

    public void setWeekly_allowed(String weekly_allowed) {
        this.weekly_allowed = weekly_allowed;
    }

    public String getDaily_allowed() {
        return daily_allowed;
    }

    public void setDaily_allowed(String daily_allowed) {
        this.daily_allowed = daily_allowed;
    }

    public Boolean getRTL() {
        return isRTL;
    }

    public void setRTL(Boolean RTL) {
        isRTL = RTL;
    }

    private Double extraFeePercentage = 0.0;
    private Boolean isApp = false;
    private String recurringAllowed = "Y";
    /**
     * Static and overwritten by every getInstance call; calculateSunset uses it for both Geocoder
     * and Toast.
     */
    private static Context context;

    public MohidDataModel() {
    }

    public Boolean getIsApp() {
        return isApp;
    }

    public void setIsApp(Boolean app) {
        isApp = app;
    }

    public void setCommInfo(CommunicationInfo commInfo) {
        this.commInfo = commInfo;
    }

    /**
     * Never returns null: an empty CommunicationInfo is created on first use, and again after
     * setCommInfo(null).
     */
    public CommunicationInfo getCommInfo() {
        if (this.commInfo == null) this.commInfo = new CommunicationInfo();
        return this.commInfo;
    }

    public String getGetAddressUkToken() {
        return getAddressUkToken;
    }

    public void setGetAddressUkToken(String getAddressUkToken) {
        this.getAddressUkToken = getAddressUkToken;
    }

    public String getPrJsonStr() {
        return prJsonStr;
    }

    public void setPrJsonStr(String mPrJsonStr) {
        prJsonStr = mPrJsonStr;
    }

    public String getFrJsonStr() {
        return FrJsonStr;
    }

    public void setFrJsonStr(String mFrJsonStr) {
        FrJsonStr = mFrJsonStr;
    }

    public String getMasjidDetailsJsonStr() {
        return masjidDetailsJsonStr;
    }

    public void setMasjidDetailsJsonStr(String mMasjidDetailsJsonStr) {
        masjidDetailsJsonStr = mMasjidDetailsJsonStr;
    }

    public String getMasjidAddressJsonStr() {
        return masjidAddressJsonStr;
    }

    public void setMasjidAddressJsonStr(String mMasjidAddressJsonStr) {
        masjidAddressJsonStr = mMasjidAddressJsonStr;
    }

    public String getSalatJsonStr() {
        return salatJsonStr;
    }

    public void setSalatJsonStr(String mSalatJsonStr) {
        salatJsonStr = mSalatJsonStr;
    }

    public String getSocialMediaLinksJsonStr() {
        return socialMediaLinksJsonStr;
    }

    public void setSocialMediaLinksJsonStr(String mSocialMediaLinksJsonStr) {
        socialMediaLinksJsonStr = mSocialMediaLinksJsonStr;
    }

    public String getAdhanTimesJsonStr() {
        return adhanTimesJsonStr;
    }

    public void setAdhanTimesJsonStr(String mAdhanTimesJsonStr) {
        adhanTimesJsonStr = mAdhanTimesJsonStr;
    }

    public String getAnnouncementsJsonStr() {
        return announcementsJsonStr;
    }

    public void setAnnouncementsJsonStr(String mAnnouncementsJsonStr) {
        announcementsJsonStr = mAnnouncementsJsonStr;
    }

    public String getDonationCategoryJsonStr() {
        return donationCategoryJsonStr;
    }

    public void setDonationCategoryJsonStr(String mDonationCategoryJsonStr) {
        donationCategoryJsonStr = mDonationCategoryJsonStr;
    }

    public String getYearlyTimingsJsonStr() {
        return yearlyTimingsJsonStr;
    }

    public void setYearlyTimingsJsonStr(String mYearlyTimingsJsonStr) {
        yearlyTimingsJsonStr = mYearlyTimingsJsonStr;
    }

    public String getPrayerDetailsJsonStr() {
        return prayerDetailsJsonStr;
    }

    public void setPrayerDetailsJsonStr(String mPrayerDetailsJsonStr) {
        prayerDetailsJsonStr = mPrayerDetailsJsonStr;
    }

    public String getVideosJsonStr() {
        return videosJsonStr;
    }

    public void setVideosJsonStr(String mVideosJsonStr) {
        videosJsonStr = mVideosJsonStr;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress_city() {
        return address_city;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public String getAddress_state() {
        return address_state;
    }

    public void setAddress_state(String address_state) {
        this.address_state = address_state;
    }

    public String getAddress_country() {
        return address_country;
    }

    public void setAddress_country(String address_country) {
        this.address_country = address_country;
    }

    public String getM_phone() {
        return m_phone;
    }

    public void setM_phone(String m_phone) {
        this.m_phone = m_phone;
    }

    public String getM_email() {
        return m_email;
    }

    public void setM_email(String m_email) {
        this.m_email = m_email;
    }

    public String getM_website() {
        return m_website;
    }

    public void setM_website(String m_website) {
        this.m_website = m_website;
    }

    public String getUse_m_adhan() {
        return use_m_adhan;
    }

    public void setUse_m_adhan(String use_m_adhan) {
        this.use_m_adhan = use_m_adhan;
    }

    public Double getExtraFeePercentage() {
        return extraFeePercentage;
    }

    public void setExtraFeePercentage(Double extraFeePercentage) {
        this.extraFeePercentage = extraFeePercentage;
    }

    public String getRecurringAllowed() {
        return recurringAllowed;
    }

    public void setRecurringAllowed(String recurringAllowed) {
        this.recurringAllowed = recurringAllowed;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Every call replaces the stored Context, even when the instance already exists; the instance
     * itself is created only on the first call.
     */
    public static MohidDataModel getInstance(Context mContext) {
        context = mContext;
        if (instance == null)
            instance = new MohidDataModel();
        return instance;
    }

    public int getCurrentSelectedIdx() {
        return currentSelectedIdx;
    }

    public ArrayList<SalatInfo> getSalatInfoList() {
        return salatInfoList;
    }

    public void setCurrentSelectedIdx(int currentSelectedIdx) {
        this.currentSelectedIdx = currentSelectedIdx;
    }

    public void clearPrInfoList() {
        prInfoList.clear();
    }

    public ArrayList<PRInfo> getPrInfoList() {
        // Parses only while the list is empty, so repeated calls return the same cached objects;
        // clearPrInfoList must run before a new prJsonStr takes effect.
        if (!prJsonStr.equals("") && prInfoList.size() == 0) {
            initiPrList(prJsonStr);
        }
        return prInfoList;
    }

    /**
     * Reads the "program_details" array and builds one PRInfo per element. The list is cleared
     * only after the outer JSON has parsed, so a malformed string leaves it as it was.
     */
    private void initiPrList(String jsonStr) {
        JSONObject obj;
        JSONArray jArr;
        try {
            obj = new JSONObject(jsonStr);
            jArr = obj.getJSONArray("program_details");
            int len = jArr.length();
            String[] prArr = new String[len];
            for (int i = 0; i < jArr.length(); i++) {
                // Each element is turned back into JSON text because PRInfo parses a string, not a
                // JSONObject.
                prArr[i] = jArr.get(i).toString();
            }

            if (this.prInfoList == null) this.prInfoList = new ArrayList<>();
            else this.prInfoList.clear();

            for (int i = 0; i < len; i++) {
                // PRInfo catches its own JSONException, so a bad element still adds an object
                // holding its defaults and any fields read before the error.
                this.prInfoList.add(new PRInfo(prArr[i]));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached list directly without the lazy parse, so getPrInfoList has to run first; an
     * index outside the list throws IndexOutOfBoundsException.
     */
    public PRInfo getSelectedPRInfo() {
        return prInfoList.get(currentSelectedIdx);
    }

    /**
     * Builds KIOSKInfo only once; later calls return the first object even when given different
     * JSON, until clearKioskDetails. A null argument returns the current value, which may be null.
     */
    public KIOSKInfo initKIOSKInfo(JSONObject jKIOSKInfo) {
        if (jKIOSKInfo != null) {
            if (kioskDetails == null) {
                kioskDetails = new KIOSKInfo(jKIOSKInfo);
            }
        }
        return kioskDetails;
    }

    public KIOSKInfo getKioskDetails() {
        return kioskDetails;
    }

    public void clearKioskDetails() {
        this.kioskDetails = null;
    }

    public FRInfo getFRInfo() {
        // Same lazy rule as getPrInfoList: parsed once and reused until clearFRInfo.
        if (!FrJsonStr.equals("") && frInfo == null) {
            frInfo = new FRInfo(FrJsonStr);
        }
        return frInfo;
    }

    public void clearFRInfo() {
        this.frInfo = null;
    }

    public ArrayList<SalatInfo> getSalatInfoList(JSONArray array) {
        // A null array or an already filled list returns the cached list unchanged;
        // clearSalatInfoList is needed before new times can load.
        if (array != null && salatInfoList.size() == 0) {
            initSalatList(array);
        }
        return salatInfoList;
    }

    /**
     * The list must be empty on entry so that list index i equals array index i. Each entry gets
     * its hour and minute. Zuhr through Isha get the gap from the entry just before. The two
     * Friday entries get the gap from Fajr when both title and time are non-empty. Last, Fajr gets
     * the overnight gap from Isha.
     */
    private void initSalatList(JSONArray array) {
        int len = array.length();
        try {
            String iqamah_time;
            for (int i = 0; i < len; i++) {
                JSONObject thisObj = array.getJSONObject(i);
                // Read into its own variable because the Maghrib entry may swap it for the
                // computed sunset, while the SalatInfo is still constructed with the JSON text.
                iqamah_time = thisObj.getString("p_iqamah_time");
                SalatInfo salatInfo = new SalatInfo(thisObj.getString("p_iqamah_time"), thisObj.getString("p_title"), i);
                // When this holds, hours and minutes come from calculateSunset, which returns ""
                // when no zip is set or geocoding finds nothing.
                if (i == MyMV.MAGHRIB && MyMV.isText(iqamah_time)) iqamah_time = calculateSunset();
                salatInfo.setSalatHrsMinsInt(iqamah_time);
                salatInfoList.add(salatInfo);
                if (i >= MyMV.ZUHR && i <= MyMV.ISHA) {
                    int hrs = salatInfo.getSalat_hr();
                    int min = salatInfo.getSalat_min();
                    // Uses entry i - 1, so MyMV.ZUHR has to be above 0, and every earlier entry
                    // must already be in the list.
                    salatInfo.setGapFromPreviousSalat(hrs, min, salatInfoList.get(i - 1).getSalat_hr(), salatInfoList.get(i - 1).getSalat_min());
                } else if (i == MyMV.FRIDAY_1_TIME && !salatInfoList.get(i).getSalat_title().equals("") && !salatInfoList.get(i).getSalat_time().equals("")) {
                    // These flags are only ever set to true, here and below; clearSalatInfoList
                    // leaves them as they are.
                    isFirstFriday = true;
                    salatInfo.setGapFromPreviousSalat(salatInfo.getSalat_hr(), salatInfo.getSalat_min(), salatInfoList.get(MyMV.FAJAR).getSalat_hr(), salatInfoList.get(MyMV.FAJAR).getSalat_min());
                } else if (i == MyMV.FRIDAY_2_TIME && !salatInfoList.get(i).getSalat_title().equals("") && !salatInfoList.get(i).getSalat_time().equals("")) {
                    isSecondFriday = true;
                    salatInfo.setGapFromPreviousSalat(salatInfo.getSalat_hr(), salatInfo.getSalat_min(), salatInfoList.get(MyMV.FAJAR).getSalat_hr(), salatInfoList.get(MyMV.FAJAR).getSalat_min());
                }
            }

            // Needs both ISHA and FAJAR entries in the list, or get throws
            // IndexOutOfBoundsException; it runs only when the loop finished without a
            // JSONException.
            calculateIshaToFajrGap();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts Isha on today's date and Fajr on the next day in one Calendar, so the gap is positive
     * even though Fajr is earlier on the clock. With Isha at 21:30 and Fajr at 05:15, the gap is 7
     * h 45 min, which is 27,900,000 ms.
     */
    private void calculateIshaToFajrGap() {
        long ishaMilliSec = 0, fajrMilliSec = 0;

        // The current seconds and milliseconds stay in the Calendar but cancel out, since both
        // readings come from the same instance.
        Calendar ishaCal = Calendar.getInstance();
        ishaCal.set(Calendar.HOUR_OF_DAY, salatInfoList.get(MyMV.ISHA).getSalat_hr());
        ishaCal.set(Calendar.MINUTE, salatInfoList.get(MyMV.ISHA).getSalat_min());
        ishaMilliSec = ishaCal.getTimeInMillis();

        ishaCal.add(Calendar.DAY_OF_MONTH, 1);
        ishaCal.set(Calendar.HOUR_OF_DAY, salatInfoList.get(MyMV.FAJAR).getSalat_hr());
        ishaCal.set(Calendar.MINUTE, salatInfoList.get(MyMV.FAJAR).getSalat_min());
        fajrMilliSec = ishaCal.getTimeInMillis();

        salatInfoList.get(MyMV.FAJAR).setGapFromPreviousSalat(fajrMilliSec - ishaMilliSec);
    }

    public void clearSalatInfoList() {
        salatInfoList.clear();
    }

    private SunriseSunsetCalculator calculator;
    private Location location;

    /**
     * Public flags set by initSalatList when the first or second Friday entry has both a title and
     * a time.
     */
    public boolean isFirstFriday = false, isSecondFriday = false;

    /**
     * Uses the static context set by getInstance(). When geocoding finds no match, no sunset is
     * computed and the result is empty, as it is with no zip code.
     */
    public String calculateSunset() {
        String sunsetTime = "";
        // With no zip code there is no lookup, and the result stays empty.
        if (!zip.equals("")) {

            Geocoder coder = new Geocoder(context, Locale.getDefault());
            List<Address> address;
            try {
                // Asks for a single match and uses its latitude and longitude.
                address = coder.getFromLocationName(zip, 1);
                Log.d("FHD_DBG2", "CALCULATING SUNSET ZIPCODE:" + zip);
                Address location0;
                double latitude = 0, longitude = 0;
                if ((address != null) && (address.size() > 0)) {
                    location0 = address.get(0);
                    latitude = location0.getLatitude();
                    longitude = location0.getLongitude();
                    Log.d("FHD_DBG2", "CALCULATING SUNSET LAT:" + latitude);
                    Log.d("FHD_DBG2", "CALCULATING SUNSET LONG:" + longitude);
                } else return sunsetTime;

                location = new Location(latitude, longitude);
                // Uses the device's default time zone and today's date, so the result is today's
                // local sunset.
                calculator = new SunriseSunsetCalculator(location, Calendar.getInstance().getTimeZone());
                Calendar sunsetCalendar = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance());
                // The output is in 12-hour form with an English marker, such as "07:45 PM", as
                // the other salaat times are.
                sunsetTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(sunsetCalendar.getTime());


            } catch (IOException e) {
                // Only an IOException from geocoding shows this Toast; the method then returns "".
                Toast.makeText(context, "[MOHID] INVALID ZIPCODE - Cannot calculate Sunset Time!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                Log.e("FHD_DBG", e.toString());
            }
        }
        return sunsetTime;
    }

    /**
     * Same once-only rule as the salaat list; clearCategoryList allows a reload.
     */
    public ArrayList<CategoryInfo> getCatList(JSONArray array) {
        if (array != null && categoryList.size() == 0) {
            initCatList(array);
        }
        return categoryList;
    }

    private void initCatList(JSONArray array) {
        int len = array.length();

        try {
            for (int i = 0; i < len; i++) {
                JSONObject thisObj = array.getJSONObject(i);
                String type = thisObj.getString("type");
                String iconLink = thisObj.getString("icon_link");
                String color = thisObj.getString("color");
                // "gift_aid" is optional and defaults to "Y". The other six keys are required, and
                // a missing one stops the loop with the categories added so far kept.
                String gift_aid = "Y";
                if (thisObj.has("gift_aid")) {
                    gift_aid = thisObj.getString("gift_aid");
                }
                CategoryInfo categoryInfo = new CategoryInfo(thisObj.getString("cat_text"), thisObj.getString("cat_id"), thisObj.getString("min_amnt"), type, iconLink, color, gift_aid);
                categoryList.add(categoryInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearCategoryList() {
        categoryList.clear();
    }

    public ArrayList<CategoryInfo> getCategoryList() {
        return categoryList;
    }

    /**
     * Loads only while the list is empty; clearAnnouncementList allows a reload.
     */
    public ArrayList<AnnouncementInfo> getAnnouncementList(JSONArray array) {
        if (array != null && announcementList.size() == 0) {
            initAnnounceList(array);
        }
        return announcementList;
    }

    private void initAnnounceList(JSONArray array) {
        int len = array.length();

        try {
            for (int i = 0; i < len; i++) {
                JSONObject thisObj = array.getJSONObject(i);
                String an_date = "";
                String ann_desc = "";
                // Both fields are optional and default to an empty string, so an object without
                // them still adds an announcement.
                if (thisObj.has("an_date")) {
                    an_date = thisObj.getString("an_date");
                }
                if (thisObj.has("ann_desc")) {
                    ann_desc = thisObj.getString("ann_desc");
                }
                AnnouncementInfo announcementInfo = new AnnouncementInfo(ann_desc, an_date);
                announcementList.add(announcementInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearAnnouncementList() {
        announcementList.clear();
    }

    public ArrayList<AnnouncementInfo> getAnnouncementList() {
        return announcementList;
    }


    /**
     * Maps "GBP", "EUR" and "USD" to their symbols, and any other code to "$"; a null code throws
     * NullPointerException from the String switch.
     */
    public void setCurrency(String current) {
        switch (current) {
            case "GBP":
                currency = "£";
                break;
            case "EUR":
                currency = "€";
                break;
            case "USD":
                currency = "$";
                break;
            default:
                currency = "$";
                break;
        }
    }

    public String getCurrency() {
        return currency;
    }

}
