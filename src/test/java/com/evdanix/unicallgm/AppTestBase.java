package com.evdanix.unicallgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.evdanix.unicallgm.backend.BackendStandIn;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in, as the app is joined on a device: the package
 * has a signing certificate, unicallgm.server points at the stand-in, and the shared statics start
 * as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendStandIn backend;

    @Before
    public void startApp() throws Exception {
        backend = BackendStandIn.start(0);
        // Read by WebSocketChannelClient.connect, so every channel opened in a test goes to this
        // backend.
        System.setProperty("unicallgm.server", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        // Gives the package one signing certificate, as an install on a device has.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2")};
        // Statics survive between tests in one JVM, so each is set back to its start value.
        Loading.country_ID = "0000";
        Loading.country_Name1 = "";
        Loading.country_Name2 = "";
        Loading.country_Url = Loading.plusFriendID = Loading.FoodAddr = Loading.FoodRest = null;
        Loading.TicketGroup = Loading.TicketInfo = Loading.mBillName = Loading.mBillPrice = null;
        Loading.openEventCount = "0000";
        Menu.connectionId = Menu.connectionpw = "0000";
        Login.loginState = false;
    }

    @After
    public void stopApp() throws Exception {
        // The property is cleared too, so no later test reaches a stopped backend.
        backend.stop();
        System.clearProperty("unicallgm.server");
    }

    /** Logs in as the seeded user guest/1234 through Login's button; returns the Menu it starts. */
    protected Menu login() {
        Menu menu = startMenu(Robolectric.buildActivity(Login.class).setup().visible().get(), "guest", "1234");
        // The server's reply turns loginState true on another thread, so wait for it.
        waitFor(() -> Login.loginState);
        return menu;
    }

    /** Types id and password into login and taps its button; returns the Menu it starts. */
    protected static Menu startMenu(Login login, String id, String pw) {
        type(login, R.id.d_id, id);
        type(login, R.id.d_pw, pw);
        Login.mloginButton.performClick();
        return next(login, Menu.class);
    }

    /** Logs in and picks the first city (대한민국 서울) through the city button. */
    protected Menu loginWithCity() {
        Menu menu = login();
        menu.findViewById(R.id.ButtonCity).performClick();
        pickCity(menu, 0);
        return menu;
    }

    /** Picks row of UsingCountry, opened by menu, and hands its result back to menu. */
    protected void pickCity(Menu menu, int row) {
        pickCity(menu, row, () -> {});
    }

    /** As pickCity, running picked after the row is picked and before the result goes back. */
    protected void pickCity(Menu menu, int row, Runnable picked) {
        // peek keeps the request for returnResult; next() then consumes it.
        Intent request = shadowOf(menu).peekNextStartedActivity();
        UsingCountry country = next(menu, UsingCountry.class);
        ListView list = country.findViewById(R.id.lv_message);
        // The list fills from a server reply, after the activity is shown.
        waitFor(() -> list.getAdapter().getCount() > row);
        shadowOf(list).performItemClick(row);
        picked.run();
        returnResult(menu, request, country);
    }

    /** Stops the backend and waits until menu is told its channel closed, so its sends fail. */
    protected void closeChannel(Menu menu) throws Exception {
        // Stopping the backend closes the socket from the server side.
        backend.stop();
        waitFor(() -> {
            try {
                // NullPointerException is taken as the sign that Menu was told of the close.
                menu.sendMessageToServer("Login", "guest|1234|");
                return false;
            } catch (NullPointerException e) {
                return true;
            } catch (WebsocketNotConnectedException e) {
                return false; // socket closed, Menu not yet told
            }
        });
    }

    /** Hands the finished child's result to parent as onActivityResult. */
    protected static void returnResult(Activity parent, Intent request, Activity child) {
        // receiveResult delivers onActivityResult; idle then runs whatever it posted.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Builds and shows the activity that from started last, which must be of class cls. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Idles the main looper until condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline in wall-clock time: ten seconds from the first check.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // yield gives socket threads a turn; idle runs the main-thread work they posted.
            Thread.yield();
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses the positive button of the latest dialog. */
    protected static void confirm() {
        // The idle runs the work the click posted before the caller checks anything.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
