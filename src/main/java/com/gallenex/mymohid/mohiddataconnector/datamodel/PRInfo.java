/*
 * Parses one program entry's JSON text into public string and int fields and a list of coupons,
 * all within the constructor. Parsing stops at the first missing key, so every field read after
 * that point keeps its default.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PRInfo {
    /**
     * prog_id starts as "0" and keeps that value if parsing fails before "pr_id" is read.
     */
    public String prog_title = "", prog_id = "0", start_time = "", end_time ="", start_date = "", end_date = "", reg_end = "", is_rec ="", pr_fee = "", rec_months = "", rec_amount = "", pr_instr = "",
            pr_venue = "", pr_adl_info = "", pr_days = "", pro_rated = "";
    public int total_seats = 0, occupied_seats = 0;
    public ArrayList<PrCoupon> PRcouponsList = new ArrayList<>();

    /**
     * One entry of the "coupons" array, with all five values kept as the JSON strings.
     */
    public static class PrCoupon {
        public String code = "";
        public String description = "";
        public String discounted_fee = "";
        public String num_months = "";
        public String partial_amount = "";
    }

    public PRInfo(String jsonStr) {
        parsePRinfo(jsonStr);
    }

    /**
     * All keys are required, apart from the "pr_instr" fallback and a "null" seat count. A
     * JSONException is printed and ends parsing, but a NumberFormatException from the seat counts
     * is not caught and leaves the constructor.
     */
    private void parsePRinfo(String jsonStr) {
        try {
            JSONObject pObj = new JSONObject(jsonStr);
            prog_title = pObj.getString("pr_title");
            prog_id = pObj.getString("pr_id");
            reg_end = pObj.getString("reg_end");
            pr_fee = pObj.getString("pr_fee");
            is_rec = pObj.getString("is_rec");
            rec_months = pObj.getString("rec_months");
            rec_amount = pObj.getString("rec_amnt");
            // Falls back to "pr_inst" when "pr_instr" is missing.
            pr_instr = pObj.has("pr_instr")?pObj.getString("pr_instr"):pObj.getString("pr_inst");
            pr_venue = pObj.getString("pr_venue");
            pr_adl_info = pObj.getString("pr_adl_info");
            start_date = pObj.getString("pr_str_date");
            end_date = pObj.getString("pr_end_date");
            // Changes dashes to colons, so "18-30" becomes "18:30".
            start_time = pObj.getString("pr_str_time").replace("-",":");
            end_time = pObj.getString("pr_end_time").replace("-",":");
            pr_days = pObj.getString("pr_days");
            pro_rated = pObj.getString("pro_rated");
            total_seats = Integer.parseInt(pObj.getString("total_seats"));
            // The literal text "null" is skipped, which leaves the count at 0.
            if(!pObj.getString("occupied_seats").equals("null")) occupied_seats = Integer.parseInt(pObj.getString("occupied_seats"));
            JSONArray couponsArr = pObj.getJSONArray("coupons");
            int len = couponsArr.length();
            // Each coupon needs all five keys; a missing one stops the loop with the earlier
            // coupons kept.
            for(int i=0;i<len;i++){
                PrCoupon prCoupon = new PrCoupon();
                prCoupon.code = couponsArr.getJSONObject(i).getString("coupon_code");
                prCoupon.description = couponsArr.getJSONObject(i).getString("coupon_description");
                prCoupon.discounted_fee = couponsArr.getJSONObject(i).getString("coupon_fee");
                prCoupon.num_months = couponsArr.getJSONObject(i).getString("number_of_months");
                prCoupon.partial_amount = couponsArr.getJSONObject(i).getString("partial_amount");
                this.PRcouponsList.add(prCoupon);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
