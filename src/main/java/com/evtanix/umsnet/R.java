package com.evtanix.umsnet;

public final class R {
}
