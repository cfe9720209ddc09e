package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** S28: the PIN screens of the personal centre. */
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

    @After
    public void clearPin() {
        PinCodeManager.setPinCode(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * A signed-in user sets the PIN on the screen its link opens and is asked for it at the next start;
     * "forgot" keeps the login open for the signed-in user until the password is typed (the set/wrong/right
     * cases of the lock itself are in PinLockTest).
     */
    @Test
    public void signedInUserSetsAPinAndForgetsIt() {
        Me me = Me.open();
        String phone = Me.newPhone();
        me.register(phone, "secret1");
        PinCodeActivity set = Me.build(AN.getIntentFromURL(me.main.get(), "cchong://usercenter/pincode/"));
        StandIn.waitFor(() -> true);
        enter(set, "1234");
        assertEquals(set.getString(R.string.set_pin_code_hint_2), hint(set));
        enter(set, "1234");
        assertTrue(set.isFinishing());

        CheckPinActivity check = Me.build(restart());
        check.findViewById(R.id.forget_pin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> true);
        Me.<CChongLoginActivity40>forResult(check, login -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(login.isFinishing());
            Me.type(login, R.id.login_edittext_username, phone);
            Me.type(login, R.id.login_edittext_password, "secret1");
            login.findViewById(R.id.login_button_login).performClick();
            StandIn.waitFor(login::isFinishing);
        });
        assertFalse(PinCodeManager.isPinCodeEnabled(check));
        Intent home = shadowOf(check).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("f0", 0));
    }
}
