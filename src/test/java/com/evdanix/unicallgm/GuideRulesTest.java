/*
 * Exercises the rules of the GuideTalk and GuideCall booking screens: the start-minus-end day
 * count, the two discounts, re-picked and refused dates, call hours across midnight and a booking
 * whose send fails. Each screen is driven through the static helpers imported from
 * CountryGuideTest and the login, navigation, toast and dialog helpers of AppTestBase. The
 * discount test writes Loading.openEventCount, a static that Calculation() reads, so the value set
 * before each call decides that call's DC1. Figures are read back as the grouped texts of the four
 * price views.
 */
package com.evdanix.unicallgm;

import static com.evdanix.unicallgm.CountryGuideTest.bookAndPay;
import static com.evdanix.unicallgm.CountryGuideTest.calc;
import static com.evdanix.unicallgm.CountryGuideTest.open;
import static com.evdanix.unicallgm.CountryGuideTest.pickDate;
import static com.evdanix.unicallgm.CountryGuideTest.select;
import static com.evdanix.unicallgm.CountryGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class GuideRulesTest extends AppTestBase {

    /** Both day counts (start minus end) span a year end and a leap day, either way round. */
    @Test
    public void dayCountsCrossYearEndAndLeapDay() {
        // Dec 30 to Jan 2 crosses the year end, three days forward, so start minus end is -3.
        assertEquals(-3, GuideTalk.GetDifferenceOfDate(2024, 12, 30, 2025, 1, 2));
        assertEquals(-3, GuideCall.GetDifferenceOfDate(2024, 12, 30, 2025, 1, 2));
        // 2024 is a leap year, so Feb 28 to Mar 1 passes Feb 29 and gives -2, against -1 in 2023.
        assertEquals(-2, GuideTalk.GetDifferenceOfDate(2024, 2, 28, 2024, 3, 1));
        assertEquals(-2, GuideCall.GetDifferenceOfDate(2024, 2, 28, 2024, 3, 1));
        assertEquals(-1, GuideTalk.GetDifferenceOfDate(2023, 2, 28, 2023, 3, 1));
        assertEquals(-1, GuideCall.GetDifferenceOfDate(2023, 2, 28, 2023, 3, 1));
        // A later start gives a positive count: 2023-12-30 to 2024-12-30 is 366 days with Feb 29,
        // plus 2 to 2025-01-01 makes 368.
        assertEquals(368, GuideTalk.GetDifferenceOfDate(2025, 1, 1, 2023, 12, 30));
        assertEquals(368, GuideCall.GetDifferenceOfDate(2025, 1, 1, 2023, 12, 30));
    }

    /** DC1 only while the event count is below 1000, DC2 only from 3 days (talk by the calc reply, call by counts set). */
    @Test
    public void discountsFollowEventCountAndDays() {
        Menu menu = loginWithCity();
        GuideTalk talk = open(menu, R.id.ButtonTalk, GuideTalk.class);
        // Jan 5 ~ Jan 6 is 2 days, under the 3 that DC2 needs, so DC2 stays 0 while DC1 takes
        // 20,000 of 100,000.
        pickDate(talk, R.id.ButtonRestaurant, 2025, 1, 5);
        pickDate(talk, R.id.ButtonDate2, 2025, 1, 6);
        calc(talk);
        assertFigures(talk, "100,000", "- 20,000", "- 0", "80,000");
        // Calculation() rereads this count; 1000 is not below 1000, so DC1 drops and the price
        // returns to the base.
        Loading.openEventCount = "1000";
        talk.Calculation();
        assertFigures(talk, "100,000", "- 0", "- 0", "100,000");

        GuideCall call = open(menu, R.id.ButtonCall, GuideCall.class);
        pickDate(call, R.id.ButtonDate1, 2025, 1, 5);
        // Jan 5 ~ Jan 7 is 3 days, so DC2 applies, and 999 still keeps DC1: 150,000 - 30,000 -
        // 20,000 = 100,000.
        pickDate(call, R.id.ButtonDate2, 2025, 1, 7);
        Loading.openEventCount = "999";
        call.Calculation();
        assertFigures(call, "150,000", "- 30,000", "- 20,000", "100,000");
        // Only DC1 goes at 1000: 150,000 - 20,000 = 130,000.
        Loading.openEventCount = "1000";
        call.Calculation();
        assertFigures(call, "150,000", "- 0", "- 20,000", "130,000");
    }

    /** A start re-picked after the end recounts the days (and the price), or is refused after the end, on both screens. */
    @Test
    public void startPickedLastRecountsDays() {
        Menu menu = loginWithCity();
        GuideTalk talk = open(menu, R.id.ButtonTalk, GuideTalk.class);
        assertStartRecounts(talk, R.id.ButtonRestaurant);
        // The helper leaves 2027-04-16 ~ 2027-04-17, two days like the January pick, so the
        // figures match it.
        calc(talk);
        assertFigures(talk, "100,000", "- 20,000", "- 0", "80,000");
        assertStartRecounts(open(menu, R.id.ButtonCall, GuideCall.class), R.id.ButtonDate1);
    }

    /** A start at 22 shows end hours from 02 on and saves the end row shown; 22 ~ 03 counts 5 hours across midnight. */
    @Test
    public void callHoursSpanMidnight() {
        GuideCall call = open(loginWithCity(), R.id.ButtonCall, GuideCall.class);
        // The end spinner's row 0 is 4 hours after the start, wrapping past midnight, so from 22
        // it reads "02" and the duration is 4.
        select(call, R.id.d_stime, 22);
        select(call, R.id.d_etime, 0);
        assertEquals("02", ((TextView) ((Spinner) call.findViewById(R.id.d_etime)).getSelectedView()).getText().toString());
        assertEquals("4", text(call, R.id.d_time));
        bookAndPay(call, R.id.ButtonDate1, "가이드콜 결제정보를 저장하였습니다.");
        // The saved record must carry the shown end, 2:00, not the spinner's row index.
        assertTrue(backend.handle("Record", "guest|").get(0).endsWith(" 22:00 ~ 2:00 100,000원"));
        select(call, R.id.d_etime, 1);
        assertEquals("03", ((Spinner) call.findViewById(R.id.d_etime)).getSelectedItem());
        assertEquals("5", text(call, R.id.d_time));
    }

    /** An empty typed location stays on GuideAddress; a start date alone, or an end date before it, is refused on both screens. */
    @Test
    public void emptyLocationAndEarlyEndDateAreRefused() {
        Menu menu = loginWithCity();
        GuideTalk talk = open(menu, R.id.ButtonTalk, GuideTalk.class);
        // Typing a location opens GuideAddress; confirming it with nothing typed must keep it
        // open.
        talk.findViewById(R.id.ButtonKeyin).performClick();
        GuideAddress typed = next(talk, GuideAddress.class);
        typed.findViewById(R.id.ButtonView).performClick();
        assertEquals("고객위치를 입력해주세요.", toast());
        assertFalse(typed.isFinishing());

        assertEarlyEndRefused(talk, R.id.ButtonRestaurant);
        assertEarlyEndRefused(open(menu, R.id.ButtonCall, GuideCall.class), R.id.ButtonDate1);
    }

    /**
     * A start alone can't be calculated; an end before it is refused and leaves only the start
     * shown, so calculating stays refused.
     */
    private static void assertEarlyEndRefused(Activity guide, int startButton) {
        pickDate(guide, startButton, 2025, 1, 7);
        assertCalcRefused(guide);
        pickDate(guide, R.id.ButtonDate2, 2025, 1, 5);
        assertEquals("종료일자을 확인바랍니다.", toast());
        assertEquals("2025-01-07 ~ ", text(guide, R.id.d_date));
        assertCalcRefused(guide);
    }

    /** 계산 asks for the dates instead of calculating. */
    private static void assertCalcRefused(Activity guide) {
        // Clears toasts left by the date picks, so the assertion can only match one raised by this
        // click.
        ShadowToast.reset();
        guide.findViewById(R.id.ButtonCalc).performClick();
        assertEquals("이용날짜를 입력해주세요.", toast());
    }

    /** A booking that can't be sent (channel closed) is told and opens no payment, on both screens. */
    @Test
    public void unsentBookingOpensNoPayment() throws Exception {
        Menu menu = loginWithCity();
        Activity talk = open(menu, R.id.ButtonTalk, GuideTalk.class), call = open(menu, R.id.ButtonCall, GuideCall.class);
        for (Activity guide : List.of(talk, call)) {
            // Both screens hold a calculated 3-day booking before the channel closes, so only the
            // send can fail.
            pickDate(guide, guide == talk ? R.id.ButtonRestaurant : R.id.ButtonDate1, 2025, 1, 5);
            pickDate(guide, R.id.ButtonDate2, 2025, 1, 7);
            calc(guide);
        }
        closeChannel(menu);
        for (Activity guide : List.of(talk, call)) {
            guide.findViewById(R.id.ButtonView).performClick();
            confirm();
            assertEquals("서버에 전송하지 못했습니다.", toast());
            assertNull(Loading.mBillName);
        }
    }

    private static void assertStartRecounts(Activity guide, int startButton) {
        pickDate(guide, startButton, 2027, 4, 14);
        pickDate(guide, R.id.ButtonDate2, 2027, 4, 17);
        // Apr 18 is after the end, Apr 17, so it is refused; the Apr 16 pick then still counts to
        // Apr 17, so the end was kept though hidden.
        pickDate(guide, startButton, 2027, 4, 18);
        assertEquals("종료일자을 확인바랍니다.", toast());
        assertEquals("2027-04-18 ~ ", text(guide, R.id.d_date));
        pickDate(guide, startButton, 2027, 4, 16);
        // Days count inclusively: Apr 16 and 17 make 2.
        assertEquals("이용일자가 2 일 성정되었습니다.", toast());
        assertEquals("2027-04-16 ~ 2027-04-17 (2 일간)", text(guide, R.id.d_date));
    }

    /**
     * Discount texts carry a "- " prefix; the price is the base minus both.
     */
    private static void assertFigures(Activity guide, String base, String dc1, String dc2, String price) {
        assertEquals(base, text(guide, R.id.d_baseprice));
        assertEquals(dc1, text(guide, R.id.d_dc1));
        assertEquals(dc2, text(guide, R.id.d_dc2));
        assertEquals(price, text(guide, R.id.d_price));
    }
}
