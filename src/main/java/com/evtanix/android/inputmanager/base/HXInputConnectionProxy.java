/*
 * InputConnection that forwards every call unchanged to a delegate that setConnection can swap at
 * any time. Callers keep one proxy object while the connection behind it changes. Each method
 * reads the current delegate when called and returns its result as is, so the proxy holds no state
 * besides the delegate. A subclass that overrides one method changes only that call, and the
 * others keep forwarding.
 */
package com.evtanix.android.inputmanager.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class HXInputConnectionProxy implements InputConnection {

    /**
     * The current delegate; every method dereferences it directly, so it must stay non-null.
     */
    @NonNull
    public InputConnection inputConnection;

    public HXInputConnectionProxy(@NonNull InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    /**
     * Batch begin and end are forwarded separately, so swapping the delegate between them sends
     * the two calls to different connections.
     */
    @Override
    public boolean beginBatchEdit() {
        return inputConnection.beginBatchEdit();
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return inputConnection.clearMetaKeyStates(states);
    }

    /**
     * The annotation only informs lint and does not guard the call, so callers below the annotated
     * API level must not reach this method.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void closeConnection() {
        inputConnection.closeConnection();
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return inputConnection.commitCompletion(text);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public boolean commitContent(@NonNull InputContentInfo inputContentInfo, int flags, @Nullable Bundle opts) {
        return inputConnection.commitContent(inputContentInfo, flags, opts);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return inputConnection.commitCorrection(correctionInfo);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return inputConnection.commitText(text, newCursorPosition);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return inputConnection.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return inputConnection.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    @Override
    public boolean endBatchEdit() {
        return inputConnection.endBatchEdit();
    }

    @Override
    public boolean finishComposingText() {
        return inputConnection.finishComposingText();
    }

    /**
     * Returns whichever delegate is current, for example to reach methods of its concrete type.
     */
    @NonNull
    public InputConnection getConnection() {
        return inputConnection;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return inputConnection.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return inputConnection.getExtractedText(request, flags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Handler getHandler() {
        return inputConnection.getHandler();
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return inputConnection.getSelectedText(flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return inputConnection.getTextAfterCursor(n, flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return inputConnection.getTextBeforeCursor(n, flags);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return inputConnection.performContextMenuAction(id);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return inputConnection.performEditorAction(editorAction);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return inputConnection.performPrivateCommand(action, data);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return inputConnection.reportFullscreenMode(enabled);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return inputConnection.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return inputConnection.sendKeyEvent(event);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return inputConnection.setComposingRegion(start, end);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return inputConnection.setComposingText(text, newCursorPosition);
    }

    /**
     * Every later call goes to the new connection; the previous delegate is neither closed nor
     * notified by this swap.
     */
    public void setConnection(@NonNull InputConnection connection) {
        inputConnection = connection;
    }

    @Override
    public boolean setSelection(int start, int end) {
        return inputConnection.setSelection(start, end);
    }
}
