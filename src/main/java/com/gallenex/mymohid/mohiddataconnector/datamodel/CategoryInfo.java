/*
 * Carries one category's label, id, minimum amount, type, icon, color and gift-aid flag, all fixed
 * at construction as strings and read through getters; only the logo URI can change afterwards.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import android.net.Uri;

public class CategoryInfo {
    /**
     * Starts null and is filled only through setLogoURI, so callers must handle a null logo.
     */
    private Uri logoURI = null;
    private String label;
    private String catId;
    private String minAmnt;
    private String catType;
    private String icon;
    private String color;
    /**
     * The constructor always overwrites this "Y" default, so passing null for the gift-aid
     * argument leaves null here.
     */
    private String giftAid = "Y";

    public CategoryInfo(String label, String catId, String minAmnt, String catType, String icon, String color, String giftAid) {
        this.label = label;
        this.catId = catId;
        this.minAmnt = minAmnt;
        this.catType = catType;
        this.icon = icon;
        this.color = color;
        this.giftAid = giftAid;
    }

    public String getGiftAid() {
        return giftAid;
    }

    public Uri getLogoURI() {
        return logoURI;
    }

    public void setLogoURI(Uri logoURI) {
        this.logoURI = logoURI;
    }

    public String getLabel() {
        return label;
    }

    public String getCatId() {
        return catId;
    }

    public String getMinAmnt() {
        return minAmnt;
    }

    public String getCatType() {
        return catType;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }
}
