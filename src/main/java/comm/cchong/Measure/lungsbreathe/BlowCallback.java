package comm.cchong.Measure.lungsbreathe;

/**
 * Events of BlowDetector, called on its recording thread.
 */
public interface BlowCallback {
    public void onStartBlow();

    /** The blow ended; value is the lung capacity in ml. */
    public void onStopBlow(int value);

    /** Sound level of the latest block of samples. */
    public void onLevelChange(int level);
}
