/*
 * Callbacks through which HttpGETHelper hands over its response lists.
 */
package com.gallenex.mymohid.Utils;

import java.util.ArrayList;

public interface AsyncResponse {

    void processDemoList(ArrayList<String> responses);
    void processSubscribeList(ArrayList<String> responses);
}
