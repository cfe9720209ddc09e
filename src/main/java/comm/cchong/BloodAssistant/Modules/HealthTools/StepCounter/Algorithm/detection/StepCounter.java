package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection;

public interface StepCounter
{
    /**
     * peak is null when steps are credited in bulk on entering walking mode.
     */
    interface StepListener {
        void onStep(Peak peak, int totalStepCount);
    }

    /**
     * Reset steps
     */
    void reset();

    /**
     * Get current steps
     */
    int getStepCount();

    /**
     * Set current steps
     */
    void setStepCount(int steps);

    /**
     * Use special walking mode - different from countStep interface.
     * Walking Mode:
     *      For step-counting app, be static for a while, wakingMode = false
     *      For step-tracking app, be static for a while, wakingMode = true
     * @param flag
     */
    void setUseWalkingMode(boolean flag);

    /**
     * True if in walking mode, otherwise false
     * @return
     */
    boolean useWalkingMode();

    /**
     * Set a step listener
     */
    void setStepListener(StepListener listener);
}
