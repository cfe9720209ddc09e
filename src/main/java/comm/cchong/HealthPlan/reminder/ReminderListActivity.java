/*
 * Shows the reminder list in a swipe list view, and opens the add screen from either the input
 * view or the title-bar add button. onResume rebuilds the adapter, so changes made on other
 * screens appear on return. The adapter's sync callback calls reloadData again after a toggle or
 * delete, replacing the adapter with a fresh one read from the store.
 */
package comm.cchong.HealthPlan.reminder;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.DataRecorder.MPChart.SyncListener;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

@ContentView(id = R.layout.activity_reminder)
public class ReminderListActivity extends CCSupportNetworkActivity
{
    @ViewBinding(id = R.id.listView)
    private SwipeListView mListView;

    /**
     * Each call creates a new adapter, which rereads and re-sorts the store. The swipe offset is
     * then recomputed from that adapter's first row.
     */
    private void reloadData()
    {
        ReminderAdapter adapter = new ReminderAdapter(this, new SyncListener()
        {
            @Override
            public void syncData()
            {
                reloadData();
            }
        });
        mListView.setAdapter(adapter);
        // Rows draw their own divider view under the last item, so the list's divider is turned
        // off.
        mListView.setDivider(null);
        mListView.setOffsetLeft(adapter.getListButtonWidth());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.remind_list_title));

        findViewById(R.id.input).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NV.o(ReminderListActivity.this, ReminderAddActivity.class);
            }
        });
        getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NV.o(ReminderListActivity.this, ReminderAddActivity.class);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        reloadData();
    }

}
