/*
 * Integer function ids kept as compile-time constants, so callers inline the values and must be
 * rebuilt if one changes. Most repeat a name and value found in TradeConstants2; 2123, 2140 and
 * 4086 appear only here.
 */
package unnamed;

public class FunctionIds {
    public final static int FUNC_ID_2102 = 2102;
    public final static int FUNC_ID_2103 = 2103;
    public final static int FUNC_ID_2139 = 2139;
    public final static int FUNC_ID_2140 = 2140;
    public final static int FUNC_ID_2135 = 2135;
    public final static int FUNC_ID_2109 = 2109;
    public final static int FUNC_ID_2127 = 2127;
    public final static int FUNC_ID_2126 = 2126;
    public final static int FUNC_ID_2129 = 2129;
    public final static int FUNC_ID_2128 = 2128;
    public final static int FUNC_ID_2105 = 2105;
    public final static int FUNC_ID_2167 = 2167;
    public final static int FUNC_ID_2168 = 2168;
    public final static int FUNC_ID_2122 = 2122;
    public final static int FUNC_ID_2123 = 2123;
    public final static int FUNC_ID_2124 = 2124;
    public final static int FUNC_ID_4086 = 4086;

}
