/*
 * Maps a login or register reply: status and msg as strings, and res as a nested UserInfo object.
 */
package comm.cchong.PersonCenter.userapi;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.net.UserInfo;

public class LoginResult extends JSONableObject
{
	@JSONDict(key = "status")
	public String status;

	@JSONDict(key = "msg")
	public String msg;

	@JSONDict(key = "res")
	public UserInfo res;

}
