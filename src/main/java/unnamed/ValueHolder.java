/*
 * Holds four ints where -1 means unset; isComplete and reset cover the first, third and fourth
 * values, while the second is cleared only by resetSecondValue.
 */
package unnamed;

public class ValueHolder {
    public int firstValue = -1;
    public int secondValue = -1;
    public int thirdValue = -1;
    public int fourthValue = -1;

    public ValueHolder() {

    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getFourthValue() {
        return fourthValue;
    }

    /**
     * Example: first 2, third 0, fourth 5 is complete even while second is -1; setting any checked
     * value back to -1 makes it incomplete again.
     */
    public boolean isComplete() {
        return thirdValue != -1 && fourthValue != -1 && firstValue != -1;
    }

    public void reset() {
        thirdValue = -1;
        fourthValue = -1;
        firstValue = -1;
    }

    public void resetSecondValue() {
        secondValue = -1;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setFourthValue(int fourthValue) {
        this.fourthValue = fourthValue;
    }
}
