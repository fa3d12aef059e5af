/*
 * Looks up one day's salat time text from yearly data by month and day.
 */
package com.gallenex.mymohid.salat;

public interface IMohidYearlyTimes
{
    public String getSalatTimeForYearlyData(int monthKey, int day);

}
