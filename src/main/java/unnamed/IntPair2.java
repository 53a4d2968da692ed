/*
 * Immutable pair of an int key and a value of any type, with equality and a hash built from both
 * parts.
 */
package unnamed;

public final class IntPair2<T> {

  public final int key;

  public final T value;

  public IntPair2(int key, T value) {
    this.key = key;
    this.value = value;
  }

  public int getKey() {
    return key;
  }

  public T getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (IntPair2.class != o.getClass()) return false;
    IntPair2 otherPair = (IntPair2)o;
    // Values match when they are the same reference, both null, or equal by equals, and the keys
    // must be equal ints.
    return (this.key == otherPair.key) && (this.value == otherPair.value || this.value == null && otherPair.value == null || this.value != null && this.value.equals(otherPair.value));
  }

  @Override
  public int hashCode() {
    // Example: key 3 with a null value gives 97 * 7 + 3 = 682, then 97 * 682 + 0 = 66154.
    int hash = 7;
    hash = 97 * hash + this.key;
    hash = 97 * hash + (this.value != null ? this.value.hashCode() : 0);
    return hash;
  }

  @Override
  public String toString() {
    return "IntPair[" + this.key + ", " + this.value + "]";
  }
}
