package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import comm.cchong.BloodAssistant.manager.PinCodeManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Navigator.AN;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** S28: a PIN is set on its screen, asked for when the app comes back, and cleared by logging in again. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private static final int[] DIGITS = {R.id.pincode_input_1, R.id.pincode_input_2, R.id.pincode_input_3,
            R.id.pincode_input_4};

    private static void enter(Activity screen, String pin) {
        for (int i = 0; i < 4; i++) {
            TextView digit = (TextView) screen.findViewById(DIGITS[i]);
            digit.requestFocus();
            digit.setText(pin.substring(i, i + 1));
        }
        StandIn.waitFor(() -> true);
    }

    private static String hint(Activity screen) {
        return ((TextView) screen.findViewById(R.id.pincode_tips)).getText().toString();
    }

    /** The app is started again (a new process begins with the PIN check forced); returns the screen it opens. */
    private static Intent restart() {
        PinCodeManager.enableForceCheckPin();
        return shadowOf(Me.open().main.get()).getNextStartedActivity();
    }

    @Test
    public void pinIsSetAskedForAndClearedByLoggingIn() {
        Me me = Me.open();
        String phone = Me.newPhone();
        me.register(phone, "secret1");
        PinCodeActivity set = Me.build(AN.getIntentFromURL(me.main.get(), "cchong://usercenter/pincode/"));
        StandIn.waitFor(() -> true);
        enter(set, "1234");
        assertEquals(set.getString(R.string.set_pin_code_hint_2), hint(set));
        enter(set, "1243");
        assertEquals(set.getString(R.string.error_pin_code_hint), hint(set));
        assertFalse(PinCodeManager.isPinCodeEnabled(set));
        enter(set, "1234");
        enter(set, "1234");
        assertTrue(set.isFinishing());
        assertTrue(PinCodeManager.isPinCodeEnabled(set));

        CheckPinActivity check = Me.build(restart());
        check.onBackPressed();
        assertFalse(check.isFinishing());
        enter(check, "9999");
        assertEquals(check.getString(R.string.pin_code_err), hint(check));
        assertFalse(check.isFinishing());
        enter(check, "1234");
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        CheckPinActivity again = Me.build(restart());
        again.findViewById(R.id.forget_pin).performClick();
        AlertDialog forgot = ShadowAlertDialog.getLatestAlertDialog();
        forgot.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> true);
        Me.<CChongLoginActivity40>forResult(again, login -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(login.isFinishing());
            Me.type(login, R.id.login_edittext_username, phone);
            Me.type(login, R.id.login_edittext_password, "secret1");
            login.findViewById(R.id.login_button_login).performClick();
            StandIn.waitFor(login::isFinishing);
        });
        assertFalse(PinCodeManager.isPinCodeEnabled(again));
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("f0", 0));
    }
}
