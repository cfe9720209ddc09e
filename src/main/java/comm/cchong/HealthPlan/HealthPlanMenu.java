/*
 * Wires the views of a given activity to open exercise screens through NV.o. init_title links the
 * workout title to the health plan screen. init_default links the vision, listening, workout,
 * weight, neck and blood pressure entries, and hides the entries that are only meant for Chinese
 * outside that language. Both methods do nothing for a null activity and silently swallow any
 * exception.
 */
package comm.cchong.HealthPlan;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.SixPackExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;

public class HealthPlanMenu {

	public static void init_title(final FragmentActivity activity) {
		if (activity == null) {
			return;
		}
		// If the layout has no workout_tilte view, findViewById yields null and the resulting
		// exception is swallowed, so the title simply stays unclickable.
		try {
			activity.findViewById(R.id.workout_tilte).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NV.o(activity, HealthPlanActivity.class);
				}

			});
		} catch (Exception e) {

		}
	}

	/**
	 * Every view is wired inside one try block in this order, so the first view missing from the
	 * layout aborts all later listeners and the language-based hiding, with no sign of the
	 * failure.
	 */
	public static void init_default(final FragmentActivity activity) {
		if (activity == null) {
			return;
		}
		try {
		// The eight vision entries each open their own activity with no extras.
		activity.findViewById(R.id.random_move).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainRandomBallActivity.class);
			}

		});

		activity.findViewById(R.id.up_down).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainUpDownBallActivity.class);
			}

		});

		activity.findViewById(R.id.left_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainLeftRightBallActivity.class);
			}

		});

		activity.findViewById(R.id.two_object).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainTwoObjectActivity.class);
			}

		});

		activity.findViewById(R.id.circle_focus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainFocusActivity.class);
			}

		});

		activity.findViewById(R.id.blind_move).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainBlindMoveActivity.class);
			}

		});

		activity.findViewById(R.id.zayan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainZayanActivity.class);
			}

		});

		activity.findViewById(R.id.close_two_eye).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainCloseTwoEyeActivity.class);
			}

		});

		activity.findViewById(R.id.yanbaojiancao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, VisionTrainExericeActivity.class);
			}

		});

		activity.findViewById(R.id.nieerlang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The five listening entries all open the same activity and differ only in the
				// "step" extra, which runs 1 through 5 in layout order.
				NV.o(activity, ListenTrainExericeActivity.class, "step", 1);
			}

		});

		activity.findViewById(R.id.nieerping).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, ListenTrainExericeActivity.class, "step", 2);
			}

		});

		activity.findViewById(R.id.songerlang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, ListenTrainExericeActivity.class, "step", 3);
			}

		});

		activity.findViewById(R.id.ningertuo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, ListenTrainExericeActivity.class, "step", 4);
			}

		});

		activity.findViewById(R.id.laerlang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, ListenTrainExericeActivity.class, "step", 5);
			}

		});

		activity.findViewById(R.id.weight_plan_hiit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four weight plan entries share WorkoutLevelActivity and pass their level
				// type constant under the "z4" key.
				NV.o(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
			}

		});

		activity.findViewById(R.id.weight_plan_abs).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
			}

		});

		activity.findViewById(R.id.weight_plan_ass).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
			}

		});

		activity.findViewById(R.id.weight_plan_leg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
			}

		});

		activity.findViewById(R.id.workout_fast).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, FastExeActivity.class);
			}

		});

		activity.findViewById(R.id.workout_abs).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, SixPackExeActivity.class);
			}

		});

		activity.findViewById(R.id.kuaisujianfei).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, LoseWeightTrainExericeActivity.class);
			}

		});

		activity.findViewById(R.id.jiangyacao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, BloodPressTrainExericeActivity.class);
			}

		});
		
		activity.findViewById(R.id.btv_workout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, BloodPressTrainBTVActivity.class);
			}

		});

		activity.findViewById(R.id.neck_workout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(activity, NeckExeActivity.class);
			}

		});
		
		// Outside Chinese, eight entries are hidden: the blood pressure exercise, the eye
		// exercise, all five listening steps and btv_workout. Their listeners stay attached, but
		// views set to GONE cannot be tapped.
		if (!BloodApp.getInstance().isLanguageCN()) {
			activity.findViewById(R.id.jiangyacao).setVisibility(View.GONE);
			activity.findViewById(R.id.yanbaojiancao).setVisibility(View.GONE);
			activity.findViewById(R.id.nieerlang).setVisibility(View.GONE);
			activity.findViewById(R.id.nieerping).setVisibility(View.GONE);
			activity.findViewById(R.id.songerlang).setVisibility(View.GONE);
			activity.findViewById(R.id.ningertuo).setVisibility(View.GONE);
			activity.findViewById(R.id.laerlang).setVisibility(View.GONE);
			activity.findViewById(R.id.btv_workout).setVisibility(View.GONE);
		}
		} catch (Exception e) {
			
		}
		
	}
}
