/*
 * Parser contract: parse a named configuration file, then release what the parser holds.
 */
package com.android.jalvirex.framework.config.parse;

/**
 * 配置文件解析器
 */
public interface IParse {

    void parseXml(String fileName);

    void release();
}
