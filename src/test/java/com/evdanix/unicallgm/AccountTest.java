/*
 * Drives the account screens through their buttons under Robolectric: sign-up through the terms
 * and the form, finding the id and the password, the terms checkbox rules, and each form's
 * empty-field and password checks. Server replies arrive off the main thread, so the tests use
 * waitFor until a toast or Login.loginState shows the result.
 */
package com.evdanix.unicallgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {
    /**
     * Field order matches the values fill receives: id, password, password again, name, phone,
     * email.
     */
    private static final int[] CUSTOMER_FIELDS = {R.id.d_id, R.id.d_pw, R.id.d_pw2, R.id.d_name, R.id.d_phone, R.id.d_email};

    /** Sign-up: terms agreed, the form saved over the channel, then Login accepts the new user. */
    @Test
    public void signUpSavesTheUserWhoCanThenLogIn() {
        Login login = build(Login.class);
        Login.mcustomerButton.performClick();
        CustomerTerms terms = next(login, CustomerTerms.class);
        terms.findViewById(R.id.btn_1).performClick();
        // getNextStartedActivity consumes the intent, so the next check sees the following start.
        assertEquals(CustomerTerms_1.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        terms.findViewById(R.id.btn_2).performClick();
        assertEquals(CustomerTerms_2.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // Ticking the all box ticks both agreements, so Next can proceed.
        terms.findViewById(R.id.check_3).performClick();
        terms.findViewById(R.id.ButtonNext).performClick();
        Customer customer = next(terms, Customer.class);
        fill(customer, CUSTOMER_FIELDS, "neo", "pw9", "pw9", "이새롬", "010-5555-6666", "neo@example.com");
        customer.findViewById(R.id.ButtonView).performClick();
        assertEquals("회원가입 하시겠습니까?", shadowOf(dialog()).getMessage());
        confirm();
        // The reply comes back on the socket thread, so waitFor idles the main looper until the
        // toast appears.
        waitFor(() -> "회원가입이 완료되었습니다.".equals(toast()));

        // Reuses the first Login screen with the new credentials; loginState becoming true shows
        // the server accepted them.
        startMenu(login, "neo", "pw9");
        waitFor(() -> Login.loginState);
    }

    /** Find ID: name and phone confirmed, the id comes back in a toast. */
    @Test
    public void findIdShowsTheId() {
        Login login = build(Login.class);
        login.findViewById(R.id.ButtonFindID).performClick();
        Find_ID find = next(login, Find_ID.class);
        fill(find, new int[]{R.id.check_name, R.id.check_phone}, "홍길동", "010-1234-5678");
        find.findViewById(R.id.Buttonfind).performClick();
        // The id lookup asks for confirmation before sending.
        assertEquals("입력하신 정보가 확실하십니까?", shadowOf(dialog()).getMessage());
        confirm();
        waitFor(() -> "회원님의 아이디는 guest 입니다.".equals(toast()));
    }

    /** Find password: name, phone and id confirmed, the password comes back in a toast. */
    @Test
    public void findPwShowsThePassword() {
        Login login = build(Login.class);
        login.findViewById(R.id.ButtonFindPW).performClick();
        Find_PW find = next(login, Find_PW.class);
        fill(find, new int[]{R.id.input_name, R.id.phone_input, R.id.input_id}, "김민지", "010-2222-3333", "kim");
        find.findViewById(R.id.Buttonfind_pw).performClick();
        // Unlike the find-ID test, the dialog text is not checked here; confirm presses whichever
        // dialog is latest.
        confirm();
        waitFor(() -> "회원님의 패스워드는 5678 입니다.".equals(toast()));
    }

    /** Terms: each missing agreement has its message; 1 and 2 tick "all", unticking one clears it, "all" sets both. */
    @Test
    public void termsCheckBoxesFollowEachOtherAndNameTheMissingAgreement() {
        CustomerTerms terms = build(CustomerTerms.class);
        CheckBox c1 = terms.findViewById(R.id.check_1), c2 = terms.findViewById(R.id.check_2), c3 = terms.findViewById(R.id.check_3);
        View nextButton = terms.findViewById(R.id.ButtonNext);
        // Nothing is ticked yet, so the terms-of-use message comes first.
        nextButton.performClick();
        assertEquals("이용약관을 동의해주세요", toast());
        c1.performClick();
        nextButton.performClick();
        assertEquals("개인정보취급약관을 동의해주세요", toast());
        c2.performClick();
        assertTrue(c3.isChecked());
        c1.performClick();
        assertFalse(c3.isChecked());
        nextButton.performClick();
        assertEquals("이용약관을 동의해주세요", toast());
        // None of the refused clicks started an activity.
        assertNull(shadowOf(terms).getNextStartedActivity());
        c3.performClick();
        assertTrue(c1.isChecked() && c2.isChecked());
        nextButton.performClick();
        next(terms, Customer.class);
        // With everything ticked, unticking all clears both agreements.
        c3.performClick();
        assertFalse(c1.isChecked() || c2.isChecked());
    }

    /** Login, Customer, Find_ID and Find_PW each name their first empty field and go no further. */
    @Test
    public void formsNameTheirFirstEmptyField() {
        Login login = build(Login.class);
        // Only the id is typed, so the password is the first empty field.
        type(login, R.id.d_id, "guest");
        Login.mloginButton.performClick();
        assertEquals("비밀번호를 입력해주세요.", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A fresh Customer with every field empty names the id first.
        build(Customer.class).findViewById(R.id.ButtonView).performClick();
        assertEquals("아이디를 입력해주세요.", toast());
        Find_ID findId = build(Find_ID.class);
        type(findId, R.id.check_name, "홍길동");
        findId.findViewById(R.id.Buttonfind).performClick();
        assertEquals("전화번호를 입력해주세요.", toast());
        Find_PW findPw = build(Find_PW.class);
        fill(findPw, new int[]{R.id.input_name, R.id.phone_input}, "홍길동", "010-1234-5678");
        findPw.findViewById(R.id.Buttonfind_pw).performClick();
        assertEquals("아이디를 입력해주세요.", toast());
        // No form got as far as its confirmation dialog.
        assertNull(dialog());
    }

    /** Customer refuses two different passwords before asking to save. */
    @Test
    public void customerRefusesDifferentPasswords() {
        Customer customer = build(Customer.class);
        fill(customer, CUSTOMER_FIELDS, "neo", "pw9", "pw8", "이새롬", "010-5555-6666", "neo@example.com");
        customer.findViewById(R.id.ButtonView).performClick();
        // Checked before any dialog, so a mismatch never reaches the save confirmation.
        assertEquals("비밀번호가 서로 다릅니다.\n확인 바랍니다.", toast());
        assertNull(dialog());
    }

    private static <T extends Activity> T build(Class<T> cls) {
        // setup runs create, start and resume; visible then attaches the window as on a device.
        return Robolectric.buildActivity(cls).setup().visible().get();
    }

    private static void fill(Activity activity, int[] ids, String... texts) {
        // texts needs at least ids.length entries; any extra entries are ignored.
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], texts[i]);
        }
    }
}
