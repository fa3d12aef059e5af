package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;

import org.junit.Test;

public class SyncTest extends AppTestBase {

    @Test
    public void fullSyncFillsTheListsAndPrefs() {
        sync();
        assertEquals(14, UpdateHelper.getInstance(context).getSalatList().size());
        assertEquals("Islamic Center of Example", MohidDataModel.getInstance(context).getName());
        assertEquals("Austin", prefs().getString("m_city", ""));
        assertEquals(4, UpdateHelper.getInstance(context).getPrInfoList().size());
        assertTrue(prefs().getString("fr_details", "").contains("Annual Fundraising Dinner"));
    }
}
