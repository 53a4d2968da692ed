package com.evtanix.util.io;

/**
 * 配置文件（key=value 格式）的读取，读取方式与 java.util.Properties 相同
 */
public class Properties extends java.util.Properties {
}
