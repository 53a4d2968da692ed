// Stand-in for the vendor engine class dalravex.exocrengine.DALRAVEXEngine (native/device engine not available); it lets the code run.
package dalravex.exocrengine;

public class DALRAVEXEngine {
    public static String EXCARD_TYPE_BEIJINGTONG;
    public static String EXCARD_TYPE_DRCARD;
    public static String EXCARD_TYPE_GAJMLWNDTXZ00;
    public static String EXCARD_TYPE_GAJMLWNDTXZ13;
    public static String EXCARD_TYPE_HKIDCARD;
    public static String EXCARD_TYPE_IDCARD;
    public static String EXCARD_TYPE_IDCARD_AOMEN;
    public static String EXCARD_TYPE_IDCARD_FOREIGN;
    public static String EXCARD_TYPE_IDCARD_GANYAOTAI;
    public static String EXCARD_TYPE_IDCARD_TMP;
    public static String EXCARD_TYPE_PASSPORT;
    public static String EXCARD_TYPE_QYYYZZ3IN1;
    public static String EXCARD_TYPE_TWJMLWNDTXZ15;
    public static String EXCARD_TYPE_VECARD;
    public static String EXCARD_TYPE_VECARD_2RDPAGE;
    public static Object nativeDetectCardQuad(byte[] p0, int p1, int p2, double[] p3, int p4) {
        return null;
    }
    public static Object nativeGetFocusScore(byte[] p0, int p1, int p2, int p3, int p4, int p5, int p6) {
        return null;
    }
    public static Object nativeISImageReflective(byte[] p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        return null;
    }
    public static Object nativeNV21toRGB888(byte[] p0, int p1, int p2, byte[] p3) {
        return null;
    }
    public static Object nativeRecoCardQuad(byte[] p0, int p1, int p2, double[] p3, byte[] p4, int p5, int p6, int p7) {
        return null;
    }
    public static Object nativeSetExtractImageMode2(int p0, int p1) {
        return null;
    }
}
