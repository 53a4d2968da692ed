package com.wbtech.ums.plugin;

public class OnUmsTouchListener {
}
