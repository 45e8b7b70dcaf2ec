/*
 * Robolectric tests that drive the account screens through sign-in, registration, password
 * recovery and change, SMS code resend and sign-out, against the server from ShopTestCase. Each
 * flow hands one screen to the next with follow, which checks the class of the next started intent
 * and starts it. account and introSeen seed the server and the preferences before a screen opens.
 * assertSignedIn ends a successful flow: it walks the splash to the main screen and checks the
 * stored token, the User singleton and the drawer header. Error messages are awaited in the
 * window's txtErrorMessage view through waitForMessage.
 */
package ir.eldetro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.start.ConfirmCodeActivity;
import ir.eldetro.activities.start.ConfirmMobileActivity;
import ir.eldetro.activities.start.NewPasswordActivity;
import ir.eldetro.activities.start.SignActivity;
import ir.eldetro.activities.start.SignupActivity;
import ir.eldetro.activities.start.SplashActivity;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Tags;

public class AccountTest extends ShopTestCase {

    /**
     * Name given to every account these tests add, and the text assertSignedIn expects in the
     * drawer header.
     */
    private static final String NAME = "رضا احمدی";

    @Test
    public void signInRefusesWrongPasswordThenOpensMainWithTheUser() {
        String mobile = account("right-pass");
        SignActivity sign = start(SignActivity.class);

        // A wrong password must bring the incorrect-password message and leave no token stored.
        signIn(sign, mobile, "wrong-pass");
        waitForMessage(sign, R.string.error_password_incorrect);
        assertFalse(preferences().contains(Tags.KEY_TOKEN));

        // The same sign-in screen is reused, so signIn overwrites both fields before the second
        // attempt.
        signIn(sign, mobile, "right-pass");
        assertSignedIn(sign, mobile);
    }

    @Test
    public void signInRefusesUnknownMobileAndAShortOne() {
        SignActivity sign = start(SignActivity.class);
        // The four-digit mobile is refused on the field itself, so only the field error is checked
        // and no server message is awaited.
        signIn(sign, "0912", "any-pass");
        assertEquals(sign.getString(R.string.error_invalid_mobile_1), ((EditText) sign.findViewById(R.id.et_mobile)).getError());

        // This mobile was never passed to server.addUser, so the server answers user-not-found.
        signIn(sign, newMobile(), "any-pass");
        waitForMessage(sign, R.string.error_user_not_found);
    }

    @Test
    public void registerConfirmsTheMobileBySmsAndSignsIn() {
        introSeen();
        String mobile = newMobile();
        // confirmBySms opens the register link, submits the mobile and enters the code the server
        // holds for it.
        ConfirmCodeActivity code = confirmBySms(start(SignActivity.class), R.id.tvRegister, mobile);

        SignupActivity signup = follow(code, SignupActivity.class);
        enter(signup, R.id.et_name, NAME);
        enter(signup, R.id.et_password, "pass-123");
        // The confirmation differs from the password, so the signup screen sets a field error and
        // starts no splash.
        enter(signup, R.id.et_confirm_password, "pass-124");
        click(signup, R.id.bContinue);
        assertEquals(signup.getString(R.string.error_invalid_confirm_password), ((EditText) signup.findViewById(R.id.et_confirm_password)).getError());

        // Only the confirmation is corrected; the name and password typed before stay in their
        // fields.
        enter(signup, R.id.et_confirm_password, "pass-123");
        click(signup, R.id.bContinue);
        assertSignedIn(signup, mobile);
    }

    @Test
    public void takenMobileTurnsRegisterIntoRecoveryAndWrongCodeIsRefused() {
        String mobile = account("pass-123");
        // The mobile screen is started directly with the register type instead of through the
        // sign-in link.
        ConfirmMobileActivity confirm = start(ConfirmMobileActivity.class,
                new Intent(context, ConfirmMobileActivity.class).putExtra("type", "register"));
        enter(confirm, R.id.et_mobile, mobile);
        click(confirm, R.id.bContinue);
        // The mobile already has an account, so the server refuses, the continue button is
        // relabelled to recovery and no SMS code is recorded for it.
        waitForMessage(confirm, R.string.error_user_mobile_exist);
        assertEquals(confirm.getString(R.string.recover_password), text(confirm.getWindow().getDecorView(), R.id.bContinue));
        assertNull(server.smsCode(mobile));

        // A second click on the relabelled button starts the code screen for recovery, with the
        // type forgot_password.
        click(confirm, R.id.bContinue);
        Intent next = nextStarted(confirm);
        assertEquals("forgot_password", next.getStringExtra("type"));
        ConfirmCodeActivity code = start(ConfirmCodeActivity.class, next);
        // No code was sent for this mobile in the recovery step, so this entry must be refused and
        // no further screen may start.
        enter(code, R.id.et_confirm_code, "00000");
        click(code, R.id.bContinue);
        waitForMessage(code, R.string.error_confirm_code_incorrect);
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReplacedAndOnlyTheNewOneSignsIn() {
        String mobile = account("old-pass");
        SignActivity sign = start(SignActivity.class);
        // The forgotten-password link runs the same mobile and code steps as registration.
        ConfirmCodeActivity code = confirmBySms(sign, R.id.tvForgotPassword, mobile);

        NewPasswordActivity newPassword = follow(code, NewPasswordActivity.class);
        enter(newPassword, R.id.et_password, "new-pass");
        enter(newPassword, R.id.et_confirm_password, "new-pass");
        click(newPassword, R.id.mbContinue);
        // The new-password screen finishes itself and shows a success toast, not a next activity.
        waitFor(newPassword::isFinishing);
        assertEquals(newPassword.getString(R.string.password_reset_successful), ShadowToast.getTextOfLatestToast());

        // The sign-in screen opened at the start is reused; the old password must now fail.
        signIn(sign, mobile, "old-pass");
        waitForMessage(sign, R.string.error_password_incorrect);
        signIn(sign, mobile, "new-pass");
        assertSignedIn(sign, mobile);

        // The change_password type asks for the old password and is run after assertSignedIn, so a
        // session is present.
        NewPasswordActivity change = start(NewPasswordActivity.class,
                new Intent(context, NewPasswordActivity.class).putExtra("type", "change_password"));
        enter(change, R.id.et_old_password, "new-pass");
        enter(change, R.id.et_password, "newer-pass");
        enter(change, R.id.et_confirm_password, "newer-pass");
        click(change, R.id.mbContinue);
        waitFor(change::isFinishing);
        // The password set by recovery is now old and must be refused too.
        signIn(sign, mobile, "new-pass");
        waitForMessage(sign, R.string.error_password_incorrect);
        signIn(sign, mobile, "newer-pass");
        assertSignedIn(sign, mobile);
    }

    @Test
    public void forgottenPasswordForUnknownMobileIsRefused() {
        String mobile = newMobile();
        ConfirmMobileActivity confirm = start(ConfirmMobileActivity.class,
                new Intent(context, ConfirmMobileActivity.class).putExtra("type", "forgot_password"));
        enter(confirm, R.id.et_mobile, mobile);
        click(confirm, R.id.bContinue);
        waitForMessage(confirm, R.string.error_user_not_found);
        // The refusal comes before any SMS is sent, so the server holds no code for the mobile.
        assertNull(server.smsCode(mobile));
    }

    @Test
    public void resendAppearsAfterTheCountdownAndTheNewCodeConfirms() {
        String mobile = newMobile();
        ConfirmMobileActivity confirm = start(ConfirmMobileActivity.class,
                new Intent(context, ConfirmMobileActivity.class).putExtra("type", "register"));
        enter(confirm, R.id.et_mobile, mobile);
        click(confirm, R.id.bContinue);
        ConfirmCodeActivity code = follow(confirm, ConfirmCodeActivity.class);

        View resend = code.findViewById(R.id.tvResend);
        // The countdown reads the main looper clock, so idling 58 seconds leaves it running and
        // the resend link still hidden.
        idleFor(58);
        assertEquals(View.GONE, resend.getVisibility());
        assertEquals(View.VISIBLE, code.findViewById(R.id.txt_countdown).getVisibility());
        // Two more seconds, 60 in all, bring the resend link in place of the countdown.
        idleFor(2);
        assertEquals(View.VISIBLE, resend.getVisibility());

        click(code, R.id.tvResend);
        // A resend click hides the link again; the code entered next is whatever the server holds
        // for the mobile after the resend.
        waitFor(() -> resend.getVisibility() == View.GONE);
        enter(code, R.id.et_confirm_code, server.smsCode(mobile));
        click(code, R.id.bContinue);
        // A right code in the register flow leads to the signup screen, which gets the mobile as
        // the mobile extra.
        assertEquals(mobile, follow(code, SignupActivity.class).getIntent().getStringExtra("mobile"));
    }

    @Test
    public void exitAccountForgetsTheSessionAndTheNextLaunchAsksToSignIn() {
        MainActivity main = openMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_profile);
        // Runs the work posted by the tab change, so the profile views exist before llPExitAccount
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.llPExitAccount);

        // Sign-out must clear the stored token and the mobile of the User singleton.
        assertFalse(preferences().contains(Tags.KEY_TOKEN));
        assertNull(User.getInstance().getMobile());
        assertEquals(SignActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After sign-out, a new launch routes to the sign-in screen, not to the main screen.
        assertEquals(SignActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** An account that has been through the intro, as a returning user has. */
    private String account(String password) {
        introSeen();
        // Sets the intro flag first, so a later launch treats the account as a returning user.
        String mobile = newMobile();
        server.addUser(mobile, NAME, password);
        return mobile;
    }

    private void introSeen() {
        // The value is the key itself; these tests only check whether the key is present.
        preferences().put(Tags.KEY_FIRST_TIME_RUN_INTRO, Tags.KEY_FIRST_TIME_RUN_INTRO);
    }

    private static void signIn(SignActivity sign, String mobile, String password) {
        enter(sign, R.id.et_mobile, mobile);
        enter(sign, R.id.et_password, password);
        click(sign, R.id.bSignIn);
    }

    /** Follows the splash that sign-in or sign-up starts to the main screen, with the user loaded. */
    private void assertSignedIn(Activity from, String mobile) {
        // Sign-in and sign-up both start the splash, and the splash starts the main screen, so two
        // follow calls are needed.
        MainActivity main = follow(follow(from, SplashActivity.class), MainActivity.class);
        assertTrue(preferences().contains(Tags.KEY_TOKEN));
        assertEquals(mobile, User.getInstance().getMobile());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Header view 0 of the drawer carries the user name that the main screen loaded.
        assertEquals(NAME, text(drawer.getHeaderView(0), R.id.txt_user_name));
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Fails the test at once if the screen did not start the expected activity, before trying
        // to start it.
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private static void enter(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForMessage(Activity activity, int message) {
        // The string is resolved once; waitFor then rereads txtErrorMessage until it equals this
        // text.
        String expected = activity.getString(message);
        waitFor(() -> expected.equals(text(activity.getWindow().getDecorView(), R.id.txtErrorMessage)));
    }

    private static void idleFor(int seconds) {
        // Advances the main looper clock and runs every task that falls due, which drives timers
        // such as the resend countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** From the sign-in screen's link through the mobile screen to the code screen, confirmed with the SMS code. */
    private ConfirmCodeActivity confirmBySms(SignActivity sign, int link, String mobile) {
        click(sign, link);
        ConfirmMobileActivity confirm = follow(sign, ConfirmMobileActivity.class);
        enter(confirm, R.id.et_mobile, mobile);
        click(confirm, R.id.bContinue);
        ConfirmCodeActivity code = follow(confirm, ConfirmCodeActivity.class);
        // The code is the one the server recorded for this mobile, so the step only passes if the
        // mobile screen asked for it.
        enter(code, R.id.et_confirm_code, server.smsCode(mobile));
        click(code, R.id.bContinue);
        return code;
    }
}
