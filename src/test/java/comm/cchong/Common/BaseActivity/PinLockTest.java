/*
 * Drives the PIN screens: setting a PIN that must be typed the same way twice, the check screen
 * shown on a forced start, and the forgot-PIN path through login that clears the PIN. type fills
 * the four digit fields in order and then idles the main looper, so work posted after the last
 * digit, such as comparing, updating the hint or finishing, has run before the caller asserts.
 * hint reads the tips text that shows errors. The PIN lives in PinCodeManager and outlasts a test,
 * so clearPin resets it after each one.
 */
package comm.cchong.Common.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodAssistant.manager.PinCodeManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.ExActivity.TextInputActivity;
import comm.cchong.MainPage.AppStartTest;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.CheckPinActivity;
import comm.cchong.PersonCenter.PinCodeActivity;
import comm.cchong.testutil.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    @After
    public void clearPin() {
        // The PIN state is process-wide: leave no PIN for the next test.
        PinCodeManager.setPinCode(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * pin must have at least four characters, or substring throws StringIndexOutOfBoundsException.
     */
    private static void type(Activity a, String pin) {
        int[] ids = { R.id.pincode_input_1, R.id.pincode_input_2, R.id.pincode_input_3, R.id.pincode_input_4 };
        for (int i = 0; i < 4; i++) {
            EditText e = (EditText) a.findViewById(ids[i]);
            // Focus moves to each field before its digit is set, as it would when a user types.
            e.requestFocus();
            e.setText(pin.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String hint(Activity a) {
        return ((TextView) a.findViewById(R.id.pincode_tips)).getText().toString();
    }

    /** A6: with three digits typed, tapping the second one and pressing delete once clears that digit only. */
    @Test
    public void oneDeleteOnATypedDigitClearsOnlyThatDigit() {
        // setup runs the create, start and resume steps, and the idle lets the screen's posted
        // startup work finish.
        PinCodeActivity set = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = { R.id.pincode_input_1, R.id.pincode_input_2, R.id.pincode_input_3 };
        for (int i = 0; i < 3; i++) {
            EditText e = (EditText) set.findViewById(ids[i]);
            e.requestFocus();
            e.setText(String.valueOf(i + 1));
        }
        EditText second = (EditText) set.findViewById(R.id.pincode_input_2);
        second.requestFocus();
        // With the cursor after the digit, DEL deletes backward inside this field.
        second.setSelection(1);
        // Both the down and the up event are sent, so any handler that acts on either one sees a
        // full key press.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // The neighbours are unchanged, so a single DEL neither moves to nor clears the previous
        // field.
        assertEquals("1", ((EditText) set.findViewById(ids[0])).getText().toString());
        assertEquals("", second.getText().toString());
        assertEquals("3", ((EditText) set.findViewById(ids[2])).getText().toString());
    }

    @Test
    public void pinIsSetThenAskedForOnTheNextStartAndForgotPinLogsInAndClearsIt() {
        StandIn.server();
        PinCodeActivity set = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(set, "1234");
        // A second entry of 9999 does not match the first entry of 1234, so the screen shows the
        // error hint and stores no PIN.
        type(set, "9999");
        assertEquals(set.getString(R.string.error_pin_code_hint), hint(set));
        assertFalse(PinCodeManager.isPinCodeEnabled(set));
        // The pair 1234 then 1234 matches, which finishes the screen and enables the PIN.
        type(set, "1234");
        type(set, "1234");
        assertTrue(set.isFinishing());
        assertTrue(PinCodeManager.isPinCodeEnabled(set));

        // Right after setting it the PIN is not asked; on the next start of the app (the check is
        // forced in a new process) any screen asks for it.
        ActivityController<TextInputActivity> screen = Robolectric.buildActivity(TextInputActivity.class).setup();
        // A null next activity means the first screen built after setting the PIN started nothing.
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
        // After this call, the next screen that is created starts CheckPinActivity.
        PinCodeManager.enableForceCheckPin();
        screen = Robolectric.buildActivity(TextInputActivity.class).setup();
        Intent ask = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(CheckPinActivity.class.getName(), ask.getComponent().getClassName());

        // The check screen is built from the same intent the screen started.
        CheckPinActivity check = Robolectric.buildActivity(CheckPinActivity.class, ask).setup().get();
        // A wrong PIN keeps the screen open and shows the error hint.
        type(check, "4321");
        assertEquals(check.getString(R.string.pin_code_err), hint(check));
        assertFalse(check.isFinishing());
        type(check, "1234");
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        // Forgot PIN: log in again, then the PIN is gone and the app shows the plans tab.
        check = Robolectric.buildActivity(CheckPinActivity.class, ask).setup().get();
        // The forget link opens an alert whose negative button leads on to login here.
        check.findViewById(R.id.forget_pin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadowCheck = shadowOf(check);
        // Login is started for a result, so the check screen acts once it gets that result.
        Intent login = shadowCheck.getNextStartedActivityForResult().intent;
        assertEquals(CChongLoginActivity40.class.getName(), login.getComponent().getClassName());
        // A newly registered user gives the login screen working credentials.
        String user = AppStartTest.newUser();
        AppStartTest.register(user, "pin123");
        CChongLoginActivity40 loginScreen = Robolectric.buildActivity(CChongLoginActivity40.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.login_edittext_username)).setText(user);
        ((EditText) loginScreen.findViewById(R.id.login_edittext_password)).setText("pin123");
        loginScreen.findViewById(R.id.login_button_login).performClick();
        // Login completes off the main flow, so the test waits until the login screen finishes.
        StandIn.waitFor(loginScreen::isFinishing);
        // Robolectric does not pass results between activities built separately, so the login
        // result is handed to the check screen by hand.
        shadowCheck.receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());

        assertFalse(PinCodeManager.isPinCodeEnabled(check));
        Intent home = shadowCheck.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The tab index passed as f0 is 2.
        assertEquals(2, home.getIntExtra("f0", -1));
        // With CLEAR_TOP, if MainActivity is already in the task, the screens above it are closed
        // rather than a second copy being stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
