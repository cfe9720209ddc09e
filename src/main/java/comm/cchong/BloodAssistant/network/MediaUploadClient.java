/*
 * Sends a local image or audio file to a fixed upload endpoint as a multipart POST and returns the
 * remote URL the server reports in the "file" field of its JSON reply. uploadFile and uploadImage
 * build the multipart body, set the shared client's timeout, and hand the post to
 * internalUploadHttpPost, which goes through executeRequest for the status check. Images are
 * rescaled before sending; uploadImage also returns the rescaled size and the original URI.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.net.Uri;

import comm.cchong.Common.Utility.BitmapUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class MediaUploadClient {
	private HttpClient mClient;
	private String mUploadUrl = "http://www.uploads.example/api/upload.php";

	private static final String UPLOAD_PATH = "/files/upload/";

	private static final int UPLOAD_TIMEOUT = 90000;

	public static class UploadRequest {
		public Uri fileUri;
		public int type;

		public UploadRequest(Uri fileUri, int type) {
			this.fileUri = fileUri;
			this.type = type;
		}
	}

	public static class UploadImageResult {
		public String remoteUrl;
		public String localUrl;
		public int localWidth;
		public int localHeight;
		public UploadImageResult() {
			
		}
	}

	public MediaUploadClient(Context context) {
		mClient = HttpClientUtils.createHttpClient(false, false);
	}

	/**
	 * Any status other than 200 drains the response body so the connection can be reused, then
	 * throws HttpStatusException carrying the code.
	 */
	private HttpResponse executeRequest(HttpUriRequest httpRequest)
			throws HttpStatusException, IOException {
		HttpResponse response = HttpClientUtils.executeRequest(mClient,
				httpRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			response.getEntity().consumeContent();
			throw new HttpStatusException(statusCode);
		}
		return response;
	}

	/**
	 * Reads the whole body line by line, dropping line breaks, and parses it as JSON. Status
	 * errors from executeRequest propagate, but any failure while reading or parsing, including a
	 * missing "file" key, is printed and becomes a null return.
	 */
	private String internalUploadHttpPost(HttpPost post) throws HttpStatusException,
			IOException {
		String remoteUrl = null;
		HttpResponse response = executeRequest(post);

		try {
			InputStream in = response.getEntity().getContent();

			StringBuilder httpResponse = new StringBuilder();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));

			String responseLine = reader.readLine();
			while (responseLine != null) {
				httpResponse.append(responseLine);
				responseLine = reader.readLine();
			}

			JSONObject jobj = new JSONObject(httpResponse.toString());
			remoteUrl = jobj.getString("file");

		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return remoteUrl;
	}
	
	
	public String uploadFile(UploadRequest task) throws HttpStatusException, IOException {
		String remoteUrl = null;
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		// Images go through BitmapUtils with 1280 by 1280 bounds and are sent as JPEG from the
		// path it returns; a null from it becomes an IOException. Audio is sent as is, with the
		// URI string used as a file path. Any other type posts a body with no parts.
		if (task.type == MediaType.IMAGE) {
			String imageUri = BitmapUtils.scaleImageTo(task.fileUri.toString(), 1280, 1280);
			if (imageUri == null)
				throw new IOException();
			entity.addPart("file", new FileBody(new File(imageUri), "image/jpeg"));
			entity.addPart("type", new StringBody("image"));
		} else if (task.type == MediaType.AUDIO) {
			File file = new File(task.fileUri.toString());
			entity.addPart("file", new FileBody(file, "audio/3gp"));
			entity.addPart("type", new StringBody("audio"));
		}
		
		// The timeout is set on the shared client before each post, so it also applies to every
		// later request made through mClient.
		HttpClientUtils.setTimeout(this.mClient, UPLOAD_TIMEOUT);
		HttpPost post = new HttpPost(mUploadUrl);
		post.setEntity(entity);
		
		remoteUrl = internalUploadHttpPost(post);

		return remoteUrl;
	}

	public UploadImageResult uploadImage(UploadRequest task) throws IOException {
		UploadImageResult result = null;
		// The assert only fires with assertions enabled; otherwise a non-image task skips the
		// block and the method returns null.
		assert (task.type == MediaType.IMAGE) : "Taks Type: " + task.type;
		if (task.type == MediaType.IMAGE) {
			UploadImageResult imageResult = new UploadImageResult();
			HttpClientUtils.setTimeout(this.mClient, UPLOAD_TIMEOUT);
			
			BitmapUtils.ScaledImage scaledImage = BitmapUtils.scaleImageToWithSize(task.fileUri.toString(), 1280, 1280);
			if (scaledImage == null)
				throw new IOException();
			String imageUri = scaledImage.imageUri;
			
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("file", new FileBody(new File(imageUri), "image/jpeg"));
			entity.addPart("type", new StringBody("image"));

			// localUrl keeps the caller's original URI, while width and height describe the scaled
			// copy that is actually sent.
			imageResult.localUrl = task.fileUri.toString();
			imageResult.localWidth = scaledImage.width;
			imageResult.localHeight = scaledImage.height;

			HttpPost post = new HttpPost(mUploadUrl);
			post.setEntity(entity);
			String remoteUrl = null;
			
			// Network and status errors of the post are passed to the caller as IOException.
			try {
				remoteUrl = internalUploadHttpPost(post);
			} catch (HttpStatusException e) {
				throw (IOException) new IOException(e.toString()).initCause(e);
			}
						
			// A null remote URL, for instance from an unparsable reply, makes the whole method
			// return null rather than a result with an empty URL.
			if (remoteUrl != null) {
				imageResult.remoteUrl = remoteUrl;
				result = imageResult;
			}
		}
		return result;
	}
}
