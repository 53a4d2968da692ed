/*
 * A page that scans QR codes through QRCodeScanView and also lets the user pick a photo from the
 * title bar button. When the page finishes inflating it registers itself for torch changes, sets
 * the shared image picker to a single photo with no camera or crop, and enables the shared
 * QrCodeManager with a QrCodeAnalyzeCallback. Results reach that callback: an http or https URL
 * closes the page and opens a web page, anything else shows a toast. onRemove releases the manager
 * and the torch listener; most other lifecycle methods do nothing.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.imagepickerlib.loader.GlideImageLoader;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.qrcodelib.view.QRCodeScanView;

import unnamed.HtmlJumpHandler;
import unnamed.QrCodeManager;
import unnamed.ImagePickerConfig;
import unnamed.RuntimeParam;
import unnamed.ImagePickerLauncher;
import unnamed.TitleStruct;
import unnamed.QrCodeAnalyzeListener;
import unnamed.ToastUtil;
import unnamed.IntentAppInstallChecker;

/**
 * 扫描二维码
 */
public class QrCodeScanPage extends LinearLayout implements Component, ComponentContainer,
		QRCodeScanView.TorchStatusChangeListener {

	/**
	 * Title passed with each scanned URL when opening the web page.
	 */
	public static final String WEB_VIEW_DEFAULT_TITLE = "扫描结果";
	/**
	 * Label of the title bar button that opens the photo picker.
	 */
	public static final String TITLE_BAR_RIGHT_BUTTON_NAME = "照片";

	public QRCodeScanView qrCodeScanView;

	public QrCodeScanPage(Context context) {
		super(context);
	}

	public QrCodeScanPage(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		// Requires the layout to be inflated, since the scan view is looked up by id.
		qrCodeScanView = findViewById(R.id.qrcode_scan_view);
		qrCodeScanView.setTorchStatusChangeListener(this);
		initImagePicker();
		initQrCode();
	}
	
	private void initImagePicker(){
		ImagePickerConfig imagePicker=ImagePickerConfig.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        // Limits the picker to one photo, with no camera entry, cropping or rectangle saving.
        imagePicker.setShowCamera(false).setCrop(false).setSaveRectangle(false).setSelectLimit(1);
	}
	
	private void initQrCode() {
		QrCodeManager.getInstance()
		.setEnabled(true)
		.setAnalyzeCallback(new QrCodeAnalyzeCallback());
	}

	@Override
	public TitleStruct getTitleStruct() {
		return createTitleStruct();
	}

	public TitleStruct createTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// Clicking asks for storage permission with an explaining dialog; the picker opens only
		// after permission is granted, and a denial does nothing.
		Button button  = (Button) TitleBarViewBuilder.buildButton(getContext(), TITLE_BAR_RIGHT_BUTTON_NAME);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = IntentAppInstallChecker.getCurrentActivity();
				// The notice text has the app name filled into its format string.
				String content = String.format(activity.getString(R.string.permission_accessphoto_denied_notic_for_qrscan),
						activity.getString(com.evtanix.R.string.app_name));
				PermissionRequestHelper.requestPermissionWithDialog(
						IntentAppInstallChecker.getCurrentActivity(),
						getContext().getString(R.string.hx_permission_dialog_external_storage),
						"android.permission.WRITE_EXTERNAL_STORAGE",
						content,
						new PermissionRequestHelper.PermissionCallback() {
					@Override
					public void granted() {
						ImagePickerLauncher.open(getContext());
					}
					@Override
					public void deny() {
						//No handler
					}
				});
			}
		});
		titleStruct.setRightView(button);
		return titleStruct;
	}

	@Override
	public int OnNotifyProcess(String s) {
		return 0;
	}

	@Override
	public void lock() {
	
	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public void onRemove() {
		// Releases the shared manager; the torch listener is cleared only if the scan view was
		// found.
		QrCodeManager.getInstance().release();
		if (qrCodeScanView != null) {
			qrCodeScanView.removeTorchStatusChangeListener();
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onTorchStatusChanged(boolean isOn) {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	public class QrCodeAnalyzeCallback implements QrCodeAnalyzeListener{

		private void showToast(String msg) {
			ToastUtil
					.makeText(getContext(), msg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onAnalyzeSuccess(String msg, int codeType) {
			if (Patterns.WEB_URL.matcher(msg).matches()
					&& (msg.startsWith("http://") || msg.startsWith("https://")))  {
				// Navigates back first, leaving the scan page, then opens the URL with the default
				// title.
				MiddlewareProxy.getUiManager().navigateBack();
				HtmlJumpHandler.openWebPage(msg, WEB_VIEW_DEFAULT_TITLE, 2804);
			} else {
				showToast("非法链接地址");
			}
		}

		@Override
		public void onAnalyzeFailed(int errCode) {
			// Only error code 1 shows a toast; other failures pass silently.
			if(errCode == 1) {
				showToast("识别失败");
			}
		}

	}
}
