/*
 * Checks how MohidDataModel turns the server's JSON into salat, program, fundraiser, category and
 * announcement objects, and which defaults it fills in for missing or odd values. Each test clears
 * the static instance before getInstance, so no parsed list carries over from another test.
 * Several getters keep their first result, so the tests also check that a second input is ignored
 * until the matching clear method runs.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.gallenex.mymohid.mohiddataconnector.datamodel.FRInfo;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;
import com.gallenex.mymohid.mohiddataconnector.datamodel.PRInfo;
import com.gallenex.mymohid.mohiddataconnector.datamodel.SalatInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The data model's rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest {
    private MohidDataModel model;

    @Before
    public void newModel() {
        // getInstance hands back a stored model when there is one, so nulling it gives this test a
        // model with empty caches.
        MohidDataModel.instance = null;
        model = MohidDataModel.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Pairs alternate title and time. An odd number of arguments would read past the end and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONArray salat(String... titleAndTime) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < titleAndTime.length; i += 2) {
            array.put(new JSONObject().put("p_title", titleAndTime[i]).put("p_iqamah_time", titleAndTime[i + 1]));
        }
        return array;
    }

    @Test
    public void salatTimesGapsAndTextEntries() throws Exception {
        // This gives eight entries: five daily salat, Khutbah, Jumuah and one entry with an empty
        // title and time. The model still counts that last entry, as the size check of 8 below
        // shows.
        List<SalatInfo> list = model.getSalatInfoList(salat("Fajr", "05:45 AM", "Zuhr", "01:30 PM", "Asr", "04:45 PM",
                "Maghrib", "Sunset", "Isha", "08:15 PM", "Khutbah", "01:00 PM", "Jumuah", "01:30 PM", "", ""));
        assertEquals("Zuhr", list.get(1).getSalat_title());
        assertEquals("Sunset", list.get(3).getSalat_time());
        // 01:30 PM is read in 24-hour terms, which gives hour 13 and minute 30.
        assertEquals(13, list.get(1).getSalat_hr());
        assertEquals(30, list.get(1).getSalat_min());
        // From Fajr at 05:45 to Zuhr at 13:30 is 7 h 45 min, or 465 minutes, times 60000 ms.
        assertEquals((7 * 60 + 45) * 60000L, list.get(1).getGapFromPreviousSalat());
        // no zip: the text Maghrib has no sunset and keeps 00:00, so Isha is measured from midnight
        assertEquals(0, list.get(3).getSalat_hr());
        // Isha at 20:15 counted from Maghrib's 00:00 gives 20 h 15 min.
        assertEquals((20 * 60 + 15) * 60000L, list.get(4).getGapFromPreviousSalat());
        // Fajr's gap wraps around from the day before's Isha: 20:15 to 05:45 is 3 h 45 min plus 5
        // h 45 min, which makes 9 h 30 min.
        assertEquals((9 * 60 + 30) * 60000L, list.get(0).getGapFromPreviousSalat());
        // Index 6 is Jumuah at 13:30. Its gap equals Zuhr's 7 h 45 min, so it is counted from Fajr
        // at 05:45 and not from Khutbah at 13:00.
        assertEquals((7 * 60 + 45) * 60000L, list.get(6).getGapFromPreviousSalat());
        // Parsing this list also sets the Friday flags: the first is set and the second is not.
        assertTrue(model.isFirstFriday);
        assertFalse(model.isSecondFriday);
        // the list is parsed once until it is cleared
        assertEquals(8, model.getSalatInfoList(salat("Fajr", "06:00 AM")).size());
        model.clearSalatInfoList();
        // isText tells words such as Sunset apart from clock times.
        assertTrue(MyMV.isText("Sunset"));
        assertFalse(MyMV.isText("05:30 PM"));
    }

    @Test
    public void programsReadTimesCouponsAndSeats() throws Exception {
        // The times use a dash between hours and minutes, and occupied_seats holds the string
        // null.
        JSONObject program = new JSONObject().put("pr_title", "Tajweed").put("pr_id", "7").put("reg_end", "12/31/2030")
                .put("pr_fee", "50").put("is_rec", "Y").put("rec_months", "5").put("rec_amnt", "10").put("pr_inst", "Imam")
                .put("pr_venue", "Hall").put("pr_adl_info", "").put("pr_str_date", "01/09/2027").put("pr_end_date", "05/29/2027")
                .put("pr_str_time", "06-00 PM").put("pr_end_time", "07-30 PM").put("pr_days", "Sunday").put("pro_rated", "N")
                .put("total_seats", "20").put("occupied_seats", "null")
                .put("coupons", new JSONArray().put(new JSONObject().put("coupon_code", "EARLY").put("coupon_description", "early")
                        .put("coupon_fee", "40").put("number_of_months", "4").put("partial_amount", "8")));
        model.setPrJsonStr(new JSONObject().put("program_details", new JSONArray().put(program)).toString());
        PRInfo parsed = model.getPrInfoList().get(0);
        // 06-00 PM comes back as 06:00 PM.
        assertEquals("06:00 PM", parsed.start_time);
        assertEquals("Imam", parsed.pr_instr);
        assertEquals(20, parsed.total_seats);
        // The string null for occupied seats parses as 0.
        assertEquals(0, parsed.occupied_seats);
        assertEquals("8", parsed.PRcouponsList.get(0).partial_amount);
        // An empty string leaves the parsed list in place, and only clearPrInfoList empties it.
        model.setPrJsonStr("");
        assertEquals(1, model.getPrInfoList().size());
        model.clearPrInfoList();
        assertEquals(0, model.getPrInfoList().size());
    }

    @Test
    public void fundraiserTicketPricesAndCoupons() throws Exception {
        JSONObject fr = new JSONObject()
                .put("fundraiser_details", new JSONObject().put("fr_title", "Dinner").put("event_id", "5").put("cat", "Building")
                        .put("cat_id", "3").put("fr_date", "03/14/2027").put("fr_time", "7 PM").put("fr_speaker", "Sh. A")
                        .put("fr_address", "Hall").put("fr_details", "").put("fr_target", "1000"))
                .put("ticket_details", new JSONArray().put(new JSONObject().put("title", "Child").put("type", "C").put("price", ""))
                        .put(new JSONObject().put("title", "Guest").put("type", "G").put("price", "0.00"))
                        .put(new JSONObject().put("title", "Adult").put("type", "I").put("price", "12.50")))
                .put("coupons", new JSONArray().put(new JSONObject().put("coupon_code", "D20").put("coupon_description", "20%")
                        .put("coupon_value", "20").put("expiry_date", "12/31/2035")));
        model.setFrJsonStr(fr.toString());
        FRInfo info = model.getFRInfo();
        assertEquals("Dinner", info.getFr_title());
        // An empty price and 0.00 both give 0.0, while 12.50 gives 12.5f.
        assertEquals(0.0f, info.getFrTktArrayList().get(0).getTktprice(), 0);
        assertEquals(0.0f, info.getFrTktArrayList().get(1).getTktprice(), 0);
        assertEquals(12.5f, info.getFrTktArrayList().get(2).getTktprice(), 0);
        assertEquals("12/31/2035", info.getFRcouponsList().get(0).expiry_date);
    }

    @Test
    public void categoriesAnnouncementsAndCurrencies() throws Exception {
        JSONArray categories = new JSONArray()
                .put(new JSONObject().put("cat_id", "1").put("cat_text", "General").put("min_amnt", "5").put("type", "D")
                        .put("icon_link", "").put("color", "#000000"))
                .put(new JSONObject().put("cat_id", "2").put("cat_text", "Zakat").put("min_amnt", "5").put("type", "Z")
                        .put("icon_link", "").put("color", "#000000").put("gift_aid", "N"));
        // The first category has no gift_aid key and defaults to Y, while the second keeps its N.
        // getCategoryList with no argument returns the list the previous call parsed.
        assertEquals("Y", model.getCatList(categories).get(0).getGiftAid());
        assertEquals("N", model.getCategoryList().get(1).getGiftAid());

        JSONArray announcements = new JSONArray().put(new JSONObject().put("ann_desc", "Eid")).put(new JSONObject().put("an_date", "12/01/2026"));
        // Missing announcement fields come back as empty strings, not null.
        assertEquals("", model.getAnnouncementList(announcements).get(0).getAnnounceDate());
        assertEquals("", model.getAnnouncementList().get(1).getAnnounceText());

        // GBP and EUR map to their own signs, while USD and CAD both map to the dollar sign.
        String[][] codes = {{"GBP", "£"}, {"EUR", "€"}, {"USD", "$"}, {"CAD", "$"}};
        for (String[] code : codes) {
            model.setCurrency(code[0]);
            assertEquals(code[1], model.getCurrency());
        }
    }

    @Test
    public void noSunsetIsComputedForAZipThatIsNotFound() {
        // For a zip that the lookup does not find, calculateSunset returns the empty string.
        model.setZip("00000");
        assertEquals("", model.calculateSunset());
    }
}
