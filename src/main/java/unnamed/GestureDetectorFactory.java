/*
 * Picks a gesture detector implementation by the device's SDK level and attaches the given
 * listener before returning it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import uk.co.senab.photoview.gestures.CupcakeGestureDetector;
import uk.co.senab.photoview.gestures.EclairGestureDetector;
import uk.co.senab.photoview.gestures.FroyoGestureDetector;
import uk.co.senab.photoview.gestures.GestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;

public final class GestureDetectorFactory {
    public static GestureDetector createGestureDetector(
            Context context,
            OnGestureListener gestureListener
    ) {
        GestureDetector gestureDetector = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Levels below 5 get the Cupcake detector, 5 to 7 the Eclair one, and 8 or above the Froyo
        // one; for example, SDK 7 takes the Eclair branch.
        if (sdkVersion < 5) {
            gestureDetector = new CupcakeGestureDetector(context);
        } else if (sdkVersion < 8) {
            gestureDetector = new EclairGestureDetector(context);
        } else {
            gestureDetector = new FroyoGestureDetector(context);
        }
        gestureDetector.setOnGestureListener(gestureListener);
        return gestureDetector;
    }
}
