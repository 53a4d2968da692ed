/*
 * Adds a plugin shortcut from a schema, label, offline icon name and id, and reports success as a
 * boolean.
 */
package com.evtanix.bull.plugininterface;

import android.content.Context;

public interface BullShortCutInterface {
	public static final String ACTION = "action_shortcut";
	public boolean addPluginShortCut(Context context, String pluginSchema, String name,
			String shortCutIconNameOffline, int id);
}
