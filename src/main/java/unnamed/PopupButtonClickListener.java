/*
 * Click listener that forwards every click to HomePopupDialog.onDialogButtonClick. It passes the
 * type code, position code, extra data and dialog fixed at construction, plus the clicked view.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.HomePopupDialog;

public final class PopupButtonClickListener implements View.OnClickListener {
    
    private final HomePopupDialog popup;
    
    private final int typeCode;
    
    private final int positionCode;
    
    private final String extraData;
    
    private final Dialog dialog;
    
    public PopupButtonClickListener(HomePopupDialog popup, int typeCode, int positionCode, String extraData, Dialog dialog) {
        this.popup = popup;
        this.typeCode = typeCode;
        this.positionCode = positionCode;
        this.extraData = extraData;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        // All captured fields are final, so a given listener reports the same four values on every
        // click; only the view argument varies.
        popup.onDialogButtonClick(this.typeCode, this.positionCode, this.extraData, this.dialog, view);
    }
 }
