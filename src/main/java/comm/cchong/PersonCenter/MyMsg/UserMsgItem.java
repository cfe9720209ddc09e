/*
 * Holds one conversation-list entry, parsed from JSON by the keys in its JSONDict annotations;
 * UserMsgItemViewHolder displays it and passes it on when tapped.
 */
package comm.cchong.PersonCenter.MyMsg;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserMsgItem extends JSONableObject {

	@JSONDict(key = "username")
    public String username;

	@JSONDict(key = "nickname")
    public String nickname;

	@JSONDict(key = "userface")
    public String userface;

	@JSONDict(key = "usermsg_latest_date")
    public String usermsg_latest_date;

	@JSONDict(key = "usermsg_latest_content")
    public String usermsg_latest_content;

}
