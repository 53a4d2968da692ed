package com.evtanix.plat.properties.runtime;

// @formatter:off
public final class R {

}
