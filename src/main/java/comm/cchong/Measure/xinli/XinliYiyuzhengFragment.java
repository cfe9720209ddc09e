/*
 * Runs a multiple-choice questionnaire whose questions come from the str_quiz_yiyuzheng string
 * array. initView builds one XinliQuestion per item, shows them through XinliChoiceAdapter and
 * wires the submit button. On submit it refuses until every question has a choice, then sums the
 * choice scores and stores a normal or abnormal verdict through storeData. It then reports the
 * verdict to the optional ScoreCallback and opens the result activity when mbShowResult is set.
 * Hosts call setCb and setMbShowResult to decide what follows a submit.
 */
package comm.cchong.Measure.xinli;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import java.util.ArrayList;

public class XinliYiyuzhengFragment extends CCCheckFragment {

    /**
     * Questions in display order; each selected value indexes a four-entry score table at submit,
     * so by then it must be 0 to 3.
     */
    private ArrayList<XinliQuestion> mArrayList = new ArrayList<XinliQuestion>();
    private ListView mListView;
    private View mSubmit;
    private boolean mbShowResult = false;
    private ScoreCallback mCb = null ;

    /**
     * The verdict uses the truncated sum: 20.9 becomes 20 and counts as normal, and 21 or more
     * counts as abnormal.
     */
    private void storeData(float val) {

        String result = "" ;
        if ((int) val <= 20) {
            result += getResources().getString(R.string.cc_data_normal);
        }
        else {
            result += getResources().getString(R.string.cc_data_disnormal);
        }

        BodyCheckStore.writeDataWithExtra(getActivity(), "xinliYiyu", result, "type:mobile;");
        Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mListView = (ListView) findViewById(R.id.listView);
        // Clearing first keeps the questions from doubling when the view is rebuilt.
        mArrayList.clear();

        String[] strs = getResources().getStringArray(R.array.str_quiz_yiyuzheng);
        for (int i = 0;i < strs.length;i++) {
            XinliQuestion q = new XinliQuestion();
            q.string = strs[i];
            // -1 marks a question as unanswered, which submit checks for.
            q.selected = -1;

            mArrayList.add(q);
        }

        XinliChoiceAdapter adapter = new XinliChoiceAdapter(getActivity(),mArrayList);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);

        mSubmit = findViewById(R.id.buttonSubmit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0;i < mArrayList.size();i++) {
                    if (mArrayList.get(i).selected == -1) {
                        Toast.makeText(getActivity(),getResources().getString(R.string.cc_measure_xinli_yiyu_complete_all_choice), Toast.LENGTH_LONG).show();

                        return ;
                    }
                }
                
                float[] scores = new float[4] ;
                // Answer index 0 scores 0.001 rather than 0, so three answers 3, 2 and 0 sum to
                // 5.001, and the int cast later drops the fraction.
                scores[0] = 0.001f ;
                scores[1] = 1.f ;
                scores[2] = 2.f ;
                scores[3] = 3.f ;
                
                float tmpSum = 0.f ;
                float x = 0.f;
                for (int i = 0;i < mArrayList.size();i++) {
                    x = scores[mArrayList.get(i).selected];
                    tmpSum += x ;
                }
                
                storeData(tmpSum);
                // The callback gets the same verdict string as storeData, with zero for both ints.
                if (mCb != null) {
                    mCb.addScore(3);
                    String result = "" ;
                    if ((int) tmpSum <= 20) {
                        result += getResources().getString(R.string.cc_data_normal);
                    }
                    else {
                        result += getResources().getString(R.string.cc_data_disnormal);
                    }

                    mCb.syncResult(0, 0, result);
                }

                
                // The result activity receives the truncated sum as the value extra.
                if (mbShowResult) {
                    Intent i = new Intent(getActivity(),XinliYiyuzhengResultActivity.class);
                    i.putExtra("value",(int)tmpSum);
                    
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the zibizheng list layout, which must contain listView and buttonSubmit.
        return inflater.inflate(R.layout.fragment_xinli_zibizheng_list, null);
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

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }
}
