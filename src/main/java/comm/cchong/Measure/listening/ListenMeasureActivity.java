/*
 * Hosts the same hearing-test fragment with its show-result flag set to true, and adds a video
 * button to the action bar. The button's target depends on the user type: RPC users open an in-app
 * video player titled from the activity title, and others open an English help page in a common
 * web view.
 */
package comm.cchong.Measure.listening;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

@ContentView(id = R.layout.activity_measure_listening)
public class ListenMeasureActivity extends CCSupportNetworkActivity {
	private ListenMeasureFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_listen_title));
		fragment = (ListenMeasureFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		// Here the fragment's show-result flag is set, whereas the direct variant installs a
		// callback that finishes instead.
		fragment.setMbShowResult(true);
		getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (BloodApp.getInstance().isRPCUser()) {
							// NV.o takes the target class and then key/value extras: z5 carries
							// the video URL and z6 the title, for example the activity title
							// followed by " - 使用帮助视频".
							NV
									.o(ListenMeasureActivity.this,
											VideoHelpActivity.class,
											"z5",
											"http://cdn.example/videos/help/listen.mp4",
											"z6", ListenMeasureActivity.this
													.getTitle() + " - 使用帮助视频");
						} else {
							// Non-RPC users get the web page, with z666 passed as Boolean true
							// alongside the z5 URL.
							NV
									.o(ListenMeasureActivity.this,
											CommonWebViewActivity40.class,
											"z666",
											Boolean.valueOf(true),
											"z5",
											"http://www.site.example/video/hearing_help_en.php");
						}
					}
				});
	}
}
