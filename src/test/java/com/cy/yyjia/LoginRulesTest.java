/*
 * Robolectric tests of the login screen's input checks, each filling one tab page, tapping a
 * button and comparing the toast with the expected string resource. The tap helper takes fields as
 * id and text pairs and leaves other fields as they were, so each later tap in a test builds on
 * the earlier input. Every test ends with login status still false, proving no check let a login
 * through.
 */
package com.cy.yyjia;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen's checks: user name and password rules, empty phone or code, the unticked agreement. */
public class LoginRulesTest extends AppTest {

    /**
     * 21 characters, one over the 20-character limit that both the password and the account rules
     * enforce.
     */
    private static final String TOO_LONG = "abcdefghij0123456789x";

    /** Fills the page's fields (id, text pairs), taps the button and returns the toast it brings. */
    private static String tap(View page, String button, String... fields) {
        // Fields must come in pairs; an odd count would index past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            type(page, fields[i], fields[i + 1]);
        }
        // Clearing earlier toasts means the toast read below can only come from this tap.
        ShadowToast.reset();
        click(page, button);
        // The wait's result is ignored; if no toast appears, tap returns null and the caller's
        // assertEquals fails.
        idle(() -> toast() != null);
        return toast();
    }

    @Test
    public void passwordTabNeedsAUserNameAndA6To20CharacterPasswordWithoutSpaces() {
        // Tab 2 is the password login page.
        View page = loginPage(launchToLogin(), 2);
        String pass = string("yyj_sdk_password_input_tip");
        assertEquals(string("yyj_sdk_user_name_is_empty"), tap(page, "btn_login", "et_account", "", "et_password", "secret12"));
        assertEquals(pass, tap(page, "btn_login", "et_account", "someone", "et_password", "12345"));
        // The account still holds someone from the previous tap, so only the space in the password
        // fails.
        assertEquals(pass, tap(page, "btn_login", "et_password", "abc 1234"));
        assertEquals(pass, tap(page, "btn_login", "et_password", TOO_LONG));
        // a name and a 6-character password pass the checks and reach the server
        assertEquals("用户不存在", tap(page, "btn_login", "et_account", "nobody" + System.nanoTime(), "et_password", "123456"));
        // The server refused the unknown user, so nothing was stored as a login.
        assertFalse(SPModel.getLoginStatus(app()));
    }

    @Test
    public void quickRegisterNeedsA6To20LetterOrDigitAccountAPasswordAndTheAgreement() {
        View page = loginPage(launchToLogin(), 3);
        // The account field is filled with a suggested name from the server, which is waited for
        // before it is overwritten.
        assertTrue(idle(() -> ((TextView) find(page, "et_account")).getText().toString().startsWith("yx")));
        String account = string("yyj_sdk_common_account_input_tip");
        // Five characters is one short of the six the account rule requires.
        assertEquals(account, tap(page, "btn_register", "et_account", "abcde"));
        // The underscore fails the letters-and-digits rule even though the length is valid.
        assertEquals(account, tap(page, "btn_register", "et_account", "abc_def"));
        assertEquals(account, tap(page, "btn_register", "et_account", TOO_LONG));
        // abcdef passes the account rule, so the empty password is the first check to fail.
        assertEquals(string("yyj_sdk_input_password"), tap(page, "btn_register", "et_account", "abcdef", "et_password", ""));
        assertEquals(string("yyj_sdk_password_input_tip"), tap(page, "btn_register", "et_password", "12345"));
        // With a valid account and a six-character password, only the unticked agreement remains
        // to fail.
        assertEquals(string("yyj_sdk_please_consent_to_registration_agreement"), tap(page, "btn_register", "et_password", "123456"));
        assertFalse(SPModel.getLoginStatus(app()));
    }

    @Test
    public void phoneTabNeedsAPhoneACodeAndTheTickedAgreement() {
        LoginActivity login = launchToLogin();
        View page = loginPage(login, 1);
        String phone = string("yyj_sdk_phone_is_empty");
        // An empty phone is refused before any code is sent, so the send button stays enabled.
        assertEquals(phone, tap(page, "btn_send_code", "et_tel", ""));
        assertTrue(find(page, "btn_send_code").isEnabled());
        // The phone field is still empty from the previous tap, so the phone check fires before
        // the code is looked at.
        assertEquals(phone, tap(page, "btn_login", "et_identifying_code", "123456"));
        assertEquals(string("yyj_sdk_identifying_code_is_empty"), tap(page, "btn_login", "et_tel", "13700000001", "et_identifying_code", ""));
        String agree = string("yyj_sdk_please_consent_to_registration_agreement");
        // A valid phone and code leave only the agreement, which starts unticked.
        assertEquals(agree, tap(page, "btn_login", "et_identifying_code", "123456"));
        click(page, "iv_read_agreement");
        click(page, "iv_read_agreement"); // a second tap unticks it again
        assertEquals(agree, tap(page, "btn_login"));
        assertFalse(SPModel.getLoginStatus(app()));
    }
}
