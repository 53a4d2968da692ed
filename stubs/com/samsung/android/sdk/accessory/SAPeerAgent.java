// Stand-in for the Samsung Accessory SDK (com.samsung.android.sdk, served by no registry). The accessory framework is
// a service of Samsung devices that this build does not reach: a peer (the app on the watch) is never found here.
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {
}
