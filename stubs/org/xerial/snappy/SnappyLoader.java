// Stand-in for the loader of the Android build of Snappy, which no registry serves: only the listener
// that Snappy.init reports to.
package org.xerial.snappy;

public class SnappyLoader {

    public interface OnSnappyLoadListener {
        void onSuccess();

        void onFail();
    }
}
