package com.torvora.app.sjkh.ui;

public class FaceCameraActivity {
}
