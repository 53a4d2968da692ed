/*
 * Converts between dp and pixels using the system display density. Static methods reread the
 * density on every call, while instance methods use the value captured at construction.
 */
package unnamed;

import android.content.res.Resources;

public class DensityUtils {
    
    public float density = Resources.getSystem().getDisplayMetrics().density;
    
    public static int dipToPx(float dip) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds halves up: 10dp at density 2.75 gives 27.5 + 0.5,
        // which casts to 28.
        return (int) (dip * scale + 0.5f);
    }
    
    public int dipToPxScaled(float dip) {
        return (int) (dip * density + 0.5f);
    }
    
    public static float pxToDip(int px) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return px / scale;
    }
    
    public float pxToDipScaled(int px) {
        return px / density;
    }
}
