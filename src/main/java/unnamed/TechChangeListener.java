/*
 * Declares one callback that receives a map from Integer keys to inner maps of Integer lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public interface TechChangeListener {
    void notifyTechChange(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> hashMap);
}
