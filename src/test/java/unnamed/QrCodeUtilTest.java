package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QrCodeUtilTest {

    /** The trimmed code ends at the finder patterns: no blank column on the right, no blank row at the bottom. */
    @Test
    public void trimmedQrCodeHasNoBlankStripAtRightAndBottom() throws Exception {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix code = new MultiFormatWriter().encode("https://example.com/share", BarcodeFormat.QR_CODE, 440, 440, hints);

        BitMatrix trimmed = QrCodeUtil.trimBitMatrix(code);

        assertEquals(code.getEnclosingRectangle()[2], trimmed.getWidth());
        assertTrue(trimmed.get(trimmed.getWidth() - 1, 0));   // top-right finder pattern
        assertTrue(trimmed.get(0, trimmed.getHeight() - 1));  // bottom-left finder pattern
    }
}
