package com.evtanix.plat.android.common;

public final class R {

}
