/*
 * Translates codes through the KEY_CODE_PAIRS table by a linear search in either direction,
 * returning 0 when no pair matches.
 */
package unnamed;

public class KeyCodeMapper {
    public static int[][] KEY_CODE_PAIRS = new int[][]{{65026, 7130}, {65025, 7030}, {65028, 7131}, {65052, 7132}, {65053, 7133}, {65027, 7031}, {65054, 7032}, {65030, 100}, {65029, 101}, {65055, 102}, {6616, 100}, {6617, 101}, {65021, 7134}, {65056, 7135}, {65057, 7136}, {65058, 7137}, {65059, 7138}, {65060, 7139}};
    public static int[][] EXTRA_CODE_PAIRS = new int[][]{{65019, 1284}, {65020, 1291}, {65024, 1288}, {65022, 1287}, {65023, 1286}, {65037, 1258}, {65038, 1258}, {65039, 1258}, {65040, 1258}, {65041, 1258}};

    public static int mapFirstToSecond(int key) {
        for (int i = 0; i < KEY_CODE_PAIRS.length; i++) {
            if (KEY_CODE_PAIRS[i][0] == key) {
                return KEY_CODE_PAIRS[i][1];
            }
        }
        return 0;
    }

    /**
     * The second values 100 and 101 each occur twice, so the earlier pair wins:
     * mapSecondToFirst(100) returns 65030, although mapFirstToSecond(6616) also gives 100.
     */
    public static int mapSecondToFirst(int key) {
        for (int i = 0; i < KEY_CODE_PAIRS.length; i++) {
            if (KEY_CODE_PAIRS[i][1] == key) {
                return KEY_CODE_PAIRS[i][0];
            }
        }
        return 0;
    }
}
