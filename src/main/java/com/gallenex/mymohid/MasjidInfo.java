package com.gallenex.mymohid;

/**
 * One masjid of the sign-in list: its JSON entry and the label the spinner shows.
 */
public class MasjidInfo {
    private final String masjidInfo;
    private final String label;

    public MasjidInfo(String masjidInfo, String label) {
        this.masjidInfo = masjidInfo;
        this.label = label;
    }

    public String getMasjidInfo() {
        return masjidInfo;
    }

    @Override
    public String toString() {
        // A spinner's adapter shows toString(), so this returns the label, not the JSON entry.
        return label;
    }
}
