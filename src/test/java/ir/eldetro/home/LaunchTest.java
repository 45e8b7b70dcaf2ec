/*
 * Covers launch routing. With no session, launch() leads to sign-in while settings still load;
 * after sign-in it leads to the main screen with the profile filled in. The other tests check that
 * an offline splash screen goes through the no-connection screen, and that the update dialog
 * blocks navigation when the server reports a newer app version.
 */
package ir.eldetro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.common.NoConnectionActivity;
import ir.eldetro.activities.start.SignActivity;
import ir.eldetro.activities.start.SplashActivity;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Tags;

public class LaunchTest extends ShopTestCase {

    @Test
    public void launchLoadsSettingsAndRoutesBySession() {
        // Seeds the first-run preference, with its own key as the value, before the first launch.
        preferences().put(Tags.KEY_FIRST_TIME_RUN_INTRO, Tags.KEY_FIRST_TIME_RUN_INTRO);
        assertEquals(SignActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(Setting.getInstance().isSet());
        // Settings load even without a session; the seed holds 3 main categories.
        assertEquals(3, Setting.getInstance().getMainCats().size());

        signIn();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("سارا محمدی", User.getInstance().getName());
    }

    @Test
    public void offlineLaunchGoesOnOnceRetryFindsTheNetwork() {
        signIn();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Keeps the current network info so it can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = start(SplashActivity.class);
        Intent noConnection = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoConnectionActivity.class.getName(), noConnection.getComponent().getClassName());

        NoConnectionActivity retry = start(NoConnectionActivity.class, noConnection);
        click(retry, R.id.bRetry);
        // The first retry runs while still offline, so the screen must stay open.
        assertFalse(retry.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(retry, R.id.bRetry);
        assertEquals(Activity.RESULT_OK, shadowOf(retry).getResultCode());

        // Hands the OK result back to the splash screen as if the no-connection screen had
        // returned it, which lets the splash screen go on to the main screen.
        shadowOf(splash).receiveResult(noConnection, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogInsteadOfGoingOn() {
        signIn();
        // 18 is above the 17 the server otherwise reports, so the splash screen shows the update
        // dialog. The finally block restores 17 even if an assertion fails.
        server.setAppVersion(18);
        try {
            SplashActivity splash = start(SplashActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Advancing the clock 2 seconds shows that the dialog holds the splash screen in place
            // and does not just delay it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(splash).getNextStartedActivity());

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(server.base() + "download/eldetro.apk", download.getDataString());
        } finally {
            server.setAppVersion(17);
        }
    }
}
