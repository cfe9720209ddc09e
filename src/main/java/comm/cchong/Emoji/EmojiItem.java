package comm.cchong.Emoji;

/**
 * One face of the emoji panel: its drawable and the "[name]" code written into the text. An
 * empty code marks a blank slot; the delete key is the face_del_icon drawable.
 */
public class EmojiItem {
	private int id;
	private String character;

	public EmojiItem(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
