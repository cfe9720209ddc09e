/*
 * Shows a bottom sheet of languages and switches the app's locale when one is tapped. ClickUtils
 * routes every listed view id to share(). share() maps the id to a language, updates the Resources
 * configuration and stores a code under the "lang" preference. It then dismisses the dialog,
 * finishes the host activity and relaunches the app's launch intent, so screens are rebuilt under
 * the new locale.
 */
package comm.cchong.PersonCenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.util.Locale;

public class LangChgDialogFragment extends DialogFragment {
	
	protected int getLayout() {
		return R.layout.dialog_lang_change_choice;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
		this.getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
		this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		View v = inflater.inflate(getLayout(),container);
		
		this.setCustomStyle(v);
		ClickUtils.bindViewClicks(v, this);   

		return v;
	}
	
	/**
	 * Each of these 25 ids has a matching branch in share(). If an id is added here without a
	 * branch, tapping it still restarts the app, but the locale stays the same.
	 */
	@ClickResponder(idStr = {"dialog_lang_en", 
			"dialog_lang_de",
			"dialog_lang_fr",
			"dialog_lang_es",
			"dialog_lang_it",
			"dialog_lang_pt",
			"dialog_lang_ru",
			"dialog_lang_ja",
			"dialog_lang_ko",
			"dialog_lang_hi",
			"dialog_lang_id",
			"dialog_lang_th",
			"dialog_lang_pl",
			"dialog_lang_ms",
			"dialog_lang_vi",
			"dialog_lang_ar",
			"dialog_lang_fa",
			"dialog_lang_tr",
			"dialog_lang_cn", 
			"dialog_lang_cs", 
			"dialog_lang_nl", 
			"dialog_lang_el", 
			"dialog_lang_ro", 
			"dialog_lang_uk", 
			"dialog_lang_hk"})
	public void share(View v) {	
		try {
			// English and the two Chinese variants use Locale constants through their own methods.
			// Every other language builds a Locale from a bare language code.
			if (v.getId() == R.id.dialog_lang_en) {
				change2en();
			} else if (v.getId() == R.id.dialog_lang_cn) {
				change2zh_cn();
			} else if (v.getId() == R.id.dialog_lang_hk) {
				change2zh_hk();
			} else if (v.getId() == R.id.dialog_lang_de) {
				change2key("de");
			} else if (v.getId() == R.id.dialog_lang_fr) {
				change2key("fr");
			} else if (v.getId() == R.id.dialog_lang_es) {
				change2key("es");
			} else if (v.getId() == R.id.dialog_lang_it) {
				change2key("it");
			} else if (v.getId() == R.id.dialog_lang_pt) {
				change2key("pt");
			} else if (v.getId() == R.id.dialog_lang_ja) {
				change2key("ja");
			} else if (v.getId() == R.id.dialog_lang_ko) {
				change2key("ko");
			} else if (v.getId() == R.id.dialog_lang_ru) {
				change2key("ru");
			} else if (v.getId() == R.id.dialog_lang_hi) {
				change2key("hi");
			} else if (v.getId() == R.id.dialog_lang_id) {
				// "in" is the legacy ISO 639 code that java.util.Locale uses for Indonesian. It is
				// also the value stored under "lang", so anything reading that preference sees
				// "in", not "id".
				change2key("in");
			} else if (v.getId() == R.id.dialog_lang_ms) {
				change2key("ms");
			} else if (v.getId() == R.id.dialog_lang_pl) {
				change2key("pl");
			} else if (v.getId() == R.id.dialog_lang_th) {
				change2key("th");
			} else if (v.getId() == R.id.dialog_lang_vi) {
				change2key("vi");
			} else if (v.getId() == R.id.dialog_lang_ar) {
				change2key("ar");
			} else if (v.getId() == R.id.dialog_lang_fa) {
				change2key("fa");
			} else if (v.getId() == R.id.dialog_lang_tr) {
				change2key("tr");
			} else if (v.getId() == R.id.dialog_lang_cs) {
				change2key("cs");
			} else if (v.getId() == R.id.dialog_lang_nl) {
				change2key("nl");
			} else if (v.getId() == R.id.dialog_lang_el) {
				change2key("el");
			} else if (v.getId() == R.id.dialog_lang_ro) {
				change2key("ro");
			} else if (v.getId() == R.id.dialog_lang_uk) {
				change2key("uk");
			}
			dismiss();
			// The host is finished and the launch intent is started with CLEAR_TOP, so the entry
			// activity is created again and loads resources under the updated configuration. Any
			// exception in this sequence ends the handler silently.
			getActivity().finish();
			Intent i = getActivity().getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);		
		} catch (Exception e) {
		}
	}
	
	protected void setCustomStyle(View v) {
		
	}
	
	/**
	 * The Configuration returned by getConfiguration is changed in place and then applied with
	 * updateConfiguration, so the change takes effect on this Resources at once; "en" is saved for
	 * later launches.
	 */
	private void change2en() {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		config.locale = Locale.ENGLISH;
		resources.updateConfiguration(config, resources.getDisplayMetrics()); 
		PreferenceUtils.set(getActivity(), "lang", "en");
	}
	
	private void change2zh_cn() {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		config.locale = Locale.SIMPLIFIED_CHINESE;
		resources.updateConfiguration(config, resources.getDisplayMetrics()); 
		// Both Chinese choices store a resource-qualifier-style code ("zh-rCN", "zh-rHK") rather
		// than the Locale's own tag. "zh-rHK" is paired with Locale.TRADITIONAL_CHINESE.
		PreferenceUtils.set(getActivity(), "lang", "zh-rCN");
	}
	
	private void change2zh_hk() {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		config.locale = Locale.TRADITIONAL_CHINESE;
		resources.updateConfiguration(config, resources.getDisplayMetrics()); 
		PreferenceUtils.set(getActivity(), "lang", "zh-rHK");
	}
	
	private void change2key(String key) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		// The country is empty, so only the language is set. For example, "pt" yields Portuguese
		// with no region, and resources are resolved from the language-only qualifier.
		config.locale = new Locale(key, "");
		resources.updateConfiguration(config, resources.getDisplayMetrics()); 
		PreferenceUtils.set(getActivity(), "lang", key);
	}
}
