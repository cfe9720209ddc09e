/*
 * Drives four vision tests from the eyes tile through to their result screens and uploads.
 * visionTab opens the tile and switches to a tab by index: 1 for the E chart, 2 for the number
 * plates, 3 for the colour squares and 4 for the odd-square game. Each test plays its test the way
 * a user would, reading the right answers from fields of the fragment or view, then builds the
 * screen the app starts. Every test signs in first so that uploaded rows and coins are found under
 * that user, and most tests end by claiming the result's coins.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.Measure.vision.GameDrawrect;
import comm.cchong.Measure.vision.VisionBasedActivity;
import comm.cchong.Measure.vision.VisionColorGameResultActivity;
import comm.cchong.Measure.vision.VisionSemangFragment;
import comm.cchong.Measure.vision.VisionSeruoResultActivity;
import comm.cchong.Measure.vision.VisionValueFragment;
import comm.cchong.Measure.vision.VisionValueResultActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VisionTest {

    /** The vision screen from its tile, on the tab given. */
    private static FragmentActivity visionTab(int tab) {
        FragmentActivity a = (FragmentActivity) UserSteps.tile(R.id.measure_eyes);
        ((ViewGroup) a.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(tab).performClick();
        // Idles 200 ms so that the chosen tab's fragment exists before tests look it up.
        UserSteps.idle(200);
        return a;
    }

    /** A quick swipe across the screen in a direction: 0 up, 1 left, 2 down, 3 right. */
    private static void fling(Activity a, int dir) {
        // Unit steps for each direction index; screen y grows downwards, so up is -1 on y.
        float[][] d = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}};
        long t = SystemClock.uptimeMillis();
        float x = 360, y = 640;
        // Starts at 360, 640 and moves 60 px every 10 ms; for example, direction 3 reaches x 540
        // at 30 ms and lifts at x 560 at 40 ms, fast enough for a fling.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + d[dir][0] * 60 * i, y + d[dir][1] * 60 * i, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + d[dir][0] * 200, y + d[dir][1] * 200, 0));
        // Gives the app 50 ms to act on the swipe before the caller reads the next E.
        UserSteps.idle(50);
    }

    @Test
    public void eReadBySwipesUpTo49GivesAcuity08() throws Exception {
        String user = UserSteps.signIn("vision_value");
        FragmentActivity a = visionTab(1);
        VisionValueFragment f = UserSteps.fragment(a, VisionValueFragment.class);
        // The user reads every E up to the 4.9 line (level 19) and none on the 5.0 line.
        for (int n = 0; n < 200 && f.mCheckImg.mCurLevel < 20; n++) {
            // Swiping in the direction mCurRandom gives, in fling's 0 to 3 order, answers each E
            // correctly; the loop stops after 200 swipes at most.
            fling(a, f.mCheckImg.mCurRandom);
        }
        assertEquals(20, f.mCheckImg.mCurLevel);
        for (int i = 0; i < 4; i++) {
            // (mCurRandom + 1) % 4 always names a different direction (3 becomes 0, for example),
            // so all four swipes are wrong answers.
            fling(a, (f.mCheckImg.mCurRandom + 1) % 4);
        }

        Activity result = UserSteps.follow(a);
        assertTrue(result instanceof VisionValueResultActivity);
        // The acuity reaches the result screen as the float extra named value.
        assertEquals(0.8f, result.getIntent().getFloatExtra("value", 0), 0.001f);
        StandIn.waitFor(() -> StandIn.rows(user, "visionValue").contains("\"cc_value\":\"0.8\""));
        UserSteps.claimCoins(result, user);
    }

    @Test
    public void fourOfFivePlatesReadGiveScore80() throws Exception {
        String user = UserSteps.signIn("vision_plates");
        FragmentActivity a = visionTab(2);
        VisionSemangFragment f = UserSteps.fragment(a, VisionSemangFragment.class);
        // mImageArray holds the plate names in the order they are shown.
        String[] plates = ReflectionHelpers.getField(f, "mImageArray");
        View root = f.getView();
        for (int i = 0; i < 4; i++) {
            // The number is the part of the name before the first underscore; for example, 12_x
            // gives 12, and the pickers then get tens 1 and digit 2.
            int number = Integer.parseInt(plates[i].replaceAll("_.*", ""));
            ((NumberPicker) root.findViewById(R.id.number_picker_ten)).setValue(number / 10);
            ((NumberPicker) root.findViewById(R.id.number_picker_digit)).setValue(number % 10);
            root.findViewById(R.id.enter_btn).performClick();
        }
        // The last plate shows no number to this user.
        root.findViewById(R.id.ignor_btn).performClick();

        Activity result = UserSteps.follow(a);
        // One plate missed out of five scores 100 - 20 = 80.
        assertEquals("80", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        String abnormal = result.getString(R.string.cc_data_disnormal);
        // A score of 80 is uploaded as the abnormal label, not as the number.
        StandIn.waitFor(() -> StandIn.rows(user, "visionSemang").contains("\"cc_value\":\"" + abnormal + "\""));
        UserSteps.claimCoins(result, user);
    }

    @Test
    public void twoDigitPlateReadAsItsFirstDigitCountsAsMissed() throws Exception {
        UserSteps.signIn("vision_plates_digit");
        FragmentActivity a = visionTab(2);
        VisionSemangFragment f = UserSteps.fragment(a, VisionSemangFragment.class);
        String[] plates = ReflectionHelpers.getField(f, "mImageArray");
        // The user comes back to the test until a plain two-digit plate is among the five.
        while (java.util.Arrays.stream(plates).noneMatch(p -> p.matches("\\d\\d"))) {
            // The loop ends only once the plates array holds a name of exactly two digits.
            f.onResume();
        }
        View root = f.getView();
        int missed = 0;
        for (int i = 0; i < 5; i++) {
            int number = Integer.parseInt(plates[i].replaceAll("_.*", ""));
            // A plain two-digit plate is read as only its first digit (tens left at 0).
            boolean firstDigitOnly = plates[i].matches("\\d\\d");
            missed += firstDigitOnly ? 1 : 0;
            ((NumberPicker) root.findViewById(R.id.number_picker_ten)).setValue(firstDigitOnly ? 0 : number / 10);
            ((NumberPicker) root.findViewById(R.id.number_picker_digit)).setValue(firstDigitOnly ? number / 10 : number % 10);
            root.findViewById(R.id.enter_btn).performClick();
        }

        Activity result = UserSteps.follow(a);
        // Each miss costs 20 points out of 100; for example, one plain two-digit plate gives 80.
        assertEquals(String.valueOf(100 - 20 * missed), ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
    }

    @Test
    public void squaresSeenDifferentGiveNormalColourVision() throws Exception {
        String user = UserSteps.signIn("vision_seruo");
        FragmentActivity a = visionTab(3);
        // answer_2 is the choice meaning that the squares look different.
        UserSteps.click(a, R.id.answer_2);
        UserSteps.click(a, R.id.commit);

        Activity result = UserSteps.follow(a);
        assertTrue(result instanceof VisionSeruoResultActivity);
        String normal = result.getString(R.string.cc_data_normal);
        assertEquals(normal, ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        StandIn.waitFor(() -> StandIn.rows(user, "visonSeruo").contains("\"cc_value\":\"" + normal + "\""));
        UserSteps.claimCoins(result, user);

        // The explanation screen of the vision tests leads on to the eye exercises.
        UserSteps.click(a, R.id.action_bar_button_navi);
        Activity help = UserSteps.follow(a);
        assertTrue(help instanceof VisionBasedActivity);
        UserSteps.click(help, R.id.goto_doex);
        assertTrue(UserSteps.follow(help) instanceof VisionTrainFocusActivity);
    }

    @Test
    public void sevenOddSquaresFoundInAMinuteScoreSeven() throws Exception {
        String user = UserSteps.signIn("vision_game");
        FragmentActivity a = visionTab(4);
        UserSteps.click(a, R.id.startBtn);
        GameDrawrect game = (GameDrawrect) a.findViewById(R.id.game_play);
        // Robolectric draws nothing, so the game is drawn onto an off-screen bitmap each round;
        // drawing sets the odd square's bounds that are read next.
        Canvas canvas = new Canvas(Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 7; i++) {
            game.draw(canvas);
            // Taps the centre of the odd square; for example, specialx 100 and specialxto 200 give
            // x 150.
            float x = ((int) ReflectionHelpers.getField(game, "specialx") + (int) ReflectionHelpers.getField(game, "specialxto")) / 2f;
            float y = ((int) ReflectionHelpers.getField(game, "specialy") + (int) ReflectionHelpers.getField(game, "specialyto")) / 2f;
            long t = SystemClock.uptimeMillis();
            game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            game.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Moves the clock past the 60 s game, so the game ends and starts the result screen.
        UserSteps.idle(61000);

        Activity result = UserSteps.follow(a);
        assertTrue(result instanceof VisionColorGameResultActivity);
        assertEquals("7", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        Object history = ((FragmentActivity) result).getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        // The embedded history lists only the game's own type.
        assertEquals(java.util.Arrays.asList("visonColorGame"), ReflectionHelpers.getField(history, "mTypeList"));
        StandIn.waitFor(() -> StandIn.rows(user, "visonColorGame").contains("\"cc_value\":\"7\""));
        UserSteps.claimCoins(result, user);
    }
}
