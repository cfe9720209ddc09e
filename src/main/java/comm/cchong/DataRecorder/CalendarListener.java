/*
 * Callbacks for a calendar's month change, day selection and size restore.
 */
package comm.cchong.DataRecorder;

public interface CalendarListener {
    void calenderMonthChange();
    void calenderSelectDayChange();

    void restoreNormalSize();
}
