/*
 * Keeps a table of terminal text keyed by device serial number, and links each account number to a
 * one-entry map of its terminal. setTerminalMap must run before setAccountAssociation, because the
 * association copies the terminal's text at the time of the call.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import java.util.HashMap;
import java.util.Map;

public class WNInfo {

    private HashMap<String,String> terminalMap = new HashMap<String,String>();
    private HashMap<String,Map<String,String>> accountAssociationMap = new HashMap<String,Map<String,String>>();
    public Boolean singleTerminal = true;

    /**
     * Returns the live map rather than a copy, so changes made by callers show up here.
     */
    public HashMap<String,String> getAllTerminals()
    {
        return this.terminalMap;
    }

    /**
     * Ignores the keys "null", "0" and the empty string; a repeated key replaces the stored text.
     */
    public void setTerminalMap(String key, String objectListString)
    {
        if(!key.equals("null"))
        {
            if(!key.equals("0") && !key.equals(""))
            {
                this.terminalMap.put(key,objectListString);
            }
        }
    }

    /**
     * Returns null for an unknown account. It returns an empty map when the account's device was
     * not in terminalMap at the time it was linked.
     */
    public Map<String,String> getTerminalMapFromAccountAssociation(String key)
    {
        if(accountAssociationMap.containsKey(key))
        {
            return this.accountAssociationMap.get(key);
        }
        return null;
    }

    /**
     * Each account holds one device, so calling this again replaces the earlier link rather than
     * adding to it.
     */
    public void setAccountAssociation(String accountNumber, String deviceSerialNumber)
    {
        Map<String, String> accountAssociation = new HashMap<String,String>();
        if(terminalMap.containsKey(deviceSerialNumber))
        {
            accountAssociation.put(deviceSerialNumber, terminalMap.get(deviceSerialNumber));
        }
        this.accountAssociationMap.put(accountNumber,accountAssociation);
    }

    public void clearAll()
    {
        terminalMap.clear();
        accountAssociationMap.clear();
    }
}
