/*
 * Holds an id that can be read both from the public field and through getId.
 */
package unnamed;

public class NearbyEntity {

    public String id;

    public String getId() {
        return id;
    }
}
