package comm.cchong.Emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set: "[name]" codes in text shown as their faces, and the faces laid out in pages
 * for the picker (PAGE_SIZE faces, blank slots to fill the last page, then the delete key).
 */
public class EmojiHelper {
	private static final int PAGE_SIZE = 20;
	private static final String[] CODES = { "[smile]", "[laugh]", "[sad]", "[cry]" };
	private static final int[] FACES = { R.drawable.face_rili_prinksmile, R.drawable.face_rili_prinklaugh,
			R.drawable.face_rili_prinksad, R.drawable.face_rili_prinkcry };
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static EmojiHelper instance;

	public List<List<EmojiItem>> emojiLists = new ArrayList<List<EmojiItem>>();

	private EmojiHelper() {
		for (int start = 0; start < CODES.length; start += PAGE_SIZE) {
			List<EmojiItem> page = new ArrayList<EmojiItem>();
			for (int i = start; i < start + PAGE_SIZE; i++) {
				page.add(i < CODES.length ? new EmojiItem(FACES[i], CODES[i]) : new EmojiItem(0, ""));
			}
			page.add(new EmojiItem(R.drawable.face_del_icon, ""));
			emojiLists.add(page);
		}
	}

	public static synchronized EmojiHelper getInstace(Context context) {
		if (instance == null) {
			instance = new EmojiHelper();
		}
		return instance;
	}

	private static int faceOf(String code) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(code)) {
				return FACES[i];
			}
		}
		return 0;
	}

	private static void setFace(Context context, SpannableString text, int faceId, int start, int end) {
		Drawable face = context.getResources().getDrawable(faceId);
		int size = (int) (context.getResources().getDisplayMetrics().density * 20);
		face.setBounds(0, 0, size, size);
		text.setSpan(new ImageSpan(face), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * The text with every known code shown as its face; unknown codes stay as text.
	 */
	public CharSequence getExpressionString(Context context, String text) {
		SpannableString result = new SpannableString(text == null ? "" : text);
		Matcher m = CODE.matcher(result);
		while (m.find()) {
			int faceId = faceOf(m.group());
			if (faceId != 0) {
				setFace(context, result, faceId, m.start(), m.end());
			}
		}
		return result;
	}

	/**
	 * The code of one face, shown as that face, for appending to an input field.
	 */
	public CharSequence addFace(Context context, int faceId, String code) {
		SpannableString result = new SpannableString(code);
		setFace(context, result, faceId, 0, code.length());
		return result;
	}
}
