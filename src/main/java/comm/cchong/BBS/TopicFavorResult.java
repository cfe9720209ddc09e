/*
 * Like or unlike reply: the succeed flag and the message shown when it is false.
 */
package comm.cchong.BBS;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class TopicFavorResult extends JSONableObject {
	@JSONDict(key = "succeed" )
	public boolean isSuccess;
	@JSONDict(key = "msg")
	public String msg;
}
