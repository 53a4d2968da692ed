/*
 * Shows a 3x3 gesture pad and turns the drawn gesture into a FIDO UAF registration or
 * authentication response for the host app. onCreateView reads the "type" and "fidoCmd" arguments,
 * deserializes the command into registerCommand or signCommand, and attaches LockListener to the
 * pad. When a gesture is finished, LockListener encrypts it with buildEncryptedPattern, passes the
 * result to buildRegisterResponse or buildSignResponse, and posts a Message to the shared
 * uiHandler. It then calls remove(), which swaps an empty Fragment into the wrapper. The static
 * fields activity, wrapperId and uiHandler are written by onCreateView and read by remove(), the
 * listeners and onDestroyView, which reports 65 if the view goes away before a result was
 * recorded.
 */
package com.weldera.union.fido.ui.pattern;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldera.union.fido.FidoSDK;
import com.weldera.union.fido.bean.SM2KeyPair;
import com.weldera.union.fido.bean.SM2PublicKey;
import com.weldera.union.fido.bean.SM2Signature;
import com.weldera.union.fido.bean.SignResult;
import com.weldera.union.fido.bean.authenticator.KeyHandleInfo;
import com.weldera.union.fido.bean.authenticator.command.RegisterCommand;
import com.weldera.union.fido.bean.authenticator.command.RegisterResponse;
import com.weldera.union.fido.bean.authenticator.command.SignCommand;
import com.weldera.union.fido.bean.authenticator.command.SignResponse;
import com.weldera.union.fido.bean.authenticator.tag.TAG_ATTESTATION_BASIC_FULL;
import com.weldera.union.fido.bean.authenticator.tag.TAG_ATTESTATION_BASIC_SURROGATE;
import com.weldera.union.fido.bean.authenticator.tag.TAG_EXTENSION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_AUTH_ASSERTION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_KRD;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_REG_ASSERTION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_SIGNED_DATA;
import com.weldera.union.fido.bean.authenticator.tag.TAG_USERNAME_AND_KEYHANDLE;
import com.weldera.union.fido.bean.storage.CounterRecord;
import com.weldera.union.fido.bean.storage.KeyRecord;
import com.weldera.union.fido.bean.uafclient.OperationType;
import com.weldera.union.fido.common.AttestationTypes;
import com.weldera.union.fido.common.GlobalConfiguration;
import com.weldera.union.fido.db.CounterStore;
import com.weldera.union.fido.db.KeyDatabase;
import com.weldera.union.fido.ui.FIDOUISDK;
import com.weldera.union.fido.ui.widget.PatternLockView;
import com.weldera.union.fido.util.CryptoTools;
import com.weldera.union.fido.util.FidoUtils;
import com.weldera.union.fido.util.KeyUtils;
import com.weldera.union.fido.util.PreferenceStore;
import com.weldera.union.fido.util.asn1.x500.X500Name;
import com.weldera.union.fido.util.cipher.KeyedCipher;
import com.weldera.union.fido.util.crypto.SymmetricCrypto;
import com.weldera.union.fido.util.csr.CertRequestBuilder;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The static fields are shared by every instance, so remove() and the listeners act on whichever
 * instance ran onCreateView most recently.
 */
public class PatternFragment extends Fragment {

    /**
     * Comes from FIDOUISDK.getHandler() in onCreateView. Results are sent only while it is
     * non-null, and setting it to null also stops onDestroyView from reporting 65.
     */
    public static Handler uiHandler = null;
    /**
     * This is the id of the container looked up by the name "PATTERN_WRAPPER". remove() replaces
     * whatever fragment sits in it.
     */
    public static int wrapperId;
    /**
     * LockListener indexes this array with the number of attempts left. Counts of ten or more fall
     * back to Arabic digits.
     */
    public static String[] chineseDigits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Set in onCreateView. Static code that has no instance, such as remove() and findPrivateKey,
     * uses it.
     */
    public static Activity activity;

    public PatternLockView lockView;
    /**
     * Becomes non-null once sendResult has recorded a result. onDestroyView uses it to tell a
     * finished run from an abandoned one.
     */
    public Message pendingMessage;
    public PatternParameters parameters;
    public PreferenceStore prefs;
    public CounterStore counterStore;
    public KeyDatabase keyStore;

    /**
     * Holds OperationType.Reg.name() or OperationType.Auth.name() from the "type" argument. Every
     * branch compares against these names.
     */
    public String operationType = null;
    public SignCommand signCommand = new SignCommand();
    public RegisterCommand registerCommand = new RegisterCommand();

    public ImageView imageView;
    public TextView promptText;
    public TextView errorText;
    public TextView backView;
    public int normalColor;
    public int thumbColor;
    public int errorColor;

    /**
     * This is an optional remap table for cellIndex. Any entry left null makes cellIndex return
     * the plain row*3+column index.
     */
    public Integer[] cellIndexes = new Integer[9];
    /**
     * Holds the indexes, as row*3+column, of the first registration drawing. drawPattern reads
     * them to colour the thumbnail.
     */
    public ArrayList<Integer> selectedCells = new ArrayList<>(9);
    /**
     * Starts at -1. LockListener sets it to 1 after the first registration drawing, and resetState
     * sets it to 0. Any value other than 1 makes the next registration drawing count as the first.
     */
    public int state = -1;

    /**
     * Holds the digit string produced by patternToString. During registration it keeps the first
     * drawing for comparison, and buildEncryptedPattern encrypts it.
     */
    public String patternText = "";
    public Boolean verified=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both activity and wrapperId are static, so each new instance overwrites the values
        // remove() will use.
        activity=getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Views and layouts are found by name through getIdentifier, so the host package must
        // define them under exactly these names. A missing name yields 0.
        wrapperId=getResources().getIdentifier("PATTERN_WRAPPER","id",activity.getPackageName());
        View view = inflater.inflate(getResources().getIdentifier("activity_pattern","layout",activity.getPackageName()), container, false);
        verified=true;
        uiHandler = FIDOUISDK.getHandler();
        Bundle arguments = getArguments();
        // The arguments must include "type" and, for Reg or Auth, "fidoCmd". Both are used without
        // null checks.
        operationType = arguments.getString("type");
        byte[] fidoCmd = arguments.getByteArray("fidoCmd");
        parameters = FIDOUISDK.getParameters();
        prefs = PreferenceStore.getInstance(activity);
        counterStore = new CounterStore(activity);
        keyStore = new KeyDatabase(activity);
        imageView = (ImageView) view.findViewById(getResources().getIdentifier("image","id",activity.getPackageName()));
        errorText = (TextView) view.findViewById(getResources().getIdentifier("errtext","id",activity.getPackageName()));
        promptText = (TextView) view.findViewById(getResources().getIdentifier("text","id",activity.getPackageName()));
        lockView = (PatternLockView) view.findViewById(getResources().getIdentifier("pattern_lock_view","id",activity.getPackageName()));
        backView = (TextView) view.findViewById(getResources().getIdentifier("back","id",activity.getPackageName()));
        // The back button only removes the fragment. No result is recorded, so onDestroyView
        // reports 65.
        backView.setOnClickListener(new BackClickListener(this));
        // These colours come from the shared PatternParameters: one for unselected thumbnail
        // cells, one for selected cells, and one for error text.
        normalColor = parameters.getThumbunUncheckedColor();
        thumbColor = parameters.getThumbuncheckedColor();
        errorColor = parameters.getError();
        //缩略图
        imageView.setImageBitmap(drawPattern(normalColor, thumbColor));
        // Only a Reg or Auth type fills a command. Any other type leaves both commands in their
        // default state and the thumbnail's visibility as the layout sets it.
        if (operationType.equals(OperationType.Reg.name())) {
            registerCommand.deserialize(fidoCmd);
            imageView.setVisibility(View.VISIBLE);
        }
        if (operationType.equals(OperationType.Auth.name())) {
            imageView.setVisibility(View.VISIBLE);
            signCommand.deserialize(fidoCmd);
        }
        // If the listener cannot be attached, 67 is sent and the handler is cleared before
        // remove(). The view's later teardown therefore does not also send 65.
        try {
            lockView.setOnPatternListener(new LockListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(67);
            uiHandler = null;
            remove();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        Handler handler=uiHandler;
        // 65 is sent only when no result was recorded through sendResult, for example after the
        // back button. A cleared handler suppresses it too.
        if (handler != null && pendingMessage == null) {
            handler.sendEmptyMessage(65);
        }
        super.onDestroyView();
    }

    /**
     * The index runs row-major, so row 2, column 1 gives 7. A non-null entry in cellIndexes
     * overrides that value.
     */
    private int cellIndex(int row, int column) {
        int index = row * 3 + column;
        if (cellIndexes[index] != null) {
            return cellIndexes[index];
        } else {
            return index;
        }
    }

    /**
     * The check is a linear search of selectedCells, which holds at most nine entries.
     */
    private boolean isSelected(int cellIndex) {
        return selectedCells.contains(cellIndex);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. For example, 1 dp at density 2.75
     * gives 3.25, truncated to 3.
     */
    private int dp(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Copies the first 8 bytes of a and then of b into a 16-byte array. Inputs shorter than 8
     * bytes make System.arraycopy throw.
     */
    public static byte[] joinHalves(byte[] a, byte[] b) {
        byte[] c = new byte[16];
        System.arraycopy(a, 0, c, 0, 8);
        System.arraycopy(b, 0, c, 8, 8);
        return c;
    }

    /**
     * Returns 16 fresh bytes from SecureRandom. buildEncryptedPattern splits them into two 8-byte
     * halves.
     */
    public static byte[] randomBytes() {
        int size = 16;
        byte[] destination = new byte[size];
        SecureRandom secureRandom = null;
        try {
            secureRandom = new SecureRandom();
        } catch (Exception e) {
            e.printStackTrace();
        }
        secureRandom.nextBytes(destination);
        return destination;
    }

    /**
     * Builds the uvi string. GlobalConfiguration.serverChallenge must decode (URL-safe Base64) to
     * at least 16 bytes, or arraycopy throws; LockListener catches that and reports 22. The key
     * and the iv each combine one challenge half with one random half. So the receiver needs both
     * the challenge and the random bytes, which travel only in the second part.
     */
    public static String buildEncryptedPattern(PatternFragment patternFragment) {
        byte[] serverChallenge = Base64.decode(GlobalConfiguration.serverChallenge, Base64.URL_SAFE);
        //拆分serverChallenge  16字节
        byte[] serverChallengeA = new byte[8];
        byte[] serverChallengeB = new byte[8];
        System.arraycopy(serverChallenge, 0, serverChallengeA, 0, 8);
        System.arraycopy(serverChallenge, 8, serverChallengeB, 0, 8);
        //生成16字节随机数，分成两段8字节
        byte[] randomBytes = randomBytes();
        byte[] randomA = new byte[8];
        byte[] randomB = new byte[8];
        System.arraycopy(randomBytes, 0, randomA, 0, 8);
        System.arraycopy(randomBytes, 8, randomB, 0, 8);
        //serverChallengeA与randomA拼接作为加密的key
        //serverChallengeB与randomB拼接作为加密的iv
        byte[] keyOfAes = joinHalves(serverChallengeA, randomA);
        byte[] ivOfAes = joinHalves(serverChallengeB, randomB);
        // The pattern digits are encrypted under the 16-byte key and iv built above. They contain
        // only ASCII digits, so getBytes gives one byte per cell.
        KeyedCipher keyedCipher = new KeyedCipher();
        keyedCipher.key = keyOfAes;
        keyedCipher.iv = ivOfAes;
        byte[] patternAes = keyedCipher.encrypt(patternFragment.patternText.getBytes());
        //内置密钥的前32字节和后32字节分别作为key0 key1，用于加密随机数
        byte[] smey0 = Base64.decode("8Sp4AqCjr2/iPlwQamZ0bcMCqcv1+vibHa7dFKjdvCyYxL20vts83hGm+iIxui+xngE1cWT5qfuEyyZBiHwKMg==", Base64.NO_WRAP);
        byte[] key0 = new byte[32];
        byte[] key1 = new byte[32];
        System.arraycopy(smey0, 0, key0, 0, 32);
        System.arraycopy(smey0, 32, key1, 0, 32);
        SymmetricCrypto symmetricCrypto = new SymmetricCrypto();
        // The 16 random bytes, not the pattern, are encrypted by SymmetricCrypto under the two
        // 32-byte halves of the embedded key, each passed as an unsigned BigInteger.
        byte[] patternSm4Bytes = symmetricCrypto.encrypt(randomBytes, FidoUtils.toUnsignedBigInteger(key0), FidoUtils.toUnsignedBigInteger(key1));
        String patternAesBase64 = Base64.encodeToString(patternAes, Base64.NO_WRAP);
        String patternSm4Base64 = Base64.encodeToString(patternSm4Bytes, Base64.NO_WRAP);
        // Standard Base64 never produces '#', so splitting on it separates the encrypted pattern
        // from the encrypted random bytes without ambiguity.
        String uvi = patternAesBase64 + "#" + patternSm4Base64;
        return uvi;
    }

    /**
     * The static accessors below let the nested listener classes, and any other caller, reach
     * instance state through an explicit fragment argument.
     */
    public static Bitmap drawThumbnail(PatternFragment patternFragment, int uncheckedColor, int checkedColor) {
        return patternFragment.drawPattern(uncheckedColor, checkedColor);
    }

    /**
     * Clears the shared handler. After this neither results nor the 65 from onDestroyView are
     * sent. The method always returns null.
     */
    public static Handler clearHandler() {
        uiHandler = null;
        return null;
    }

    public static String[] getChineseDigits() {
        return chineseDigits;
    }

    public static int getErrorColor(PatternFragment patternFragment) {
        return patternFragment.errorColor;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public static PatternLockView getLockView(PatternFragment patternFragment) {
        return patternFragment.lockView;
    }

    public static int getNormalColor(PatternFragment patternFragment) {
        return patternFragment.normalColor;
    }

    public static String getOperationType(PatternFragment patternFragment) {
        return patternFragment.operationType;
    }

    public static int getThumbColor(PatternFragment patternFragment) {
        return patternFragment.thumbColor;
    }

    public static ArrayList getSelectedCells(PatternFragment patternFragment) {
        return patternFragment.selectedCells;
    }

    public static PreferenceStore getPrefs(PatternFragment patternFragment) {
        return patternFragment.prefs;
    }

    public static Handler getHandler() {
        return uiHandler;
    }

    public static ImageView getImageView(PatternFragment patternFragment) {
        return patternFragment.imageView;
    }

    public static TextView getErrorText(PatternFragment patternFragment) {
        return patternFragment.errorText;
    }

    public static TextView getPromptText(PatternFragment patternFragment) {
        return patternFragment.promptText;
    }

    public static Message getPendingMessage(PatternFragment patternFragment) {
        return patternFragment.pendingMessage;
    }

    /**
     * Recording a message here stops onDestroyView from reporting 65 for this instance.
     */
    public static Message setPendingMessage(PatternFragment patternFragment, Message message) {
        patternFragment.pendingMessage = message;
        return message;
    }

    public static String getPatternText(PatternFragment patternFragment) {
        return patternFragment.patternText;
    }

    public static String setPatternText(PatternFragment patternFragment, String str) {
        patternFragment.patternText = str;
        return str;
    }

    public static Boolean setVerified(PatternFragment patternFragment,Boolean verified){
        patternFragment.verified=verified;
        return verified;
    }

    /**
     * Setting state to 0 makes the next registration drawing count as the first one again.
     */
    public static int resetState(PatternFragment patternFragment) {
        patternFragment.state = 0;
        return 0;
    }

    /**
     * May return null if a key, key handle or signature cannot be produced. LockListener turns
     * that into message 22.
     */
    public static RegisterResponse register(PatternFragment patternFragment, String uvi) {
        return patternFragment.buildRegisterResponse(uvi);
    }

    public static SignResponse authenticate(PatternFragment patternFragment, String uvi, PrivateKey privateKey) {
        return patternFragment.buildSignResponse(uvi, privateKey);
    }

    public static SignCommand getSignCommand(PatternFragment patternFragment) {
        return patternFragment.signCommand;
    }

    public static boolean isDebugMode() {
        return false;
    }

    /**
     * Creates an RSA key pair under the alias userName + "004B#0007" and an SM2 pair, then builds
     * a key handle and a TAG_UAFV1_KRD whose sign counter is stored in counterStore. It signs the
     * serialized KRD according to the attestation type. The result is status 7 for an unsupported
     * type, null on a key, handle or signing failure, and otherwise status 0 with the assertion
     * and key handle.
     */
    private RegisterResponse buildRegisterResponse(String uvi) {
        RegisterResponse registerResponse = new RegisterResponse();
        //检测manage中是否支持该ATTESTATION
        if (AttestationTypes.supported.indexOf(registerCommand.attestationType) == -1) {
            registerResponse.statusCode = 7;
            return registerResponse;
        }
        KeyPair keyPair = null;
        // On M and later the key comes from CryptoTools with SHA-256 or raw digests and PKCS#1
        // padding. From JELLY_BEAN_MR2 up to M it comes from KeyUtils. Below JELLY_BEAN_MR2
        // keyPair stays null and the method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RSAKeyGenParameterSpec spec2048 = new RSAKeyGenParameterSpec(2048, null);
            keyPair = CryptoTools.genKeyPair(activity, registerCommand.userName + "004B#0007", "RSA", spec2048,
                    KeyProperties.PURPOSE_SIGN,
                    new String[]{KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_NONE},
                    new String[]{KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1});
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            keyPair = KeyUtils.generateKeyPair(registerCommand.userName + "004B#0007", activity, null);
        }
        if (keyPair == null) {
            Log.e("----------", "keyPair为空");
            return null;
        }

        // The SM2 pair is generated on every run that gets this far. Its private and public keys
        // reach the response only in the non-RSA full-attestation branch.
        SM2KeyPair sm2KeyPair = CryptoTools.genSm2KeyPair(FidoSDK.context);
        byte[] pubKey = sm2KeyPair.getPubKey();
        byte[] prvKey = sm2KeyPair.getPrvKey();

        byte[] keyBytes = KeyUtils.encodePublicKey(keyPair);
        PrivateKey privateKey = keyPair.getPrivate();
        String privateKeyString = CryptoTools.keyIdentifier(privateKey);
        // The key handle carries the access token, the user name and the private key identifier.
        // buildSignResponse decodes these fields again to match handles.
        KeyHandleInfo keyHandleInfo = new KeyHandleInfo();
        keyHandleInfo.khAccessToken = registerCommand.khAccessToken;
        keyHandleInfo.privateKey = privateKeyString;
        keyHandleInfo.userName = registerCommand.userName;
        String keyHandle = KeyUtils.encodeKeyHandle(keyHandleInfo);
        if (keyHandle == null || "".equals(keyHandle))
            return null;
        TAG_UAFV1_KRD krd = new TAG_UAFV1_KRD();
        krd.aaid = "004B#0007";
        krd.authenticatorVersion = 1;
        krd.authenticationMode = 1;
        krd.signatureAlgAndEncoding = 99;
        krd.publicKeyAlgAndEncoding = 355;
        krd.finalChallenge = registerCommand.finalChallenge;
        // keyID is the first 32 hex characters of the SHA-256 of the key handle, that is 16 digest
        // bytes. buildSignResponse derives it the same way, so both find the same counter record.
        krd.keyID = CryptoTools.sha256Hex(keyHandle).substring(0, 32);
        int sigCounter = 0;
        // An existing record is raised by one (for example 4 becomes 5). A new record starts at 1.
        // The stored value is also the one placed in the KRD.
        CounterRecord counterRecord = counterStore.query("004B#0007", krd.keyID, registerCommand.userName);
        if (counterRecord != null) {
            sigCounter = counterRecord.getCounter() + 1;
            counterRecord.setCounter(sigCounter);
            counterStore.update(counterRecord);
        } else {
            counterRecord = new CounterRecord("004B#0007", krd.keyID, registerCommand.userName);
            sigCounter = 1;
            counterRecord.setCounter(sigCounter);
            counterStore.insert(counterRecord);
        }
        krd.signCounter = sigCounter;
        krd.regCounter = 0;

        // isRSA decides which public key goes into the KRD: the encoded RSA key, or the raw SM2
        // public key bytes.
        if (GlobalConfiguration.isRSA) {
            krd.publicKey = keyBytes;
        } else {
            krd.publicKey = pubKey;
        }

        krd.uvi = uvi;
        // This buffer is what gets signed. The KRD fields must all be set before this line, and
        // krd must not change before registerAssertion is serialized.
        byte[] krdBuffer = krd.serialize();
        byte[] signature = null;
        TAG_UAFV1_REG_ASSERTION registerAssertion = new TAG_UAFV1_REG_ASSERTION();
        // 0x3E07: ATTESTATION_BASIC_FULL
        if (registerCommand.attestationType == 15879) {
            if (GlobalConfiguration.isRSA) {
                try {
                    // CryptoTools.genSign uses the "fidoTable" path under the app's files
                    // directory.
                    String path = activity.getFilesDir().getPath() + "/fidoTable";
                    CertRequestBuilder builder = null;
                    byte[] p7Request = null;
                    //（1）区分是否是注册的时候发送的extension
                    if (registerCommand.extensions != null && !registerCommand.extensions.isEmpty() && "true".equals(registerCommand.extensions.get(0).data)) {
                        // The O value ends with the current time in milliseconds, so each request
                        // gets a distinct subject.
                        X500Name subject = new X500Name("CN=" + keyHandleInfo.userName + ",O=cfca" + System.currentTimeMillis() + ",OU=cfca,C=CN");
                        builder = new CertRequestBuilder("SHA256withRSA", subject, keyPair.getPublic());
                        p7Request = builder.getDataToSign();
                    }
                    SignResult signResult = CryptoTools.genSign(activity, registerCommand.userName + "004B#0007", path, "123456".getBytes(), krdBuffer, 1, p7Request, "SHA256withRSA");
                    if (signResult == null) {
                        Log.e("----------", "signResult为空");
                        return null;
                    }

                    // genSign's result supplies the KRD signature, a password saved in prefs under
                    // the user name, and, when a request was passed in, the request signature from
                    // getP10.
                    signature = signResult.getSig();

                    Log.e("test", "signature = " + Arrays.toString(signature));
                    Log.e("test", "krd = " + Arrays.toString(krdBuffer));

                    prefs.putString(registerCommand.userName, FidoUtils.base64EncodeBytes(signResult.getPassword()));
                    // A request signature is set into the builder, and the encoded request goes
                    // out as the "encrypt" extension in default (line-wrapped) Base64.
                    if (signResult.getP10() != null) {
                        builder.setSignature(signResult.getP10());
                        TAG_EXTENSION extension = new TAG_EXTENSION();
                        extension.id = "encrypt";
                        extension.data = new String(Base64.encode(builder.getEncoded(), Base64.DEFAULT));
                        registerAssertion.extension = extension;
                    }
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                } catch (SignatureException e) {
                    e.printStackTrace();
                }
                if (signature == null) {
                    return null;
                }
                // Full attestation carries the KRD signature plus a single embedded Base64
                // certificate.
                TAG_ATTESTATION_BASIC_FULL attestationFull = new TAG_ATTESTATION_BASIC_FULL();
                attestationFull.signature = signature;
                List<String> certificateList = new ArrayList<>();
                String cert_Base64 = "MIIBnjCCAUKgAwIBAgIIf/EN4EgQvcEwDAYIKoEcz1UBg3UFADAeMQswCQYDVQQGEwJDTjEPMA0GA1UEAwwGRklET0NBMB4XDTIwMDMxNjA5Mzk0NFoXDTMwMDMxNjA5Mzk0NFowJjELMAkGA1UEBhMCQ04xFzAVBgNVBAMMDmFuZHJvaWRwYXR0ZXJuMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEXMes0o2JGUwwAY/C1xlBH9LTPM73EkP4OzgKHTivMmB1lnA1zMIHb+0/iR+Yj2VsVIs6SCltaMC3mHC6zEsh16NgMF4wHQYDVR0OBBYEFMGEt1dX8yn74+79SdGM4WVwWePpMAwGA1UdEwEB/wQCMAAwHwYDVR0jBBgwFoAUSHlA1zXDuo4txiy35JdNpz0mSaIwDgYDVR0PAQH/BAQDAgcAMAwGCCqBHM9VAYN1BQADSAAwRQIgPe7AYDZ7/bgYtCN8UhEFzh4uNhaqVsMKM4n6g6nSBU8CIQCd3HyHpztuYLEC1vOtlIYyGLEnGjH/kvavlf3FEUAO9w==";
                certificateList.add(cert_Base64);
                attestationFull.certificate = certificateList;
                registerAssertion.attestationBasicFull = attestationFull;
            } else {
                try {
                    String path = activity.getFilesDir().getPath() + "/fidoTable";
                    //（1）区分是否是注册的时候发送的extension
                    if ("true".equals(registerCommand.extensions.get(0).data)) {
                        SM2PublicKey pub = new SM2PublicKey(pubKey);
                        X500Name subj = new X500Name("C=CN,CN=" + registerCommand.userName);
                        CertRequestBuilder req = new CertRequestBuilder("sm3withSM2", subj, pub);

                        SM2Signature signed1 = CryptoTools.genSm2Sign(FidoSDK.context, prvKey, req.getDataToSign(), pubKey);
                        if (signed1 == null) throw new Exception("sm2 sign error");
                        if (signed1 != null) {
                            req.setSignature(signed1.getSignEncoded());
                            TAG_EXTENSION extension = new TAG_EXTENSION();
                            extension.id = "encrypt";
                            // Default Base64 inserts line breaks, which URL encoding turns into
                            // escapes, so the receiver must URL-decode before Base64-decoding.
                            extension.data = URLEncoder.encode(new String(Base64.encode(req.getEncoded(), Base64.DEFAULT)), "utf-8");
                            registerAssertion.extension = extension;
                        }

                        String prvKey_str = "YOUR_SM2_ATTESTATION_PRIVATE_KEY_BASE64";
                        String pubKey_str = "XMes0o2JGUwwAY/C1xlBH9LTPM73EkP4OzgKHTivMmB1lnA1zMIHb+0/iR+Yj2VsVIs6SCltaMC3mHC6zEsh1w==";
                        byte[] attestationPrvKey = Base64.decode(prvKey_str, 0);
                        byte[] pubkey = Base64.decode(pubKey_str, 0);

                        SM2Signature sign = CryptoTools.genSm2Sign(FidoSDK.context, attestationPrvKey, krdBuffer, pubkey);
                        if (sign == null) throw new Exception("sm2 sign error");
                        signature = sign.getSignedArray();
                    }
                    String password = "123456";
                    prefs.putString(registerCommand.userName, Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TAG_ATTESTATION_BASIC_FULL attestationFull = new TAG_ATTESTATION_BASIC_FULL();
                attestationFull.signature = signature;
                List<String> certificateList = new ArrayList<>();

                String cert_Base64 = "MIIBnjCCAUKgAwIBAgIIf/EN4EgQvcEwDAYIKoEcz1UBg3UFADAeMQswCQYDVQQGEwJDTjEPMA0GA1UEAwwGRklET0NBMB4XDTIwMDMxNjA5Mzk0NFoXDTMwMDMxNjA5Mzk0NFowJjELMAkGA1UEBhMCQ04xFzAVBgNVBAMMDmFuZHJvaWRwYXR0ZXJuMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEXMes0o2JGUwwAY/C1xlBH9LTPM73EkP4OzgKHTivMmB1lnA1zMIHb+0/iR+Yj2VsVIs6SCltaMC3mHC6zEsh16NgMF4wHQYDVR0OBBYEFMGEt1dX8yn74+79SdGM4WVwWePpMAwGA1UdEwEB/wQCMAAwHwYDVR0jBBgwFoAUSHlA1zXDuo4txiy35JdNpz0mSaIwDgYDVR0PAQH/BAQDAgcAMAwGCCqBHM9VAYN1BQADSAAwRQIgPe7AYDZ7/bgYtCN8UhEFzh4uNhaqVsMKM4n6g6nSBU8CIQCd3HyHpztuYLEC1vOtlIYyGLEnGjH/kvavlf3FEUAO9w==";
                certificateList.add(cert_Base64);
                attestationFull.certificate = certificateList;
                registerAssertion.attestationBasicFull = attestationFull;

                // Flag 10 is Base64.NO_WRAP | Base64.URL_SAFE. buildSignResponse decodes the keys
                // it reads from keyStore with the same flags.
                registerResponse.sm2Private = Base64.encodeToString(prvKey, 10);
                registerResponse.sm2Private = Base64.encodeToString(prvKey, 10);
                registerResponse.sm2Public = Base64.encodeToString(pubKey, 10);
            }
        // 0x3E08: ATTESTATION_BASIC_SURROGATE
        } else if (registerCommand.attestationType == 15880) {
            signature = null;
            try {
                // Below JELLY_BEAN_MR2, or if signing throws, the surrogate signature stays null
                // while the response is still built.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    signature = CryptoTools.sign(privateKey, "SHA256withRSA", krdBuffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TAG_ATTESTATION_BASIC_SURROGATE surrogate = new TAG_ATTESTATION_BASIC_SURROGATE();
            surrogate.signature = signature;
            registerAssertion.attestationBasicSurrogate = surrogate;
        }
        registerAssertion.uafv1Krd = krd;
        registerResponse.statusCode = 0;
        registerResponse.assertion = registerAssertion.serialize();
        registerResponse.keyHandle = keyHandle;
        return registerResponse;
    }

    /**
     * Keeps the key handles that decode and whose khAccessToken equals the command's. None gives
     * status 2. Several give a user name and key handle list with no signature. Exactly one gives
     * a signed TAG_UAFV1_AUTH_ASSERTION. The method returns null if the handle cannot be
     * re-encoded or no signature is produced.
     */
    private SignResponse buildSignResponse(String uvi, PrivateKey privateKey) {
        SignResponse signResponse = new SignResponse();
        String transactionContent = signCommand.transactionContent;
        List<KeyHandleInfo> keyHandleInfos = new ArrayList<>();
        for (String keyHandle : signCommand.keyHandles) {
            // Handles that KeyUtils cannot decode are skipped rather than failing the request.
            KeyHandleInfo keyHandleInfo = KeyUtils.decodeKeyHandle(getActivity(), keyHandle);
            if (keyHandleInfo == null) {
                continue;
            }
            if (keyHandleInfo.khAccessToken.equals(signCommand.khAccessToken)) {
                keyHandleInfos.add(keyHandleInfo);
            }
        }
        if (keyHandleInfos.size() == 0) {
            signResponse.statusCode = 2;
            return signResponse;
        }
        // With several matches the caller gets re-encoded handles and user names to choose from.
        // statusCode is left at SignResponse's default.
        if (keyHandleInfos.size() > 1) {
            List<TAG_USERNAME_AND_KEYHANDLE> userNameAndKeyHandle = new ArrayList<>();
            for (KeyHandleInfo klist : keyHandleInfos) {
                String userName = klist.userName;
                String keyHandle = KeyUtils.encodeKeyHandle(klist);
                TAG_USERNAME_AND_KEYHANDLE tag_username_and_keyhandle = new TAG_USERNAME_AND_KEYHANDLE();
                tag_username_and_keyhandle.keyHandle = keyHandle;
                tag_username_and_keyhandle.userName = userName;
                userNameAndKeyHandle.add(tag_username_and_keyhandle);
            }
            signResponse.userNameAndKeyHandle = userNameAndKeyHandle;
        } else {
            if (keyHandleInfos.size() == 1) {
                KeyHandleInfo kInfo = keyHandleInfos.get(0);
                String keyHandle = KeyUtils.encodeKeyHandle(kInfo);
                if (keyHandle == null || "".equals(keyHandle)) {
                    return null;
                }
                TAG_UAFV1_SIGNED_DATA signedData = new TAG_UAFV1_SIGNED_DATA();
                // Mode 1 is plain authentication. A non-blank transaction content switches to mode
                // 2 and adds its SHA-256 digest as tcHash.
                signedData.authenticationMode = 1;
                if (FidoUtils.isNotBlank(transactionContent)) {
                    signedData.tcHash = CryptoTools.digest(transactionContent, "SHA256");
                    signedData.authenticationMode = 2;
                }
                TAG_UAFV1_AUTH_ASSERTION authAssertion = new TAG_UAFV1_AUTH_ASSERTION();
                signedData.aaid = "004B#0007";
                signedData.authenticatorVersion = 1;
                signedData.signatureAlgAndEncoding = 99;
                int signCounter = 1;
                // A fresh random nonce goes into every signed-data block.
                signedData.authnrNonce = CryptoTools.randomBytes();
                signedData.finalChallenge = signCommand.finalChallenge;
                if (signedData.authenticationMode == 1) {
                    signedData.tcHash = null;
                }
                // This uses the same derivation as registration, so after registration stored 1,
                // the first authentication reads it and sends 2. Without a record the counter
                // starts at 1.
                String mainKeyId = CryptoTools.sha256Hex(keyHandle).substring(0, 32);
                signedData.keyID = FidoUtils.toBytesIfNotBlank(mainKeyId);
                CounterRecord counterRecord = counterStore.query("004B#0007", mainKeyId, kInfo.userName);
                if (counterRecord != null) {
                    signCounter = counterRecord.getCounter() + 1;
                    counterRecord.setCounter(signCounter);
                    counterStore.update(counterRecord);
                } else {
                    counterRecord = new CounterRecord("004B#0007", mainKeyId, kInfo.userName);
                    counterRecord.setCounter(signCounter);
                    counterStore.insert(counterRecord);
                }
                signedData.signCounter = signCounter;
                signedData.uvi = uvi;
                byte[] asmResponseBuffer = signedData.serialize();
                byte[] signedByteArray = null;
                // In RSA mode with transaction content, the hex-decoded content itself is signed
                // raw with NONEwithRSA. Otherwise the serialized signed data is signed with
                // SHA256withRSA.
                if (GlobalConfiguration.isRSA) {
                    try {
                        if (signCommand.transactionContent != null && !"".equals(signCommand.transactionContent)) {
                            signedByteArray = CryptoTools.sign(privateKey, "NONEwithRSA", FidoUtils.hexToBytes(signCommand.transactionContent));
                        } else {
                            signedByteArray = CryptoTools.sign(privateKey, "SHA256withRSA", asmResponseBuffer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // In SM2 mode the key pair comes from keyStore by AAID and keyID. A
                        // missing record or a failed signature ends in the catch, leaving
                        // signedByteArray null.
                        KeyRecord keyRecord = keyStore.query("004B#0007", mainKeyId);
                        String randomP = keyRecord.getPublicKey();
                        String randomK = keyRecord.getPrivateKey();
                        byte[] randomPArr = Base64.decode(randomP, 10);
                        byte[] randomKArr = Base64.decode(randomK, 10);
                        if (signCommand.transactionContent != null && !"".equals(signCommand.transactionContent)) {
                            SM2Signature sign = CryptoTools.genSm2Sign(FidoSDK.context, randomKArr, FidoUtils.hexToBytes(signCommand.transactionContent), randomPArr);
                            if (sign == null) throw new Exception("sm2 sign error");
                            signedByteArray = sign.getSignedArray();
                        } else {
                            SM2Signature sign = CryptoTools.genSm2Sign(FidoSDK.context, randomKArr, asmResponseBuffer, randomPArr);
                            if (sign == null) throw new Exception("sm2 sign error");
                            signedByteArray = sign.getSignedArray();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With no signature the method returns null, which LockListener reports as 22.
                if (signedByteArray == null) {
                    return null;
                }
                authAssertion.signedData = signedData;
                authAssertion.signature = signedByteArray;
                authAssertion.extension = null;
                signResponse.assertion = authAssertion.serialize();
                signResponse.statusCode = 0;
            }
        }
        return signResponse;
    }

    /**
     * Each cell becomes its single digit row*3+column (0 to 8), so the string's length equals the
     * cell count. For example, the top row left to right, then the centre, gives "0124". A null
     * list gives "".
     */
    public static String patternToString(List list) {
        if (list == null) {
            return "";
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            PatternLockView.Cell cell = (PatternLockView.Cell) list.get(i);
            sb.append((cell.getRow() * 3) + cell.getColumn());
        }
        return sb.toString();
    }

    /**
     * Draws a 90 dp square thumbnail of the nine cells in selectedCells order. For a 270 px
     * bitmap, cellSize is 90 and radius is 30, so centres fall at 45, 135 and 225 on each axis.
     * Integer division truncates other sizes.
     */
    private Bitmap drawPattern(int uncheckedColor, int checkedColor) {
        int dimensionPixelSize = dp(90);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
        int radius = dimensionPixelSize / 9;
        int cellSize = dimensionPixelSize / 3;
        Paint normalPaint = new Paint();
        Paint selectedPaint = new Paint();
        selectedPaint.setStrokeWidth((float) dp(1));
        selectedPaint.setAntiAlias(true);
        normalPaint.setStrokeWidth((float) dp(1));
        normalPaint.setAntiAlias(true);
        canvas.setBitmap(bitmap);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.save();
                ArrayList selected = this.selectedCells;
                // A cell is coloured as selected only if its index, after any cellIndexes remap,
                // appears in selectedCells.
                if (selected != null && selected.size() > 0 && isSelected(cellIndex(row, column))) {
                    // Each circle is filled and then stroked in the same colour. The 1 dp stroke
                    // extends half its width past the radius.
                    selectedPaint.setStyle(Paint.Style.FILL);
                    selectedPaint.setColor(checkedColor);
                    canvas.drawCircle((float) ((cellSize / 2) + (column * cellSize)), (float) ((cellSize / 2) + (row * cellSize)), (float) radius, selectedPaint);
                    selectedPaint.setStyle(Paint.Style.STROKE);
                    selectedPaint.setColor(checkedColor);
                    canvas.drawCircle((float) ((cellSize / 2) + (column * cellSize)), (float) ((cellSize / 2) + (row * cellSize)), (float) radius, selectedPaint);

                } else {
                    normalPaint.setStyle(Paint.Style.FILL);
                    normalPaint.setColor(uncheckedColor);
                    canvas.drawCircle((float) ((cellSize / 2) + (column * cellSize)), (float) ((cellSize / 2) + (row * cellSize)), (float) radius, normalPaint);
                    normalPaint.setStyle(Paint.Style.STROKE);
                    normalPaint.setColor(uncheckedColor);
                    canvas.drawCircle((float) ((cellSize / 2) + (column * cellSize)), (float) ((cellSize / 2) + (row * cellSize)), (float) radius, normalPaint);
                }
                canvas.restore();
            }
        }
        return bitmap;
    }

    /**
     * Replaces the content of the static wrapperId inside the static activity with an empty
     * Fragment. commitAllowingStateLoss lets this run after the state has been saved without
     * throwing. The replacement destroys this fragment's view, which triggers onDestroyView.
     */
    public static void remove() {
        FragmentManager manager = activity.getFragmentManager();
        // 用空fragment替换当前fragment
        manager.beginTransaction()
                .replace(wrapperId, new Fragment())
                .commitAllowingStateLoss();
    }

    /**
     * 返回：移除本界面，onDestroyView 随后报告 65(未完成即退出)
     */
    public static final class BackClickListener implements View.OnClickListener {
        public final PatternFragment fragment;

        public BackClickListener(PatternFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            remove();
        }
    }

    /**
     * 手势绘制完成的处理。注册：第一次绘制记下手势并显示缩略图，第二次须与之一致，不一致的次数达到
     * parameters.getError()(大于 0 时)即以 64 结束；认证：直接生成 uvi 并签名。结果以 16 发出
     * (arg1 1 注册、2 认证，无法生成时为 22)，然后移除本界面。
     */
    public static final class LockListener implements PatternLockView.OnPatternListener {
        public final PatternFragment fragment;
        /** 注册时两次绘制不一致的次数 */
        public int errorCount = 0;

        public LockListener(PatternFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPatternStart() {
            // Starting a new drawing clears the previous error message.
            fragment.errorText.setText("");
        }

        @Override
        public void onPatternComplete(List<PatternLockView.Cell> pattern) {
            // The pad is cleared first, so it resets whatever the outcome.
            fragment.lockView.clearPattern();
            // Drawings of fewer than four cells change neither state nor errorCount.
            if (pattern.size() < 4) {
                showError("至少连接4个点，请重新绘制");
                return;
            }
            String text = patternToString(pattern);
            if (OperationType.Reg.name().equals(fragment.operationType)) {
                // First registration drawing: remember the text and cells, redraw the thumbnail
                // with them, and wait for the confirming drawing.
                if (fragment.state != 1) {
                    fragment.patternText = text;
                    fragment.selectedCells.clear();
                    for (PatternLockView.Cell cell : pattern) {
                        fragment.selectedCells.add(cell.getRow() * 3 + cell.getColumn());
                    }
                    fragment.imageView.setImageBitmap(fragment.drawPattern(fragment.normalColor, fragment.thumbColor));
                    fragment.promptText.setText("请再次绘制手势密码");
                    fragment.state = 1;
                    return;
                }
                // errorCount lives in this listener and is never reset here. With allowed 3, the
                // first mismatch shows 2 left as "二", and the third sends 64. With allowed at 0 or
                // below, retries are unlimited, and state stays 1 so later drawings are still
                // compared with the first.
                if (!text.equals(fragment.patternText)) {
                    errorCount++;
                    int allowed = fragment.parameters.getError();
                    if (allowed > 0 && errorCount >= allowed) {
                        sendResult(Message.obtain(null, 64));
                        return;
                    }
                    int left = allowed - errorCount;
                    showError(allowed > 0
                            ? "与上次绘制不一致，还可以输入" + (left < chineseDigits.length ? chineseDigits[left] : String.valueOf(left)) + "次"
                            : "与上次绘制不一致，请重新绘制");
                    return;
                }
            } else {
                // Authentication takes the drawing as it is; nothing here compares it with a
                // stored gesture.
                fragment.patternText = text;
            }
            // The message keeps 16 unless a builder returns null or an exception, such as a short
            // server challenge, turns it into 22.
            Message message = Message.obtain();
            message.what = 16;
            try {
                String uvi = buildEncryptedPattern(fragment);
                Bundle bundle = new Bundle();
                if (OperationType.Reg.name().equals(fragment.operationType)) {
                    RegisterResponse response = register(fragment, uvi);
                    message.arg1 = 1;
                    bundle.putSerializable("registerResponse", response);
                    if (response == null) {
                        message.what = 22;
                    }
                } else {
                    // findPrivateKey can return null. Only the RSA signing path in
                    // buildSignResponse uses the key.
                    SignResponse response = authenticate(fragment, uvi, findPrivateKey());
                    message.arg1 = 2;
                    bundle.putSerializable("signResponse", response);
                    if (response == null) {
                        message.what = 22;
                    }
                }
                message.setData(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 22;
            }
            // Every path that reaches this point, success or 22, goes through sendResult and so
            // removes the fragment.
            sendResult(message);
        }

        /**
         * 认证用的私钥：仅当恰有一个密钥句柄属于本次访问令牌时，取其用户的 "004B#0007" 密钥
         */
        private PrivateKey findPrivateKey() {
            SignCommand command = fragment.signCommand;
            PrivateKey privateKey = null;
            int matched = 0;
            for (String keyHandle : command.keyHandles) {
                // Uses the static activity, and applies the same decoding and token filter as
                // buildSignResponse so the two agree on which handle is chosen.
                KeyHandleInfo info = KeyUtils.decodeKeyHandle(activity, keyHandle);
                if (info != null && info.khAccessToken.equals(command.khAccessToken)) {
                    matched++;
                    privateKey = CryptoTools.loadPrivateKey(info.userName + "004B#0007");
                }
            }
            return matched == 1 ? privateKey : null;
        }

        private void showError(String error) {
            // The error text is recoloured on each call, since setText alone would keep whatever
            // colour it had.
            fragment.errorText.setTextColor(fragment.errorColor);
            fragment.errorText.setText(error);
        }

        /**
         * 记下结果(onDestroyView 便不再报告 65)，发给 uiHandler 并移除本界面
         */
        private void sendResult(Message message) {
            // pendingMessage must be set before remove(), because remove() triggers onDestroyView,
            // which checks it to decide whether to send 65.
            fragment.pendingMessage = message;
            if (uiHandler != null) {
                uiHandler.sendMessage(message);
            }
            remove();
        }
    }

}
