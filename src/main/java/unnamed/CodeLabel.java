/*
 * Immutable-by-convention pairing of an integer code with its display name.
 */
package unnamed;

public class CodeLabel {
	public int code;
	public String name;

	public CodeLabel(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public int getCode() {
		return this.code;
	}


}
