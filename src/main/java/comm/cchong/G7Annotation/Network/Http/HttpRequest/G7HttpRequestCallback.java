package comm.cchong.G7Annotation.Network.Http.HttpRequest;

/**
 * Callbacks of a request sent through G7HttpClient, all run on the main thread.
 */
public interface G7HttpRequestCallback {
	void onRequestStart();

	void onRequestProgress(Integer... values);

	void onRequestReturn(G7HttpResponse response);

	void onRequestCancelled(G7HttpResponse response);
}
