/*
 * Setup runs in two hops: connect starts an HTTP fetch, and the fetch's ready callback creates and
 * connects the socket, so sending can begin before either hop finishes. The instance monitor
 * guards ws, open, closed and wsSendQueue across the caller's thread, the fetch callback and the
 * socket thread.
 */
package com.evdanix.unicallgm;

import android.content.Context;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Signaling transport shared by WebSocketRTCClient and CustomerWebSocketRTCClient: the connection
 * id is POSTed through CustomerConnectionParametersFetcher, then a WebSocket to the returned
 * wss_url carries {"type": TYPE, "msg": MSG} frames both ways. Subclasses only dispatch replies.
 */
abstract class WebSocketChannelClient
        implements CustomerConnectionParametersFetcher.CustomerConnectionParametersFetcherEvents {
    private static final String TAG = "WebSocketChannelClient";

    private final List<String> wsSendQueue = new ArrayList<>();
    private WebSocketClient ws;
    /**
     * Set only in onOpen and never reset, so after the socket closes, sends go straight to it and
     * the library throws WebsocketNotConnectedException to the caller.
     */
    private boolean open;
    /**
     * Set by disconnectFromServer; a parameters reply that arrives later then creates no socket.
     */
    private boolean closed;

    /** Hands a received (type, msg) to its callback; called on the socket thread. */
    abstract void onChannelMessage(String type, String msg) throws JSONException;

    abstract void onChannelClose();

    /** The system property unicallgm.server, when set, replaces connectionUrl. */
    void connect(Object events, String connectionUrl, String connectionId) {
        if (events instanceof Context) {
            // This is a static field, so the fetcher sees the most recent Context-typed events
            // passed to any connect.
            CustomerConnectionParametersFetcher.mmContext = (Context) events;
        }
        String url = System.getProperty("unicallgm.server", connectionUrl);
        new CustomerConnectionParametersFetcher(url, connectionId, this).makeRequest();
    }

    @Override
    public synchronized void onCustomerSignalingParametersReady(
            final CustomerAppRTCClient.CustomerSignalingParameters params) {
        if (closed) {
            return;
        }
        ws = new WebSocketClient(URI.create(params.wssUrl)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Locks the outer instance so that a sendMessage cannot send a frame between the
                // queue flush and open becoming true, which would put that frame ahead of the
                // queued ones.
                synchronized (WebSocketChannelClient.this) {
                    for (String frame : wsSendQueue) {
                        send(frame);
                    }
                    wsSendQueue.clear();
                    open = true;
                }
            }

            @Override
            public void onMessage(String text) {
                try {
                    JSONObject json = new JSONObject(text);
                    // Both keys are required; a frame missing either one, or a parse error thrown
                    // by the subclass, is logged and dropped.
                    onChannelMessage(json.getString("type"), json.getString("msg"));
                } catch (JSONException e) {
                    Log.e(TAG, "WebSocket message JSON parsing error: " + e.toString());
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.d(TAG, "WebSocket closed: " + code + " " + reason);
                onChannelClose();
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "WebSocket error: " + e.toString());
            }
        };
        // Returns at once; onOpen runs on the socket's own thread when the handshake completes.
        ws.connect();
    }

    @Override
    public void onCustomerSignalingParametersError(final String description) {
        Log.e(TAG, "Signaling parameters error: " + description);
    }

    /** Frames sent before the socket is open wait in wsSendQueue and go out in order on open. */
    public synchronized void sendMessage(String action, String data) {
        String frame;
        try {
            // E.g. action "Myinfo" and data "guest|" give {"type":"Myinfo","msg":"guest|"}.
            frame = new JSONObject().put("type", action).put("msg", data).toString();
        } catch (JSONException e) {
            Log.e(TAG, "WebSocket message JSON error: " + e.toString());
            return;
        }
        if (open) {
            ws.send(frame);
        } else {
            wsSendQueue.add(frame);
        }
    }

    public synchronized void disconnectFromServer() {
        closed = true;
        if (ws != null) {
            // The socket's onClose then reports onChannelClose to the subclass.
            ws.close();
        }
    }

    /** Receipt msg: JSON array text of {no, job, address, price, phone, via}. */
    static UnicallGM.ReceiveItem[] receiveItems(String msg) throws JSONException {
        // E.g. [{"no":1,"job":"a","address":"b","price":"100","phone":"c","via":"d"}] gives one
        // item and "[]" gives an empty array; any row missing a key, or with a non-numeric no,
        // throws and loses the whole array.
        JSONArray array = new JSONArray(msg);
        UnicallGM.ReceiveItem[] items = new UnicallGM.ReceiveItem[array.length()];
        for (int i = 0; i < items.length; i++) {
            JSONObject item = array.getJSONObject(i);
            items[i] = new UnicallGM.ReceiveItem(item.getInt("no"), item.getString("job"),
                    item.getString("address"), item.getString("price"), item.getString("phone"),
                    item.getString("via"));
        }
        return items;
    }
}
