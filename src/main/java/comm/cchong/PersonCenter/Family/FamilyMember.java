/*
 * One family member as parsed from the "res" array of the family-list response, each field filled
 * from the JSON key named in its annotation.
 */
package comm.cchong.PersonCenter.Family;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class FamilyMember extends JSONableObject {

	@JSONDict(key = "mobile")
	public String mobile;
	@JSONDict(key = "date")
	public String date;
	@JSONDict(key = "nickname")
	public String nickname;
	@JSONDict(key = "userface")
	public String userface;
	@JSONDict(key = "relation")
	public String relation;
}
