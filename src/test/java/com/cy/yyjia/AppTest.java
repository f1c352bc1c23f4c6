package com.cy.yyjia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.mobilegameh5.sdk28.MainActivity;
import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.AppHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the user would, from its launcher, against the stand-in server (stubs/server).
 * The server lives as long as the JVM, so each test registers users under names of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    /**
     * Seeding from the clock makes names differ between runs as well as between tests, for example
     * user12346, user12347 and so on. A run can start from the same seed as an earlier one, so a
     * clash is possible but unlikely.
     */
    private static final AtomicInteger NAMES = new AtomicInteger((int) (System.nanoTime() % 100000));

    protected MainActivity main;

    @Before
    public void setUpHost() {
        AppHost.prepare();
        // With this in place, an app exit shows up as AppHost.AppExit carrying the status, so the
        // test can assert it instead of the JVM stopping.
        AppHost.trapExit();
        // each test is a new process: no float ball of an earlier one, whose windows are gone
        ReflectionHelpers.setStaticField(FloatBall.class, "fView", null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher; on a first start the privacy dialog shows. */
    protected MainActivity launch() {
        // setup() runs create, start and resume, so the first-start privacy dialog is already
        // showing when this returns.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return main;
    }

    /** Consent, both permissions granted, the SDK's init: the login screen opens. */
    protected LoginActivity launchToLogin() {
        launch();
        // This must be the privacy dialog. Any dialog shown earlier in the test would receive the
        // click instead.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        // The two prompts come one after the other, and each must be answered before the next one
        // shows.
        answerNextPermission(true);
        answerNextPermission(true);
        return openStarted(LoginActivity.class);
    }

    /** The permission prompt comes a second after the tip; the user answers it. */
    protected void answerNextPermission(boolean grant) {
        // Moves the main looper's clock forward by one second so the delayed prompt gets posted.
        idleFor(1);
        assertTrue(AppHost.answerPermissions(main, grant));
    }

    /** Creates the screen that MainActivity started. */
    protected <T extends android.app.Activity> T openStarted(Class<T> screen) {
        Intent intent = AppHost.started(main, screen, 10000);
        assertNotNull(screen.getSimpleName() + " not started", intent);
        // The app's own intent is passed on so the new screen sees the extras MainActivity put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A new user registered on the stand-in server through the SDK's own register call. */
    protected String registerUser(String password) {
        String name = "user" + NAMES.incrementAndGet();
        assertOk(answer(r -> HttpModel.register(app(), name, password, "", "account", "", "", r)));
        return name;
    }

    /** Makes an SDK request and waits for its answer: the data, or "error: " and the message. */
    protected static String answer(java.util.function.Consumer<CodeDataResult> request) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        String[] got = new String[1];
        request.accept(new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                got[0] = data;
            }

            @Override
            public void onError(int code, String message, Exception e) {
                got[0] = "error: " + message;
            }
        });
        // The answer is delivered through the main looper, so it only arrives while idling. A
        // request that never answers fails here after 10 seconds.
        assertTrue(idle(() -> got[0] != null));
        return got[0];
    }

    protected static void assertOk(String answer) {
        assertFalse(answer, answer.startsWith("error: "));
    }

    /** Password login through the login screen's password tab, until the game page opens. */
    protected LoginActivity loginWithPassword(LoginActivity login, String user, String password) {
        // Tab 2 is the password tab.
        View page = loginPage(login, 2);
        type(page, "et_account", user);
        type(page, "et_password", password);
        click(page, "btn_login");
        // Both are needed: the saved login status, and the splash being hidden once the game page
        // loads.
        assertTrue("no login", idle(() -> SPModel.getLoginStatus(app()) && gameShown()));
        return login;
    }

    /** The splash is gone: the game page shows. */
    protected boolean gameShown() {
        return main.findViewById(R.id.iv_splash).getVisibility() == View.GONE;
    }

    /** The login dialog's page at the tab index, shown through its tab strip. */
    protected static View loginPage(LoginActivity login, int tab) {
        View strip = login.getSupportFragmentManager().findFragmentByTag("loginDialog").getView()
                .findViewById(ResourceUtils.getIdById(login, "yyjia_sdk_loginTablayout"));
        ((View) ((com.flyco.tablayout.SlidingTabLayout) strip).getTitleView(tab).getParent()).performClick();
        // The condition is never true, so this only runs the looper for 100 ms to let the tab
        // switch settle. Its result is ignored.
        idle(() -> false, 100);
        androidx.viewpager.widget.ViewPager pager = login.getSupportFragmentManager().findFragmentByTag("loginDialog")
                .getView().findViewById(ResourceUtils.getIdById(login, "yyjia_sdk_loginViewPage"));
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    protected static boolean idle(java.util.function.BooleanSupplier done) {
        return AppHost.idleUntil(done, 10000);
    }

    protected static boolean idle(java.util.function.BooleanSupplier done, long millis) {
        return AppHost.idleUntil(done, millis);
    }

    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Makes installed-app checks, such as the Alipay and WeChat hand-offs, see the package.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The next dialog shown after {@code before} that holds the view with that id name. */
    protected static Dialog dialogWith(Dialog before, String id) {
        // A before value of null accepts any dialog. The dialog must be showing and must hold the
        // view.
        assertTrue(id, idle(() -> latestDialog() != before && latestDialog().isShowing()
                && root(latestDialog()).findViewById(ResourceUtils.getIdById(app(), id)) != null));
        return latestDialog();
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The root of the newest dialog still showing that holds the view with that id name, or null. */
    protected static View showingWith(String idName) {
        View found = null;
        // Later matches overwrite earlier ones, so the last matching dialog in the list is
        // returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(ResourceUtils.getIdById(app(), idName)) != null) {
                found = root(dialog);
            }
        }
        return found;
    }

    protected static View find(View root, String idName) {
        // The id is a resource name resolved at run time. An unknown name or a missing view fails
        // the test and shows that name.
        View view = root.findViewById(ResourceUtils.getIdById(root.getContext(), idName));
        assertNotNull(idName, view);
        return view;
    }

    protected static void click(View root, String idName) {
        find(root, idName).performClick();
    }

    protected static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    /**
     * Sets the text directly. Text watchers run, but no key events are sent.
     */
    protected static void type(View root, String idName, String text) {
        ((TextView) find(root, idName)).setText(text);
    }

    /** The text of the latest toast, whether plain or shown through the app's toast layout. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast built from the app's layout keeps its text in R.id.text. A plain toast's text is
        // read from the shadow instead.
        if (toast.getView() != null && toast.getView().findViewById(R.id.text) != null) {
            return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(String name) {
        return ResourceUtils.getStringByString(app(), name);
    }
}
