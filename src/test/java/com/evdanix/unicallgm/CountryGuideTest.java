/*
 * Drives the country-dependent screens opened from Menu under Robolectric: the city pick, Plan's
 * channel page, and the guide talk and guide call bookings. A Geocoder shadow answers for exactly
 * one coordinate pair, and gps() places the device there, so the guide screens fill in their
 * address from it. The static helpers open, pickDate, select, calc, text and bookAndPay are shared
 * with other tests. bookAndPay carries both booking tests through dates, calculation, the pay
 * dialog and EasyPay. Each booking test then reads its saved line back from `backend` with a
 * Record request.
 */
package com.evdanix.unicallgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The shadow replaces Geocoder for every test in this class.
 */
@Config(shadows = CountryGuideTest.Geo.class)
public class CountryGuideTest extends AppTestBase {

    /** The device's geocoder: knows one address, at the GPS fix that gps() sets. */
    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.KOREA);
            a.setCountryName("대한민국");
            a.setAdminArea("서울특별시");
            // Exact double equality holds only because gps() sets these same literals; any other
            // position gets an empty list and so no address.
            return latitude == 37.5665 && longitude == 126.978 ? List.of(a) : List.of();
        }
    }

    /** City: a service tapped with no city goes to UsingCountry; the pick sets Loading, the image (not waited for), then opens it. */
    @Test
    public void pickedCityOpensTheScreenFirstTapped() throws Exception {
        // The image server holds its reply on this latch for up to 3 seconds, leaving time to
        // check that the menu moved on without the image.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean served = new AtomicBoolean();
        // A one-element array lets the lambda fill in the redirect target after the server is
        // built. It receives Loading's original image url.
        String[] image = new String[1];
        // Port 0 lets the OS pick a free port, read back below through getAddress().getPort().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                release.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            served.set(true);
            ex.getResponseHeaders().set("Location", image[0]);
            // A 302 with length -1 sends no body, so the client must follow Location to the real
            // image.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        slow.start();
        Menu menu = login();
        menu.findViewById(R.id.ButtonPlan).performClick();
        assertEquals("이용국가/도시를 선택해주세요.", toast());
        // The runnable keeps the current image url as the redirect target and points
        // Loading.country_Url at the slow server.
        pickCity(menu, 0, () -> {
            image[0] = Loading.country_Url;
            Loading.country_Url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/seoul.png";
        });
        // served is still false here, so the pick returned before the image was fetched.
        assertFalse("the menu waited for the image", served.get());
        // Releasing only after that check lets the image arrive, so the ButtonCity drawable check
        // can pass.
        release.countDown();
        assertEquals("대한민국", Loading.country_Name1);
        assertEquals("서울", Loading.country_Name2);
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertTrue(((ImageButton) menu.findViewById(R.id.ButtonCity)).getDrawable() instanceof BitmapDrawable);
        next(menu, Plan.class);
        // stop(0) closes the server at once instead of waiting for open exchanges.
        slow.stop(0);
    }

    /** Plan: 서울's channel opens its add-friend page; 다낭 has none and says so. */
    @Test
    public void planAddsTheCityChannelOrSaysThereIsNone() {
        Menu menu = loginWithCity();
        Plan plan = open(menu, R.id.ButtonPlan, Plan.class);
        plan.findViewById(R.id.ButtonYes).performClick();
        Intent view = shadowOf(plan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("_xgSeoul"));

        menu.findViewById(R.id.ButtonCity).performClick();
        // Position 1 is the city with no channel id, so Plan shows a toast instead of starting a
        // view intent.
        pickCity(menu, 1);
        open(menu, R.id.ButtonPlan, Plan.class).findViewById(R.id.ButtonYes).performClick();
        assertEquals("카카오 채널 아이디가 없습니다.", toast());
    }

    /** Guide talk: GPS then typed address, 3 days, calc figures; OK saves the booking (Record) and opens EasyPay. */
    @Test
    public void guideTalkCalculatesSavesAndPays() {
        gps();
        GuideTalk talk = open(loginWithCity(), R.id.ButtonTalk, GuideTalk.class);
        assertEquals("대한민국 서울특별시", text(talk, R.id.d_address));
        talk.findViewById(R.id.ButtonKeyin).performClick();
        // peek rather than get leaves the intent in place for next() and keeps it for
        // returnResult, which sends GuideAddress's result back to talk.
        Intent request = shadowOf(talk).peekNextStartedActivity();
        GuideAddress typed = next(talk, GuideAddress.class);
        type(typed, R.id.d_location, "서울 중구 세종대로 110");
        typed.findViewById(R.id.ButtonView).performClick();
        returnResult(talk, request, typed);
        assertEquals("서울 중구 세종대로 110", text(talk, R.id.d_address));

        bookAndPay(talk, R.id.ButtonRestaurant, "가이드톡 결제정보를 저장하였습니다.");
        assertEquals("Guide_Talk", Loading.mBillName);
        // The first Record line ends with the job text and price; the day numbers in it are not
        // zero-padded.
        assertTrue(backend.handle("Record", "guest|").get(0).endsWith("|가이드톡 대한민국 서울 2025-1-5 ~ 2025-1-7 100,000원"));
    }

    /** Guide call: guide type and hours picked, calc figures; OK saves the booking with its hours and opens EasyPay. */
    @Test
    public void guideCallSavesTheHoursPicked() {
        gps();
        GuideCall call = open(loginWithCity(), R.id.ButtonCall, GuideCall.class);
        assertEquals("대한민국 서울특별시", text(call, R.id.d_address));
        // Position 1 of the guide type spinner shows its own name as a toast.
        select(call, R.id.d_guideman, 1);
        assertEquals("현지인", toast());
        // Start position 9 and end position 5 are expected to give 9 hours, saved below as 9:00 ~
        // 18:00.
        select(call, R.id.d_stime, 9);
        select(call, R.id.d_etime, 5);
        assertEquals("9", text(call, R.id.d_time));

        bookAndPay(call, R.id.ButtonDate1, "가이드콜 결제정보를 저장하였습니다.");
        assertEquals("Guide_Call", Loading.mBillName);
        assertTrue(backend.handle("Record", "guest|").get(0).endsWith("|가이드콜 대한민국 서울 2025-1-5 ~ 2025-1-7 9:00 ~ 18:00 100,000원"));
    }

    /** Picks 2025-01-05 ~ 07, calculates, checks the figures, pays and waits for the save's message. */
    static void bookAndPay(Activity guide, int startButton, String saved) {
        pickDate(guide, startButton, 2025, 1, 5);
        pickDate(guide, R.id.ButtonDate2, 2025, 1, 7);
        // Both end days count, so days 5 to 7 make 3 days.
        assertEquals("이용일자가 3 일 성정되었습니다.", toast());
        calc(guide);
        assertEquals("150,000", text(guide, R.id.d_baseprice));
        assertEquals("- 30,000", text(guide, R.id.d_dc1));
        assertEquals("- 20,000", text(guide, R.id.d_dc2));
        // 150,000 less 30,000 and 20,000 gives 100,000, the figure that later becomes
        // Loading.mBillPrice.
        assertEquals("100,000", text(guide, R.id.d_price));
        guide.findViewById(R.id.ButtonView).performClick();
        // confirm() accepts the save dialog; EasyPay starts at once while the save's toast comes
        // later, hence the poll at the end.
        confirm();
        assertEquals(EasyPay.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals("100,000", Loading.mBillPrice);
        waitFor(() -> saved.equals(toast()));
    }

    /** The device has a GPS fix at 서울 and the app may read it. */
    private static void gps() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so that the screen's permission check passes
        // before it reads the last known fix.
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Clicks a Menu button and returns the screen that click started, as built by next().
     */
    static <T extends Activity> T open(Menu menu, int button, Class<T> cls) {
        menu.findViewById(button).performClick();
        return next(menu, cls);
    }

    static void pickDate(Activity guide, int button, int year, int month, int day) {
        guide.findViewById(button).performClick();
        ((DatePickerDialog) dialog()).updateDate(year, month - 1, day);
        confirm();
    }

    static void select(Activity guide, int spinner, int position) {
        ((Spinner) guide.findViewById(spinner)).setSelection(position);
        // idle() lets the posted selection callback run before the caller checks a toast or text.
        idle();
    }

    /** Presses 계산 and its OK, then waits for Calculation to fill in the price. */
    static void calc(Activity guide) {
        guide.findViewById(R.id.ButtonCalc).performClick();
        confirm();
        // The price field fills in later, so an empty d_price means the calculation has not
        // finished yet.
        waitFor(() -> !text(guide, R.id.d_price).isEmpty());
    }

    /**
     * Reads the text of a TextView found by id on the activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
