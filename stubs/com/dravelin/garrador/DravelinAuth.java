// Stand-in for the liveness vendor's licence check (native). The licence service is not in this build:
// CheckLic always refuses (1, licence not valid), whatever licence text is given.
package com.dravelin.garrador;

public class DravelinAuth {
    public static final int LICENSE_REFUSED = 1;

    public static int CheckLic(String license, String productId) {
        return LICENSE_REFUSED;
    }
}
