/*
 * executeOnExecutor runs onPreExecute on the caller, wraps doInBackground in mFuture and hands it
 * to the executor; when it completes, done passes the result to finish, which posts onPostExecute
 * or onCancelled to the main looper. mCancelled is the cancel flag checked at each step, apart
 * from the future's own state, so a cancel set at any time before the posted callback runs turns
 * onPostExecute into onCancelled.
 */
package comm.cchong.G7Annotation.OS;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task like the platform's AsyncTask, with publishProgress public so that the
 * request being run can report its own progress. onPreExecute runs on the calling thread,
 * doInBackground on the executor, the other hooks on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static Handler sHandler;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private FutureTask<Result> mFuture;

	/**
	 * The main-looper handler is made lazily and shared by all tasks; synchronized keeps two
	 * threads from each making one.
	 */
	private static synchronized Handler handler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		// The flag is set first; before executeOnExecutor there is no future, so this returns
		// false, yet the later run still ends in onCancelled.
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		onPreExecute();
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				Result result = null;
				try {
					// When cancelled, get is skipped and the result stays null. An exception
					// thrown in doInBackground is logged, and onPostExecute then gets null.
					if (!isCancelled()) {
						result = get();
					}
				} catch (CancellationException e) {
					// reported through onCancelled below
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish(result);
			}
		};
		exec.execute(mFuture);
		return this;
	}

	public void publishProgress(final Progress... values) {
		// Only the flag at call time is checked, so progress posted just before a cancel can still
		// arrive.
		if (!isCancelled()) {
			handler().post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void finish(final Result result) {
		handler().post(new Runnable() {
			@Override
			public void run() {
				// The flag is read when the posted callback runs on the main thread, not when the
				// work finished.
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
			}
		});
	}
}
