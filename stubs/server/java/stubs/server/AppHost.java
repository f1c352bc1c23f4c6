/*
 * Stand-in for the device that hosts the app under Robolectric, for the start command and the tests:
 * points the app at the stand-in server, lets bindService reach FloatViewService, answers the
 * permission prompts as the user would, runs the main looper while the network answers, and writes
 * a screenshot of the windows on screen with the texts they show.
 */
package stubs.server;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cy.yyjia.sdk.floatball.FloatViewService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    /** Before MainActivity starts: the server's URL into the manifest, the float service bindable. */
    public static String prepare() {
        Application app = RuntimeEnvironment.getApplication();
        String url = SdkServer.start(); // one server per JVM; HttpConstants copies its URL at the first init
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("BASE_HOST_NAME", url);
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), service.onBind(null));
        return url;
    }

    /** Thrown where the app calls System.exit, so that the run sees its quit instead of ending. */
    public static class AppExit extends SecurityException {
        public final int status;

        AppExit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** From here on the app's System.exit throws AppExit (needs -Djava.security.manager=allow). */
    @SuppressWarnings("removal")
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement caller : new Throwable().getStackTrace()) {
                    if (caller.getClassName().startsWith("com.cy.yyjia.")) {
                        throw new AppExit(status);
                    }
                }
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits for the activity to start the given screen and returns its intent, or null. */
    public static Intent started(Activity from, Class<? extends Activity> screen, long millis) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    /** Answers the activity's last permission request: granted or denied, as the user taps. */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // delivered as the system does, which also ends the activity's pending request
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        return true;
    }

    /** The windows on screen, bottom first. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown() && view.getWidth() > 0) {
                shown.add(view);
            }
        }
        // each activity's windows over those of the activities before it; its own window under the
        // dialogs it shows (they share its token), whichever was added first
        List<IBinder> activities = new ArrayList<>();
        for (View view : shown) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                activities.add(params.token);
            }
        }
        shown.sort(Comparator.comparingInt(view -> {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            int activity = activities.indexOf(params.token);
            return (activity < 0 ? activities.size() : activity) * 10000 + params.type;
        }));
        return shown;
    }

    /** The texts the window shows, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** After half a second of the app's clock, writes target/screens/NAME.png of all windows and prints the top window's texts. */
    public static File shot(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // lets animations end
        List<View> windows = windows();
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Rect at = new Rect();
        for (View window : windows) {
            if (window != root && (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(0x99000000);
            }
            // placed as the window manager would by its gravity (a dialog is centred)
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Gravity.apply(params.gravity == 0 ? Gravity.CENTER : params.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + file + ": " + texts(windows.get(windows.size() - 1)));
        return file;
    }
}
