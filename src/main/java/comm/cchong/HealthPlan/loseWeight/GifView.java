/*
 * Decodes a raw resource with android.graphics.Movie and, when that works, draws the current frame
 * itself, scaled to fit and centred, and redraws on each animation frame. When decoding gives
 * null, ImageView shows the resource as it normally would. mMovie decides the path in
 * setMovieResource, onMeasure and onDraw. mMovieStart is the clock origin that onDraw subtracts
 * from uptime to pick the frame.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop. A resource that is not a GIF is shown as a still image.
 */
public class GifView extends ImageView
{
	private Movie mMovie;
	/**
	 * Uptime in ms that counts as frame time 0. setMovieTime shifts it back so that the elapsed
	 * time equals the requested offset.
	 */
	private long mMovieStart;

	public GifView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Movie cannot draw on a hardware canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId)
	{
		InputStream is = getResources().openRawResource(resId);
		try
		{
			mMovie = Movie.decodeStream(is);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
			}
		}
		// A null Movie means the stream could not be decoded as an animation, so the resource goes
		// to ImageView as a plain image. Otherwise any earlier drawable is cleared.
		if (mMovie == null)
		{
			setImageResource(resId);
		}
		else
		{
			setImageDrawable(null);
		}
		mMovieStart = SystemClock.uptimeMillis();
		// onMeasure sizes the view from mMovie, so a new movie needs a new layout pass.
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the animation to the given time, in ms from its start.
	 */
	public void setMovieTime(int time)
	{
		mMovieStart = SystemClock.uptimeMillis() - time;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mMovie == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0)
		{
			super.onDraw(canvas);
			return;
		}
		// A zero duration would make the modulo below divide by zero, so 1000 ms stands in. For
		// example, 2500 ms elapsed on a 1000 ms loop gives frame time 500.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((SystemClock.uptimeMillis() - mMovieStart) % duration));
		// The same scale is used on both axes. A 100x50 movie in a 300x300 view gets scale 3, is
		// drawn 300x150 and is moved down by 75 to centre it.
		float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// Schedules the next frame; without it the animation would stop on the current frame.
		postInvalidateOnAnimation();
	}
}
