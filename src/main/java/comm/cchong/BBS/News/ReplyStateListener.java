/*
 * Callback fired by ReplyViewHolder's reply button with the comment id and the floor label text
 * shown in the row.
 */
package comm.cchong.BBS.News;

public interface ReplyStateListener{
	public void syncReplyState(int rid,String order);
}
