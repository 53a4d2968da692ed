/*
 * Dialog controller that listens for its dialog's dismissal. When the dialog is dismissed and this
 * controller is still the current one, the UI manager navigates back once. If another controller
 * is current, the back stack is not touched.
 */
package com.evtanix.lib.uiframework.uicontroller;

import unnamed.PageDialogListeners;

/**
 * 通过继承实现的 dialog，dialog 关闭时若自己在栈顶则回退
 * */
public class HXDialog extends HXUIController implements PageDialogListeners.OnPageDismissListener{

    public PageDialogListeners mDialog;

    public void resisterDialog(PageDialogListeners dialog){
        // A null dialog is ignored, and the earlier dialog and listener stay in place.
        if(dialog != null){
            this.mDialog = dialog;
            this.mDialog.setOnPageDismissListener(this);
        }

    }

    public void dismiss(){
        if(mDialog != null){
            mDialog.dismissPage();
        }
    }

    @Override
    public void onDismiss(PageDialogListeners dialog) {
        if(getUIManager().getCurrentUIController() == this){
            getUIManager().navigateBack();
        }
    }
}
