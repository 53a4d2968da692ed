/*
 * String constants for simulated trading: a display name and a branded variant, a tag, two codes,
 * the string "1" as a simulated marker, and "1" and "0" as enabled and disabled values.
 */
package unnamed;

/**
 * 模拟炒股常量类
 */

public class SimulatedTradingConstants {
    public static final String SIMULATED_ONE = "1";
    public static final String CODE_555 = "555";
    public static final String CODE_56 = "56";
    public static final String SIMULATED_TRADING_NAME = "模拟炒股";
    public static final String BRANDED_SIMULATED_TRADING_NAME = "星河模拟炒股";
    public static final String SIMULATION_TAG = "mncg";
    public static final String ENABLED_VALUE = "1";
    public static final String DISABLED_VALUE = "0";
}
