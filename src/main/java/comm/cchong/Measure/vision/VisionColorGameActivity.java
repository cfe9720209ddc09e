/*
 * Hosts the colour game fragment declared in its layout, adds an action-bar button that opens the
 * instructions screen, and turns off the fragment's result screen.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id=R.layout.activity_vision_color_game)
public class VisionColorGameActivity extends CCSupportActivity
{
    private VisionColorGameFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);

        setTitle(this.getResources().getString(R.string.cc_measure_vision_tab_5));

        this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming),new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent i = new Intent(VisionColorGameActivity.this, VisionBasedActivity.class);
                VisionColorGameActivity.this.startActivity(i);
            }
        });

        // The layout must declare a VisionColorGameFragment with this id; with the result screen
        // off, the fragment finishes this activity when time runs out instead of opening
        // VisionColorGameResultActivity.
        fragment = (VisionColorGameFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setMbShowResult(false);
    }
}
