/*
 * Holds one program parsed from a JSON object, together with its discount coupons. The constructor
 * parses the text at once and, if every required key was found, schedules a registration-expiry
 * alarm through AlarmHelper, keyed by the program's position in the list. Any missing key ends
 * parsing at that point: the error is only logged, fields keep their defaults or the values read
 * so far, and no alarm is set, so getExpiryIntent returns null.
 */
package com.gallenex.mymohid.PR;

import android.app.PendingIntent;
import android.content.Context;

import com.gallenex.mymohid.Utils.AlarmHelper;
import com.gallenex.mymohid.mohiddataconnector.datamodel.PRInfo.PrCoupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PRInfo{
    public String prog_title="";
    public String prog_id="0";
    public String start_time="";
    public String end_time="";
    public String start_date="";
    public String end_date="";
    public String reg_end="";
    public String is_rec="";
    public String pr_fee = "";
    public String rec_months= "";
    public String rec_amount="";
    public String pr_instr="";
    public String pr_venue="";
    public String pr_adl_info="";
    public String pr_days="";
    public ArrayList<PrCoupon>PRcouponsList = new ArrayList<>();
    private PendingIntent expiryIntent = null;
    private Context cntxt;
    private int prIdx = 0;
    /**
     * pos becomes prIdx, which is passed to AlarmHelper with the registration end.
     */
    public PRInfo(Context cntxt, String response, int pos){
        prIdx = pos;
        this.cntxt = cntxt;
        parsePRinfo(response);
    }

    private void parsePRinfo(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            prog_title = obj.getString("pr_title");
            prog_id = obj.getString("pr_id");
            reg_end = obj.getString("reg_end");
            pr_fee = obj.getString("pr_fee");
            is_rec = obj.getString("is_rec");
            rec_months =obj.getString("rec_months");
            rec_amount =obj.getString("rec_amnt");
            // Accepts either pr_instr or pr_inst as the instructor key; if neither exists,
            // getString throws and parsing stops here.
            pr_instr =obj.has("pr_instr")?obj.getString("pr_instr"):obj.getString("pr_inst");
            pr_venue =obj.getString("pr_venue");
            pr_adl_info = obj.getString("pr_adl_info");
            start_date=obj.getString("pr_str_date");
            end_date=obj.getString("pr_end_date");
            // Dashes in the time become colons, so "18-30" turns into "18:30".
            start_time=obj.getString("pr_str_time").replace("-",":");
            end_time=obj.getString("pr_end_time").replace("-",":");
            pr_days=obj.getString("pr_days");
            JSONArray arr = obj.getJSONArray("coupons");
            // Coupons parsed before a faulty entry stay in the list.
            for(int i = 0; i< arr.length();i++){
                PrCoupon coupon = new PrCoupon();
                coupon.code=arr.getJSONObject(i).getString("coupon_code");
                coupon.description=arr.getJSONObject(i).getString("coupon_description");
                coupon.discounted_fee=arr.getJSONObject(i).getString("coupon_fee");
                coupon.num_months=arr.getJSONObject(i).getString("number_of_months");
                coupon.partial_amount=arr.getJSONObject(i).getString("partial_amount");
                PRcouponsList.add(coupon);
            }
            // Reached only after all keys and coupons have parsed.
            setExpiryAlarm();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setExpiryAlarm() {
        AlarmHelper alarmHelper = new AlarmHelper();
        expiryIntent = alarmHelper.addPrExpiryAlarm(cntxt, reg_end, prIdx, prog_title,prog_id);
    }

    public PendingIntent getExpiryIntent() {
        return expiryIntent;
    }
}
