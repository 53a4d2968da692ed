// Stand-in for the card-recognition SDK's still-image recogniser (the vendor's native engine is not in this
// build): recognises nothing.
package dalravex.cardrec;

import android.graphics.Bitmap;

import dalravex.exocrengine.CardInfo;

/**
 * 静态图识别；没有识别引擎，返回 null(未识别)
 */
public class QuadPhoto {
    public static CardInfo photoRec(Bitmap stdCardIm, RecCardManager.cardType cardType) {
        return null;
    }
}
