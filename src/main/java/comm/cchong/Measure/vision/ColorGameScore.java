package comm.cchong.Measure.vision;

/**
 * Score of the running colour game: the number of odd tiles found.
 */
public class ColorGameScore {
    public static int PASS = 0;
}
