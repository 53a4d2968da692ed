// Stand-in for the OCR vendor's native card-recognition engine (no native library in this build):
// detection never finds a card and recognition returns nothing.
package dalravex.exocrengine;

import android.graphics.Bitmap;

/**
 * 证件识别引擎的原生接口。没有原生库：检测不到卡片，识别没有结果
 */
public class DALRAVEXEngine {
    public static final int EXCARD_TYPE_IDCARD = 1;
    public static final int EXCARD_TYPE_DRCARD = 2;
    public static final int EXCARD_TYPE_VECARD = 3;
    public static final int EXCARD_TYPE_IDCARD_TMP = 4;
    public static final int EXCARD_TYPE_HKIDCARD = 5;
    public static final int EXCARD_TYPE_GAJMLWNDTXZ00 = 6;
    public static final int EXCARD_TYPE_GAJMLWNDTXZ13 = 7;
    public static final int EXCARD_TYPE_TWJMLWNDTXZ15 = 8;
    public static final int EXCARD_TYPE_PASSPORT = 9;
    public static final int EXCARD_TYPE_VECARD_2RDPAGE = 10;
    public static final int EXCARD_TYPE_QYYYZZ3IN1 = 11;
    public static final int EXCARD_TYPE_BEIJINGTONG = 12;
    public static final int EXCARD_TYPE_IDCARD_FOREIGN = 13;
    public static final int EXCARD_TYPE_IDCARD_GANYAOTAI = 14;
    public static final int EXCARD_TYPE_IDCARD_AOMEN = 15;

    /** 引擎不可用 */
    public static final int ERR_ENGINE_UNAVAILABLE = -1;

    /**
     * NV21 转 RGB888(此转换不依赖识别引擎，照常完成)
     */
    public static int nativeNV21toRGB888(byte[] nv21, int width, int height, byte[] rgb) {
        int frameSize = width * height;
        for (int j = 0, p = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, p++) {
                int y = Math.max(0, (0xff & nv21[p]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = Math.min(262143, Math.max(0, y1192 + 1634 * v));
                int g = Math.min(262143, Math.max(0, y1192 - 833 * v - 400 * u));
                int b = Math.min(262143, Math.max(0, y1192 + 2066 * u));
                rgb[p * 3] = (byte) (r >> 10);
                rgb[p * 3 + 1] = (byte) (g >> 10);
                rgb[p * 3 + 2] = (byte) (b >> 10);
            }
        }
        return 0;
    }

    /**
     * 检测卡片四边形；没有引擎，quad 全部置 0(未检出)
     */
    public static int nativeDetectCardQuad(byte[] rgb, int width, int height, double[] quad, int mode) {
        java.util.Arrays.fill(quad, 0);
        return ERR_ENGINE_UNAVAILABLE;
    }

    public static float nativeGetFocusScore(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        return 0f;
    }

    public static int nativeISImageReflective(byte[] data, int width, int height, int left, int top, int right,
                                              int bottom, int threshold) {
        return 0;
    }

    /**
     * 识别卡片；没有引擎，返回 null
     */
    public static Bitmap nativeRecoCardQuad(byte[] rgb, int width, int height, double[] quad, byte[] result,
                                            int resultSize, int flag, int cardType) {
        return null;
    }

    public static int nativeSetExtractImageMode2(int mode, int margin) {
        return ERR_ENGINE_UNAVAILABLE;
    }
}
