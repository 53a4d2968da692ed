/*
 * Wraps a HexinDialog built by DialogFactory around a caller-supplied view and exposes its cancel
 * and OK buttons, looked up by id, for relabelling, listeners and visibility. Every method reaches
 * the dialog through the public field set in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

public class TwoButtonDialog {
	public HexinDialog dialog;
	
	public TwoButtonDialog(Context ctx, View dialogView){
		// Starts with an empty title and the default cancel and OK labels, which setCancelText and
		// setOkText can replace later.
		dialog = DialogFactory.createSwitchableViewDialog(
				ctx, 
				"", 
                dialogView,
				ctx.getString(R.string.button_cancel),
				ctx.getString(R.string.button_ok),
				false);
	}
	public void setCancelText(int resId){
		// The cast expects cancel_btn to be a TextView in the factory layout, and ok_btn likewise
		// below.
		final TextView button = (TextView) dialog.findViewById(R.id.cancel_btn);
		button.setText(resId);
	}
	public void setOkText(int resId){
		final TextView button = (TextView) dialog.findViewById(R.id.ok_btn);
		button.setText(resId);
	}
	public void show(){
		dialog.show();
	}
	
	public void setCancelListener(View.OnClickListener ls){
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(ls);
	}

    public void setCancelVisible(boolean visable) {
        int visibility = visable ? View.VISIBLE : View.GONE;
        dialog.findViewById(R.id.cancel_btn).setVisibility(visibility);
        // vline1 follows the cancel button's visibility, so the two show or vanish together.
        dialog.findViewById(R.id.vline1).setVisibility(visibility);
    }
	
	public void setOnDismissListener(DialogInterface.OnDismissListener ls){
		dialog.setOnDismissListener(ls);
	}
	
	public void setCancelable(boolean b){
		dialog.setCancelable(b);
	}
	
	public void setOkListener(View.OnClickListener ls){
		dialog.findViewById(R.id.ok_btn).setOnClickListener(ls);
	}

	public void dismiss(){
		dialog.dismiss();
	}

	public HexinDialog getDialog(){
		return dialog;
	}
}
