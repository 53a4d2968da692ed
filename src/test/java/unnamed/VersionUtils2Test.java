package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUtils2Test {

    /** An announcement for builds from 3.48.1 on is not shown on build V3.47.038, and one for builds from 3.46.100 on is. */
    @Test
    public void announcementMinVersionComparesPartByPart() {
        RuntimeDataManager saved = MiddlewareProxy.mRuntimeDataManager;
        try {
            RuntimeDataManager runtime = new RuntimeDataManager();
            runtime.versionName = "V3.47.038";
            MiddlewareProxy.mRuntimeDataManager = runtime;

            assertFalse(VersionUtils2.isVersionAtLeast("3.48.1"));
            assertTrue(VersionUtils2.isVersionAtLeast("3.46.100"));
        } finally {
            MiddlewareProxy.mRuntimeDataManager = saved;
        }
    }
}
