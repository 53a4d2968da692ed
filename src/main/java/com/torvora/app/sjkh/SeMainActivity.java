package com.torvora.app.sjkh;

/**
 * 从开户页面内再打开的一层开户页面（openOwnPage），与 MainActivity 相同
 */
public class SeMainActivity extends MainActivity {
}
