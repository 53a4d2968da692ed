/*
 * Maps one row of the schema table: the annotated fields take the result columns of the same
 * names, @RowId marks the row id, and getMessage prints every value, including the column list.
 */
package com.evtanix.umsdb.model;

import java.util.List;

import unnamed.Column;
import unnamed.RowId;

/**
 * sqlite_master
 * CREATE TABLE sqlite_master (
 * type text,
 * name text,
 * tbl_name text,
 * rootpage insteger,
 * sql text
 * );
 */
public class SQLTableInfo {
    @RowId
    public long id;
    @Column("type")
    public String type;

    @Column("name")
    public String name;

    @Column("tbl_name")
    public String tbl_name;

    @Column("rootpage")
    public long rootpage;

    @Column("sql")
    public String sql;

    /**
     * This field has no annotation, so it names no result column; getMessage prints it as null
     * while it is unset.
     */
    public List<String> columns;

    public String getMessage() {
        return "SQLiteTable{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", tbl_name='" + tbl_name + '\'' +
                ", rootpage=" + rootpage +
                ", sql='" + sql + '\'' +
                ", columns=" + columns +
                '}';
    }
}
