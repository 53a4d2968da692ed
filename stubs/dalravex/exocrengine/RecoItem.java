// Stand-in for the OCR vendor's native card-recognition engine result types (no native library in this build).
package dalravex.exocrengine;

/**
 * 识别出的一项：关键字、文字与位置("left,top,right,bottom")
 */
public class RecoItem {
    public String KeyWord;
    public String OCRText;
    public String rect;
}
