/*
 * Point states; rows hide the checkbox for DELETE when editing is enabled.
 */
package com.wbtech.ums.pointlist;

public enum PointSate {
    NORMAL,ADD,DELETE,MODIFY,UNKNOW
}
