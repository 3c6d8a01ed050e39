// Stand-in for the device (no phone here): Robolectric hosts the app and launches it as a phone does after install; ./start runs it.
package com.renlabex.shoprebate.stub;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the manifest's MAIN/LAUNCHER activity twice, as a phone does on the first launch after
 * install and on a later one (the app's preferences are kept in between). The main looper's clock
 * runs with the wall clock, every activity and service the app starts is created and set going,
 * and each screen is printed once it has settled. Named so that surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(DeviceHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;

    @Test
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("\n== first launch: " + launcher);
        open(launcher);
        System.out.println("\n== later launch: " + launcher);
        open(launcher);
    }

    /** Starts the activity and follows the app from screen to screen until it stops by itself; then the user leaves. */
    private void open(Intent intent) throws Exception {
        List<ActivityController<? extends Activity>> task = new ArrayList<>();
        while (intent != null) {
            ActivityController<? extends Activity> previous = task.isEmpty() ? null : task.get(task.size() - 1);
            if (previous != null) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            task.add(controller);
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                    task.remove(previous);
                }
            }
            intent = settle(controller.get());
        }
        ActivityController<? extends Activity> top = task.get(task.size() - 1);
        top.pause().stop();
        for (ActivityController<? extends Activity> controller : task) {
            controller.destroy();
        }
    }

    /** Runs the main looper until the app starts another activity (returned) or the screen stays the same for 2 s. */
    private Intent settle(Activity activity) throws Exception {
        String shown = null;
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getComponent() == null) {
                    System.out.println("  (starts service " + service + ", which nothing here hosts)");
                    continue;
                }
                System.out.println("service: " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.print(describe(activity));
                System.out.println("  -> starts " + next.getComponent().getClassName());
                return next;
            } else if (next != null) {
                System.out.println("  (starts " + next + ", which nothing here hosts)");
            }
            String now = describe(activity);
            if (!now.equals(shown)) {
                shown = now;
                since = System.currentTimeMillis();
            }
        }
        System.out.print(shown);
        return null;
    }

    private static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("screen: " + activity.getClass().getName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() >>> 24 == 0x7f || view.getId() >>> 24 == 0x01
                ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            out.append("  ").append(name).append(": ").append(((AdapterView<?>) view).getAdapter().getCount()).append(" items\n");
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.append("  ").append(name).append(": ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" items\n");
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            out.append("  ").append(name).append(": ").append(((ViewPager) view).getAdapter().getCount()).append(" pages\n");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append("  ").append(name).append(": \"").append(text.getText()).append("\"\n");
            } else if (view instanceof EditText && text.getHint() != null) {
                out.append("  ").append(name).append(": (").append(text.getHint()).append(")\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
