/*
 * Holds the status and msg of a password-change reply, read from the JSON keys of the same names.
 */
package comm.cchong.PersonCenter.userapi;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class ChangePasswordResult extends JSONableObject
{
	@JSONDict(key = "status")
	public String status;
	
	@JSONDict(key = "msg")
	public String msg;
}
