/*
 * Offers eleven tappable scores, 0 to 10. Tapping one returns that score with RESULT_OK and closes
 * the screen.
 */
package comm.cchong.PersonCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@ContentView(id = R.layout.activity_satisfaction)
@URLRegister(url = "cchong://usercenter/satisfaction/")
public class SatisfactionActivity extends CCSupportActivity {
	protected void onContinueCreate(Bundle savedInstanceState) {
		
		super.onContinueCreate(savedInstanceState);
		
		setTitle(R.string.satisfaction_activity_title);
		
		// Views are looked up by name, "satisfaction_layout_" + i, through getIdentifier. The
		// layout must therefore define all eleven ids; a missing one resolves to 0, findViewById
		// returns null, and setTag fails.
		for(int i=0;i<=10;i++){
			View view = findViewById(getResources().getIdentifier("satisfaction_layout_" + i, "id", getPackageName()));
			// Only scores 1 to 9 are cast to TextView and labelled. Scores 0 and 10 are labelled
			// through the separate rate text views below, so their tappable views can be any View.
			if(i>=1 && i<=9){
				((TextView)view).setText(""+i);
			}
			view.setTag(Integer.valueOf(i));
			view.setOnClickListener(mOnClickListener);
		}
		((TextView)findViewById(R.id.satisfaction_textview_rate_10)).setText("10");
		((TextView)findViewById(R.id.satisfaction_textview_rate_0)).setText("0");
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			Intent i = new Intent();
			// The tag set in the loop is the boxed score, so tapping the seventh view (i = 6)
			// returns 6 under "k0".
			i.putExtra("k0", ((Integer)v.getTag()).intValue());
			setResult(RESULT_OK, i);
			SatisfactionActivity.this.finish();
		}		
	};
}
