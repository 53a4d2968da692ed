/*
 * Mutable menu entry that pairs display text with an integer code.
 */
package unnamed;

public class MenuItem2 {
	public String text;
	public int code;

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
