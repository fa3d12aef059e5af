/*
 * Runs a GET for each URL passed to execute, in order, on a background thread, and collects one
 * body per successful request. Bodies from HTTPS URLs keep a newline after every line; bodies from
 * plain HTTP URLs lose their line breaks. A failed URL adds nothing, and the loop moves on to the
 * next. errType tracks the outcome of the last URL. When that URL failed, onPostExecute replaces
 * the whole list with its marker, then passes the list to the delegate callback chosen by getType.
 */
package com.gallenex.mymohid.Utils;

import android.os.AsyncTask;
import android.util.Log;

import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

public class HttpGETHelper extends AsyncTask<String,Integer,ArrayList<String>> {
    /**
     * Read timeout, 30 s.
     */
    private static final int HTTP_TIMEOUT = 30000;
    /**
     * Connect timeout, 15 s.
     */
    private static final int SOCKET_TIMEOUT = 15000;
    /**
     * Holds the last response body or the marker "TIMEOUT" or "EXCEPTION"; onPostExecute checks
     * only for the two markers.
     */
    private String errType = "SUCCESS";
    private boolean retryRequired = true;

    public AsyncResponse delegate = null;
    /**
     * Selects the delegate callback; a value other than FETCH_TYPE_DEMO or FETCH_TYPE_SUBSCRIBE
     * gets no callback.
     */
    private int getType = 0;


    public HttpGETHelper(AsyncResponse responder,int getType) {
        this.errType = "SUCCESS";
        this.getType = getType;
        delegate = responder;
    }

    @Override
    protected ArrayList<String> doInBackground(String... allData) {
        String urlString;
        ArrayList<String> resultList = new ArrayList<String>();
        // With no URLs the loop is skipped, errType stays "SUCCESS" and the delegate receives an
        // empty list.
        int numGET = allData.length;
        HttpURLConnection urlConnection = null;
        // The label lets each catch block skip straight to the next URL.
        outer_loop:
        for(int i=0;i< numGET;i++) {

            urlString = allData[i];

            try {
                URL urlObj = new URL(urlString);
                if (connectionIsHttps(urlString)) {
                    Log.d("FHD_SLT","SENDING HTTPS[" + i + "]-------:" + urlString);
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlObj.openConnection();
                    urlConnection = httpsURLConnection;
                    httpsURLConnection.setRequestMethod("GET");
                    httpsURLConnection.setConnectTimeout(SOCKET_TIMEOUT);
                    httpsURLConnection.setReadTimeout(HTTP_TIMEOUT);

                    //Read response after connection has been made
                    Scanner inStream = new Scanner(httpsURLConnection.getInputStream());
                    String line = "";
                    String response = "";
                    // Appending '\n' to each line turns a body "a\nb" into "a\nb\n".
                    while (inStream.hasNextLine()) {
                        line = inStream.nextLine();
                        line += '\n';
                        response += line;
                    }
                    inStream.close();

                    // Only successful URLs add an entry, so after a failure the positions no
                    // longer match the input order.
                    resultList.add(response);
                    // errType ends up holding the last response, or TIMEOUT or EXCEPTION when the
                    // last request failed.
                    logError(response);
                } else {
                    Log.d("FHD_SLT","SENDING HTTP[" + i + "]-------:" + urlString);
                    urlConnection = (HttpURLConnection) urlObj.openConnection();

                     urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(SOCKET_TIMEOUT);
                    urlConnection.setReadTimeout(HTTP_TIMEOUT);
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String output;
                    // readLine strips line terminators and nothing is put back, so "a\nb" becomes
                    // "ab".
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    br.close();
                    String response = sb.toString();
                    resultList.add(response);
                    logError(response);

                }

            } catch (UnsupportedEncodingException uee) {
                logError("EXCEPTION");
                continue outer_loop; //try with next url if there is a bad url
           } catch (MalformedURLException mue) {
                logError("EXCEPTION");
                continue outer_loop;
            } catch (SocketTimeoutException se) {
                logError("TIMEOUT");
                continue outer_loop;
            } catch (PortUnreachableException pu) {
                logError("EXCEPTION");
                continue outer_loop;
            } catch (BindException be) {
                logError("EXCEPTION");
                continue outer_loop;
            } catch (IOException ioe) {
                logError("EXCEPTION");
                continue outer_loop;
            }
            finally {
                // Both HTTP and HTTPS connections are stored in urlConnection; a previous
                // connection may be disconnected again.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        return resultList;
    }

    private void logError(String s) {
        errType = s;
    }

    @Override
    protected void onPostExecute(ArrayList<String> responses) {
        // For example, with URLs A and B: A succeeds and B times out, so the delegate gets
        // ["TIMEOUT"] and loses A's body. If B succeeds after A failed, the one-entry list is
        // passed on unchanged.
        if(errType.equals("TIMEOUT") || (errType.equals("EXCEPTION"))) {
            responses.clear();
            responses.add(errType);
        }
        if (getType == MyMV.FETCH_TYPE_DEMO) {
            // Runs on the UI thread; delegate must be non-null here.
            delegate.processDemoList(responses);
        } else if (getType == MyMV.FETCH_TYPE_SUBSCRIBE) {
            delegate.processSubscribeList(responses);
        }

        Log.d("FHD_BG", "EXITING DOINBACKGROUND ...." + errType);

    }

    public static Boolean connectionIsHttps(String urlString) {
        // Compares the first five characters with "https"; a string shorter than five characters
        // gives false.
        if(urlString.regionMatches(0,"https",0,5)) {
            return true;
        } else {
            return false;
        }

    }

}
