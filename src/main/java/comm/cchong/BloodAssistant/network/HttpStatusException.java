package comm.cchong.BloodAssistant.network;

/**
 * An HTTP reply whose status is not 200; the message carries the status code.
 */
public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpStatusException(int statusCode) {
		super("HTTP status " + statusCode);
	}
}
