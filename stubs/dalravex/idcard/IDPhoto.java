// Stand-in for the ID-card SDK's still-image recogniser (the vendor's native engine is not in this build):
// recognises nothing.
package dalravex.idcard;

import android.graphics.Bitmap;

import dalravex.exocrengine.EXIDCardResult;

/**
 * 身份证静态图识别；没有识别引擎，返回 null(未识别)
 */
public class IDPhoto {
    public EXIDCardResult photoRec(Bitmap bitmap) {
        return null;
    }
}
