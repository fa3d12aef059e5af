/*
 * Holds one announcement as a text string and a date string, both given to the constructor and
 * later readable or replaceable; the date is stored as given, with no parsing or format check.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

public class AnnouncementInfo {
    private String announceText = "";
    private String announceDate = "";
    public AnnouncementInfo(String announceText, String announceDate) {
        this.announceText = announceText;
        this.announceDate = announceDate;
    }

    public String getAnnounceText() {
        return announceText;
    }

    public void setAnnounceText(String announceText) {
        this.announceText = announceText;
    }

    public String getAnnounceDate() {
        return announceDate;
    }

    public void setAnnounceDate(String announceDate) {
        this.announceDate = announceDate;
    }
}
