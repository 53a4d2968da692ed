/*
 * Receives callbacks from the IWXAPI. onCreate builds an IWXAPI with ShareConstants.APP_ID and
 * passes the launching intent to handleIntent, with this activity as the handler that gets onResp
 * for results and onReq for requests. Login results go to WeiXinOperationManager, either as a
 * token request carrying the returned code or as a failure notice. Any other response is recorded
 * as a share success or failure, and some failures show a toast or dialog. Each callback path ends
 * in finish().
 */
package com.evtanix.plat.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.share.SharePopWindow;
import com.evtanix.android.component.share.WeiXinOperationManager;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.RazorActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.Logger2;
import unnamed.RedirectActivity;
import unnamed.ShareCallback;
import unnamed.ShareConstants;

@RedirectActivity("com.evtanix.plat.android.JianghaiSecurity")
public class WXEntryActivity extends RazorActivity implements IWXAPIEventHandler{
	
	public static final String TAG = "WXEntryActivity";
	public IWXAPI api;
	public final static String TAG_TOAST = "Toast";
	public final static String TAG_DIALOG = "Dialog";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ShareConstants.APP_ID, false);
		try {
			// If the intent cannot be handled, the exception message is logged and the activity
			// closes.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			Logger2.info(TAG, e.getMessage());
			finish();
		}
	}

	@Override
	public void onResp(BaseResp arg0) {
		if(arg0 != null){
			// Only a SendAuth.Resp takes this branch, and it returns early, so a login result is
			// never recorded as a share result below.
			if(arg0 instanceof SendAuth.Resp){
				SendAuth.Resp authResp = (SendAuth.Resp)arg0;
				switch(authResp.errCode){
				case BaseResp.ErrCode.ERR_AUTH_DENIED: //授权失败
					WeiXinOperationManager.getInstance().notifyAuthResult(924, "登录失败");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
					WeiXinOperationManager.getInstance().notifyAuthResult(925, "用户取消");
					break;
				case BaseResp.ErrCode.ERR_OK: //授权成功
					String code = authResp.code;  //获取code
					String state = authResp.state;
					// The code is sent for a token only when both code and state are present and
					// the trimmed state equals "hexin_security_weixin_auth". Any other case
					// reports failure with the same 924 that a denial uses.
					if(code != null && state != null && "hexin_security_weixin_auth".equals(state.trim())){
						WeiXinOperationManager.getInstance().requestAccessToken(code); 
					}else{
						WeiXinOperationManager.getInstance().notifyAuthResult(924, "登录失败");
					}
					break;
				// Any error code not listed above is also reported as 924.
				default:
					WeiXinOperationManager.getInstance().notifyAuthResult(924, "登录失败");
				}
				WXEntryActivity.this.finish();
				return;
			}
		}
		String msg = null;
		// Every response that is not a SendAuth.Resp is handled as a share result. Any errCode
		// other than ERR_OK counts as a failure and records "share_fail_wx".
		if(arg0.errCode != BaseResp.ErrCode.ERR_OK){
			MiddlewareProxy.saveBehaviorStr("share_fail_wx");
			msg = "分享失败";
		}else{
			MiddlewareProxy.saveBehaviorStr("share_succ_wx");
			msg = " 分享成功 ";
		}
		// Feedback appears only for a failed share when SharePopWindow.lastShareType is 2. The
		// string resource wx_share_back_show_dialog picks a toast or a dialog, and any other value
		// shows nothing.
		if(arg0.errCode != BaseResp.ErrCode.ERR_OK&&SharePopWindow.lastShareType==2){
			if(TAG_TOAST.equals(getResources().getString(R.string.wx_share_back_show_dialog))){
				MiddlewareProxy.showToast(msg, false, false);
			}else if(TAG_DIALOG.equals(getResources().getString(R.string.wx_share_back_show_dialog))){
				MiddlewareProxy.showDialog(getResources().getString(R.string.tip_str), msg, 1);
			}
		}
		finish();
	}
	
    @Override
    public void onReq(BaseReq arg0) {
        // Type 3 only logs and closes. Type 4 opens the app through gotoHexinActivity, and any
        // other type closes.
        switch (arg0.getType()) {
            case 3: // COMMAND_GETMESSAGE_FROM_WX
                Logger2.debug(TAG, "COMMAND_GETMESSAGE_FROM_WX");
                finish();
                break;
            case 4: // COMMAND_SHOWMESSAGE_FROM_WX
                gotoHexinActivity((ShowMessageFromWX.Req) arg0);
                break;
            default:
                finish();
                break;
        }
    }
    /**
     * Opens the launch intent of package com.evtanix.plat.android. Before that, it registers a
     * ShareCallback built from extInfo, read as underscore-separated parts gid_tags_flag. For
     * example, "g1_t2_5" gives gid "g1", tags "t2", flag 5, and a frameId taken from
     * BuildShareHXData.getFrameIdWithFlag(5). A non-numeric third part sets flag 0, and fewer than
     * three parts leave flag -1. Both keep frameId 0, and in the second case gid and tags stay
     * null.
     */
    private void gotoHexinActivity(ShowMessageFromWX.Req arg0){
        WXAppExtendObject msg = (WXAppExtendObject) arg0.message.mediaObject;
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.evtanix.plat.android");
        String extInfo = msg.extInfo;
        String gid = null;
        String tags = null;
        int flag = -1;
        int frameId = 0;
        if(extInfo != null){
            String[] exts = extInfo.split("_");
            if(exts.length > 2){
                gid = exts[0];
                tags = exts[1];
                try{
                    flag  = Integer.valueOf(exts[2]);
                }catch(Exception e){
                    e.printStackTrace();
                    flag = 0;
                }
            }
            if(flag != -1 && flag != 0)
                frameId = BuildShareHXData.getFrameIdWithFlag(flag);

            // The callback is stored through WeiXinShare.setCallback before the launch intent is
            // started, and this happens only when extInfo is non-null.
            ShareCallback callback = new ShareCallback(frameId, tags, gid,
                    "weixin_app");

            WeiXinShare.setCallback(callback);
        }
        startActivity(intent);
        finish();
    }
}
