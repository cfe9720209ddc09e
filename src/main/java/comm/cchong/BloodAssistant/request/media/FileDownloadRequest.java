/*
 * Downloads a URL straight to a file path instead of parsing a reply. When a non-empty file
 * already sits at the path, execute skips the network and reports HTTP 200 with empty content.
 * Otherwise the base request runs, and the overridden readInputStream receives the body stream. It
 * writes the stream to a ".temp" sibling, publishes progress, and renames the file onto the path
 * only when the download completes. Relative URLs are resolved against the server address under
 * the media prefix.
 */
package comm.cchong.BloodAssistant.request.media;

import android.text.TextUtils;

import comm.cchong.BloodAssistant.request.api.GenericRequest;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class FileDownloadRequest extends GenericRequest {

	public FileDownloadRequest(String url, String filePath, int priority, Callback aCallbackListener) {
		// Passing null as the result class makes GenericRequest skip JSON parsing of the reply.
		super(url, null, aCallbackListener);
		mPath = filePath;
		mPriority = priority;
	}

	protected String mPath = null;
	protected int mPriority = -1;
	protected static final String MEDIA_PREFIX = "/media/";
	protected static int BUFFER_SIZE = 4096;

	@Override
	public G7HttpResponse execute() {
		G7HttpResponse resp;
		if (!TextUtils.isEmpty(mPath)) {
			File f = new File(mPath);
			if (f.exists()) {
				// A zero-length file counts as missing, so an empty file is downloaded again.
				if (f.length() > 0) {
					resp = new G7HttpResponse();
					resp.setIsSuccess(true);
					resp.setContent("");
					resp.setHttpCode(HttpURLConnection.HTTP_OK);
					return resp;
				}
			}
		}
		return super.execute();
	}

	@Override
	protected int getPriority() {
		return this.mPriority;
	}

	@Override
	protected boolean needStatInfo() {
		return false;
	}

	@Override
	protected String getUrl() {
		String url = this.buildUrlQuery();
		StringBuilder sb = new StringBuilder();
		// Examples: "a.jpg" becomes the server address + "/media/a.jpg", and "/media/a.jpg"
		// becomes the server address + "/media/a.jpg". Anything starting with "http" is used as
		// is.
		if (!url.startsWith("http")) {
			sb.append(getServerAddress());
			if (!url.startsWith(MEDIA_PREFIX)) {
				sb.append(MEDIA_PREFIX);
			}
		}
		sb.append(url);
		appendStatInfo(sb);
		return sb.toString();
	}

	// Downloads into a ".temp" file and renames it to mPath once complete
	@Override
	protected String readInputStream(int fileSize, String encoding, InputStream is) {
		File f = null;
		FileOutputStream fos = null;

		if (!TextUtils.isEmpty(mPath)) {
			// Writing under a temp name keeps partial data away from mPath, so the
			// exists-and-non-empty shortcut in execute only sees renamed, completed files.
			f = new File(mPath + ".temp");
			if (!f.exists()) {
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				try {
					f.createNewFile();
				} catch (IOException e) {
					throw sneakyThrow(e);
				}
			}
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[BUFFER_SIZE];
			int n = -1;
			int totalSize = 0;
			boolean success = true;
			try {
				fos = new FileOutputStream(mPath + ".temp");
				while ((n = bis.read(buffer)) != -1) {
					if (this.isCanceled()) {
						if (f.exists()) {
							f.delete();
						}
						break;
					}
					fos.write(buffer, 0, n);
					totalSize += n;
					if (mTask != null) {
						// When the length is known, success is recomputed after each chunk, so it
						// ends true only if the final total equals fileSize. For example, stopping
						// at 4096 of 5000 bytes leaves it false and raises the IOException below.
						// When the length is 0 or less, success stays true.
						if (fileSize > 0) {
							mTask.publishProgress(totalSize, fileSize);
							success = totalSize == fileSize;
						} else {
							mTask.publishProgress(totalSize);
						}
					}
					try {
						// Pauses 10 ms after each chunk of up to 4096 bytes, which caps throughput
						// near 409,600 bytes per second. Interrupts are ignored.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						;
					}
				}
				// A cancelled download deletes the temp file and still returns empty content
				// without an error.
				if (isCanceled()) {
					if (f != null) {
						f.delete();
					}
				} else {
					if (!success) {
						throw new IOException("Downloaded size does not match content length!");
					}
					f.renameTo(new File(mPath));
				}
			} catch (IOException e) {
				// On any I/O failure the temp file is removed and the checked exception is
				// rethrown unchanged, since the overridden signature declares none.
				if (f != null) {
					f.delete();
				}
				throw sneakyThrow(e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return "";
	}

	@Override
	protected boolean followRedirects() {
		return true;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
