package com.torvora.app.sjkh.ui;

public class SingleVideo2Activity {
}
