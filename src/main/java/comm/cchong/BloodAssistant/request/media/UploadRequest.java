/*
 * Uploads one file as a multipart/form-data POST. The constructor fixes the upload endpoint,
 * UploadResult as the reply type and a boundary built from the current time. The overridden hooks
 * turn on body output, set the matching content type and add a keep-alive header.
 * writeOutputStream emits a "type" text field, then the file part with its raw bytes, then the
 * closing delimiter, and the reply's "file" key is read into UploadResult.
 */
package comm.cchong.BloodAssistant.request.media;

import comm.cchong.BloodAssistant.request.api.GenericRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.ReqAttr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;

@ReqAttr(method = G7HttpMethod.POST)
public class UploadRequest extends GenericRequest {

	private static int BUFFER_SIZE = 4096;
	protected String mBoundary;
	protected static final String LINE_FEED = "\r\n";
	protected String mType;
	protected String mFile;

	public UploadRequest(String type, String filePath, Callback aCallbackListener) {
		super("http://www.app-server.example/api/upload.php", UploadResult.class, G7HttpMethod.POST, aCallbackListener);
		// The boundary is reused in every part delimiter and in the Content-Type header, so both
		// read this one field.
		mBoundary = "===" + System.currentTimeMillis() + "===";
		mFile = filePath;
		mType = type;
	}

	/**
	 * Static, so GenericRequest can create it by reflection through newInstance without an
	 * enclosing instance.
	 */
	public static class UploadResult extends JSONableObject {
		@JSONDict(key = "file")
		public String mFilePath;
	}

	/**
	 * Adds a form field to the request
	 * 
	 * @param name
	 *            field name
	 * @param value
	 *            field value
	 */
	public void addFormField(PrintWriter writer, String name, String value) {
		// Each part opens with "--" plus the boundary, then headers, a blank line and the value,
		// all ending in CRLF.
		writer.append("--" + mBoundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=UTF-8").append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Adds a upload file section to the request
	 * 
	 * @param writer
	 *            writer for the part headers
	 * @param os
	 *            stream the file content is written to
	 * @param file
	 *            path of the file to be uploaded
	 */
	public void addFilePart(PrintWriter writer, OutputStream os, String file) {
		File uploadFile = new File(file);
		writer.append("--" + mBoundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + uploadFile.getName() + "\"").append(LINE_FEED);
		// guessContentTypeFromName returns null for an unknown extension, and the header then
		// reads "Content-Type: null".
		writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(file)).append(LINE_FEED);
		writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
		writer.append(LINE_FEED);
		// The writer must be flushed before the raw bytes go to os directly; otherwise buffered
		// header text would land after the file data.
		writer.flush();

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(uploadFile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
		} catch (IOException e) {
			throw sneakyThrow(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// This CRLF ends the file bytes before the next delimiter.
		writer.append(LINE_FEED);
		writer.flush();
	}

	@Override
	protected void setRequestProperty(HttpURLConnection connection) throws ProtocolException {
		super.setRequestProperty(connection);
		connection.setRequestProperty("Connection", "Keep-Alive");
	}

	@Override
	protected boolean needWriteOutput() {
		return true;
	}

	@Override
	protected String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	protected void writeOutputStream(OutputStream os) throws IOException {
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
			addFormField(writer, "type", mType);
			addFilePart(writer, os, mFile);
			// This extra CRLF follows the one addFilePart wrote. The "--boundary--" line then
			// marks the end of the body.
			writer.append(LINE_FEED).flush();
			writer.append("--" + mBoundary + "--").append(LINE_FEED);
			writer.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			if (writer != null) {
				// Closing the writer also closes os, because the writer wraps it.
				writer.close();
			}
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the IOException from reading the
		// file escapes addFilePart without a throws clause.
		throw (T) thrown;
	}
}
