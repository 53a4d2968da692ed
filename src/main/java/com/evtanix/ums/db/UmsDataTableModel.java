/*
 * A stored row holding a record type name, raw JSON text and a save time; UploadDataAdapter groups
 * rows by type and filters them on saveTime.
 */
package com.evtanix.ums.db;

import unnamed.BaseDbModel;

public class UmsDataTableModel extends BaseDbModel {

    public long id;

    public String type;

    public String data;

    public long saveTime;

    public UmsDataTableModel(String type, String data, long saveTime) {
        this.type = type;
        this.data = data;
        this.saveTime = saveTime;
    }
}
