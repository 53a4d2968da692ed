/*
 * Holds one session record as five public String fields with matching getters and setters and no
 * logic of its own. Implementing Serializable lets instances pass through Java serialization while
 * every field stays serializable.
 */
package com.evtanix.ums.manager.session;

import java.io.Serializable;

public class SessionInfo implements Serializable {

    /**
     * Fields are public, so callers may bypass the setters, and no parsing or validation happens
     * on any value.
     */
    public String start_millis;

    public String end_millis;

    public String duration;

    public String activities;

    public String ext_args;

    public String getActivities() {
        return activities;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnd_millis() {
        return end_millis;
    }

    public String getExt_args() {
        return ext_args;
    }

    public String getStart_millis() {
        return start_millis;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnd_millis(String end_millis) {
        this.end_millis = end_millis;
    }

    public void setExt_args(String ext_args) {
        this.ext_args = ext_args;
    }

    public void setStart_millis(String start_millis) {
        this.start_millis = start_millis;
    }

}
