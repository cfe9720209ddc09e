/*
 * JSON-mapped model of one plan day: a display name and the list of exercises for that day.
 */
package comm.cchong.HealthPlan.workout;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class WorkoutDay extends JSONableObject {
	@JSONDict(key = "name")
	public String name = "";
	
	@JSONDict(key = "exercise")
	public ArrayList<WorkoutExercise> exercise = new ArrayList<WorkoutExercise>(); // none on a rest day
	
	public static class WorkoutExercise extends JSONableObject {
		/**
		 * The defaults, actionId 1 and time "10", remain when a plan entry lacks that key.
		 */
		@JSONDict(key = "actionId")
		public int actionId = 1;
		
		@JSONDict(key = "time")
		public String time = "10";
	}
}
