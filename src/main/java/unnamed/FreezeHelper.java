/*
 * Builds a new ArrayList holding the result of freeze() on each Freezable element, in iteration
 * order. The three overloads differ only in input type, and the ArrayList and array forms presize
 * the result; a null element throws from its freeze() call.
 */
package unnamed;

import java.util.ArrayList;

public class FreezeHelper {

    public static <T, E extends Freezable<T>> ArrayList<T> freezeAll(
            Iterable<E> iterable) {
        ArrayList<T> result = new ArrayList<T>();
        for (E element : iterable) {
            result.add(element.freeze());
        }
        return result;
    }

    public static <T, E extends Freezable<T>> ArrayList<T> freezeAll(
            ArrayList<E> iterable) {
        ArrayList<T> result = new ArrayList<T>(iterable.size());
        for (E element : iterable) {
            result.add(element.freeze());
        }
        return result;
    }

    public static <T, E extends Freezable<T>> ArrayList<T> freezeAll(E[] iterable) {
        ArrayList<T> result = new ArrayList<T>(iterable.length);
        for (E element : iterable) {
            result.add(element.freeze());
        }
        return result;
    }


}
