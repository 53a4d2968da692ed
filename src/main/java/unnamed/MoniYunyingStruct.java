package unnamed;

/**
 * Data of the simulated-trading promotion entries.
 */
public class MoniYunyingStruct {

    /**
     * One promotion entry: where a tap on it leads (a native frame or a web page).
     */
    public static class Item {
        public String id;
        public String category;
        public String title;
        public String url;
        public String jumpType;
        public String frameId;
    }
}
