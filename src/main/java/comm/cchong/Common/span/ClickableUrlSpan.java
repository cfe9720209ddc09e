/*
 * Span that draws its text red and, on click, passes the stored URL and plain text to an optional
 * listener. With a null listener, clicks do nothing.
 */
package comm.cchong.Common.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableUrlSpan extends ClickableSpan
{
	private String mUrlStr;
	private String mPlainText;
	
	public UrlClickListener mListener;
	
	public static interface UrlClickListener
	{
		public void onClickUrl(String urlStr, String plainText);
	}
	
	public ClickableUrlSpan(String urlStr, CharSequence plainText, UrlClickListener listener)
	{	
		mUrlStr = urlStr;
		// A null plainText throws here.
		mPlainText = plainText.toString();
		mListener = listener;
	}
	
	@Override
	public void onClick(View widget)
	{
		if (mListener != null)
			mListener.onClickUrl(mUrlStr, mPlainText);
	}
	
	@Override
	public void updateDrawState(TextPaint ds)
	{
		// The superclass applies the link colour and underline; red then replaces the colour only.
		super.updateDrawState(ds);
		ds.setColor(Color.RED);
	}
}
