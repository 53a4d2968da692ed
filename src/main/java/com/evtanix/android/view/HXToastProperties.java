package com.evtanix.android.view;

import java.util.Properties;

/**
 * System build properties read for toast handling (brand, EMUI API level, ...), loaded from a
 * properties file such as /system/build.prop.
 */
public class HXToastProperties extends Properties {

    private static final long serialVersionUID = 1L;
}
