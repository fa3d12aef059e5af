/*
 * Sends one HTTP or HTTPS POST in the background and retries it up to three times when an attempt
 * fails. The caller passes the URL and the body to execute(), and the constructor's type code
 * picks how the body is read. Type 7 carries an authorization token ahead of a JSON body and sends
 * both with JSON headers. Each attempt opens a fresh connection, writes the body and reads the
 * whole reply into one string. The reply, or the text of the exception, ends up in errType.
 */
package com.gallenex.mymohid.Utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.gallenex.mymohid.FCM.FCMInstanceIDListenerService;

import java.io.IOException;
import java.io.PrintWriter;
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

public class HttpPOSTHelper extends AsyncTask<String, Integer, ArrayList<String>> {
    private Activity mActivity = null;
    private String errType = "SUCCESS";
    private int postType = 0;
    /**
     * Set to true at the start of each pass and cleared only after a reply has been read in full,
     * so any exception leaves it true and the loop tries again.
     */
    private boolean retryRequired = true;
    /**
     * Connect timeout is 15 s. The read timeout below is 30 s and is public.
     */
    private static final int SOCKET_TIMEOUT = 15000;
    public static final int HTTP_TIMEOUT = 30000;

    public HttpPOSTHelper(Activity activity, int postType) {
        mActivity = activity;
        errType = "SUCCESS";
        this.postType = postType;
    }

    /**
     * The service reference is not kept, so mActivity stays null for tasks built this way.
     */
    public HttpPOSTHelper(FCMInstanceIDListenerService fcmInstanceIDListenerService, int tokenRefresh) {
        errType = "SUCCESS";
        postType = tokenRefresh;
    }

    @Override
    protected ArrayList<String> doInBackground(String... params)    {
        String response = "";
        ArrayList<String> resultList = new ArrayList<>();
        String postUrl = params[0];
        String postData = params[1];
        String authString = "";

        // For type 7, params[1] arrives as "auth-json". It is split on the "-" that starts the
        // JSON, and the first piece becomes the Authorization header, the second the body.
        if (postType == 7) {    // 7  - Password Reset data - separate auth token and user detail
            // The lookahead keeps the brace with the JSON, and the limit of 2 leaves any later
            // "-{" inside the body. For example, "tok-{\"a\":1}" gives "tok" and "{\"a\":1}".
            String[] myVals = postData.split("-(?=\\{)", 2);      // Password Reset Data:(auth str - json data)
            postData = myVals[1];
            authString = myVals[0];
        }

        HttpURLConnection connection = null;
        // Up to three attempts, and the loop breaks after the first one that reads a full reply.
        for (int i = 0; i < 3; i++) {
            retryRequired = true;
            response = "";
            try {
                URL url = new URL(postUrl);
                if (connectionIsHttps(postUrl))  {
                    Log.d("MMHD","SENDING HTTPS-------");
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                    connection = httpsConnection;
                    httpsConnection.setDoOutput(true);
                    httpsConnection.setRequestMethod("POST");
                    // The fixed length counts bytes in the platform default charset. That matches
                    // what PrintWriter writes, because it uses the same default, so the declared
                    // length agrees with the bytes sent.
                    httpsConnection.setFixedLengthStreamingMode(postData.getBytes().length);
                    httpsConnection.setConnectTimeout(SOCKET_TIMEOUT);
                    httpsConnection.setReadTimeout(HTTP_TIMEOUT);

                   if (postType == 7) {
                       httpsConnection.setRequestProperty("Content-Type", "application/json");
                       httpsConnection.setRequestProperty("Authorization", authString);
                   }

                    PrintWriter out = new PrintWriter(httpsConnection.getOutputStream());
                    out.print(postData);
                    out.close();
                    // HttpURLConnection throws an IOException here for error status codes. Such
                    // replies reach the catch blocks and cause a retry.
                    Scanner inStream = new Scanner(httpsConnection.getInputStream());
                    while (inStream.hasNextLine()) {
                        // nextLine() drops line terminators, so a multi-line reply is joined with
                        // no newlines between the lines.
                        response += (inStream.nextLine());
                    }
                    inStream.close();
                    logError(response);
                    retryRequired = false;
                } else {
                    // write http code
                    Log.d("MMHD","SENDING HTTP ==========");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(postData.getBytes().length);
                    connection.setConnectTimeout(SOCKET_TIMEOUT);
                    connection.setReadTimeout(HTTP_TIMEOUT);

                    if (postType == 7) {
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("Authorization", authString);
                    }

                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(postData);
                    out.close();
                    Scanner inStream = new Scanner(connection.getInputStream());
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    inStream.close();
                    logError(response);
                    retryRequired = false;
                }
            }     catch (UnsupportedEncodingException uEx) {
                logError(uEx.toString());
            }   catch (MalformedURLException mEx) {
                logError(mEx.toString());
            } catch (SocketTimeoutException tEx ) {
                logError(tEx.toString());
            } catch (PortUnreachableException pEx ) {
                logError(pEx.toString());
            } catch (BindException bEx) {
                logError(bEx.toString());
            } catch (IOException iEx) {
                logError(iEx.toString());
            } finally {
                // Releases the connection after every attempt, successful or not, before the retry
                // check.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (retryRequired == false)
                break;  // exit the for loop for retry
        }
        return resultList;
    }


    private void logError(String s) {
        errType = s;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        Log.d("MMHD", " EXITING DOINBACKGROUND ....");
    }


    public static Boolean connectionIsHttps(String postUrl) {
        if (postUrl.regionMatches(0, "https", 0 , 5))
            return true;
        else
            return false;
    }

}
