/*
 * Immutable pair of float values with optional display text for each value and a mutable label.
 * sameValues compares only the two numbers and ignores the texts and the label.
 */
package unnamed;

/**
 * 2个float的组合类，为有些需要两个Float关联的操作提供便利
 */
public class FloatPair {
    public final float first;
    public final float second;
    public final String firstText;
    public final String secondText;
    public String label;

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
        // Text defaults to String.valueOf, e.g. 1.5f gives "1.5".
        this.firstText = String.valueOf(first);
        this.secondText = String.valueOf(second);
    }

    public FloatPair(float first, float second, String firstText, String secondText) {
        this.first = first;
        this.second = second;
        // Texts may be null here; the getters then fall back to String.valueOf. The label stays
        // null unless the five-argument constructor is used.
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public FloatPair(float first, float second, String firstText, String secondText, String label) {
        this.first = first;
        this.second = second;
        this.firstText = firstText;
        this.secondText = secondText;
        this.label = label;
    }
    
    public String getLabel() {
        return label;
    }

    public String getFirstText() {
        if (firstText == null){
            return String.valueOf(first);
        }
        return firstText;
    }

    public String getSecondText() {
        if (secondText == null){
            return String.valueOf(second);
        }
        return secondText;
    }

    public boolean sameValues(FloatPair other) {
        if (other == null) return false;
        // Uses float ==, so a NaN value never matches, not even itself, while 0.0f and -0.0f do
        // match.
        return first == other.first && second == other.second;
    }
}
