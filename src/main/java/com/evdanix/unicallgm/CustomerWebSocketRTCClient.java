/*
 * Opens the shared channel with the customer connection parameters and routes each reply by its
 * exact, case-sensitive type string to one customer callback; any other type is only logged.
 */
package com.evdanix.unicallgm;

import android.util.Log;

import org.json.JSONException;

/**
 * Signaling client of Customer, Find_ID and Find_PW: replies go to
 * CustomerAppRTCClient.CustomerSignalingEvents on the socket thread.
 */
public class CustomerWebSocketRTCClient extends WebSocketChannelClient implements CustomerAppRTCClient {
    private static final String TAG = "CustomerWSRTCClient";

    private final CustomerSignalingEvents events;

    public CustomerWebSocketRTCClient(CustomerSignalingEvents events) {
        this.events = events;
    }

    @Override
    public void connectToServer(CustomerConnectionParameters connectionParameters) {
        // Passing events lets connect hand it to the fetcher when it is a Context.
        connect(events, connectionParameters.connectionUrl, connectionParameters.connectionId);
    }

    @Override
    void onChannelClose() {
        events.onChannelClose();
    }

    @Override
    void onChannelMessage(String type, String msg) throws JSONException {
        switch (type) {
            case "customer": events.onCustomerSaveOK(msg); break;
            case "Find_ID": events.onFindID(msg); break;
            case "Find_PW": events.onFindPW(msg); break;
            // If the receipt text fails to parse, the JSONException reaches the socket's
            // onMessage, which logs it, and onReceipt is not called.
            case "Receipt": events.onReceipt(receiveItems(msg)); break;
            default: Log.e(TAG, "Unknown message type: " + type);
        }
    }
}
