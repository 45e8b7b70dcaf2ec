package ir.eldetro;

import android.content.Intent;

import org.junit.Test;

/**
 * The start (see README): runs the backend stand-in and the launcher activity under Robolectric
 * against it, and prints the screen the launch reaches.
 */
public class StartApp extends ShopTestCase {

    @Test
    public void start() {
        Intent next = launch();
        System.out.println("SplashActivity, backend " + server.base() + " -> " + next.getComponent().getShortClassName());
    }
}
