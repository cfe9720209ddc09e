/*
 * Holds the parsed reply of the step history request: a success flag, an error message, and a list
 * of days, each with a date string and that day's series of step counts.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Account;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class HistoryResponse extends JSONableObject {
    @JSONDict(key = "succeed")
    public boolean succeed;
    @JSONDict(key = "err_msg")
    public String errorMessage;
    @JSONDict(key = "result")
    public ArrayList<DayHistory> result;

    public static class DayHistory extends JSONableObject {
        @JSONDict(key = "date")
        public String date;
        @JSONDict(key = "steps")
        public ArrayList<Integer> steps;
    }
}
