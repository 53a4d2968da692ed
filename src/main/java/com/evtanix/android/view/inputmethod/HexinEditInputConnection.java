/*
 * Adapts a TextView's editable text to the InputConnection calls an input method makes: committing
 * text, deleting around the cursor, reading text around or inside the selection, and moving the
 * selection. Every call fetches the target view's Editable afresh through getCurrentEditable, so a
 * null target makes the calls return false or null. Edits that change the text are wrapped in
 * beginBatchEdit and endBatchEdit on the view, so the view sees each one as a single change.
 * Selection ends are reordered so that start is not after end before any range is used.
 */
package com.evtanix.android.view.inputmethod;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.MetaKeyKeyListener;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import unnamed.Logger2;

public class HexinEditInputConnection extends HexinAbstractInputConnection {

    public static final String TAG="EditInputConnection";
    /**
     * The view whose text this connection reads and edits, set by the constructor.
     */
    public TextView mTargetView;

    public HexinEditInputConnection(TextView targetView) {
        mTargetView = targetView;
    }

    @Override
    public boolean beginBatchEdit() {
        // Returns true only when there is a view to forward to; deleteSurroundingText and
        // replaceText each pair their call here with an endBatchEdit call.
        if (mTargetView != null) {
            mTargetView.beginBatchEdit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        Logger2.debug(TAG,"commitText " + text + ", newCursorPosition" + newCursorPosition);
        // Always reports success, even when there is no editable and replaceText returns without
        // changing anything.
        replaceText(text, newCursorPosition, false);
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Logger2.debug(TAG,"deleteSurroundingText " + beforeLength + " / " + afterLength);
        Editable content = getCurrentEditable();
        if (content == null) {
            return false;
        }
        // The batch opened here is closed only after both deletions, so the view receives the two
        // deletes as one edit.
        beginBatchEdit();

        int a = Selection.getSelectionStart(content);
        int b = Selection.getSelectionEnd(content);
        if (a > b) {
            int tmp = a;
            a = b;
            b = tmp;
        }

        // Worked case: text "abcdef", selection 2..4, beforeLength 1 and afterLength 1 delete "b"
        // (deleted = 1) and leave "acdef"; the after range then starts at 4 - 1 = 3 and removes
        // "e".
        int deleted = 0;
        if (beforeLength > 0) {
            int start = a - beforeLength;
            // Clamped at the text start, so asking for more characters than precede the selection
            // deletes only the ones that exist.
            if (start < 0) start = 0;
            content.delete(start, a);
            deleted = a - start;
        }

        if (afterLength > 0) {
            // the selection end moved back by the characters deleted before it
            int from = b - deleted;
            int end = from + afterLength;
            if (end > content.length()) end = content.length();
            content.delete(from, end);
        }

        endBatchEdit();
        return true;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // TODO Need to be implemented
        return false;
    }

    @Override
    public boolean endBatchEdit() {
        if (mTargetView != null) {
            mTargetView.endBatchEdit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void closeConnection() {
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return false;
    }

    public Editable getCurrentEditable() {
        if (mTargetView != null) {
            return mTargetView.getEditableText();
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        Editable content = getCurrentEditable();
        if (content == null) {
            return null;
        }
        int a = Selection.getSelectionStart(content);
        int b = Selection.getSelectionEnd(content);
        if (a > b) {
            int tmp = a;
            a = b;
            b = tmp;
        }
        if (a == b) {
            // An empty selection gives an empty string; null is kept for the case where there is
            // no editable.
            return "";
        }
        // With GET_TEXT_WITH_STYLES, subSequence keeps the spans; otherwise TextUtils.substring
        // returns plain characters.
        if ((flags&InputConnection.GET_TEXT_WITH_STYLES) != 0) {
            return content.subSequence(a, b);
        }
        return TextUtils.substring(content, a, b);
    }

    @Override
    public CharSequence getTextAfterCursor(int length, int flags) {
        Editable content = getCurrentEditable();
        if (content == null) {
            return null;
        }
        int a = Selection.getSelectionStart(content);
        int b = Selection.getSelectionEnd(content);
        if (a > b) {
            int tmp = a;
            a = b;
            b = tmp;
        }
        if (b < 0) {
            b = 0;
        }
        // Reading starts at the selection end, and length shrinks to what remains; e.g. length 10
        // on 8 characters with the end at 5 returns characters 5 to 8.
        if (b + length > content.length()) {
            length = content.length() - b;
        }
        if ((flags&InputConnection.GET_TEXT_WITH_STYLES) != 0) {
            return content.subSequence(b, b + length);
        }
        return TextUtils.substring(content, b, b + length);
    }

    @Override
    public CharSequence getTextBeforeCursor(int length, int flags) {
        Editable content = getCurrentEditable();
        if (content == null) {
            return null;
        }
        int a = Selection.getSelectionStart(content);
        int b = Selection.getSelectionEnd(content);
        if (a > b) {
            int tmp = a;
            a = b;
            b = tmp;
        }
        // A negative start (no cursor) or a cursor at position 0 gives an empty string.
        if (a <= 0) {
            return "";
        }
        // Reading goes backward from the selection start; e.g. start 3 with length 10 returns
        // characters 0 to 3.
        if (length > a) {
            length = a;
        }
        if ((flags&InputConnection.GET_TEXT_WITH_STYLES) != 0) {
            return content.subSequence(a - length, a);
        }
        return TextUtils.substring(content, a - length, a);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return false;
    }

    @Override
    public boolean setSelection(int start, int end) {
        Logger2.debug(TAG,"setSelection " + start + ", " + end);
        Editable content = getCurrentEditable();
        if (content == null) {
            return false;
        }
        int len = content.length();
        // Out-of-range requests change nothing but still return true, so callers cannot tell them
        // apart from a success.
        if (start > len || end > len) {
            // If the given selection is out of bounds, just ignore it.
            return true;
        }
        if (start == end && MetaKeyKeyListener.getMetaState(content, 2048) != 0) {
            // If we are in selection mode, then we want to extend the
            // selection instead of replacing the entire content.
            Selection.extendSelection(content, start);
        } else {
            Selection.setSelection(content, start, end);
        }
        return true;
    }

    /**
     * Replaces the current selection with the given text.
     */
    private void replaceText(CharSequence text, int newCursorPosition, boolean composing) {
        Editable content = getCurrentEditable();
        if (content == null) {
            return;
        }
        beginBatchEdit();
        int a = Selection.getSelectionStart(content);
        int b = Selection.getSelectionEnd(content);

        // Negative ends, which mean no selection, are clamped to 0, so the text is then inserted
        // at the very start.
        if (a < 0) {
            a = 0;
        }
        if (b < 0) {
            b = 0;
        }
        if (b < a) {
            int tmp = a;
            a = b;
            b = tmp;
        }

        Logger2.debug(TAG,"Replacing from " + a + " to " + b + " with \"" + text + "\", composing=" + composing + ", type=" + text.getClass().getCanonicalName());
        // The position of the cursor, clamped to the text bounds.
        int offset = newCursorPosition > 0 ? (newCursorPosition + b - 1) : (newCursorPosition + a);
        // Worked offsets for selection 2..5: newCursorPosition 1 gives 1 + 5 - 1 = 5, 0 gives 2,
        // and -4 gives -2, which is clamped here to 0.
        if (offset < 0) {
            offset = 0;
        }
        // The cursor is placed before the replacement, measured against the old text and capped at
        // its length; content.replace then swaps the a..b range for the new text.
        Selection.setSelection(content, offset > content.length() ? content.length() : offset);
        content.replace(a, b, text);
        endBatchEdit();
    }
}
