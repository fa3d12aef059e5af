/*
 * Declares the callbacks an implementer receives: most hand over a raw JSON string, while others
 * pass a boolean with a version code, a token with a CommunicationInfo and an int, an Android
 * Intent, a parsed JSONObject, or a MohidDataModel with an int type.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import android.content.Intent;

import org.json.JSONObject;

public interface IMohidPlus {
    void OnMohidVersionCheckResponse(boolean result, String versionCode);
    void OnMohidUserSearchResult(String jsonUserSearchResult);
    void OnMohidTransactionResult(String jsonSearchResult);
    void OnMohidSubscriptionResult(String jsonResult);
    void OnMohidAuthenticate(String mohidToken, CommunicationInfo comInfo, int isClientValid);
    void OnMohidHeartbeatResult(String jsonResult);
    void OnMohidAlarmTrigger(Intent intent);
    void OnMohidRegIdStoreResult(String jsonResult);
    void OnMohidUpdateFundRaiser(String jsonFundrRaiser);
    void OnMohidUpdatePrograms(String jsonPrograms);
    void OnMohidUpdateYearlySalat(String jsonYearlySalat);
    void OnGetAddressUkResult(JSONObject getAddressUKJsonResponse);
    void OnMohidNetworkConnectionError(int caller, String jsonError, String userInfo);
    void OnMohidUpdataData(MohidDataModel mohidDataModel, int type);
}
