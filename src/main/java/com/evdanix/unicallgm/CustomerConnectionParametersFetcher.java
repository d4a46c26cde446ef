/*
 * Posts connectionMessage to connectionUrl with AsyncHttpURLConnection and turns the JSON reply
 * into CustomerSignalingParameters. makeRequest starts the request, and the HTTP callback either
 * reports the error or passes the body to roomHttpResponseParse. Every completed request ends in
 * one call to the listener, either ready or error. The static mmContext must be set before a
 * non-SUCCESS reply arrives, because that branch uses it for a toast.
 */
package com.evdanix.unicallgm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.evdanix.unicallgm.util.AsyncHttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerConnectionParametersFetcher {


    private static final String TAG = "CustomerConnectionParametersFetcher";

    private static final int TURN_HTTP_TIMEOUT_MS = 6000;

    public interface CustomerConnectionParametersFetcherEvents {
        /**
         * Callback fired once the signaling parameters have been parsed from the server response.
         */
        void onCustomerSignalingParametersReady(final CustomerAppRTCClient.CustomerSignalingParameters params);
        void onCustomerSignalingParametersError(final String description);
    }

    private final String connectionUrl;
    private final String connectionMessage;

    private final CustomerConnectionParametersFetcherEvents events;

    /**
     * Static and shared by every fetcher. It is read only by the failure toast.
     */
    public static Context mmContext;
    public CustomerConnectionParametersFetcher(String connectionUrl,
                                       String connectionMessage,
                                       CustomerConnectionParametersFetcherEvents events) {
        this.connectionUrl = connectionUrl;
        this.connectionMessage = connectionMessage;
        this.events = events;
    }

    public void makeRequest() {
        Log.d(TAG, "Connecting to room: " + connectionUrl);
        AsyncHttpURLConnection httpConnection = new AsyncHttpURLConnection(
                "POST", connectionUrl, connectionMessage, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "Room connection error: " + errorMessage);
                // Transport failures are passed to the listener unchanged, with no retry.
                events.onCustomerSignalingParametersError(errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                roomHttpResponseParse(response);
            }
        });

        httpConnection.send();
    }

    // 초기 맨 처음 OPEN시 SIGNALING 서버로 부터 응답수신
    private void roomHttpResponseParse(String response) {

        try {
            JSONObject roomJson = new JSONObject(response);
            // getString throws JSONException when a key is missing, and the catch below turns that
            // into an error event.
            String result = roomJson.getString("result");

            // Only the exact string "SUCCESS" counts. For example, a result of "FULL" shows the
            // toast and reports "Room result: FULL".
            if(result.equals("SUCCESS")) {

                String clientId = roomJson.getString("client_id");              // 고유 아이디 발급
                // connection_id must be present, or getString throws, yet only clientId, wssUrl
                // and wssPostUrl go into the parameters.
                String connectionId = roomJson.getString("connection_id");      // WSS 연결 아이디
                String wssUrl = roomJson.getString("wss_url");                  // CUSTOMER 접속 URL
                String wssPostUrl = roomJson.getString("wss_post_url");         // SERVER 접속 URL
                CustomerAppRTCClient.CustomerSignalingParameters params = new CustomerAppRTCClient.CustomerSignalingParameters(clientId, wssUrl, wssPostUrl);
                events.onCustomerSignalingParametersReady(params);
            }else{

                // This runs on the request's thread, so the toast is shown from the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(mmContext,"NO ROOM LEFT",Toast.LENGTH_LONG).show();
                    }
                });
                // The error is reported right after the toast is posted, without waiting for it to
                // show.
                events.onCustomerSignalingParametersError("Room result: " + result);
            }

        } catch (JSONException e) {
            // This covers a body that is not JSON as well as a missing "result" or other key.
            events.onCustomerSignalingParametersError("Room JSON parsing error: " + e.toString());
        }
    }

}
