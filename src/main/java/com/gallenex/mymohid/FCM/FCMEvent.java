package com.gallenex.mymohid.FCM;

/**
 * Message passed on the EventBus: a push message's text, a sync result (UPDATE_SUCCESS,
 * UPDATE_FAILURE) or a SALAT_UPDATE with the salat's index.
 */
public class FCMEvent {
    private final String data;
    /**
     * Stays -1 unless setIdx is called, so events that carry no salat index keep it.
     */
    private int idx = -1;

    public FCMEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
