/*
 * The three layouts a stock search keyboard switches between.
 */
package com.evtanix.ui.style.keyboard.keyboard.impl;

/**
 * 股票搜索键盘的类型：数字、字母、系统（中文）键盘
 */
public enum StockSearchKeyboardType {
    Number,
    Alphabet,
    Chinese
}
