package com.cy.yyjia;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** Steps the SDK tests share: a logged-in start, the login-state poll, server calls. */
public abstract class SdkTestBase extends AppTest {

    /**
     * signInElsewhere logs in again with this password, so every account made through loggedIn
     * must use it.
     */
    static final String PASSWORD = "secret12";
    private final List<Timer> timers = new ArrayList<>();

    @After
    public void stopPolling() {
        // Timers started through poll would otherwise keep firing into the next test.
        timers.forEach(Timer::cancel);
    }

    /** One login-state check, as the SDK polls; its timer is stopped after the test. */
    void poll() {
        SdkCenter.getInstance().checkLogin();
        // mTimer is read right after checkLogin, so the timer this call left behind is the one
        // stopped.
        timers.add(ReflectionHelpers.getField(SdkCenter.getInstance(), "mTimer"));
    }

    /** Launch, consent, permissions, init, then a new user's password login into the game. */
    String loggedIn() {
        LoginActivity login = launchToLogin();
        String user = registerUser(PASSWORD);
        loginWithPassword(login, user, PASSWORD);
        idleFor(2); // the login screen closes, the real-name prompt shows
        return user;
    }

    /** The account signs in on another device: the server starts a new session for it. */
    static void signInElsewhere(String user) {
        // Logging in again starts a new session and ends the one the app holds.
        assertOk(answer(result -> HttpModel.login(app(), user, PASSWORD, "", "", "", "", "", "", result)));
    }

    /** The logged-in account's real name is verified with this ID card, through the SDK's call. */
    static void verifyRealName(String idCard) {
        assertOk(answer(result -> HttpModel.realNameVerify(app(), SPModel.getUid(app()), "张三", idCard, result)));
    }

    /** An ID card number of that birth date, with its GB 11643 check character. */
    static String idCard(LocalDate birth) {
        // A six-digit region, the eight-digit birth date and a three-digit sequence make the 17
        // digits before the check character.
        String id = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight at position i is 2^(17-i) mod 11: 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
            // 10, 5, 8, 4, 2.
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // For 1990-01-01 the sum is 126, and 126 mod 11 is 5, which picks the check character 7.
        return id + "10X98765432".charAt(sum % 11);
    }
}
