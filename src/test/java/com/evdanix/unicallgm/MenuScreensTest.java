package com.evdanix.unicallgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.List;

public class MenuScreensTest extends AppTestBase {
    private static final String TALK = "guest|0001|대한민국|서울|서울 중구 세종대로 110|2025-03-01|2025-03-03|TALK|100,000|100,000|0|0|";

    /** Record lists a saved booking as "예약일자: ..\n내용: .."; a reply with nothing after the date has empty content. */
    @Test
    public void recordListsTheBooking() {
        // Seeded straight into the backend before login; the record gets today's date, hence
        // LocalDate.now() below.
        backend.handle("guidetalk", TALK);
        Menu menu = login();
        menu.findViewById(R.id.ButtonRecord).performClick();
        ListView list = next(menu, Record.class).findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("예약일자: " + LocalDate.now() + "\n내용: 가이드톡 대한민국 서울 2025-03-01 ~ 2025-03-03 100,000원",
                list.getAdapter().getItem(0));
        // Fed to Menu as a reply; the row is added after the first one, not in its place.
        menu.onRecord("2025-03-05|");
        idle();
        assertEquals("예약일자: 2025-03-05\n내용: ", list.getAdapter().getItem(1));
    }

    /** My info shows the user's id, name, phone and e-mail rows. */
    @Test
    public void myInfoShowsTheUsersRows() {
        Menu menu = login();
        menu.findViewById(R.id.ButtonMyInfo).performClick();
        ListView list = next(menu, Myinfo.class).findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Values come from the seeded user guest; each row's title and value alternate.
        assertEquals("아이디|guest|성명|홍길동|휴대폰번호|010-1234-5678|이-메일|guest@example.com|",
                rows(list, R.id.tv_title, R.id.tv_value));
    }

    /** The guide button opens Method; the options menu's how-to item opens the guide page. */
    @Test
    public void usageGuideOpensMethodAndTheGuidePage() {
        Menu menu = login();
        menu.findViewById(R.id.ButtonMethod).performClick();
        assertEquals("이용방법", next(menu, Method.class).getTitle());
        shadowOf(menu).clickMenuItem(R.id.action_howto);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.signal-server.example/usage/guide.html", intent.getDataString());
    }

    /** Order receipt lists open bookings; 접수 and 취소 answer them, after which the stand-in lists none. */
    @Test
    public void receiptAcceptsAndDeclinesBookings() {
        backend.handle("guidetalk", TALK);
        // A call booking: its hours field, 10, is appended to the job text.
        backend.handle("guidecall", "kim|0002|베트남|다낭|Da Nang|2025-04-01|2025-04-01|10|80,000|80,000|0|0|");
        Menu menu = login();
        shadowOf(menu).clickMenuItem(R.id.action_receipt);
        UnicallGM receipt = next(menu, UnicallGM.class);
        ListView list = receipt.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The phone is looked up from the booking's user, not sent with the booking.
        assertEquals("가이드톡 대한민국 서울 2025-03-01 ~ 2025-03-03|서울 중구 세종대로 110|100,000|010-1234-5678|guest|"
                + "가이드콜 베트남 다낭 2025-04-01 ~ 2025-04-01 10|Da Nang|80,000|010-2222-3333|kim|",
                rows(list, R.id.job, R.id.address, R.id.price, R.id.phone, R.id.via));

        // Accepting removes the row, so the next click at position 0 hits the call booking.
        shadowOf(list).performItemClick(0);
        assertEquals("접수하시겠습니까?", shadowOf(dialog()).getTitle());
        confirm();
        assertEquals("접수되었습니다.", toast());
        shadowOf(list).performItemClick(0);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> backend.handle("Receipt", "guest|").equals(List.of("[]")));
    }

    /** An answer that can't be sent (channel closed) is told and keeps the order listed. */
    @Test
    public void unsentAnswerKeepsTheOrder() throws Exception {
        backend.handle("guidetalk", TALK);
        Menu menu = login();
        shadowOf(menu).clickMenuItem(R.id.action_receipt);
        ListView list = next(menu, UnicallGM.class).findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Closed only after the order is listed, so just the answer's send fails.
        closeChannel(menu);
        shadowOf(list).performItemClick(0);
        confirm();
        assertEquals("서버에 전송하지 못했습니다.", toast());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** EasyPay shows the bill set by the booking screen and answers unpaid. */
    @Test
    public void easyPayShowsTheBillAndAnswersUnpaid() {
        Loading.mBillName = "Guide_Talk";
        Loading.mBillPrice = "100,000";
        Activity pay = Robolectric.buildActivity(EasyPay.class).setup().visible().get();
        // Children follow EasyPay's layout: the bill text, then the close button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        String bill = ((TextView) layout.getChildAt(0)).getText().toString();
        assertTrue(bill, bill.contains("Guide_Talk") && bill.contains("100,000"));
        layout.getChildAt(1).performClick();
        assertTrue(pay.isFinishing());
        // Closing without paying leaves no OK result.
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /** A closed channel disconnects Menu: later sends fail, a screen opened then gets no rows; Back closes Menu. */
    @Test
    public void channelCloseDisconnectsMenuAndBackClosesIt() throws Exception {
        Menu menu = login();
        closeChannel(menu);
        menu.findViewById(R.id.ButtonMyInfo).performClick();
        ListView list = next(menu, Myinfo.class).findViewById(R.id.lv_message);
        // Without running queued work first, an empty list could pass before any reply arrived.
        idle();
        assertEquals(0, list.getAdapter().getCount());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    /** The texts of the given views of every row, each followed by "|". */
    private static String rows(ListView list, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built per index, so rows off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            for (int id : ids) {
                out.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
        }
        return out.toString();
    }
}
