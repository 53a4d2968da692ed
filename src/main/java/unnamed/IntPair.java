/*
 * Holds an integer start and end; with the one-argument constructor, end stays 0.
 */
package unnamed;

public class IntPair {
	public int start;
	public int end = 0;

	public IntPair(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public int getStart() {
		return this.start;
	}

	public IntPair(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
