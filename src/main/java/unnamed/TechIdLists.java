/*
 * Holds fixed lookup tables of numeric IDs, indicator names and default indicator parameters, each
 * filled once by a static initializer when the class is first loaded. The ID lists are public
 * mutable ArrayLists that callers can test with contains. Several lists share IDs, such as 7134 in
 * both chargeIds and vipIds, so one ID can match more than one category. INDICATOR_PARAMS maps an
 * indicator name to its parameter names, with digit strings as values that callers must parse
 * before use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class TechIdLists {
    public static final ArrayList<Integer> SHOW_LEVEL2_IDS;
    static {
        ArrayList<Integer> list = new ArrayList<>();
        SHOW_LEVEL2_IDS = list;
        list.add(7131);
        list.add(7132);
    }

    public static final ArrayList<Integer> newTechIds = new ArrayList<>();
    static {
        ArrayList<Integer> list = newTechIds;
        list.add(7108);
        list.add(7117);
        list.add(7118);
        list.add(7119);
        list.add(7120);
        list.add(7121);
        list.add(7122);
        list.add(7123);
        list.add(7124);
        list.add(7140);
        list.add(7109);
    }

    public static final ArrayList<Integer> HIDE_DELETE_IDS = new ArrayList<>();
    static {
        ArrayList<Integer> list = HIDE_DELETE_IDS;
        list.add(7102);
        list.add(7103);
    }

    public static final ArrayList<Integer> chargeIds = new ArrayList<>();
    static {
        ArrayList<Integer> list = chargeIds;
        list.add(7134);
        list.add(7135);
    }

    public static final ArrayList<Integer> vipIds = new ArrayList<>();
    static {
        ArrayList<Integer> list = vipIds;
        list.add(7134);
        list.add(7136);
        list.add(7139);
        list.add(7137);
        list.add(7138);
    }

    /**
     * Overlaps the other ID lists. It repeats every ID in SHOW_LEVEL2_IDS, chargeIds and
     * vipIds, plus 7124 and 7140 from newTechIds.
     */
    public static final ArrayList<Integer> INFO_IDS = new ArrayList<>();
    static {
        ArrayList<Integer> list = INFO_IDS;
        list.add(7134);
        list.add(7136);
        list.add(7139);
        list.add(7137);
        list.add(7138);
        list.add(7131);
        list.add(7132);
        list.add(7115);
        list.add(7135);
        list.add(7133);
        list.add(7124);
        list.add(7140);
        list.add(7141);
        list.add(7130);
        // With this add the list holds fifteen entries and 7140 appears twice, so iteration and
        // size count it twice while contains and indexOf are unaffected.
        list.add(7140);
    }

    /**
     * Only VOL, CHENGJIAOE and MACD appear here, and each has a matching key in INDICATOR_PARAMS.
     */
    public static final ArrayList<String> TECH_NAMES = new ArrayList<>();
    static {
        ArrayList<String> list = TECH_NAMES;
        list.add("VOL");
        list.add("CHENGJIAOE");
        list.add("MACD");
    }

    public static final HashMap<String, HashMap<String, String>> INDICATOR_PARAMS = new HashMap<>();
    static {
        // Periods are stored as strings such as "5" and "10", so a caller computing a moving
        // average must convert them first; for example, Integer.parseInt("5") gives 5.
        HashMap<String, String> volParams = new HashMap<>();
        volParams.put("PERIOD0", "5");
        volParams.put("PERIOD1", "10");
        INDICATOR_PARAMS.put("VOL", volParams);

        HashMap<String, String> chengjiaoeParams = new HashMap<>();
        chengjiaoeParams.put("PERIOD0", "5");
        chengjiaoeParams.put("PERIOD1", "10");
        INDICATOR_PARAMS.put("CHENGJIAOE", chengjiaoeParams);

        HashMap<String, String> macdParams = new HashMap<>();
        macdParams.put("DEA", "9");
        macdParams.put("DIF_L", "26");
        macdParams.put("DIF_S", "12");
        INDICATOR_PARAMS.put("MACD", macdParams);

        // MACDFS gets its own map with the same values as MACD, so changing one map leaves the
        // other untouched. Its key matches an entry in INDICATOR_GROUPS, not TECH_NAMES.
        HashMap<String, String> macdfsParams = new HashMap<>();
        macdfsParams.put("DEA", "9");
        macdfsParams.put("DIF_L", "26");
        macdfsParams.put("DIF_S", "12");
        INDICATOR_PARAMS.put("MACDFS", macdfsParams);
    }

    public static final ArrayList<String> INDICATOR_NAMES = new ArrayList<>();
    static {
        ArrayList<String> list = INDICATOR_NAMES;
        list.add("MACD");
        list.add("KDJ");
        list.add("RSI");
        list.add("BOLL");
        list.add("WR");
        list.add("EXPMA");
        list.add("ASI");
        list.add("ARBR");
        list.add("DPO");
        list.add("TRIX");
        list.add("BBI");
    }

    public static final ArrayList<String> INDICATOR_GROUPS = new ArrayList<>();
    static {
        ArrayList<String> list = INDICATOR_GROUPS;
        list.add("DXB");
        list.add("MACDFS");
    }
}
