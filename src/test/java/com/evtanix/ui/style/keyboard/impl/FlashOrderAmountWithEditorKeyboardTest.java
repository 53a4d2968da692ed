package com.evtanix.ui.style.keyboard.impl;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountEditorKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.KeyboardManager;

/** The money typed into the flash-order editor, turned into an order quantity as the text watcher asks. */
@RunWith(RobolectricTestRunner.class)
public class FlashOrderAmountWithEditorKeyboardTest {

    private IHXInputConnection.TextChangeProcessor editorWithPrice(double price) {
        IFlashOrderAmountEditorKeyboard keyboard = KeyboardManager.getInstance().createKeyboard(IFlashOrderAmountEditorKeyboard.class);
        keyboard.setAmountCalculateLiveData(new MutableLiveData<>(10000D), new MutableLiveData<>(price), 100);
        return (IHXInputConnection.TextChangeProcessor) keyboard;
    }

    @Test
    public void noQuoteYetGivesNoQuantity() {
        assertEquals("0", editorWithPrice(0D).processTextOnChanged("5000").toString());
    }

    @Test
    public void aLoneDecimalPointGivesNoQuantity() {
        assertEquals("0", editorWithPrice(12.5D).processTextOnChanged(".").toString());
    }
}
