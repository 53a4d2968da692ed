/*
 * Runs a fingerprint-gated FIDO UAF authenticator step for either registration or authentication.
 * onCreate reads the operation type and command bytes from the intent, runs the device checks in
 * isFinger, and on success starts a ListeningThread; on failure it sends the check's code to the
 * host handler and finishes. genCryptoObject calls getPrivateHandle, which deserializes
 * registerCommand or signCommand and creates or loads the RSA key, then wraps an initialised
 * Signature in a CryptoObject for startListening. doRegProcess and doSignProcess build the
 * assertion with that Signature and bump a per-key counter in CounterStore. Both depend on the
 * command fields and keyHandleInfos that getPrivateHandle fills, so genCryptoObject has to run
 * before either of them.
 */
package com.weldera.union.fido.ui.finger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.weldera.union.fido.bean.SM2KeyPair;
import com.weldera.union.fido.bean.SM2PublicKey;
import com.weldera.union.fido.bean.SM2Signature;
import com.weldera.union.fido.bean.SecCheckResult;
import com.weldera.union.fido.bean.authenticator.KeyHandleInfo;
import com.weldera.union.fido.bean.authenticator.command.RegisterCommand;
import com.weldera.union.fido.bean.authenticator.command.RegisterResponse;
import com.weldera.union.fido.bean.authenticator.command.SignCommand;
import com.weldera.union.fido.bean.authenticator.command.SignResponse;
import com.weldera.union.fido.bean.authenticator.tag.TAG_ATTESTATION_BASIC_FULL;
import com.weldera.union.fido.bean.authenticator.tag.TAG_ATTESTATION_BASIC_SURROGATE;
import com.weldera.union.fido.bean.authenticator.tag.TAG_EXTENSION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_EXTENSION2;
import com.weldera.union.fido.bean.authenticator.tag.TAG_EXTENSION3;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_AUTH_ASSERTION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_KRD;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_REG_ASSERTION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_SIGNED_DATA;
import com.weldera.union.fido.bean.authenticator.tag.TAG_USERNAME_AND_KEYHANDLE;
import com.weldera.union.fido.bean.storage.CounterRecord;
import com.weldera.union.fido.bean.storage.KeyRecord;
import com.weldera.union.fido.bean.uafclient.OperationType;
import com.weldera.union.fido.common.AuthenticatorConfig;
import com.weldera.union.fido.common.FidoException;
import com.weldera.union.fido.common.GlobalConfiguration;
import com.weldera.union.fido.db.CounterStore;
import com.weldera.union.fido.db.KeyDatabase;
import com.weldera.union.fido.ui.FIDOUISDK;
import com.weldera.union.fido.util.CryptoTools;
import com.weldera.union.fido.util.FidoUtils;
import com.weldera.union.fido.util.KeyUtils;
import com.weldera.union.fido.util.asn1.x500.X500Name;
import com.weldera.union.fido.util.csr.CertRequestBuilder;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public class FingerActivity extends Activity {
    /**
     * viewDisplay clears this after its first report, so the error message and the exit layout are
     * raised at most once; nothing in this class sets it back to true.
     */
    public boolean errorPending = true;
    /**
     * onBackPressed sets this before it cancels the scan, so a later viewDisplay call reports
     * nothing; onCreate resets it to false before listening starts.
     */
    public boolean cancelled = false;
    /**
     * The host's handler from FIDOUISDK, which receives bare status codes as empty messages: a
     * failed isFinger code, or 18 on back press.
     */
    public Handler callbackHandler;
    public RelativeLayout exitLayout;
    public String titleText;
    public View verticalLine;
    /**
     * Filled in onCreate from the intent extras "type" and "fidoCmd"; getPrivateHandle compares
     * fidoType with the OperationType names Reg and Auth to choose how fidoCmd is parsed.
     */
    public String fidoType = null;
    public byte[] fidoCmd = null;
    public CounterStore counterStore;
    public KeyDatabase keyStore;

    public TextView userScanTextView;
    public TextView authTitleView;
    public TextView titleTopView;
    /**
     * Static, so it is shared by every instance and must be set before onCreate runs; it is only
     * read when the title is built.
     */
    public static String userDisplayName;
    public TextView changeLoginModeView;

    public FingerprintManager fingerprintManager;
    public KeyguardManager keyguardManager;

    /**
     * getKeyHandle replaces this list with the decoded key handles whose access token matches the
     * sign command; its size picks the branch in doSignProcess and decides whether
     * getPrivateHandle loads a key.
     */
    public List<KeyHandleInfo> keyHandleInfos = new ArrayList<>();
    /**
     * Both commands are filled only by deserialize in getPrivateHandle; before that their fields
     * keep the values the default constructors give.
     */
    public SignCommand signCommand = new SignCommand();
    public RegisterCommand registerCommand = new RegisterCommand();

    public int retryCount = 0;

    /**
     * stopListening cancels this signal and sets it to null, so it serves a single authenticate
     * call for the life of the activity.
     */
    public CancellationSignal cancellationSignal = new CancellationSignal();
    /**
     * Receives the FingerprintManager results for the scan started in startListening.
     */
    public FingerprintManager.AuthenticationCallback authCallback = new AuthCallback(this);

    @Override
    public void onBackPressed() {
        // cancelled is set before stopListening so that viewDisplay, if it is reached afterwards,
        // does not report an error for the user's own cancel.
        cancelled = true;
        stopListening();
        // The host learns of the back press through code 18 before the activity finishes.
        callbackHandler.sendEmptyMessage(18);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both stores are opened with the application context; doRegProcess and doSignProcess read
        // and write counter rows through counterStore, and doSignProcess reads SM2 key records
        // through keyStore.
        counterStore = new CounterStore(getApplicationContext());
        keyStore = new KeyDatabase(getApplicationContext());
        // The layout and every view id are looked up by name at run time through getIdentifier
        // rather than through R, so the host package must provide resources with exactly these
        // names.
        setContentView(getResources().getIdentifier("activity_finger", "layout", getPackageName()));

        fidoType = getIntent().getStringExtra("type");
        fidoCmd = getIntent().getByteArrayExtra("fidoCmd");

        authTitleView = findViewById(getResources().getIdentifier("authTitle", "id", getPackageName()));
        userScanTextView = findViewById(getResources().getIdentifier("user_scan_text", "id", getPackageName()));
        titleTopView = findViewById(getResources().getIdentifier("authTitle_top", "id", getPackageName()));
        // The quotes surround the static display name, e.g. a name of alice gives "alice" followed
        // by the fixed suffix.
        titleText = "\"" + userDisplayName + "\"的Touch ID";
        titleTopView.setText(titleText);
        exitLayout = findViewById(getResources().getIdentifier("exit_layout", "id", getPackageName()));
        verticalLine = findViewById(getResources().getIdentifier("vertical_line", "id", getPackageName()));
        changeLoginModeView = findViewById(getResources().getIdentifier("change_login_mode", "id", getPackageName()));
        changeLoginModeView.setOnClickListener(new ChangeLoginModeListener(this));
        View exitButton = findViewById(getResources().getIdentifier("btn_cancel", "id", getPackageName()));
        exitButton.setOnClickListener(new CancelButtonListener(this));

        // Used on both the success and the failure path below, so FIDOUISDK must already hold a
        // handler when the activity is created.
        callbackHandler = FIDOUISDK.getHandler();

        // Both managers have to be fetched before isFinger, which queries them; on devices below
        // API 23 isFinger returns before touching them.
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // isFinger returns zero only when every check passes; any other value is its own error
        // code.
        int errcode = isFinger();
        if (errcode == 0) {
            cancelled = false;
            // The scan is started off the UI thread by ListeningThread; the activity stays open
            // and waits for the fingerprint result.
            ListeningThread listeningThread = new ListeningThread(this);
            listeningThread.start();
        } else {
            // The failing check's code goes straight to the host, e.g. a device with no enrolled
            // fingerprint sends 30, and the activity closes without showing a scan.
            callbackHandler.sendEmptyMessage(errcode);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground cancels the scan; onResume starts nothing new, and the signal is
        // already null by then.
        stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Flags are 0 and the handler is null, so FingerprintManager delivers the callbacks on the
        // main looper; the CryptoObject's Signature is only usable for signing after a successful
        // match.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authCallback, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void stopListening() {
        // The null check lets stopListening run more than once, as happens when onBackPressed is
        // followed by onPause.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * 指纹合法性校验：1.权限校验；2.是否有指纹硬件；3.是否设置锁屏密码；4.是否录入过指纹
     *
     * @return 0:校验成功;>0:校验失败
     */
    @SuppressLint("NewApi")
    @TargetApi(23)
    public int isFinger() {
        //版本不符合（v6.0~）
        if (Build.VERSION.SDK_INT < 23) {
            // The checks run in a fixed order and the first failure wins, returning 26 to 30 in
            // that order; the version test comes first because checkSelfPermission and the
            // FingerprintManager calls need API 23.
            return 26;
        }
        //检测是否有指纹识别权限
        if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return 27;
        }
        //检测是否有指纹硬件
        if (!fingerprintManager.isHardwareDetected()) {
            return 28;
        }
        //检测设备是否设置锁屏密码
        if (!keyguardManager.isKeyguardSecure()) {
            return 29;
        }
        //检测是否录入指纹
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return 30;
        }
        // Zero is reached only after all five checks pass.
        return 0;
    }

    /**
     * Reports error 23 to the host's error callback under the bundle key ERROR and shows the exit
     * layout, but only while an error is pending and the user has not cancelled.
     */
    final void viewDisplay() {
        if (errorPending && !cancelled) {
            // A new Message and Bundle are built on each call, because a Message must not be
            // reused once it has been sent.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putShort("ERROR", (short) 23);
            message.setData(bundle);
            // FIDOUISDK.getErrorCallback() stays null unless a host calls setErrorCallback;
            // without one the message is dropped and the exit layout still shows.
            Handler errorCallback = FIDOUISDK.getErrorCallback();
            if (errorCallback != null) {
                errorCallback.sendMessage(message);
            }
            // The exit layout is shown whether or not an error callback was set.
            exitLayout.setVisibility(View.VISIBLE);
            errorPending = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    final FingerprintManager.CryptoObject genCryptoObject() throws FidoException, KeyPermanentlyInvalidatedException {
        try {
            // getPrivateHandle must run before transactionContent is read, because for an Auth
            // operation it is the call that deserializes signCommand.
            PrivateKey privateKey = getPrivateHandle();
            // create Signer instance
            Signature signature;
            String transactionContent = signCommand.transactionContent;
            // A non-empty transaction content picks NONEwithRSA, which signs its input without
            // hashing, so doSignProcess can sign the raw transaction bytes; otherwise
            // SHA256withRSA hashes whatever is later passed to update.
            if (transactionContent != null && !"".equals(transactionContent)) {
                //带交易内容
                signature = Signature.getInstance("NONEwithRSA");
            } else {
                //普通签名
                signature = Signature.getInstance("SHA256withRSA");
            }
            signature.initSign(privateKey);

            // The Signature is only initialised here; the fingerprint match is what lets sign()
            // succeed on it later.
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(signature);
            return cryptoObject;
        } catch (Throwable e) {
            // Any throwable, checked or not, leaves unchanged through sneakyThrow, so a
            // KeyPermanentlyInvalidatedException from initSign reaches the caller as itself and
            // can be caught under the declared throws clause.
            throw sneakyThrow(e);
        }
    }

    //不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }

    /**
     * Builds the UAF registration response from the deserialized registerCommand and the
     * fingerprint-unlocked Signature; it returns null when the key handle, secCheck or the RSA
     * signature fails.
     */
    final RegisterResponse doRegProcess(FingerprintManager.CryptoObject cryptoObject, String clientData) {
        RegisterResponse registerResponse = new RegisterResponse();
        //检查套件类型
        if (AuthenticatorConfig.attestationTypes.indexOf(registerCommand.attestationType) == -1) {
            // Status 7 is returned when the requested attestation type is not among the configured
            // types; no key work or counter update happens.
            registerResponse.statusCode = 7;
            return registerResponse;
        }
        //产生Keypair：取回 getPrivateHandle 已生成的密钥对
        KeyPair keyPair = KeyUtils.getKeyPair(registerCommand.userName + "004B#0001");
        //生成密钥公要
        byte[] publicKey = KeyUtils.encodePublicKey(keyPair);
        //生成密钥句柄
        String privateKey = CryptoTools.keyIdentifier(keyPair.getPrivate());
        KeyHandleInfo keyHandleInfo = new KeyHandleInfo();
        keyHandleInfo.khAccessToken = registerCommand.khAccessToken;
        keyHandleInfo.privateKey = privateKey;
        keyHandleInfo.userName = registerCommand.userName;
        String keyHandle = KeyUtils.encodeKeyHandle(keyHandleInfo);
        if (keyHandle == null || "".equals(keyHandle)) {
            return null;
        }
        //KRD::=SEQUENCE
        TAG_UAFV1_KRD uafv1_krd = new TAG_UAFV1_KRD();
        uafv1_krd.aaid = "004B#0001";
        uafv1_krd.authenticatorVersion = 1;
        uafv1_krd.authenticationMode = 1;
        uafv1_krd.signatureAlgAndEncoding = 99;
        uafv1_krd.publicKeyAlgAndEncoding = 355;
        uafv1_krd.finalChallenge = registerCommand.finalChallenge;
        // keyID is the first 32 characters of the hex digest of the key handle; doSignProcess
        // derives the same prefix, so both look up the same counter row.
        String sh1_keyHandle = CryptoTools.sha256Hex(keyHandle);
        uafv1_krd.keyID = sh1_keyHandle.substring(0, 32);
        //增加签名计数器
        CounterRecord counterRecord = counterStore.query(uafv1_krd.aaid, uafv1_krd.keyID, registerCommand.userName);
        // An existing row is bumped by one and updated, otherwise a row with counter 1 is
        // inserted; e.g. a stored 4 becomes 5. regCounter stays 0.
        int counter = 1;
        if (counterRecord != null) {
            counter = counterRecord.getCounter() + 1;
            counterRecord.setCounter(counter);
            counterStore.update(counterRecord);
        } else {
            counterRecord = new CounterRecord(uafv1_krd.aaid, uafv1_krd.keyID, registerCommand.userName);
            counterRecord.setCounter(counter);
            counterStore.insert(counterRecord);
        }
        uafv1_krd.signCounter = counter;
        uafv1_krd.regCounter = 0;
        uafv1_krd.publicKey = publicKey;
        uafv1_krd.uvi = KeyUtils.computeUvi(uafv1_krd.keyID, clientData);
        // The KRD is serialized before attestation because secCheck signs these bytes; the SM2
        // encrypt branch changes publicKey and serializes it again.
        byte[] krd = uafv1_krd.serialize();

        TAG_UAFV1_REG_ASSERTION uafv1_reg_assertion = new TAG_UAFV1_REG_ASSERTION();
        // Attestation type 15879 builds a basic-full attestation with a fixed certificate, signed
        // on either the RSA path or the SM2 path depending on GlobalConfiguration.isRSA.
        if (registerCommand.attestationType == 15879) {
            if (GlobalConfiguration.isRSA) {
                byte[] signData = null;
                try {
                    //创建Sign签名对象
                    Signature signature = cryptoObject.getSignature();
                    StringBuilder builder = new StringBuilder(128);
                    // This path under the app's files directory is the working location passed to
                    // secCheck and the SM2 helpers.
                    builder.append(this.getFilesDir().getPath()).append("/fidoTable");
                    // Only the first extension is examined; without one no encrypt extension is built.
                    if (registerCommand.extensions != null && !registerCommand.extensions.isEmpty() && "true".equals(registerCommand.extensions.get(0).data)) {
                        //判断是否有encrypt扩展
                        //产生CertificateRequest
                        X500Name subject = new X500Name("CN=" + keyHandleInfo.userName + ",O=" + System.currentTimeMillis() + ",C=CN");
                        CertRequestBuilder requestBuilder = new CertRequestBuilder("SHA256withRSA", subject, keyPair.getPublic());
                        //eds密钥句柄全文
                        String edsKeyId = registerCommand.userName + "004B#0001";
                        //galaxy密钥公钥
                        byte[] galaxyPublicKey = Base64.decode("V-ZoTI0SC8XmUeQLuAijjco52P4VVFnn0gIT_FG6uxursprQa5PJGYZm2H138D0z".getBytes("ISO-8859-1"), Base64.URL_SAFE | Base64.NO_WRAP);
                        //Encrypt extension
                        byte[] csr = requestBuilder.getDataToSign();
                        SecCheckResult secCheckResult = CryptoTools.secCheck(this, builder.toString(), signature, edsKeyId, galaxyPublicKey, csr, krd);
                        // A null secCheck result ends registration with a null response.
                        if (secCheckResult == null) {
                            return null;
                        }
                        signData = secCheckResult.signData;
                        byte[] encrypt_sign = secCheckResult.encryptSign;
                        requestBuilder.setSignature(encrypt_sign);
                        // getEncoded gives the full signed CSR; Base64.DEFAULT breaks lines every
                        // 76 characters and ends with a newline, so the PEM footer starts on its
                        // own line.
                        csr = requestBuilder.getEncoded();
                        TAG_EXTENSION tag_extension = new TAG_EXTENSION();
                        tag_extension.id = "encrypt";
                        String csrStr = "-----BEGIN CERTIFICATE REQUEST-----\n" + new String(Base64.encode(csr, Base64.DEFAULT)) + "-----END CERTIFICATE REQUEST-----";
                        tag_extension.data = csrStr;
                        uafv1_reg_assertion.extension = tag_extension;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On API 24 and above the keystore certificate chain for the same
                            // alias is added as a JSON array of unwrapped Base64 strings, e.g. two
                            // certificates give ["MII…","MII…"].
                            Certificate[] certificates = CryptoTools.loadCertificateChain(registerCommand.userName + "004B#0001");
                            JSONArray jsonArray = new JSONArray();
                            for (Certificate certificate : certificates) {
                                byte[] certBytes = certificate.getEncoded();
                                String certBytesString = Base64.encodeToString(certBytes, Base64.NO_WRAP);
                                jsonArray.add(certBytesString);
                            }
                            TAG_EXTENSION2 extension2 = new TAG_EXTENSION2();
                            extension2.id = "cert";
                            extension2.data = JSON.toJSONString(jsonArray);
                            uafv1_reg_assertion.extension2 = extension2;
                        }
                    } else {
                        //不需要encrypt扩展，那么只需要换secCheck方法调用
                        String edsKeyId = registerCommand.userName + "004B#0001";
                        byte[] galaxyPublicKey = Base64.decode("V-ZoTI0SC8XmUeQLuAijjco52P4VVFnn0gIT_FG6uxursprQa5PJGYZm2H138D0z".getBytes("ISO-8859-1"), Base64.URL_SAFE | Base64.NO_WRAP);
                        // Without the encrypt extension the CSR argument is null and only signData
                        // is used.
                        SecCheckResult secCheckResult = CryptoTools.secCheck(this, builder.toString(), signature, edsKeyId, galaxyPublicKey, null, krd);
                        if (secCheckResult == null) {
                            return null;
                        }
                        signData = secCheckResult.signData;
                    }
                } catch (Exception e) {
                    // Any exception here leaves signData null, which the check below turns into a
                    // null response.
                    e.printStackTrace();
                }
                if (signData == null) {
                    return null;
                }

                TAG_ATTESTATION_BASIC_FULL basic_full = new TAG_ATTESTATION_BASIC_FULL();
                //签名
                basic_full.signature = signData;
                //证书链:第一张为证书，后面放证书链
                List<String> certificates = new ArrayList<>();
                // A single fixed Base64 certificate fills the list; nothing from the keystore is
                // added to it.
                certificates.add("MIIBuzCCAV+gAwIBAgIIN+uVc+NfT+kwDAYIKoEcz1UBg3UFADAeMQswCQYDVQQGEwJDTjEPMA0GA1UEAwwGRklET0NBMB4XDTIwMDMxNjA5MzU0MFoXDTMwMDMxNjA5MzU0MFowJTELMAkGA1UEBhMCQ04xFjAUBgNVBAMMDWFuZHJvaWRmaW5nZXIwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAATGRZ63XzzbA++OkWDPbzRg4MluvVxHk94k0hAV6Kh15xReq9QY1QXiMGiYp5gT/hY4C/xiVcan9N57Cd6em1oQo34wfDAdBgNVHQ4EFgQU2pipUzxMHVWvQebA9J70riuyHlwwDAYDVR0TAQH/BAIwADAfBgNVHSMEGDAWgBRIeUDXNcO6ji3GLLfkl02nPSZJojAOBgNVHQ8BAf8EBAMCBwAwHAYJKoEc0BQEAQEBBA8TDWFuZHJvaWRmaW5nZXIwDAYIKoEcz1UBg3UFAANIADBFAiAT65s7LF7fTLTIOnU0l+UyhG2MgEigWCSiF0T/bxUp5AIhAPHxK6oGFcGqJTXm4wRlvGS9ORA6NLjlF+OiO0lhqlRQ");
                basic_full.certificate = certificates;
                uafv1_reg_assertion.attestationBasicFull = basic_full;
            } else {
                //生成SM2密钥对
                StringBuilder builder = new StringBuilder(128);
                builder.append(this.getFilesDir().getPath()).append("/fidoTable");

                // A fresh SM2 key pair is generated for each registration; both halves go back in
                // the response, Base64 URL-safe without padding wraps.
                SM2KeyPair sm2KeyPair = CryptoTools.genSm2KeyPair(builder.toString());
                byte[] sm2PubKey = sm2KeyPair.getPubKey();
                byte[] sm2PrvKey = sm2KeyPair.getPrvKey();
                byte[] signData = null;
                try {
                    //创建Sign签名对象
                    Signature signature = cryptoObject.getSignature();
                    String fullFileDir = this.getFilesDir().getPath() + "/fidoTable";
                    if ("true".equals(registerCommand.extensions.get(0).data)) {

                        //判断是否有encrypt扩展
                        //产生CertificateRequest
                        int publicKey2Len = publicKey.length + sm2PubKey.length;
                        byte[] publicKey2 = new byte[publicKey2Len];
                        System.arraycopy(publicKey, 0, publicKey2, 0, publicKey.length);
                        System.arraycopy(sm2PubKey, 0, publicKey2, publicKey.length, sm2PubKey.length);
                        uafv1_krd.publicKey = publicKey2;
                        krd = uafv1_krd.serialize();
                        //产生CertificateRequest
                        SM2PublicKey sm2PublicKey = new SM2PublicKey(sm2PubKey);
                        X500Name subject = new X500Name("C=CN,CN=" + registerCommand.userName);
                        // This CSR is over the SM2 public key and is signed with the SM2 private
                        // key through genSm2Sign; a null result throws and is caught below.
                        CertRequestBuilder requestBuilder = new CertRequestBuilder("sm3withSM2", subject, sm2PublicKey);
                        byte[] csr = requestBuilder.getDataToSign();
                        //eds密钥句柄全文

                        SM2Signature sm2Signature = CryptoTools.genSm2Sign(fullFileDir, sm2PrvKey, requestBuilder.getDataToSign(), sm2PubKey);
                        if (sm2Signature == null) {
                            throw new Exception("sm2 sign error");
                        }
                        byte[] encrypt_sign = null;
                        if (sm2Signature != null) {
                            encrypt_sign = sm2Signature.getSignEncoded();
                            requestBuilder.setSignature(encrypt_sign);
                            csr = requestBuilder.getEncoded();
                            TAG_EXTENSION tag_extension = new TAG_EXTENSION();
                            tag_extension.id = "encrypt";
                            // Unlike the RSA path, the CSR here has no PEM header and is
                            // URL-encoded after Base64.
                            String csrStr = new String(Base64.encode(csr, Base64.DEFAULT));
                            tag_extension.data = URLEncoder.encode(csrStr, "utf-8");
                            uafv1_reg_assertion.extension = tag_extension;
                        }
                        String eddsKeyID = registerCommand.userName + "004B#0001";
                        byte[] galaxyPublicKey = Base64.decode("V-ZoTI0SC8XmUeQLuAijjco52P4VVFnn0gIT_FG6uxursprQa5PJGYZm2H138D0z".getBytes("ISO-8859-1"), Base64.URL_SAFE | Base64.NO_WRAP);

                        // krd is passed in both data slots, so encryptSign here is a signature
                        // over the KRD and is carried in extension3 with id "rsa_sign".
                        SecCheckResult secCheckResult = CryptoTools.secCheck(this,
                                fullFileDir,
                                signature, //签名对象
                                eddsKeyID, //eds密钥句柄
                                galaxyPublicKey, //Galaxy公钥
                                krd, //krd
                                krd);
                        if (secCheckResult == null) {
                            return null;
                        }
                        signData = secCheckResult.signData;

                        encrypt_sign = secCheckResult.encryptSign;
                        TAG_EXTENSION3 extension3 = new TAG_EXTENSION3();
                        extension3.id = "rsa_sign";
                        extension3.data = new String(Base64.encode(encrypt_sign, Base64.DEFAULT));
                        uafv1_reg_assertion.extension3 = extension3;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Certificate[] certificates = CryptoTools.loadCertificateChain(registerCommand.userName + "004B#0001");
                            JSONArray jsonArray = new JSONArray();
                            for (Certificate certificate : certificates) {
                                byte[] certBytes = certificate.getEncoded();
                                String certBytesString = Base64.encodeToString(certBytes, Base64.NO_WRAP);
                                jsonArray.add(certBytesString);
                            }
                            TAG_EXTENSION2 extension2 = new TAG_EXTENSION2();
                            extension2.id = "cert";
                            extension2.data = JSON.toJSONString(jsonArray);
                            uafv1_reg_assertion.extension2 = extension2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TAG_ATTESTATION_BASIC_FULL basic_full = new TAG_ATTESTATION_BASIC_FULL();
                //签名
                basic_full.signature = signData;
                //证书链:第一张为证书，后面放证书链
                List<String> certificates = new ArrayList<>();
                certificates.add("MIIBuzCCAV+gAwIBAgIIN+uVc+NfT+kwDAYIKoEcz1UBg3UFADAeMQswCQYDVQQGEwJDTjEPMA0GA1UEAwwGRklET0NBMB4XDTIwMDMxNjA5MzU0MFoXDTMwMDMxNjA5MzU0MFowJTELMAkGA1UEBhMCQ04xFjAUBgNVBAMMDWFuZHJvaWRmaW5nZXIwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAATGRZ63XzzbA++OkWDPbzRg4MluvVxHk94k0hAV6Kh15xReq9QY1QXiMGiYp5gT/hY4C/xiVcan9N57Cd6em1oQo34wfDAdBgNVHQ4EFgQU2pipUzxMHVWvQebA9J70riuyHlwwDAYDVR0TAQH/BAIwADAfBgNVHSMEGDAWgBRIeUDXNcO6ji3GLLfkl02nPSZJojAOBgNVHQ8BAf8EBAMCBwAwHAYJKoEc0BQEAQEBBA8TDWFuZHJvaWRmaW5nZXIwDAYIKoEcz1UBg3UFAANIADBFAiAT65s7LF7fTLTIOnU0l+UyhG2MgEigWCSiF0T/bxUp5AIhAPHxK6oGFcGqJTXm4wRlvGS9ORA6NLjlF+OiO0lhqlRQ");
                basic_full.certificate = certificates;
                uafv1_reg_assertion.attestationBasicFull = basic_full;
                //eds的密钥对用base64编码
                registerResponse.sm2Private = Base64.encodeToString(sm2PrvKey, Base64.URL_SAFE | Base64.NO_WRAP);
                registerResponse.sm2Public = Base64.encodeToString(sm2PubKey, Base64.URL_SAFE | Base64.NO_WRAP);
            }
        }
        // Attestation type 15880 builds a surrogate attestation: a signature only, with no
        // certificate list.
        if (registerCommand.attestationType == 15880) {
            byte[] signData = null;
            TAG_EXTENSION extension = null;
            try {
                //创建Sign签名对象
                Signature signature = cryptoObject.getSignature();
                String fullFileDir = this.getFilesDir().getPath() + "/fidoTable";
                if (registerCommand.extensions != null && !registerCommand.extensions.isEmpty() && "true".equals(registerCommand.extensions.get(0).data)) {
                    //判断是否有encrypt扩展
                    //产生CertificateRequest
                    X500Name subject = new X500Name("CN=" + keyHandleInfo.userName + ",O=cfca" + System.currentTimeMillis() + ",OU=cfca,C=CN");
                    CertRequestBuilder requestBuilder = new CertRequestBuilder("SHA256withRSA", subject, keyPair.getPublic());
                    //eds密钥句柄全文
                    String edsKeyId = registerCommand.userName + "004B#0001";
                    //galaxy密钥公钥
                    byte[] galaxyPublicKey = Base64.decode("V-ZoTI0SC8XmUeQLuAijjco52P4VVFnn0gIT_FG6uxursprQa5PJGYZm2H138D0z".getBytes("ISO-8859-1"), Base64.URL_SAFE | Base64.NO_WRAP);
                    //Encrypt extension
                    byte[] encrypt;
                    encrypt = requestBuilder.getDataToSign();

                    //调用签名服务

                    SecCheckResult secCheckResult = CryptoTools.secCheck(this, fullFileDir, signature, edsKeyId, galaxyPublicKey, encrypt, krd);
                    // When secCheck returns null, signData and the extension stay null.
                    if (secCheckResult != null) {
                        signData = secCheckResult.signData;
                        byte[] encrypt_sign = secCheckResult.encryptSign;
                        requestBuilder.setSignature(encrypt_sign);
                        encrypt = requestBuilder.getEncoded();
                        extension = new TAG_EXTENSION();
                        extension.id = "encrypt";
                        String encryptStr = new String(Base64.encode(encrypt, Base64.DEFAULT));
                        extension.data = "-----BEGIN CERTIFICATE REQUEST-----\n" + encryptStr + "-----END CERTIFICATE REQUEST-----";
                        uafv1_reg_assertion.extension = extension;
                    }
                } else {
                    String edsKeyId = registerCommand.userName + "004B#0001";
                    byte[] galaxyPublicKey = Base64.decode("V-ZoTI0SC8XmUeQLuAijjco52P4VVFnn0gIT_FG6uxursprQa5PJGYZm2H138D0z".getBytes("ISO-8859-1"), Base64.URL_SAFE | Base64.NO_WRAP);
                    SecCheckResult secCheckResult = CryptoTools.secCheck(this, fullFileDir, signature, edsKeyId, galaxyPublicKey, null, krd);
                    if (secCheckResult != null) {
                        signData = secCheckResult.signData;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //签名
            TAG_ATTESTATION_BASIC_SURROGATE basic_surrogate = new TAG_ATTESTATION_BASIC_SURROGATE();
            basic_surrogate.signature = signData;
            uafv1_reg_assertion.attestationBasicSurrogate = basic_surrogate;
            // This holds the extension built in the encrypt branch, or null when none was built.
            uafv1_reg_assertion.extension = extension;
        }
        // The KRD object, not the bytes, is attached, so the assertion serializes its current
        // fields, including the SM2 branch's combined public key.
        uafv1_reg_assertion.uafv1Krd = uafv1_krd;
        registerResponse.statusCode = 0;
        registerResponse.assertion = uafv1_reg_assertion.serialize();
        registerResponse.keyHandle = keyHandle;
        return registerResponse;
    }

    private void getKeyHandle(byte[] signCmdData) {
        // signCommand must be deserialized first because its key handles and access token drive
        // the filter below.
        signCommand.deserialize(signCmdData);
        keyHandleInfos = new ArrayList<>();
        for (String keyHandle : signCommand.keyHandles) {
            KeyHandleInfo keyHandleInfo = KeyUtils.decodeKeyHandle(this, keyHandle);
            // Handles that fail to decode or carry a different access token are dropped; e.g. of
            // three handles, two matches give a list of size 2, and doSignProcess then returns a
            // user list instead of signing.
            if (keyHandleInfo != null && keyHandleInfo.khAccessToken.equals(signCommand.khAccessToken)) {
                keyHandleInfos.add(keyHandleInfo);
            }
        }
    }

    /**
     * For Reg it parses registerCommand and generates the RSA key pair under the user's alias,
     * bound to the final challenge; for Auth it loads a key only when exactly one key handle
     * matched. Otherwise it returns null.
     */
    private PrivateKey getPrivateHandle() {
        PrivateKey privateKey = null;
        if (fidoType.equals(OperationType.Reg.name())) {
            registerCommand.deserialize(fidoCmd);
            KeyPair keyPair = CryptoTools.generateRsaKeyPair(registerCommand.userName + "004B#0001", 0, this, registerCommand.finalChallenge);
            privateKey = keyPair.getPrivate();
        }
        if (fidoType.equals(OperationType.Auth.name())) {
            getKeyHandle(fidoCmd);
            if (keyHandleInfos.size() == 1) {
                privateKey = CryptoTools.loadPrivateKey(keyHandleInfos.get(0).userName + "004B#0001");
            }
        }
        return privateKey;
    }

    /**
     * Builds the UAF sign response: no matching key gives status 2, several give a
     * user-and-key-handle list for the caller to choose from, and exactly one gives a signed
     * assertion. A null return means the key handle or the signing failed.
     */
    final SignResponse doSignProcess(FingerprintManager.CryptoObject cryptoObject, String clientData) {
        String fullFileDir = this.getFilesDir().getPath() + "/fidoTable";
        SignResponse signResponse = new SignResponse();
        String transactionContent = signCommand.transactionContent;
        if (keyHandleInfos.size() == 0) {
            signResponse.statusCode = 2;
        } else if (keyHandleInfos.size() > 1) {
            // Each matching key is re-encoded into a handle and paired with its user name; no
            // signature or counter change happens on this branch.
            List<TAG_USERNAME_AND_KEYHANDLE> userNameAndKeyHandle = new ArrayList<>();
            for (KeyHandleInfo handleInfo : keyHandleInfos) {
                String userName = handleInfo.userName;
                String keyHandle = KeyUtils.encodeKeyHandle(handleInfo);
                TAG_USERNAME_AND_KEYHANDLE handle = new TAG_USERNAME_AND_KEYHANDLE();
                handle.keyHandle = keyHandle;
                handle.userName = userName;
                userNameAndKeyHandle.add(handle);
            }
            signResponse.userNameAndKeyHandle = userNameAndKeyHandle;
        } else if (keyHandleInfos.size() == 1) {
            KeyHandleInfo keyHandleInfo = keyHandleInfos.get(0);
            String keyHandle = KeyUtils.encodeKeyHandle(keyHandleInfo);
            if (keyHandle == null || "".equals(keyHandle)) {
                return null;
            }
            TAG_UAFV1_SIGNED_DATA uafv1_signed_data = new TAG_UAFV1_SIGNED_DATA();
            uafv1_signed_data.authenticationMode = 1;
            // Non-blank transaction content switches to mode 2 and stores the SHA-256 of the
            // content.
            if (FidoUtils.isNotBlank(transactionContent)) {
                //对交易内容进行SHA256计算
                uafv1_signed_data.tcHash = CryptoTools.digest(transactionContent, "SHA256");
                uafv1_signed_data.authenticationMode = 2;
            }
            TAG_UAFV1_AUTH_ASSERTION auth_assertion = new TAG_UAFV1_AUTH_ASSERTION();
            uafv1_signed_data.aaid = "004B#0001";
            uafv1_signed_data.authenticatorVersion = 1;
            uafv1_signed_data.signatureAlgAndEncoding = 99;
            // A fresh random nonce goes into every signed-data block.
            uafv1_signed_data.authnrNonce = CryptoTools.randomBytes();
            uafv1_signed_data.finalChallenge = signCommand.finalChallenge;
            // Mode 1 forces tcHash to null so no transaction hash is serialized.
            if (uafv1_signed_data.authenticationMode == 1) {
                uafv1_signed_data.tcHash = null;
            }
            String sh1_keyHandle = CryptoTools.sha256Hex(keyHandle);
            String keyID = sh1_keyHandle.substring(0, 32);
            // The 32 hex characters are turned into 16 bytes, while the counter row is keyed by
            // the string form, the same one used at registration.
            uafv1_signed_data.keyID = FidoUtils.hexToBytes(keyID);
            //增加签名计数器
            CounterRecord counterRecord = counterStore.query("004B#0001", keyID, keyHandleInfo.userName);
            int counter = 1;
            if (counterRecord != null) {
                counter = counterRecord.getCounter() + 1;
                counterRecord.setCounter(counter);
                counterStore.update(counterRecord);
            } else {
                counterRecord = new CounterRecord("004B#0001", keyID, keyHandleInfo.userName);
                counterRecord.setCounter(counter);
                counterStore.insert(counterRecord);
            }
            uafv1_signed_data.signCounter = counter;
            uafv1_signed_data.uvi = KeyUtils.computeUvi(keyID, clientData);
            // signedData is serialized after the counter and uvi are set, because these bytes are
            // what gets signed.
            byte[] signedData = uafv1_signed_data.serialize();
            byte[] signature = null;
            TAG_EXTENSION ras_rsa_sign = null;
            // In SM2 mode the fingerprint-unlocked RSA signature goes into the "ras_sign"
            // extension and the SM2 signature becomes the assertion signature.
            if (!GlobalConfiguration.isRSA) {
                //使用SM2签名
                try {
                    // The SM2 keys saved at registration are found by aaid and keyID. A missing
                    // record throws inside the try and leaves the signature null.
                    KeyRecord keyRecord = keyStore.query("004B#0001", keyID);
                    String pubStrForEds = keyRecord.getSm2PublicKey();
                    String prvStrForeEds = keyRecord.getSm2PrivateKey();
                    byte[] sm2PubKey = Base64.decode(pubStrForEds, Base64.URL_SAFE | Base64.NO_WRAP);
                    byte[] sm2PrvKey = Base64.decode(prvStrForeEds, Base64.URL_SAFE | Base64.NO_WRAP);
                    byte[] sm2TransactionContentBytes = null;
                    // With transaction content, both signatures cover the raw transaction bytes,
                    // which genCryptoObject paired with NONEwithRSA; without it, both cover
                    // signedData.
                    if (signCommand.transactionContent != null && !"".equals(signCommand.transactionContent)) {
                        //带交易内容的
                        Signature signature1 = cryptoObject.getSignature();
                        sm2TransactionContentBytes = FidoUtils.toBytesIfNotBlank(signCommand.transactionContent);
                        signature1.update(sm2TransactionContentBytes);
                        byte[] rsa_ras_sign = signature1.sign();
                        ras_rsa_sign = new TAG_EXTENSION();
                        ras_rsa_sign.id = "ras_sign";
                        String signStr = new String(Base64.encode(rsa_ras_sign, Base64.DEFAULT));
                        ras_rsa_sign.data = signStr;
                        SM2Signature signReuslt = null;
                        signReuslt = CryptoTools.genSm2Sign(fullFileDir, sm2PrvKey, sm2TransactionContentBytes, sm2PubKey);
                        if (signReuslt == null) {
                            throw new Exception("sm2 sign error");
                        }
                        signature = signReuslt.getSignedArray();
                    } else {
                        //不带交易内容
                        byte[] pt = signedData;
                        Signature signature1 = cryptoObject.getSignature();
                        signature1.update(pt);
                        byte[] rsa_ras_sign = signature1.sign();
                        ras_rsa_sign = new TAG_EXTENSION();
                        ras_rsa_sign.id = "ras_sign";
                        String signStr = new String(Base64.encode(rsa_ras_sign, Base64.DEFAULT));
                        ras_rsa_sign.data = signStr;
                        SM2Signature signReuslt = null;
                        signReuslt = CryptoTools.genSm2Sign(fullFileDir, sm2PrvKey, signedData, sm2PubKey);

                        if (signReuslt == null) {
                            throw new Exception("sm2 sign error");
                        }
                        signature = signReuslt.getSignedArray();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //使用RSA签名
                try {
                    // In RSA mode the single RSA signature covers the transaction bytes when
                    // present, otherwise signedData.
                    if (signCommand.transactionContent != null && !"".equals(signCommand.transactionContent)) {
                        Signature signature1 = cryptoObject.getSignature();
                        signature1.update(FidoUtils.toBytesIfNotBlank(signCommand.transactionContent));
                        signature = signature1.sign();
                    } else {
                        byte[] pt = signedData;
                        Signature signature1 = cryptoObject.getSignature();
                        signature1.update(pt);
                        signature = signature1.sign();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A failed signing gives no response, so the caller reports an error.
            if (signature == null) {
                return null;
            }
            // In RSA mode the extension stays null, so only SM2 mode adds "ras_sign".
            auth_assertion.signedData = uafv1_signed_data;
            auth_assertion.signature = signature;
            auth_assertion.extension = ras_rsa_sign;
            signResponse.assertion = auth_assertion.serialize();
            signResponse.statusCode = 0;
        }
        // The zero-key and multi-key branches return here without an assertion.
        return signResponse;
    }
}
