package com.vallania.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallania.store.activity.LoginActivity;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.store.Store;
import com.vallania.store.utils.ThreadManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Runs the app from its launcher against a fresh shop server stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** What a failing gateway answers in place of the shop's JSON. */
    protected static final String BAD_GATEWAY = "<html>502 Bad Gateway</html>";
    /** Tasks handed to the app's pool and not yet done, counted from the hand-over on. */
    private static final AtomicInteger pending = new AtomicInteger();
    protected ShopServer server;
    /** What escaped the app's threads: on a phone, each of these would have crashed the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    protected LocalDate today() {
        return LocalDate.of(2026, 12, 17);
    }

    @Before
    public void startServer() throws Exception {
        Store.homePage = 0;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = new ShopServer(today());
        countPoolTasks();
        System.setProperty("store.server", server.start(0));
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
        assertEquals("uncaught exceptions", new ArrayList<Throwable>(), crashes);
    }

    /** Gives ThreadManager a pool of the same shape that counts its tasks, so settle() sees each one. */
    private static void countPoolTasks() throws Exception {
        Field field = ThreadManager.class.getDeclaredField("threadPool");
        field.setAccessible(true);
        if (field.get(null) instanceof CountingPool) {
            return;
        }
        pending.set(0);
        field.set(null, new CountingPool());
    }

    private static class CountingPool extends ThreadPoolExecutor {
        CountingPool() {
            super(5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        @Override
        public void execute(Runnable command) {
            pending.incrementAndGet();
            super.execute(command);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            pending.decrementAndGet();
        }
    }

    protected LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.vallania.store");
        return (LoginActivity) start(launcher);
    }

    protected static void pressLogin(Activity login, String account, String password) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
    }

    protected MainActivity login(String account, String password) {
        pressLogin(launch(), account, password);
        return next(MainActivity.class);
    }

    protected MainActivity loginAt(int tab) {
        MainActivity main = login("shop001", "123456");
        main.findViewById(tab).performClick();
        settle();
        return main;
    }

    /** Waits for the next screen the app starts, resolves it as Android would, and opens it. */
    protected <T extends Activity> T next(Class<T> expected) {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return expected.cast(start(intent[0]));
    }

    protected Activity start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
                    new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates the screen as a configuration change such as a rotation would; returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        settle();
        return (T) controller.get();
    }

    /** The user leaves the screen for another app and comes back to it. */
    protected void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the button and checks the last toast that the app shows for it. */
    protected static void assertTold(String toast, View button) {
        ShadowToast.reset();
        button.performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the steps as on a phone without network: no request reaches a server. */
    protected static void offline(Runnable steps) {
        String online = System.getProperty("store.server");
        System.setProperty("store.server", "http://localhost:1");
        try {
            steps.run();
        } finally {
            System.setProperty("store.server", online);
        }
    }

    protected static void assertText(String expected, Activity activity, int id) {
        assertEquals(expected, ((TextView) activity.findViewById(id)).getText().toString());
    }

    /** Idles the main looper until the condition holds, while the app's pool threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's background work and what it posted to the main thread are done. */
    public static void settle() {
        do {
            waitFor(() -> pending.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (pending.get() != 0);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
