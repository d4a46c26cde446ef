/*
 * Defines the contract between Menu's signaling and its screens: connectToServer opens the channel
 * from a ConnectionParameters, sendMessage posts an action with its data, disconnectFromServer
 * ends the channel, and SignalingEvents receives each reply. WebSocketRTCClient implements it on
 * top of WebSocketChannelClient, so sendMessage may be called before the socket is open.
 */
package com.evdanix.unicallgm;

public interface AppRTCClient {
    /**
     * Struct holding the connection parameters of an AppRTC room.
     */
    class ConnectionParameters {
        /**
         * Used as the request address unless the unicallgm.server system property overrides it.
         */
        public final String connectionUrl;
        /**
         * POSTed to connectionUrl to fetch the socket address.
         */
        public final String connectionId;
        public final boolean loopback;
        public final String urlParameters;

        public ConnectionParameters(
                String connectionUrl, String connectionId, boolean loopback, String urlParameters) {
            this.connectionUrl = connectionUrl;
            this.connectionId = connectionId;
            this.loopback = loopback;
            this.urlParameters = urlParameters;
        }
    }
    /**
     * Callbacks of the signaling channel; each reply type comes back to its own callback.
     */
    interface SignalingEvents {
        void onChannelClose();
        void onCountry(final String msg);
        void onGuideTalk(final String msg);
        void onGuideTalk_Calc(final String msg);
        void onGuideCall(final String msg);
        void onGuideCall_Calc(final String msg);
        void onFoodAddress(final String msg);
        void onFoodRestaurant(final String msg);
        void onFoodRestaurantDetail(final String msg);
        void onFoodRestaurantBasket(final String msg);
        void onFoodRestaurantBasketView(final String msg);
        void onFoodRestaurantBasketDelete(final String msg);
        void onFoodRestaurantBasketDetailView1(final String msg);
        void onFoodRestaurantBasketDetailView2(final String msg);
        void onFoodRestaurantTip(final String msg);
        void onFoodRestaurantOrder1(final String msg);
        void onFoodRestaurantOrder2(final String msg);
        void onTicketGroup(final String msg);
        void onTicketinfo(final String msg);
        void onTicketbasket_in(final String msg);
        void onTicketbasket_out(final String msg);
        void onTicketbasketview(final String msg);
        void onTicketpayment(final String msg);
        void onLoginOK(final String msg);
        /**
         * Unlike the other callbacks, this one receives already parsed receipt rows rather than
         * raw message text.
         */
        void onReceipt(UnicallGM.ReceiveItem[] items);
        void onRecord(final String msg);
        void onMyinfo(final String msg);
    }
    void connectToServer(ConnectionParameters connectionParameters);
    /**
     * action becomes the frame's type field and data becomes its msg field.
     */
    void sendMessage(String action, String data);
    void disconnectFromServer();
}
