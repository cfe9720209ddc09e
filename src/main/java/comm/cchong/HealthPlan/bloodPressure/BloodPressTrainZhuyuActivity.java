/*
 * Shows five rows as an accordion. Tapping a row makes it the selected one, and updateItemList
 * then gives that row a height of 150 dp and every other row 35 dp. mSelected is shared by the
 * click listeners and updateItemList and starts at 1, so the first row is expanded when the screen
 * first appears.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_blood_pressuare_zuyu)
public class BloodPressTrainZhuyuActivity extends comm.cchong.Common.BaseActivity.CCSupportNetworkActivity {

    private boolean mInited = false;
    /**
     * Number (1..5) of the expanded row; it lasts as long as the activity, so the same row is open
     * after a return from pause.
     */
    private int mSelected = 1;

    private View mView1;
    private View mView2;
    private View mView3;
    private View mView4;
    private View mView5;

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating: at
     * density 2.0, 150 dp gives 300.5, so 300, and 35 dp gives 70.5, so 70; at density 1.5, 35 dp
     * gives 53.0, so 53.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.blood_press_zhuyu_title));

        mView1 = findViewById(R.id.home_row_1);
        mView2 = findViewById(R.id.home_row_2);
        mView3 = findViewById(R.id.home_row_3);
        mView4 = findViewById(R.id.home_row_4);
        mView5 = findViewById(R.id.home_row_5);

        // Each listener only records its row number; all resizing happens in updateItemList, so
        // exactly one row is expanded at a time.
        mView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSelected = 1;
                updateItemList();
            }
        });

        mView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = 2;
                updateItemList();
            }
        });

        mView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = 3;
                updateItemList();
            }
        });

        mView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = 4;
                updateItemList();
            }
        });

        mView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = 5;
                updateItemList();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Heights are applied here rather than in onContinueCreate, so both the first display and
        // every resume reflect mSelected.
        updateItemList();
    }

    /**
     * Rewrites the heights of all five rows on every call, so the previously expanded row
     * collapses. It edits each view's existing layout params from the XML layout and sets them
     * back, which requests a new layout pass.
     */
    public void updateItemList() {

        ViewGroup.LayoutParams lp1 = mView1.getLayoutParams();
        if (mSelected == 1) {
            lp1.height = dip2px(this, 150.0f);
        } else {
            lp1.height = dip2px(this, 35.0f);
        }
        mView1.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = mView2.getLayoutParams();
        if (mSelected == 2) {
            lp2.height = dip2px(this, 150.0f);
        } else {
            lp2.height = dip2px(this, 35.0f);
        }
        mView2.setLayoutParams(lp2);


        ViewGroup.LayoutParams lp3 = mView3.getLayoutParams();
        if (mSelected == 3) {
            lp3.height = dip2px(this, 150.0f);
        } else {
            lp3.height = dip2px(this, 35.0f);
        }
        mView3.setLayoutParams(lp3);

        ViewGroup.LayoutParams lp4 = mView4.getLayoutParams();
        if (mSelected == 4) {
            lp4.height = dip2px(this, 150.0f);
        } else {
            lp4.height = dip2px(this, 35.0f);
        }
        mView4.setLayoutParams(lp4);

        ViewGroup.LayoutParams lp5 = mView5.getLayoutParams();
        if (mSelected == 5) {
            lp5.height = dip2px(this, 150.0f);
        } else {
            lp5.height = dip2px(this, 35.0f);
        }
        mView5.setLayoutParams(lp5);


    }


}
