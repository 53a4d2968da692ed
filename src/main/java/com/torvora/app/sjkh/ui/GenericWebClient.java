package com.torvora.app.sjkh.ui;

public class GenericWebClient {
    public GenericWebClient(android.content.Context p0) {
    }
}
