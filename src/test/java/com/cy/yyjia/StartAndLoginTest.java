/*
 * Checks that a fresh password login, after launchToLogin and registerUser, leaves SdkManager
 * reporting that user and stored cookies that carry the auth cookie.
 */
package com.cy.yyjia;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAndLoginTest extends AppTest {

    @Test
    public void job04a_passwordLoginOpensTheGameWithTheSessionCookies() {
        LoginActivity login = launchToLogin();
        String user = registerUser("secret12");
        loginWithPassword(login, user, "secret12");
        assertEquals(user, SdkManager.getInstance().getUserName());
        assertTrue(SPModel.getCookies(app()).contains("auth"));
    }
}
