package com.evtanix.android.view.inputmethod;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

/**
 * Base for input connections that only need part of InputConnection: every method here reports not
 * handled (false, 0 or null), so subclasses override just what they support.
 */
public abstract class HexinAbstractInputConnection implements InputConnection{

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#clearMetaKeyStates(int)
     * @return false.
     */
    @Override
    public boolean clearMetaKeyStates(int states) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#commitCompletion(android.view.inputmethod.CompletionInfo)
     * @return false.
     */
    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#commitCorrection(android.view.inputmethod.CorrectionInfo)
     * @return false.
     */
    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#finishComposingText()
     * @return false.
     */
    @Override
    public boolean finishComposingText() {
        // Returning false means the editor does not confirm the commit; a subclass that keeps
        // composing text must override this, or the composing span is never cleared.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#getCursorCapsMode(int)
     * @return 0.
     */
    @Override
    public int getCursorCapsMode(int reqModes) {
        // Zero means no capitalization is requested, so an input method using this default never
        // auto-capitalizes.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#getExtractedText(android.view.inputmethod.ExtractedTextRequest, int)
     * @return null.
     */
    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request,
            int flags) {
        // Null tells the input method that no extracted text is available, so a fullscreen editor
        // has nothing to mirror.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#performContextMenuAction(int)
     * @return false.
     */
    @Override
    public boolean performContextMenuAction(int id) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#performEditorAction(int)
     * @return false.
     */
    @Override
    public boolean performEditorAction(int editorAction) {
        return false;
    }
    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#performPrivateCommand(java.lang.String, android.os.Bundle)
     * @return false.
     */
    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#reportFullscreenMode(boolean)
     * @return false.
     */
    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#sendKeyEvent(android.view.KeyEvent)
     * @return false.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Key events sent through the connection are dropped unless a subclass overrides this.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setComposingRegion(int, int)
     * @return false.
     */
    @Override
    public boolean setComposingRegion(int start, int end) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setComposingText(java.lang.CharSequence, int)
     * @return false.
     */
    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Composing text is ignored by default; an input method that composes before committing
        // needs this overridden.
        return false;
    }

}
