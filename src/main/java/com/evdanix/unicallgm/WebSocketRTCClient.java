/*
 * Connects through the shared WebSocketChannelClient and maps each of 26 reply type strings one to
 * one onto the SignalingEvents callback for the same topic. The match is exact and case-sensitive:
 * Login, Receipt, Record and Myinfo must arrive capitalized that way, while the rest are
 * lowercase. Unmatched types are only logged.
 */
package com.evdanix.unicallgm;

import android.util.Log;

import org.json.JSONException;

/**
 * Menu's signaling client: replies go to AppRTCClient.SignalingEvents on the socket thread.
 */
public class WebSocketRTCClient extends WebSocketChannelClient implements AppRTCClient {
    private static final String TAG = "WSRTCClient";

    private final SignalingEvents events;

    public WebSocketRTCClient(SignalingEvents events) {
        this.events = events;
    }

    @Override
    public void connectToServer(ConnectionParameters connectionParameters) {
        // events also goes to connect, which hands it to the fetcher if it is a Context.
        connect(events, connectionParameters.connectionUrl, connectionParameters.connectionId);
    }

    @Override
    void onChannelClose() {
        // Runs on the socket thread after the socket closes, including after disconnectFromServer.
        events.onChannelClose();
    }

    @Override
    void onChannelMessage(String type, String msg) throws JSONException {
        // Each callback runs on the socket thread, so implementations that touch views must move
        // that work to the main thread.
        switch (type) {
            case "country": events.onCountry(msg); break;
            case "guidetalk": events.onGuideTalk(msg); break;
            case "guidetalk_calc": events.onGuideTalk_Calc(msg); break;
            case "guidecall": events.onGuideCall(msg); break;
            case "guidecall_calc": events.onGuideCall_Calc(msg); break;
            case "foodaddress": events.onFoodAddress(msg); break;
            case "foodrestaurant": events.onFoodRestaurant(msg); break;
            case "foodrestaurantdetail": events.onFoodRestaurantDetail(msg); break;
            case "foodrestaurantbasket": events.onFoodRestaurantBasket(msg); break;
            case "foodrestaurantbasketview": events.onFoodRestaurantBasketView(msg); break;
            case "foodrestaurantbasketdelete": events.onFoodRestaurantBasketDelete(msg); break;
            case "foodrestaurantbasketdetailview1": events.onFoodRestaurantBasketDetailView1(msg); break;
            case "foodrestaurantbasketdetailview2": events.onFoodRestaurantBasketDetailView2(msg); break;
            case "foodrestauranttip": events.onFoodRestaurantTip(msg); break;
            case "foodrestaurantorder1": events.onFoodRestaurantOrder1(msg); break;
            case "foodrestaurantorder2": events.onFoodRestaurantOrder2(msg); break;
            case "ticketgroup": events.onTicketGroup(msg); break;
            case "ticketinfo": events.onTicketinfo(msg); break;
            case "ticketbasket_in": events.onTicketbasket_in(msg); break;
            case "ticketbasket_out": events.onTicketbasket_out(msg); break;
            case "ticketbasketview": events.onTicketbasketview(msg); break;
            case "ticketpayment": events.onTicketpayment(msg); break;
            // The Login reply goes to onLoginOK whatever its text; deciding whether the login
            // succeeded is left to the callback.
            case "Login": events.onLoginOK(msg); break;
            // Receipt is the only type parsed here; a parse failure is logged by the caller and
            // onReceipt is skipped.
            case "Receipt": events.onReceipt(receiveItems(msg)); break;
            case "Record": events.onRecord(msg); break;
            case "Myinfo": events.onMyinfo(msg); break;
            default: Log.e(TAG, "Unknown message type: " + type);
        }
    }
}
