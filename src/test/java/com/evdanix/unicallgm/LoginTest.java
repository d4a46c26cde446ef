/*
 * Checks Login's static buttons and loginState after a login, a logout and a password the backend
 * rejects.
 */
package com.evdanix.unicallgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    /** Login switches Login's buttons to the logged-in state; logout restores them. */
    @Test
    public void loginSwitchesButtonsAndLogoutRestoresThem() {
        login();
        assertEquals(View.VISIBLE, Login.mmenuButton.getVisibility());
        assertEquals(View.GONE, Login.mcustomerButton.getVisibility());
        assertEquals(View.GONE, Login.mKakaoButton.getVisibility());
        // The button's background becomes btn_logout, and the same button logs out on the next
        // click.
        assertEquals(R.drawable.btn_logout, shadowOf(Login.mloginButton.getBackground()).getCreatedFromResId());

        Login.mloginButton.performClick();
        assertFalse(Login.loginState);
        assertEquals(View.GONE, Login.mmenuButton.getVisibility());
        assertEquals(View.VISIBLE, Login.mcustomerButton.getVisibility());
    }

    /** A wrong password: Menu alerts, OK closes it, and Login's buttons stay logged out. */
    @Test
    public void rejectedLoginAlertsAndClosesMenu() {
        // "4321" is not guest's password, so the reply refuses; the alert comes with that reply,
        // hence the wait.
        Menu menu = startMenu(Robolectric.buildActivity(Login.class).setup().visible().get(), "guest", "4321");
        waitFor(() -> dialog() != null);
        assertEquals("아이디와 비밀번호가 정확하지 않습니다.", shadowOf(dialog()).getMessage());
        // Confirming the alert finishes Menu and leaves Login logged out with btn_login back.
        confirm();
        assertTrue(menu.isFinishing());
        assertFalse(Login.loginState);
        assertEquals(View.GONE, Login.mmenuButton.getVisibility());
        assertEquals(View.VISIBLE, Login.mcustomerButton.getVisibility());
        assertEquals(R.drawable.btn_login, shadowOf(Login.mloginButton.getBackground()).getCreatedFromResId());
    }
}
