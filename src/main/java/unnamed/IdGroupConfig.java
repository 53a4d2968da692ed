/*
 * Holds an index, a size and a list of integer id groups. defaultIdGroups supplies six groups: the
 * first two hold two ids each, and the other four hold one each.
 */
package unnamed;

import java.util.ArrayList;

public class IdGroupConfig {
    public int size;
    public int index;
    public ArrayList<ArrayList<Integer>> idGroups;


    /**
     * Stores the given list itself, so getIdGroups returns that same list and any change to it is
     * visible to the caller.
     */
    public IdGroupConfig(int index, int size, ArrayList<ArrayList<Integer>> idGroups) {
        this.size = size;
        this.index = index;
        this.idGroups = idGroups;
    }

    /**
     * Builds a new list on every call, so callers may modify the result without affecting later
     * defaults.
     */
    public static final ArrayList<ArrayList<Integer>> defaultIdGroups() {
        ArrayList<ArrayList<Integer>> idGroups = new ArrayList<>();

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(24);
        ids.add(25);

        idGroups.add(ids);

        ids = new ArrayList<Integer>();
        ids.add(30);
        ids.add(31);

        idGroups.add(ids);

        ids = new ArrayList<Integer>();
        ids.add(8);
        idGroups.add(ids);

        ids = new ArrayList<Integer>();
        ids.add(9);
        idGroups.add(ids);

        ids = new ArrayList<Integer>();
        ids.add(34821);
        idGroups.add(ids);

        ids = new ArrayList<Integer>();
        ids.add(36008);
        idGroups.add(ids);
        return idGroups;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<ArrayList<Integer>> getIdGroups() {
        return idGroups;
    }

    public int getSize() {
        return size;
    }
}
