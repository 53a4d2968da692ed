/*
 * Supplies a fixed string constant through a static getter.
 */
package unnamed;

public class ValueProvider {

    public static String getValue(){
        return "llll";
    }
}
