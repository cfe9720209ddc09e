/*
 * Shows a drawable before the text of a TextView when an icon resource is set, either through the
 * g7_icon layout attribute or through setIconResId. Each time the text changes, onTextChanged
 * checks whether the text already starts with the marker character. If it does not, it prepends
 * the three-character prefix, covers its first character with an ImageSpan of the icon and sets
 * the result as the new text. That nested setText fires onTextChanged again, and the marker check
 * then stops the recursion.
 */
package comm.cchong.G7Annotation.Widget.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import comm.cchong.library.R;

public class IconTextView extends TextView {

    /**
     * Prefix put before the text; its first character carries the icon span.
     */
    private static final String EMPTY_SEP = "\0  ";
    /**
     * Zero means no icon, and then onTextChanged leaves text untouched.
     */
    private int mIconRes;

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        mIconRes = a.getResourceId(R.styleable.IconTextView_g7_icon, 0);
        a.recycle();
        // The super constructor already set the XML text while mIconRes was still 0, so no icon
        // was added then; setting the same text again reruns onTextChanged with the icon id now
        // known.
        setText(getText());
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        mIconRes = a.getResourceId(R.styleable.IconTextView_g7_icon, 0);
        a.recycle();
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text == null) {
            text = "";
        }
        // Empty or short text always gets the prefix, for example "" becomes the three-character
        // prefix alone, which then passes the check because it starts with the marker.
        if (mIconRes != 0 && (text.length() < EMPTY_SEP.length() || text.charAt(0) != EMPTY_SEP.charAt(0))) {
            Spannable t = new SpannableString(EMPTY_SEP + text);
            ImageSpan imageSpan = new ImageSpan(getContext(), mIconRes, ImageSpan.ALIGN_BOTTOM);
            // The span replaces only index 0 with the image, and the two spaces after it stay as a
            // visible gap before the text.
            t.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(t);
        }
    }

    /**
     * Should call {@link #setText(CharSequence)} to update
     */
    public void setIconResId(int mIconRes) {
        // Only stores the id, so text that already starts with the marker keeps whatever span it
        // carries; the new icon appears only when text without the marker is set.
        this.mIconRes = mIconRes;
    }
}
