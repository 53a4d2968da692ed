/*
 * Holds the barcode formats the scan page decodes, and the set contains only QR codes.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 扫码页识别的码制
 */
public final class DecodeFormats {
    public static final Collection<BarcodeFormat> FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
}
