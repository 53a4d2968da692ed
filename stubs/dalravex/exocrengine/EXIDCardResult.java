// Stand-in for the vendor engine class dalravex.exocrengine.EXIDCardResult (native/device engine not available); it lets the code run.
package dalravex.exocrengine;

public class EXIDCardResult {
    public Object stdCardIm;
    public static android.os.Parcelable decode(dalravex.exocrengine.CardInfo p0) {
        return null;
    }
}
