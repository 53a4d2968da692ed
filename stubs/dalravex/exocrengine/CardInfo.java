// Stand-in for the vendor engine class dalravex.exocrengine.CardInfo (native/device engine not available); it lets the code run.
package dalravex.exocrengine;

public class CardInfo {
    public Object cardImg;
    public Object itemArray;
    public Object previewImg;
    public Object checkInfo() {
        return null;
    }
    public Object parseRecoResult(String p0, Object p1, Object p2) {
        return null;
    }
    public Object parseRecoResult(String p0, android.graphics.Bitmap p1, android.graphics.Bitmap p2) {
        return null;
    }
}
