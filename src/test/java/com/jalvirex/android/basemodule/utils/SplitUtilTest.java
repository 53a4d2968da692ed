/*
 * Checks SplitUtil.splitUrl. Empty input gives null, and "#!/" before "views/" splits off the base
 * and keeps "views/...". A plain "views/" splits there and is dropped, and a URL without views
 * stays whole.
 */
package com.jalvirex.android.basemodule.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplitUtilTest {

    @Test
    public void splitsOnHashBangBeforeViews() {
        assertNull(SplitUtil.splitUrl(""));
        assertArrayEquals(new String[]{"http://h/", "views/a"}, SplitUtil.splitUrl("http://h/#!/views/a"));
        assertArrayEquals(new String[]{"http://h/", "a"}, SplitUtil.splitUrl("http://h/views/a"));
        assertArrayEquals(new String[]{"http://h/a"}, SplitUtil.splitUrl("http://h/a"));
    }
}
