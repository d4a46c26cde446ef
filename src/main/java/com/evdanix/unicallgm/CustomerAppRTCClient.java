/*
 * Contract between the sign-up activity and its signaling transport. The activity builds
 * CustomerConnectionParameters, calls connectToServer, then calls sendMessage with an action and a
 * data string, and calls disconnectFromServer when it is done. Replies come back through
 * CustomerSignalingEvents. CustomerSignalingParameters carries the client id and the two URLs
 * parsed from the server's first reply. Both holder classes have only final fields, set once in
 * their constructors.
 */
package com.evdanix.unicallgm;

public interface CustomerAppRTCClient {
    /**
     * Struct holding the connection parameters of an AppRTC room.
     */
    class CustomerConnectionParameters {
        public final String connectionUrl;
        public final String connectionId;
        public final boolean loopback;
        public final String urlParameters;

        public CustomerConnectionParameters(
                String connectionUrl, String connectionId, boolean loopback, String urlParameters) {
            this.connectionUrl = connectionUrl;
            this.connectionId = connectionId;
            this.loopback = loopback;
            this.urlParameters = urlParameters;
        }
        public CustomerConnectionParameters(
                String connectionUrl, String connectionId, boolean loopback) {
            // Callers that have no extra URL parameters get null here.
            this(connectionUrl, connectionId, loopback, null /* urlParameters */);
        }
    }
    class CustomerSignalingParameters {
        public final String clientId;
        public final String wssUrl;
        public final String wssPostUrl;

        public CustomerSignalingParameters(String clientId,String wssUrl, String wssPostUrl) {

            this.clientId = clientId;
            this.wssUrl = wssUrl;
            this.wssPostUrl = wssPostUrl;
        }
    }
    /**
     * Customer wraps the UI work inside each of these callbacks in runOnUiThread.
     */
    interface CustomerSignalingEvents {
        void onChannelClose();
        void onCustomerSaveOK(final String msg);
        void onFindID(final String msg);
        void onFindPW(final String msg);
        void onReceipt(UnicallGM.ReceiveItem[] item);


    }
    void connectToServer(CustomerConnectionParameters connectionParameters);
    void sendMessage(String action, String data);
    void disconnectFromServer();
}
