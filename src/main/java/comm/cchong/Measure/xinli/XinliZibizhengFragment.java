/*
 * Presents a yes/no questionnaire and turns the answers into a score. initView builds the list of
 * choices from two parallel string arrays, the question text and a numeric key, and tapping a row
 * toggles its selection. Submit counts the answers that match their keys, stores a normal/abnormal
 * label, and notifies an optional ScoreCallback. When enabled, it also opens a result activity
 * with the score. Hosts set the callback and the result flag through the setters.
 */
package comm.cchong.Measure.xinli;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import java.util.ArrayList;

public class XinliZibizhengFragment extends CCCheckFragment {
    private ListView mListView;
    private ArrayList<XinliChoice> mArrayList = new ArrayList<XinliChoice>();
    private View mSubmit;
    /**
     * When false, which is the default, submitting does not launch XinliZibizhengResultActivity.
     */
    private  boolean mbShowResult = false;
    private ScoreCallback mCb = null;

    /**
     * Saves only a label, not the number: scores up to 26 are stored as the normal string and
     * higher ones as the abnormal string, tagged "type:mobile;". A toast then confirms the save.
     */
    private void storeData(int iValue) {
        String str;

        if(iValue <= 26) {
            str = this.getResources().getString(R.string.cc_data_normal);
        } else {
            str = this.getResources().getString(R.string.cc_data_disnormal);
        }
        BodyCheckStore.writeDataWithExtra(getActivity(), "xinliZibi", str, "type:mobile;");
        Toast.makeText(getActivity(), this.getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initView(View mainView) {
        super.initView(mainView);
        mListView = (ListView) findViewById(R.id.listView);

        // Clearing first keeps the list from doubling if initView runs again on the same fragment.
        mArrayList.clear();
        String [] strArray = this.getResources().getStringArray(R.array.str_quiz_zibizheng);
        String [] valueArray = this.getResources().getStringArray(R.array.str_quiz_zibizheng_key);

        assert (strArray.length == valueArray.length);

        for (int i = 0; i < strArray.length; ++i) {

            XinliChoice choice = new XinliChoice();
            choice.string = strArray[i];
            // Each key must parse as an integer, or parseInt throws NumberFormatException.
            choice.value = Integer.parseInt(valueArray[i]);
            choice.selected = false;
            mArrayList.add(choice);
        }

        final XinliQuizAdapter adapter = new XinliQuizAdapter(getActivity(), mArrayList);

        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                XinliChoice choice = (XinliChoice)adapter.getItem(position);

                // Selections live in the shared XinliChoice objects, so the submit handler reads
                // them straight from mArrayList.
                choice.selected = !choice.selected;

                adapter.notifyDataSetChanged();
            }
        });

        mSubmit = findViewById(R.id.buttonSubmit);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int result = 0;

                // A question scores one point when the answer agrees with its key: selected with
                // key 1, or left unselected with key 0. Example: keys 1, 0, 1 with only the first
                // row selected give 2.
                for (int i = 0; i < mArrayList.size(); ++i) {
                    if(mArrayList.get(i).selected && mArrayList.get(i).value == 1) {
                        ++result;
                    } else if(!mArrayList.get(i).selected && mArrayList.get(i).value == 0) {
                        ++result;
                    }
                }

                if (result > 100) {
                    result = 100;
                }

                //存储结果
                storeData(result);

                if (mCb != null) {
                    // The callback receives a fixed 3 through addScore, then the same label that
                    // storeData used, with 0 for both ints.
                    mCb.addScore(3);

                    String resultTxt;
                    if (result <= 26) {
                        resultTxt = XinliZibizhengFragment.this.getResources().getString(R.string.cc_data_normal);
                    } else {
                        resultTxt = XinliZibizhengFragment.this.getResources().getString(R.string.cc_data_disnormal);
                    }

                    mCb.syncResult(0, 0, resultTxt);
                }

                if(mbShowResult) {
                    Intent intent = new Intent(XinliZibizhengFragment.this.getActivity(), XinliZibizhengResultActivity.class);
                    intent.putExtra("value", result);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with no parent, and initView runs from onViewCreated once the view exists.
        return inflater.inflate(R.layout.fragment_xinli_zibizheng_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.initView(view);

        view.invalidate();
    }

    public void setCb(ScoreCallback mCb) {
        this.mCb = mCb;
    }

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }
}
