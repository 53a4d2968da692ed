package com.tencent.stat.event;

import java.util.Properties;

/**
 * Stands in for the statistics SDK's (MTA) custom event parameters: event id, array and property map.
 */
public class EventParams {
    public String eventId;
    public String[] array;
    public Properties properties;
}
