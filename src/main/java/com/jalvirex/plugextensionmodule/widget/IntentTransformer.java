package com.jalvirex.plugextensionmodule.widget;

public class IntentTransformer {
    public Object transparentSignatureFilePath;
    public Object getSignatureFilePath() {
        return null;
    }
    public android.graphics.Bitmap getTransparentSignatureFilePath() {
        return null;
    }
    public Object putExtra(String p0, com.jalvirex.plugextensionmodule.widget.IntentTransformer p1) {
        return null;
    }
}
