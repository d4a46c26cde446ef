/*
 * Tests the customer signalling channel against the test `backend`. connect() builds a
 * CustomerWebSocketRTCClient whose callbacks append each reply to the shared replies list as "type
 * msg". Each test either sends messages right away or seeds `backend` state first, then polls with
 * waitFor until the expected number of replies has arrived and compares them. The last test checks
 * that destroying a screen also ends its channel.
 */
package com.evdanix.unicallgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelTest extends AppTestBase {
    /**
     * Callbacks may append from another thread while the test thread polls and reads, so the list
     * is synchronized. JUnit 4 builds a new instance for each test method, so every test starts
     * with an empty list.
     */
    private final List<String> replies = Collections.synchronizedList(new ArrayList<>());

    /** Messages sent right after connectToServer, before the socket opens, all arrive in order. */
    @Test
    public void messagesSentBeforeOpenArriveInOrder() {
        // Sends follow connect() without waiting for the socket to open; the expected replies show
        // they are queued rather than lost.
        CustomerAppRTCClient client = connect();
        client.sendMessage("customer", "neo|pw9|이새롬|010-5555-6666|neo@example.com|");
        client.sendMessage("Find_ID", "이새롬|010-5555-6666|");
        client.sendMessage("Find_PW", "이새롬|010-5555-6666|neo|");
        // The list grows in arrival order, so once it holds three replies the equality below also
        // checks their order.
        waitFor(() -> replies.size() == 3);
        assertEquals(List.of("customer OK", "Find_ID neo", "Find_PW pw9"), replies);
        client.disconnectFromServer();
    }

    /** A Receipt reply becomes one ReceiveItem per open booking, number and fields as the stand-in sent them. */
    @Test
    public void receiptReplyBecomesReceiveItems() {
        backend.handle("guidetalk", "guest|0001|대한민국|서울|서울 중구 세종대로 110|2025-03-01|2025-03-03|TALK|100,000|100,000|0|0|");
        backend.handle("guidecall", "kim|0002|베트남|다낭|Da Nang|2025-04-01|2025-04-01|10|80,000|80,000|0|0|");
        // After Accept on booking 1, the reply below lists only booking 2.
        backend.handle("Accept", "guest|1|");
        CustomerAppRTCClient client = connect();
        client.sendMessage("Receipt", "guest|");
        waitFor(() -> replies.size() == 1);
        // One item gives "Receipt " plus six '|'-ended fields in onReceipt's order: number, job
        // text built from service, country, city, dates and hours, address, price, a phone number
        // and the booking name.
        assertEquals("Receipt 2|가이드콜 베트남 다낭 2025-04-01 ~ 2025-04-01 10|Da Nang|80,000|010-2222-3333|kim|", replies.get(0));
        client.disconnectFromServer();
    }

    /** A screen's channel ends with it: a destroyed Menu sends no more, and Customer, Find_ID and Find_PW drop their clients. */
    @Test
    public void destroyedScreensDisconnect() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().destroy().get();
        // With the Menu destroyed, the test expects sendMessageToServer to fail with a
        // NullPointerException rather than send.
        assertThrows(NullPointerException.class, () -> menu.sendMessageToServer("Login", "guest|1234|"));
        assertNull(Robolectric.buildActivity(Customer.class).setup().destroy().get().getAppRtcClient());
        assertNull(Robolectric.buildActivity(Find_ID.class).setup().destroy().get().getAppRtcClient());
        assertNull(Robolectric.buildActivity(Find_PW.class).setup().destroy().get().getAppRtcClient());
    }

    /** A customer client whose replies are recorded as "type msg". */
    private CustomerAppRTCClient connect() {
        CustomerAppRTCClient client = new CustomerWebSocketRTCClient(new CustomerAppRTCClient.CustomerSignalingEvents() {
            // A close adds nothing to replies, so it cannot disturb the size counts the tests wait
            // on.
            public void onChannelClose() {
            }

            public void onCustomerSaveOK(String msg) {
                replies.add("customer " + msg);
            }

            public void onFindID(String msg) {
                replies.add("Find_ID " + msg);
            }

            public void onFindPW(String msg) {
                replies.add("Find_PW " + msg);
            }

            public void onReceipt(UnicallGM.ReceiveItem[] items) {
                StringBuilder text = new StringBuilder("Receipt ");
                for (UnicallGM.ReceiveItem i : items) {
                    // Each item adds its fields in a fixed order, each ended by '|', so several
                    // items would simply run on in one string.
                    text.append(i.no + "|" + i.job + "|" + i.address + "|" + i.price + "|" + i.phone + "|" + i.via + "|");
                }
                replies.add(text.toString());
            }
        });
        // connect() returns right after this call, so a caller's first sends can come before the
        // socket opens.
        client.connectToServer(new CustomerAppRTCClient.CustomerConnectionParameters("https://www.signal-host.example:9012", "", false));
        return client;
    }
}
