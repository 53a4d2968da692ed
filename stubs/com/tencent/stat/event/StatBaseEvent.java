package com.tencent.stat.event;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the statistics SDK's (MTA) base event class: holds the context and the event id,
 * each event names its type and writes its own fields into the report JSON.
 */
public abstract class StatBaseEvent {
    public Context context;
    public int id;

    public StatBaseEvent(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public abstract StatEventType getEventType();

    public abstract boolean fillJson(JSONObject json) throws JSONException;
}
