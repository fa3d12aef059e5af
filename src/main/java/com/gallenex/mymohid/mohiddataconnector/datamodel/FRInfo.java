/*
 * Builds a fundraiser record from one JSON response string. The constructor parses the
 * "fundraiser_details" object into string fields, then turns the "ticket_details" array into
 * FRTicket objects and the "coupons" array into FrCoupon objects, keeping array order. Parsing
 * stops at the first JSONException, which is printed and swallowed, so a malformed response yields
 * a partly filled object instead of an error. Getters then expose the fields and the lists
 * themselves.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FRInfo {
    private String fr_title = "";
    private String event_id = "";
    private String cat = "";
    private String cat_id = "";
    private String fr_date = "";
    private String fr_time = "";
    private String fr_speaker = "";
    private String fr_address = "";
    private String fr_details = "";
    private String fr_target = "";
    private ArrayList<FrCoupon> FRcouponsList = new ArrayList<>();
    /**
     * Keeps the raw ticket array alongside the parsed list; it stays null if parsing failed before
     * the "ticket_details" key was read.
     */
    JSONArray ticket_details;
    ArrayList<FRTicket> frTktArrayList = new ArrayList<>();
    /**
     * Parsing happens inside the constructor, so bad JSON does not reach the caller as a
     * JSONException; callers have to check the fields for their empty defaults instead.
     */
    public FRInfo (String fundRaiserResponse) {
        parseFRinfo(fundRaiserResponse);
    }

    /**
     * Every key read with getString or getJSONArray is required: a missing one throws and ends
     * parsing there. For example, a response without "coupons" still has all details and tickets
     * but an empty coupon list, while one without "fundraiser_details" leaves every field empty.
     */
    private void parseFRinfo(String fundRaiserResponse) {
        try {
            JSONObject fundRaiserResponseObject = new JSONObject(fundRaiserResponse);
            JSONObject frDetailsJsonObject = fundRaiserResponseObject.getJSONObject("fundraiser_details");
            fr_title = frDetailsJsonObject.getString("fr_title");
            event_id = frDetailsJsonObject.getString("event_id");
            cat = frDetailsJsonObject.getString("cat");
            cat_id = frDetailsJsonObject.getString("cat_id");
            fr_date = frDetailsJsonObject.getString("fr_date");
            fr_time = frDetailsJsonObject.getString("fr_time");
            fr_speaker = frDetailsJsonObject.getString("fr_speaker");
            fr_address = frDetailsJsonObject.getString("fr_address");
            fr_details = frDetailsJsonObject.getString("fr_details");
            fr_target = frDetailsJsonObject.getString("fr_target");
            ticket_details = fundRaiserResponseObject.getJSONArray("ticket_details");

            // get ticket details
            if (ticket_details.length() > 0) {
                for (int i = 0; i < ticket_details.length(); i++) {
                    JSONObject ticketObject = ticket_details.getJSONObject(i);
                    FRTicket frTicket = new FRTicket();
                    // Both "" and "0.00" map to 0.0f; any other value goes through
                    // Float.parseFloat, so "12.50" becomes 12.5f and "0" also ends as 0.0f. A
                    // non-numeric price throws NumberFormatException, which the JSONException
                    // catch does not take, so it leaves the constructor.
                    String tktPrice = ticketObject.getString("price");
                    if (tktPrice.equals("") || tktPrice.equals("0.00"))
                        frTicket.setTktprice(0.0f);
                    else
                        frTicket.setTktprice(Float.parseFloat(tktPrice));

                    frTicket.setTkttitle(ticketObject.getString("title"));
                    frTicket.setTkttype(ticketObject.getString("type"));
                    // Tickets are appended in array order, so each parsed ticket sits at the same
                    // index it had in ticket_details.
                    frTktArrayList.add(frTicket);
                }
            }

            // get coupons
            JSONArray jsonarray = fundRaiserResponseObject.getJSONArray("coupons");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject couponJsonobject = jsonarray.getJSONObject(i);
                FrCoupon coupon = new FrCoupon();
                coupon.coupon_code = couponJsonobject.getString("coupon_code");
                // The JSON key is "coupon_description"; the value and expiry date are kept as the
                // raw strings received.
                coupon.coupon_desc = couponJsonobject.getString("coupon_description");
                coupon.coupon_value = couponJsonobject.getString("coupon_value");
                coupon.expiry_date = couponJsonobject.getString("expiry_date");
                FRcouponsList.add(coupon);
            }
        } catch (JSONException e) {
            // Only prints the trace; fields and list entries set before the failure stay set, so
            // the object may be partly filled.
            e.printStackTrace();
        }
    }

    public String getFr_title() {
        return fr_title;
    }

    public void setFr_title(String fr_title) {
        this.fr_title = fr_title;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getFr_date() {
        return fr_date;
    }

    public void setFr_date(String fr_date) {
        this.fr_date = fr_date;
    }

    public String getFr_time() {
        return fr_time;
    }

    public void setFr_time(String fr_time) {
        this.fr_time = fr_time;
    }

    public String getFr_speaker() {
        return fr_speaker;
    }

    public void setFr_speaker(String fr_speaker) {
        this.fr_speaker = fr_speaker;
    }

    public String getFr_address() {
        return fr_address;
    }

    public void setFr_address(String fr_address) {
        this.fr_address = fr_address;
    }

    public String getFr_details() {
        return fr_details;
    }

    public void setFr_details(String fr_details) {
        this.fr_details = fr_details;
    }

    public String getFr_target() {
        return fr_target;
    }

    public void setFr_target(String fr_target) {
        this.fr_target = fr_target;
    }

    public JSONArray getTicket_details() {
        return ticket_details;
    }

    public void setTicket_details(JSONArray ticket_details) {
        this.ticket_details = ticket_details;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<FRTicket> getFrTktArrayList() {
        return frTktArrayList;
    }

    public void setFrTktArrayList(ArrayList<FRTicket> frTktArrayList) {
        this.frTktArrayList = frTktArrayList;
    }

    public ArrayList<FrCoupon> getFRcouponsList() {
        return FRcouponsList;
    }

    /**
     * One ticket with a title, a type and a boxed price that is null until set; the parser always
     * sets all three.
     */
    public static class FRTicket {
        String tkttitle, tkttype;
        Float tktprice;

        public String getTkttitle() {
            return tkttitle;
        }

        public void setTkttitle(String tkttitle) {
            this.tkttitle = tkttitle;
        }

        public Float getTktprice() {
            return tktprice;
        }

        public void setTktprice(Float tktprice) {
            this.tktprice = tktprice;
        }

        public String getTkttype() {
            return tkttype;
        }

        public void setTkttype(String tkttype) {
            this.tkttype = tkttype;
        }

    }
    /**
     * Plain holder with public string fields filled directly by the parser; no field is converted
     * or checked.
     */
    public static class FrCoupon {
        public String coupon_code;
        public String coupon_desc;
        public String coupon_value;
        public String expiry_date;
    }
}
