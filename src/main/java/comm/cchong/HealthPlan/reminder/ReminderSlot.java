/*
 * Pairs an integer index with a date-time string, through public fields and plain getters and
 * setters, with no parsing or checks.
 */
package comm.cchong.HealthPlan.reminder;

public class ReminderSlot
{
    public int mIndex;
    public String mDateTime;

    /**
     * Leaves mIndex at 0 and mDateTime null.
     */
    public ReminderSlot()
    {
    }

    public ReminderSlot(int indx, String dt)
    {
        mIndex = indx;
        mDateTime = dt;
    }

    public String getDateTime()
    {
        return mDateTime;
    }

    public int getIndex()
    {
        return mIndex;
    }

    public void setDateTime(String dateTime)
    {
        this.mDateTime = dateTime;
    }

    public void setIndex(int index)
    {
        this.mIndex = index;
    }
}
