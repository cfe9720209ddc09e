package com.workout.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comm.cchong.HealthPlan.workout.WorkoutDay;

import java.util.ArrayList;

/**
 * Reads a workout plan asset: a JSON array of days, each {"name":"1","exercise":[{"actionId":3,"time":"30"},...]}.
 * A day without "exercise" is a rest day and gives an empty list.
 */
public class WorkoutParser {

	/**
	 * One list of exercises per day, in file order. actionId may be a number or a numeric string
	 * (default 1); time is kept as text (default "10").
	 */
	public static ArrayList<ArrayList<WorkoutDay.WorkoutExercise>> parseDayList(String json) {
		ArrayList<ArrayList<WorkoutDay.WorkoutExercise>> days = new ArrayList<ArrayList<WorkoutDay.WorkoutExercise>>();
		JSONArray dayArray = JSONArray.parseArray(json);
		for (int i = 0; i < dayArray.size(); i++) {
			ArrayList<WorkoutDay.WorkoutExercise> list = new ArrayList<WorkoutDay.WorkoutExercise>();
			JSONArray exercises = dayArray.getJSONObject(i).getJSONArray("exercise");
			for (int j = 0; exercises != null && j < exercises.size(); j++) {
				JSONObject item = exercises.getJSONObject(j);
				WorkoutDay.WorkoutExercise we = new WorkoutDay.WorkoutExercise();
				if (item.get("actionId") != null) {
					we.actionId = Integer.parseInt(item.get("actionId").toString());
				}
				if (item.get("time") != null) {
					we.time = item.get("time").toString();
				}
				list.add(we);
			}
			days.add(list);
		}
		return days;
	}
}
