/*
 * Runs a five-picture color vision test. restartTest clears the answers, generateImageArray draws
 * five picture codes, and gotoStep shows one picture at a time while two number pickers collect
 * the number the user reads. The arrows, step dots, enter button and ignore button all write into
 * mAnswerArray at mCurStep before moving, so answers survive going back and forth. Reaching step 5
 * stores a normal or abnormal result under "visionSemang", then reports to the ScoreCallback from
 * setCb or, with none set, opens VisionSemangResultActivity with the codes and answers.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import java.util.Arrays;
import java.util.Random;

@SuppressWarnings("deprecation")
public class VisionSemangFragment extends CCCheckFragment {
	private NumberPicker mNumberPickerTen;
	private NumberPicker mNumberPickerDigit;
	private View mNextArrow;
	private View mPreArrow;
	private View mIgnorBtn;
	private View mEnterBtn;

	/**
	 * Index 0 to 4 of the picture on screen; every click listener uses it to pick the answer slot
	 * to write.
	 */
	private int mCurStep = 0;
	/**
	 * Answer per step: 0 means not yet answered, -1 means skipped with the ignore button, and
	 * anything else is the number read from the pickers.
	 */
	private int[] mAnswerArray = new int[5];
	/**
	 * Picture codes for the five steps, parallel to mAnswerArray; a code is a number, optionally
	 * followed by "_" and a suffix.
	 */
	private String[] mImageArray = new String[5];
	private ImageView mCurImage;

	private ViewGroup[] mStepArray = new ViewGroup[5];

	static private int[] mStepTopIds = {
			R.id.semang_step_1_top,
			R.id.semang_step_2_top,
			R.id.semang_step_3_top,
			R.id.semang_step_4_top,
			R.id.semang_step_5_top,
	};

	/**
	 * When set, the finished test is reported here instead of opening the result screen.
	 */
	private ScoreCallback mCb = null;

	/**
	 * Adds 20 for each step whose answer matches its code, so the score runs from 0 to 100 in
	 * steps of 20; three right answers give 60. Skipped (-1) and unanswered (0) steps never match,
	 * since no pooled code is "0" or "-1".
	 */
	public int getScore() {
		int grade = 0;

		for (int i = 0; i < mImageArray.length; ++i) {
			if (isIntEqualString(mImageArray[i], mAnswerArray[i]))
				grade += 20;
		}

		return grade;
	}

	/**
	 * A code of the form "a_b" matches only when it starts with the input followed by "_", so
	 * "42_2" matches 42 but not 4. A plain code must equal the input's digits exactly.
	 */
	public static boolean isIntEqualString(String imageCode, int inputCode) {
		boolean isGood = false;
		if (imageCode.contains("_")) {
			isGood = imageCode.startsWith(inputCode + "_");
		} else {
			isGood = imageCode.equals(inputCode + "");
		}
		
		return isGood;
	}

	
	/**
	 * The tens digit is included only while its picker is visible, that is for two-digit pictures:
	 * tens 4 and digit 2 give "42", while a hidden tens picker leaves just the digit, say "7". The
	 * digit is always appended, so the string is never empty.
	 */
	public String getUsrInput() {
		String usrInputStr = "";

		if (mNumberPickerTen.getVisibility() == View.VISIBLE) {
			usrInputStr += mNumberPickerTen.getValue();
		}
		usrInputStr += mNumberPickerDigit.getValue();

		return usrInputStr;
	}

	/**
	 * Steps 0 to 4 show that picture and restore its saved answer, and step 5 ends the test. Any
	 * other value, such as -1 from the back arrow, does nothing. Exceptions inside are caught and
	 * dropped.
	 */
	private void gotoStep(int step) {
		try {
			if (step == 5) {
				// all finished!
				storeCheckData();

				// goto the result view;
				if (mCb != null) {
					// Only a perfect 100 counts as normal; one missed picture gives the abnormal
					// text.
					String description = (getScore() == 100) ? getResources()
							.getString(R.string.cc_data_normal) : getResources()
							.getString(R.string.cc_data_disnormal);
					mCb.syncResult(0, 0, description);
					mCb.addScore(3); // 给综合检查部分加分;
				} else {
					// The result screen reads the keys "value", "key" and "answer", so these names
					// must stay in step with it.
					Bundle data = new Bundle();
					data.putInt("value", getScore());
					data.putStringArray("key", mImageArray);
					data.putIntArray("answer", mAnswerArray);

					Intent intent = new Intent(getActivity(),
							VisionSemangResultActivity.class);
					intent.putExtras(data);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else if (step < 0 || step > 4) {
				// do nothing
			} else {
				// goto a specific step;
				
				// show the tens picker only for two-digit numbers
				if (step < 5) {
					// Uses the target step's code, read before mCurStep changes.
					if (!isTwoBits(mImageArray[step])) {
						mNumberPickerTen.setVisibility(View.GONE);
					} else {
						mNumberPickerTen.setVisibility(View.VISIBLE);
					}
				} ;

				mCurStep = step;

				if (mCurStep > 0) {
					mPreArrow.setVisibility(View.VISIBLE);
				} else {
					mPreArrow.setVisibility(View.INVISIBLE);
				}

				if (mCurStep < 4) {
					mNextArrow.setVisibility(View.VISIBLE);
				} else {
					mNextArrow.setVisibility(View.INVISIBLE);
				}
				// The drawable name is "daltonismo" plus the code; code "42_2" loads
				// "daltonismo42_2", so every pooled code needs a matching drawable.
				String imageName = "daltonismo" + mImageArray[mCurStep];
				int nIamgeResourceId = getResources().getIdentifier(imageName,
						"drawable", getActivity().getPackageName());
				mCurImage.setImageResource(nIamgeResourceId);

				// A saved answer is split into its digits, so 42 sets the pickers to 4 and 2; an
				// unanswered step starts both pickers at 5.
				if (mAnswerArray[mCurStep] != 0) {
					mNumberPickerTen.setValue(mAnswerArray[mCurStep] / 10);
					mNumberPickerDigit.setValue(mAnswerArray[mCurStep] % 10);
				} else {
					mNumberPickerTen.setValue(5);
					mNumberPickerDigit.setValue(5);
				}

				setStepState(mCurStep);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Draws five codes at random, redrawing while a code is already in mImageArray, so the five
	 * codes differ as strings. "42" and "42_2" show the same number and may both appear. The check
	 * relies on mImageArray holding no old codes, which restartTest ensures by blanking it first.
	 */
	private void generateImageArray() {
		// image names:
		// "a": the image shows the number a.
		// "a_b": another image that shows the number a.
		String[] possiblePolysImages = new String[]{
			"2_2", "2",
	        "5_2", "5",
	        "6_2", "6",
	        "7",
	        "8",
	        "12",
	        "15",
	        "16",
	        "18",
	        "29",
	        "42_2", "42",
	        "57_2", "57",
	        "74_2", "74",
	         "96", 
		};
		
		int possibleImageCount = possiblePolysImages.length;
		int statImageNum = 5;
		for(int i = 0; i < statImageNum; ++i){
			Random rand = new Random();
			int generatedId = rand.nextInt(possiblePolysImages.length);

			while (Arrays.asList(mImageArray).contains(possiblePolysImages[generatedId])) {
				generatedId = rand.nextInt(possiblePolysImages.length);
			}

			mImageArray[i] = possiblePolysImages[generatedId];
		}
	}
	
	/**
	 * True for a two-digit number: "12" by its length, and "42_2" because "_" sits at index 2. In
	 * "2_2" the "_" sits at index 1, so that code counts as one digit.
	 */
	private boolean isTwoBits(final String srcRealNumber) {
		if (srcRealNumber.indexOf("_") == -1) {
			return (srcRealNumber.length() == 2);
		} else {
			return (srcRealNumber.indexOf("_") == 2);
		}
	}

	/**
	 * Answers go back to 0 before new pictures are drawn, so no dot or picker value carries over
	 * from a previous run.
	 */
	private void restartTest() {
		for (int i = 0; i < mAnswerArray.length; ++i)
			mAnswerArray[i] = 0;
		for (int i = 0; i < mImageArray.length; ++i)
			mImageArray[i] = "";
		generateImageArray();
		gotoStep(0);
	}

	/**
	 * Marks each dot as right when the answer matches, as the current-style dot when unanswered
	 * (0), and as wrong otherwise, skipped (-1) included. The dot for nstep is then overwritten
	 * with the finished image, so the active step stands out.
	 */
	private void setStepState(int nstep) {
		for (int i = 0; i < mStepTopIds.length; ++i) {
			ImageView image = (ImageView) mStepArray[i].getChildAt(0);
			if (image == null)
				continue;

			if (isIntEqualString(mImageArray[i], mAnswerArray[i])) {
				image.setImageResource(R.drawable.dot_steps_right);
			} else if (mAnswerArray[i] == 0) {
				image.setImageResource(R.drawable.dot_steps_current);
			} else {
				image.setImageResource(R.drawable.dot_steps_wrong);
			}

			if (i == nstep) {
				image.setImageResource(R.drawable.dot_steps_finished);
			}
		}
	}
	
	//checkType == "visionSemang"
	private void storeCheckData(){
		// Stores only the normal or abnormal text, not the score, under the "visionSemang" type
		// that the result screen's history graph reads.
		BodyCheckStore.writeDataWithExtra(getActivity(),
				   "visionSemang",
				   getScore() == 100 ? getResources().getString(R.string.cc_data_normal)  
				   				:getResources().getString(R.string.cc_data_disnormal), 
				   "type:mobile;");
		  Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
	}

	// callback function for the buttons showed in the views
	private View.OnClickListener mEnterBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// set the answer and goto the next screen
			String usrInput = getUsrInput();
			if (usrInput != null && usrInput.length() > 0) {
				mAnswerArray[mCurStep] = Integer.parseInt(usrInput);
				// On step 4 this reaches gotoStep(5) and finishes the test.
				gotoStep(mCurStep + 1);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_semang_input_hint),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private View.OnClickListener mIgnorBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ignore the input in current step and try the next screen
			mAnswerArray[mCurStep] = -1;
			gotoStep(mCurStep + 1);
		}
	};

	private View.OnClickListener mStepClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finds the tapped dot's step index by view id, saves the picker value into the step
			// being left, then jumps.
			int clickStep = -1;
			for (int i = 0; i < mStepTopIds.length; ++i) {
				if (mStepTopIds[i] == v.getId()) {
					clickStep = i;
					break;
				}
			}

			if (clickStep != -1) {
				// stroe the previous step answer;
				String usrInput = getUsrInput();
				if (usrInput != null && usrInput.length() > 0) {
					mAnswerArray[mCurStep] = Integer.parseInt(usrInput);
				}

				gotoStep(clickStep);
			}
		}
	};

	// implement the parent class
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		mCurStep = 0;
		for (int i = 0; i < mStepTopIds.length; ++i) {
			mStepArray[i] = (ViewGroup) findViewById(mStepTopIds[i]);
			mStepArray[i].setOnClickListener(mStepClick);
		}

		mPreArrow = findViewById(R.id.pre_btn);
		mNextArrow = findViewById(R.id.next_btn);
		mCurImage = (ImageView) findViewById(R.id.semang_img);
		mIgnorBtn = findViewById(R.id.ignor_btn);
		mEnterBtn = findViewById(R.id.enter_btn);
		
		mNumberPickerTen = (NumberPicker) rootView.findViewById(R.id.number_picker_ten);
		mNumberPickerTen.setMaxValue(9);
		mNumberPickerTen.setMinValue(0);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values
		// change only by scrolling.
		mNumberPickerTen.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        
        mNumberPickerDigit = (NumberPicker) rootView.findViewById(R.id.number_picker_digit);
        mNumberPickerDigit.setMaxValue(9);
        mNumberPickerDigit.setMinValue(0);
        mNumberPickerDigit.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		mIgnorBtn.setOnClickListener(mIgnorBtnClick);
		mPreArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// set the answer and goto the previous screen
				String usrInput = getUsrInput();
				if (usrInput != null && usrInput.length() > 0) {
					mAnswerArray[mCurStep] = Integer.parseInt(usrInput);
				}
				gotoStep(mCurStep - 1);
			}
		});
		mNextArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set the answer and goto the next screen
				String usrInput = getUsrInput();
				if (usrInput != null && usrInput.length() > 0) {
					mAnswerArray[mCurStep] = Integer.parseInt(usrInput);
				}
				// This arrow is hidden on step 4, so only the enter and ignore buttons reach step
				// 5.
				gotoStep(mCurStep + 1);
			}
		});
		mEnterBtn.setOnClickListener(mEnterBtnClick);
		// onResume restarts the test again, so on first display the pictures are drawn twice and
		// the second draw is the one shown.
		restartTest();
	}

	// implement the parent class
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_vision_semang_measure, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment, including coming back from the result screen, starts a
		// fresh test with new pictures.
		restartTest();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	public void setCb(ScoreCallback cb) {
		this.mCb = cb;
	}

}
