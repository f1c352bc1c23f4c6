/*
 * The start command (see README): runs the app from its launcher, MainActivity, under Robolectric
 * against the stand-in server, as a user would: privacy consent, the permission prompts, the SDK's
 * init, then the login screen. Each screen is written to target/screens/ and its texts printed.
 * Not a test: surefire runs it only when asked for by name (-Dtest=StartApp).
 */
package stubs.server;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cy.yyjia.mobilegameh5.sdk28.MainActivity;
import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server at " + AppHost.prepare());
        AppHost.trapExit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppHost.shot("1-privacy");

        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_ok).performClick();
        for (int step = 2; step <= 3; step++) {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppHost.shot(step + "-permission");
            AppHost.answerPermissions(main, true);
        }

        Intent login = AppHost.started(main, LoginActivity.class, 10000);
        System.out.println("[start] init config from the stand-in: login types " + SdkManager.getInstance()
                .getConfigInfo().getLoginTypeList().size() + ", opening " + login.getComponent().getShortClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        AppHost.idleUntil(() -> false, 500);
        AppHost.shot("4-login");
    }
}
