/*
 * HTTP methods a request can use; ReqAttr defaults to GET.
 */
package comm.cchong.G7Annotation.Network.Http;

public enum G7HttpMethod {
	GET, POST, PUT, DELETE
}
