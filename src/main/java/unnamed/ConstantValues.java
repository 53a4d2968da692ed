/*
 * Holds fourteen public integer constants in five blank-line-separated groups. Several names share
 * the same value, so a value cannot be mapped back to a single name.
 */
package unnamed;

public class ConstantValues {

    public static final int CONSTANT_A = 15;
    public static final int CONSTANT_B = 15;
    public static final int CONSTANT_C = 14;

    public static final int CONSTANT_D = 10;
    public static final int CONSTANT_E = 10;
    public static final int CONSTANT_F = 10;

    public static final int CONSTANT_G = 4;
    public static final int CONSTANT_H = 4;
    public static final int CONSTANT_I = 4;

    public static final int CONSTANT_J = 2;
    public static final int CONSTANT_K = 0;

    public static final int CONSTANT_L = 11;
    public static final int CONSTANT_M = 10;
    public static final int CONSTANT_N = 15;


}
