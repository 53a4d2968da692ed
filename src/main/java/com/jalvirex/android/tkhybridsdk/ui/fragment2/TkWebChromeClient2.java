/*
 * Connects a Tencent X5 WebView to the app in two ways: it answers page file-input requests with
 * an image chooser, and it turns JavaScript prompt() calls into framework messages. The chooser
 * offers a gallery pick plus, when a camera app and a photo file are available, a camera shot.
 * Both chooser entry points meet in openFileInput, which stores the page's callback and launches
 * the chooser. The host must later pass the activity result to onActivityResult, which answers
 * that callback and clears it. Prompts go through onJsPrompt to handleMessage, which sends
 * "callMessage" payloads to MessageManager and "callback" payloads to callbacks registered on the
 * MyWebView.
 */
package com.jalvirex.android.tkhybridsdk.ui.fragment2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.ICallBack;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TkWebChromeClient2 extends WebChromeClient {
    /**
     * Target of the javascript: calls made by message callbacks, and owner of the H5 callback
     * registry used by handleMessage.
     */
    public MyWebView mWebView;
    /**
     * Supplies the package manager and the FileProvider authority, and launches the chooser when
     * it is an Activity and no fragment is set.
     */
    public Context mContext;
    /**
     * When non-null, the chooser is launched through this fragment, so its onActivityResult
     * receives the result and must pass it to this client.
     */
    public Fragment mFragment;

    /**
     * Pending single-Uri callback from the openFileChooser entry points; null once answered.
     */
    public ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending Uri[] callback from onShowFileChooser; null once answered.
     */
    public ValueCallback<Uri[]> mFileUploadCallbackSecond;

    /**
     * "file:" plus the absolute path of the camera's target file; used as the answer when the
     * result carries no data.
     */
    public String mCameraPhotoPath;

    /**
     * Request code given to startActivityForResult when the chooser is launched.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 4097;

    /**
     * Set by WrapperTkWebChromeClient2.addWrapperWebChromeClient; when non-null, onActivityResult
     * hands every result to it.
     */
    public WrapperTkWebChromeClient2 mMasterTKWebChromeClient;

    public void setContext(Context context) {
        mContext = context;
    }

    public TkWebChromeClient2(Context context, MyWebView webView) {
        this.mWebView = webView;
        this.mContext = context;
    }

    public TkWebChromeClient2(Fragment fragment, Context context, MyWebView webView){
        this.mWebView = webView;
        this.mFragment = fragment;
        this.mContext = context;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback) {
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
    }

    /**
     * Hook for subclasses: returning true skips all handling here, so neither callback is stored
     * and nothing is launched, and the subclass must answer the callbacks itself.
     */
    public boolean interceptOpenFileInput(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFiles) {
        return false;
    }

    private void openFileInput(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFiles) {

        if ( interceptOpenFileInput( uploadFile, uploadFiles ) ) {
            return;
        }

        // An older pending callback is answered with null before it is overwritten, so that
        // request is closed rather than left waiting for a value.
        if ( null != mFileUploadCallbackFirst ) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        // Both slots are overwritten on every call, so the entry point that passes null also
        // clears the other slot.
        mFileUploadCallbackFirst = uploadFile;

        if ( null != mFileUploadCallbackSecond ) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = uploadFiles;

        Intent takePictureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
        if ( takePictureIntent.resolveActivity( mContext.getPackageManager() ) != null ) {
            File photoFile = null;
            try {
                // If the file can't be created, the failure is logged and the camera option is
                // dropped below.
                photoFile = createImageFile();
            } catch ( IOException ex ) {
                Log.e( "Unable to create Image File", ex );
            }

            if ( null != photoFile ) {
                // The "file:" form is kept to answer the page later; the camera app gets its own
                // URI through EXTRA_OUTPUT.
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".jalvirexFileProvider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra( MediaStore.EXTRA_OUTPUT, photoURI );
            }
            else {
                // Without a file to write into, the camera option is left out of the chooser.
                takePictureIntent = null;
            }
        }

        // The chooser's main choice picks any openable image; the camera intent, when kept, is
        // added as an extra initial choice.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent( Intent.ACTION_CHOOSER );
        chooserIntent.putExtra( Intent.EXTRA_INTENT, contentSelectionIntent );
        chooserIntent.putExtra( Intent.EXTRA_TITLE, "Image Chooser" );
        chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, intentArray );

        startActivityForResult( chooserIntent, INPUT_FILE_REQUEST_CODE );
    }

    /**
     * Returning true tells the WebView that this client will answer uploadFiles; the chooser
     * params are not read, so the chooser always offers images only.
     */
    @Override
    @Deprecated
    public final boolean onShowFileChooser( WebView cWebView, ValueCallback<Uri[]> uploadFiles, FileChooserParams fileChooserParams ) {
        openFileInput( null, uploadFiles );
        return true;
    }

    /**
     * Entry points used by older WebViews; the accept type and capture arguments are ignored and
     * all of them end in openFileInput with a single-Uri callback.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileInput( uploadFile,null);
    }

    /**
     * Builds names like "JPEG_<yyyyMMdd_HHmmss>_" plus the random digits that createTempFile adds,
     * then ".jpg", in the public Pictures directory; it throws IOException when the file can't be
     * created.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(fileName,  /* prefix   */".jpg",         /* suffix   */storageDir     /* directory */);
        return imageFile;
    }

    /**
     * A fragment takes priority; with neither a fragment nor an Activity context nothing is
     * launched and the stored callback stays pending.
     */
    private void startActivityForResult(Intent intent, int request) {
        if ( null != mFragment ) {
            mFragment.startActivityForResult(intent, request);
        } else if ( mContext instanceof Activity ) {
            ((Activity)mContext).startActivityForResult(intent, request);
        }
    }

    /**
     * In every branch the single-Uri callback takes priority over the Uri[] one, and whichever is
     * answered is then set to null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ( null != mMasterTKWebChromeClient ) {
            mMasterTKWebChromeClient.onActivityResult( requestCode, resultCode, intent );
            return;
        }

        // For example, a gallery pick returns an intent whose data is a content URI, and that URI
        // is passed on; a camera shot may return no intent at all and is handled by the else
        // branch.
        if ( resultCode == Activity.RESULT_OK ) {
            if ( intent != null ) {
                if ( null != mFileUploadCallbackFirst) {
                    Uri result = intent.getData();
                    mFileUploadCallbackFirst.onReceiveValue(result);
                    mFileUploadCallbackFirst = null;
                } else if ( null != mFileUploadCallbackSecond ) {
                    // For the Uri[] callback, a result with no data falls back to the camera path;
                    // if that is null too, the callback receives null.
                    String dataString = intent.getDataString();
                    if ( null == dataString ) {
                        dataString = mCameraPhotoPath;
                    }
                    Uri[] dataUris = null == dataString ? null : new Uri[]{ Uri.parse(dataString) };
                    mFileUploadCallbackSecond.onReceiveValue( dataUris );
                    mFileUploadCallbackSecond = null;
                }
            }
            else {
                // With no intent, the camera path is the answer; if mCameraPhotoPath is null, no
                // callback is answered here.
                if (mCameraPhotoPath != null) {
                    Uri[] results = new Uri[]{Uri.parse(mCameraPhotoPath)};

                    if ( null != mFileUploadCallbackFirst ) {
                        mFileUploadCallbackFirst.onReceiveValue(Uri.parse(mCameraPhotoPath));
                        mFileUploadCallbackFirst = null;
                    } else if ( null != mFileUploadCallbackSecond ) {
                        mFileUploadCallbackSecond.onReceiveValue( results );
                        mFileUploadCallbackSecond = null;
                    }
                }
            }
        } else {
            // On cancel or any other result code, the pending callback gets null so the page's
            // request is closed.
            if ( null != mFileUploadCallbackFirst) {
                mFileUploadCallbackFirst.onReceiveValue(null);
                mFileUploadCallbackFirst = null;
            } else if ( null != mFileUploadCallbackSecond) {
                mFileUploadCallbackSecond.onReceiveValue(null);
                mFileUploadCallbackSecond = null;
            }
        }
    }



    /**
     * Handles JS bridge messages sent through prompt(); the message body is passed as defaultValue.
     */
    @Override
    public boolean onJsPrompt(WebView cWebView, String url, String mschema_url, String defaultValue, JsPromptResult jsPromptResult) {

        // A non-null answer means the bridge handled the prompt; confirm makes that string the
        // return value of prompt() in the page.
        String retMessage = handleMessage(mschema_url,defaultValue);
        if ( null != retMessage ) {
            jsPromptResult.confirm(retMessage);
            return true;
        }

        // Otherwise the default handling runs, and the prompt is then confirmed with
        // MessageManager's -1 return so the page always gets a reply string.
        boolean retValue = super.onJsPrompt(cWebView, url, mschema_url, defaultValue, jsPromptResult);
        jsPromptResult.confirm( MessageManager.getInstance().buildMessageReturn( -1, null, null ) );

        return retValue;
    }

    /**
     * Hook that returns null here; no code in this class calls it.
     */
    public String onJsPromptSub(WebView cWebView, String url, String mschema_url, String defaultValue, JsPromptResult jsPromptResult) {
        return null;
    }

    /**
     * Synchronized, so prompts on one instance are handled one at a time. The action name is the
     * prompt's message text and must be non-null; any other name, and the "callback" branch,
     * return null.
     */
    private synchronized String handleMessage(String mschema_url, String defaultValue) {
        Log.d(getClass().getSimpleName() + " Js Prompt action = " + mschema_url  + " message : " + defaultValue );

        String retMessage = null;
        if ( mschema_url.equals("callMessage") ) {
            // An empty payload returns null, so onJsPrompt falls back to default handling.
            if (TextUtils.isEmpty(defaultValue)) {
                return null;
            }
            try {
                // Bad JSON, or a missing or non-numeric funcNo (parseInt), lands in the catch
                // below and leaves retMessage null.
                final JSONObject body = new JSONObject(defaultValue);
                String sourceModule = body.optString("sourceModule");
                String targetModule = body.optString("targetModule");
                String funcNo = body.optString("funcNo");

                // funcNo 50500 is sent without module routing
                if(Integer.parseInt(funcNo) == 50500){
                    sourceModule = null;
                    targetModule = null;
                }
                AppMessage appmsg =  new AppMessage(sourceModule, targetModule, Integer.parseInt(funcNo),body);
                appmsg.setWebView(mWebView);
                String isJsCallBack = body.optString("isJsCallBack");

                final String flowNo = body.optString("flowNo");
                // A JS callback is attached only when flowNo is non-empty and isJsCallBack is
                // exactly "1".
                if ( null != flowNo && !TextUtils.isEmpty(flowNo) && null != isJsCallBack && !TextUtils.isEmpty(isJsCallBack) && isJsCallBack.equals("1") ) {
                    appmsg.setCallBack( new ICallBack() {
                        @Override
                        public void callback( Object object ) {
                            // The callback can arrive on any thread, so loadUrl is posted to the
                            // framework handler. With flowNo "7" and an object printing {"a":1},
                            // the page runs callMessageByFlowNo("7",{"a":1}); quote makes flowNo a
                            // JS string, while the object's text is inserted as it is.
                            JalvirexInitializer.getInstance().getHandler().post( new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:callMessageByFlowNo(" + JSONObject.quote(flowNo) + "," + object + ")");
                                }
                            });
                        }
                    } );
                }
                // The return value of sendMessage becomes the prompt's answer; null leads to the
                // default handling in onJsPrompt.
                retMessage = MessageManager.getInstance().sendMessage(appmsg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(getClass().getSimpleName() + " return h5 result : " + retMessage);
        }else if(mschema_url.equals("callback")){
            Log.d("h5 callback = " + defaultValue);

            try {
                // A payload without flowNo makes getString throw; the catch below then leaves the
                // result null.
                final JSONObject body = new JSONObject(defaultValue);
                String flowNo = body.getString("flowNo");
                com.android.jalvirex.framework.js.ICallBack callback = mWebView.getH5CallBackManager().getH5CallBackByFlowNo(flowNo);
                if(callback != null){
                    // The registered callback receives the whole raw JSON payload, not the parsed
                    // object.
                    callback.callBack(defaultValue);
                }else {
                    Log.d("there is't register flowNo = " + flowNo + " callback!!!");
                }
                // The registration is removed whether or not it was found, so each flowNo is
                // answered at most once through this path.
                mWebView.getH5CallBackManager().removeCallback(flowNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retMessage;
    }

    /**
     * Once set, onActivityResult in this client no longer handles results itself.
     */
    public void setMasterTKWebChromeClient(WrapperTkWebChromeClient2 webChromeClient) {
        mMasterTKWebChromeClient = webChromeClient;
    }
}
