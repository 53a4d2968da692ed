package com.obrito.lib.core.file;

/**
 * 文件存放区域：Private 为应用私有目录，Temp 为缓存目录
 */
public enum DataType {
    Private,
    Temp
}
