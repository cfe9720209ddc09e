package comm.cchong.Common.Utility;

/**
 * Preference keys of the feedback screen.
 */
public class FeedbackKeys {
	/** The score the user gave with the feedback; -1 (absent) when the user never scored. */
	public static final String KEY_FEEKBACKED_SCORE = "feedbacked_score";
}
