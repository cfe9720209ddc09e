/*
 * Holds one user entry filled from JSON by key and bound by NoticeViewHolder, which overwrites
 * is_fun and fun_num after a follow request succeeds.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserProfile extends JSONableObject {
	@JSONDict(key = "username")
	public String username;
	@JSONDict(key = "nickname")
	public String nickname;
	@JSONDict(key = "userface")
	public String userface;

	@JSONDict(key = "topic_num")
	public int topic_num = 0;
	@JSONDict(key = "fun_num")
	public int fun_num = 0;
	@JSONDict(key = "is_fun")
	public boolean is_fun = false;
}
