/*
 * Lets a type receive a SparseArray of strings keyed by int.
 */
package unnamed;

import android.util.SparseArray;

public interface UseNumAware {
    void setUseNum(SparseArray<String> useNum);
}
