/*
 * Maps one row of a column-description result: each @Column ties a field to the result column of
 * that name, @RowId marks the row id, and getMessage formats the values as readable text.
 */
package com.evtanix.umsdb.model;

import unnamed.Column;
import unnamed.RowId;

public class SQLFieldInfo {
    @RowId
    public long id;

    @Column("cid")
    public long cid;

    @Column("name")
    public String name;

    @Column("type")
    public String type;

    @Column("notnull")
    public short notnull;

    @Column("dflt_value")
    public String dflt_value;

    @Column("pk")
    public short pk;


    public String getMessage(){
        return "Column [cid=" + cid + ", name=" + name + ", type=" + type + ", notnull=" + notnull + ", dflt_value=" + dflt_value + ", pk=" + pk + "]";
    }

}
