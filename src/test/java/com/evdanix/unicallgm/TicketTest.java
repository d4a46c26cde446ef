/*
 * Walks the ticket screens: Ticket asks for a group through TicketGroup and a returned result,
 * TicketInfo lists that group's tickets, and TicketInfo_Count puts a quantity into the basket or
 * takes it out. Ticket_Basket totals the checked rows and pays them through EasyPay, after which
 * Record lists the payments. The backend is seeded and read directly with backend.handle, and
 * state crosses screens through statics such as Loading.TicketGroup, Loading.mBillPrice and the
 * screens' mMessageList and mAdapter. Toasts and list sizes that follow a server reply are awaited
 * with waitFor.
 */
package com.evdanix.unicallgm;

import static com.evdanix.unicallgm.FoodTest.assertRowImageFollows;
import static com.evdanix.unicallgm.FoodTest.row;
import static com.evdanix.unicallgm.FoodTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

public class TicketTest extends AppTestBase {

    /** Tickets: group -> tickets (map, info) -> quantity and total put in the basket, then taken out. */
    @Test
    public void ticketGoesIntoTheBasketAndOut() {
        Ticket ticket = openTicket(loginWithCity());
        ticket.findViewById(R.id.ButtonTicket).performClick();
        // Row 1 of the three groups is 테마파크, which the group label then shows.
        pickGroup(ticket, 1);
        assertEquals("테마파크", text(ticket, R.id.d_group));

        TicketInfo info = next(ticket, TicketInfo.class);
        View row = row(info.findViewById(R.id.lv_message), 1, 0);
        assertEquals("롯데월드 자유이용권", text(row, R.id.tv_item_Name));
        assertEquals("59,000", text(row, R.id.tv_item_Price));
        // The map button opens AddrGoogleMap with the ticket's address as the "Raddress" extra.
        row.findViewById(R.id.ButtonMap).performClick();
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals(AddrGoogleMap.class.getName(), map.getComponent().getClassName());
        assertEquals("서울 송파구 올림픽로 240", map.getStringExtra("Raddress"));

        row.findViewById(R.id.ButtonInfo).performClick();
        TicketInfo_Count count = next(info, TicketInfo_Count.class);
        // 2 × 59,000 = 118,000.
        type(count, R.id.et_count, "2");
        assertEquals("118,000", text(count, R.id.tv_item_TPrice));
        count.findViewById(R.id.ButtonView).performClick();
        assertEquals("주문바구니에서 담겠습니까?", shadowOf(dialog()).getMessage().toString());
        confirm();
        // The add goes through the backend, so its toast follows the reply.
        waitFor(() -> "주문바구니에 추가하였습니다.".equals(toast()));
        // The refreshed list row shows the basket total.
        assertEquals("118,000", text(row(info.findViewById(R.id.lv_message), 1, 0), R.id.tv_item_TPrice));
        // The basket keeps the total, unformatted, as "price", not the unit price.
        assertTrue(basketView().contains("\"price\":\"118000\",\"count\":\"2\""));

        // Reopened, the count screen starts from the basket's total.
        row.findViewById(R.id.ButtonInfo).performClick();
        count = next(info, TicketInfo_Count.class);
        assertEquals("118,000", text(count, R.id.tv_item_TPrice));
        count.findViewById(R.id.ButtonCancel).performClick();
        assertEquals("주문바구니에서 삭제합니까?", shadowOf(dialog()).getMessage().toString());
        confirm();
        waitFor(() -> "주문바구니에서 삭제하였습니다.".equals(toast()));
        // Deleting empties the basket, and the list row loses its count and total.
        assertEquals("[]", basketView());
        waitFor(() -> text(row(info.findViewById(R.id.lv_message), 1, 0), R.id.et_count).isEmpty());
        assertEquals("", text(row(info.findViewById(R.id.lv_message), 1, 0), R.id.tv_item_TPrice));
    }

    /** Ticket basket: checked rows are paid, EasyPay gets the bill, the basket then lists empty and Record shows the payment. */
    @Test
    public void checkedTicketsArePaidAndRecorded() {
        seedBasket();
        Menu menu = loginWithCity();
        Ticket ticket = openTicket(menu);
        ticket.findViewById(R.id.ButtonTicketOrderView).performClick();
        pickGroup(ticket, 0);

        Ticket_Basket basket = next(ticket, Ticket_Basket.class);
        ListView rows = basket.findViewById(R.id.lv_message);
        waitFor(() -> rows.getCount() == 2);
        // Checking both rows sums the counts 2 + 1 = 3 and the totals 100,000 + 59,000 = 159,000.
        shadowOf(rows).performItemClick(0);
        shadowOf(rows).performItemClick(1);
        assertEquals("3", text(basket, R.id.d_count));
        assertEquals("159,000", text(basket, R.id.d_price));
        basket.findViewById(R.id.ButtonView).performClick();
        // The question counts checked rows, 2, not tickets, 3.
        assertEquals("( 2) 개의 상품권을 결제합니까?", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals(EasyPay.class.getName(), shadowOf(basket).getNextStartedActivity().getComponent().getClassName());
        // The bill price handed to EasyPay is the grouped checked total.
        assertEquals("159,000", Loading.mBillPrice);
        waitFor(() -> "상품권 결제정보를 저장하였습니다.".equals(toast()));
        assertEquals("[]", basketView());
        // Asking for the basket view again through Menu must refresh the open list, which the paid
        // rows have left.
        menu.sendMessageToServer("ticketbasketview", "guest|대한민국|서울|");
        waitFor(() -> Ticket_Basket.mMessageList.isEmpty() && rows.getChildCount() == 0);

        menu.findViewById(R.id.ButtonRecord).performClick();
        Record record = next(menu, Record.class);
        ListView records = record.findViewById(R.id.lv_message);
        // One record per paid ticket; the first is the 난타 공연 row with its count and total.
        waitFor(() -> records.getCount() == 2);
        assertTrue(records.getItemAtPosition(0).toString().endsWith("내용: 상품권 난타 공연 2매 100000원"));
    }

    /** The ticket and basket lists hold only the server's rows, and a refreshed row shows its own item's image. */
    @Test
    public void listsShowTheServersRowsWithTheirImages() {
        seedBasket();
        loginWithCity();
        // Set by hand, since TicketInfo is built here without Ticket choosing a group.
        Loading.TicketGroup = "테마파크";
        ActivityController<TicketInfo> info = Robolectric.buildActivity(TicketInfo.class).create();
        ActivityController<Ticket_Basket> basket = Robolectric.buildActivity(Ticket_Basket.class).create();
        // Created but not yet started, both static lists are empty, so any rows later come only
        // from the replies.
        assertEquals(0, TicketInfo.mMessageList.size() + Ticket_Basket.mMessageList.size());
        String other = backend.url() + "/image/other.png";
        RecyclerView tickets = info.start().resume().visible().get().findViewById(R.id.lv_message);
        row(tickets, 1, 0);
        // Points the first item at another image and refreshes; the shown row must follow it, not
        // keep the earlier image.
        assertRowImageFollows(tickets, url -> TicketInfo.mMessageList.get(0).lURL = url, TicketInfo.mAdapter::notifyDataSetChanged, other);
        ListView rows = basket.start().resume().visible().get().findViewById(R.id.lv_message);
        waitFor(() -> rows.getChildCount() == 2);
        assertRowImageFollows(rows, url -> Ticket_Basket.mMessageList.get(0).lURL = url, Ticket_Basket.mAdapter::notifyDataSetChanged, other);
    }

    /** Basket totals follow the checked rows: unchecking takes a row's count and price out again. */
    @Test
    public void basketTotalsFollowTheCheckedRows() {
        seedBasket();
        loginWithCity();
        Ticket_Basket basket = Robolectric.buildActivity(Ticket_Basket.class).setup().visible().get();
        ListView rows = basket.findViewById(R.id.lv_message);
        waitFor(() -> rows.getCount() == 2);
        shadowOf(rows).performItemClick(0);
        shadowOf(rows).performItemClick(1);
        // A second click on row 0 unchecks it, leaving only 롯데월드 자유이용권 with 1 and 59,000.
        shadowOf(rows).performItemClick(0);
        assertEquals("1", text(basket, R.id.d_count));
        assertEquals("59,000", text(basket, R.id.d_price));
        shadowOf(rows).performItemClick(1);
        assertEquals("0", text(basket, R.id.d_count));
        assertEquals("0", text(basket, R.id.d_price));
    }

    /** The total is count × price, grouped by thousands, filled at open and emptied with the count. */
    @Test
    public void countTotalIsQuantityTimesPrice() {
        // Opened with price 50000 and count 2, the total is filled at once: 100,000.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketInfo_Count.class)
                .putExtra("Name", "난타 공연").putExtra("Price", "50000").putExtra("Count", "2");
        TicketInfo_Count count = Robolectric.buildActivity(TicketInfo_Count.class, intent).setup().get();
        assertEquals("100,000", text(count, R.id.tv_item_TPrice));
        type(count, R.id.et_count, "25");
        // 25 × 50,000 = 1,250,000.
        assertEquals("1,250,000", text(count, R.id.tv_item_TPrice));
        type(count, R.id.et_count, "");
        assertEquals("", text(count, R.id.tv_item_TPrice));
        // With no count, confirming raises no dialog.
        count.findViewById(R.id.ButtonView).performClick();
        assertNull(dialog());
    }

    /**
     * The reply's only message, the basket as JSON array text.
     */
    private String basketView() {
        return backend.handle("ticketbasketview", "guest|대한민국|서울|").get(0);
    }

    private void seedBasket() {
        // Fields follow id|country|city|ticket|count|total|url|, so 난타 공연 holds count 2 and total
        // 100000.
        backend.handle("ticketbasket_in", "guest|대한민국|서울|난타 공연|2|100000|" + backend.url() + "/image/ticket2.png|");
        backend.handle("ticketbasket_in", "guest|대한민국|서울|롯데월드 자유이용권|1|59000|" + backend.url() + "/image/ticket1.png|");
    }

    private static Ticket openTicket(Menu menu) {
        menu.findViewById(R.id.ButtonTicket).performClick();
        return next(menu, Ticket.class);
    }

    /** Picks row i of the TicketGroup that ticket opened after its "choose a kind" toast. */
    private static void pickGroup(Ticket ticket, int i) {
        assertEquals("상품권 종류를 선택해주세요.", toast());
        // Peeking keeps the request that opened TicketGroup, so returnResult can answer Ticket
        // with the chosen row.
        Intent request = shadowOf(ticket).peekNextStartedActivity();
        TicketGroup group = next(ticket, TicketGroup.class);
        ListView groups = group.findViewById(R.id.lv_message);
        waitFor(() -> groups.getCount() == 3);
        shadowOf(groups).performItemClick(i);
        returnResult(ticket, request, group);
    }
}
