package ir.eldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.ShopServer;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.start.SplashActivity;
import ir.eldetro.database.PreferencesManager;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Tags;

/**
 * Runs the app under Robolectric against the backend stand-in. One server serves the whole run,
 * because Links reads its site once; the app's singletons are dropped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected static ShopServer server;
    private static int mobiles;

    protected Context context;

    @Before
    public void startFresh() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("eldetro.site", server.base());
        }
        for (Class<?> singleton : new Class<?>[]{PreferencesManager.class, User.class, Setting.class, ShoppingCart.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
    }

    /** A new mobile number for each account a test makes. */
    protected static String newMobile() {
        return String.format("0935%07d", ++mobiles + (int) (System.nanoTime() % 1000) * 1000);
    }

    protected PreferencesManager preferences() {
        return PreferencesManager.getInstance(context);
    }

    /** A signed-in user who has seen the intro, as the sign-in screen leaves it. */
    protected String signIn() {
        String mobile = newMobile();
        preferences().put(Tags.KEY_TOKEN, server.addUser(mobile, "سارا محمدی", "secret123"));
        preferences().put(Tags.KEY_FIRST_TIME_RUN_INTRO, Tags.KEY_FIRST_TIME_RUN_INTRO);
        return mobile;
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) fail("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    /** Launches the app as the user does and returns the screen the splash leads to. */
    protected Intent launch() {
        return nextStarted(start(SplashActivity.class));
    }

    /** Launches a signed-in user's app through the splash and opens the main screen it leads to. */
    protected MainActivity openMain() {
        signIn();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return start(MainActivity.class, next);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
