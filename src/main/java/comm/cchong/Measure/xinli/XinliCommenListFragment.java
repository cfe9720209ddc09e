/*
 * Builds a list of three test titles and, on a row click, passes the class at the same position in
 * TESTS to NV.o.
 */
package comm.cchong.Measure.xinli;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.ArrayList;

/**
 * The psychology tests as a list (the fourth tab in Chinese, where the stress test has no tab of
 * its own); a row opens its test.
 */
@ContentView(id = R.layout.fragment_xinli_common_list)
public class XinliCommenListFragment extends G7Fragment {

    /**
     * Parallel to the titles added in initView. A row's position indexes this array, so a new test
     * needs both lists changed in the same order.
     */
    private static final Class<?>[] TESTS = {XinliKangyaDirectMeasureActivity.class,
            XinliYiyuDirectMeasureActivity.class, XinliZibiDirectMeasureActivity.class};

    @Override
    protected void initView(View view) {
        super.initView(view);
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.cc_data_xinli_kangya));
        titles.add(getString(R.string.cc_measure_xinli_yiyu_title));
        titles.add(getString(R.string.cc_measure_xinli_zibi_title));
        ListView list = (ListView) view.findViewById(R.id.xinli_list);
        list.setAdapter(new XinliCommonListAdapter(getActivity(), titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // No header rows are added here, so positions run 0 to 2 and match TESTS.
                NV.o(getActivity(), TESTS[position]);
            }
        });
    }
}
