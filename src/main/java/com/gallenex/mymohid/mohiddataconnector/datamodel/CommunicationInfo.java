/*
 * Stores connection settings as mutable strings: a server postfix, post, get and FR addresses, a
 * flash URL, and location fields from country down to masjid. The URL scheme is worked out from
 * the postfix on every getPrefix call.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

public class CommunicationInfo {
    private String postfix = "service-main.example";
    private String prefix = "";
    private String postAddress = "";
    private String getAddress = "";
    private String FRAddress = "";
    private String flashUrl = "";
    private String country = "";
    private String state = "";
    private String region = "";
    private String masjid = "";
    public CommunicationInfo() {

    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public String getPostAddress() {
        return postAddress;
    }

    public void setPostAddress(String postAddress) {
        this.postAddress = postAddress;
    }

    public String getPrefix() {
        // postfix must not be null, since equals is called on it; after setPostfix(null) this
        // throws NullPointerException.
        if (postfix.equals("service-main.example") || postfix.equals("vendor-alt.example")) {
            return "https://";
        }
        return "http://";
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getGetAddress() {
        return getAddress;
    }

    public void setGetAddress(String getAddress) {
        this.getAddress = getAddress;
    }
    public String getFRAddress() {
        return FRAddress;
    }

    public void setFRAddress(String FRAddress) {
        this.FRAddress = FRAddress;
    }

    public String getFlashUrl() {
        return flashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.flashUrl = flashUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getMasjid() {
        return masjid;
    }

    public void setMasjid(String masjid) {
        this.masjid = masjid;
    }
}
