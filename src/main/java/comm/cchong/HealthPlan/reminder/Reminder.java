/*
 * Holds one reminder as an integer ID plus string fields for title, date, time, active flag and
 * repeat settings, and gives reminders a natural order by time of day. compareTo reads each time
 * as "HH:mm", turns it into minutes after midnight, and compares those. If parsing fails, it falls
 * back to comparing the raw time strings in reverse.
 */
package comm.cchong.HealthPlan.reminder;

public class Reminder implements Comparable<Reminder>
{

	private int mID;
	private String mTitle;
	private String mDate;
	private String mTime;
	private String mActive;
	private String mRepeat;
	private String mRepeatNo;
	private String mRepeatType;

	/**
	 * Only the repeat count ("1") and repeat type ("Day") get defaults; every other string stays
	 * null and the ID stays 0.
	 */
	public Reminder()
	{
		this.mRepeatNo = Integer.toString(1);
		this.mRepeatType = "Day";

	}

	public Reminder(int id, String title, String date, String time, String repeat, String repeatNo, String repeatType, String active)
	{

		this.mID = id;
		this.mTitle = title;
		this.mDate = date;
		this.mTime = time;
		this.mRepeat = repeat;
		this.mRepeatNo = repeatNo;
		this.mRepeatType = repeatType;
		this.mActive = active;
	}

	/**
	 * Leaves mID at its default of 0.
	 */
	public Reminder(String title, String date, String time, String repeat, String repeatNo, String repeatType, String active)
	{

		this.mTitle = title;
		this.mDate = date;
		this.mTime = time;
		this.mRepeat = repeat;
		this.mRepeatNo = repeatNo;
		this.mRepeatType = repeatType;
		this.mActive = active;
	}

	// Orders by time of day ("HH:mm"), later times first
	@Override
    public int compareTo(Reminder other)
    {
		int result = 0;
		try
		{
			String [] s1 = mTime.split(":");
			String [] s2 = other.mTime.split(":");
			// Converts to minutes after midnight, e.g. "08:30" gives 8*60 + 30 = 510.
			int t1 = Integer.parseInt(s1[0])*60 + Integer.parseInt(s1[1]);
			int t2 = Integer.parseInt(s2[0])*60 + Integer.parseInt(s2[1]);
			// Other at "07:00" (420) against this at "08:30" (510) gives -90, so this reminder
			// sorts before the earlier one.
			result = t2 - t1;
		} catch (Exception ex)
		{
			// Reached for a time with no ':' or with non-numeric parts; the reversed string
			// comparison keeps the later-first direction.
			result = other.mTime.compareTo(mTime);
		}
		
	    return result;
    }
	
	public String getActive()
	{
		return mActive;
	}

	public String getDate()
	{
		return mDate;
	}

	public int getID()
	{
		return mID;
	}

	public String getRepeat()
	{
		return mRepeat;
	}

	public String getRepeatNo()
	{
		return mRepeatNo;
	}

	public String getRepeatType()
	{
		return mRepeatType;
	}

	public String getTime()
	{
		return mTime;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setActive(String active)
	{
		this.mActive = active;
	}

	public void setDate(String date)
	{
		this.mDate = date;
	}

	public void setID(int id)
	{
		this.mID = id;
	}

	public void setRepeat(String repeat)
	{
		this.mRepeat = repeat;
	}

	public void setRepeatNo(String repeatNo)
	{
		this.mRepeatNo = repeatNo;
	}

	public void setRepeatType(String repeatType)
	{
		this.mRepeatType = repeatType;
	}

	public void setTime(String time)
	{
		this.mTime = time;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}
}
