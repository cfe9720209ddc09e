package comm.cchong.Measure.lungsbreathe;

import android.content.Context;

import comm.cchong.BloodAssistantPro.R;

import java.util.Random;

/**
 * Turns a blow into a lung capacity and picks a comment for it.
 */
public class BlowResultCalculator {

    /** One weighted second of blowing (BlowDetector weighs each moment by its strength) is 1000 ml. */
    public int getBlowResult(double weightedSeconds) {
        return (int) Math.max(0, Math.round(weightedSeconds * 1000));
    }

    /** A random comment for the capacity's band, the bands of the result scale: 1500, 2500, 4000 ml. */
    public static String getRandomStringByLevel(Context context, int ml) {
        int arrayId;
        if (ml < 1500) {
            arrayId = R.array.lungs_comment_0;
        } else if (ml < 2500) {
            arrayId = R.array.lungs_comment_1;
        } else if (ml < 4000) {
            arrayId = R.array.lungs_comment_2;
        } else {
            arrayId = R.array.lungs_comment_3;
        }
        String[] comments = context.getResources().getStringArray(arrayId);
        return comments[new Random().nextInt(comments.length)];
    }
}
