/*
 * Bridges the app to a FIDO UAF client through Android intents and turns the client's replies into
 * messages on two handlers. onCreateView chooses an intent by opCode: discovery, policy check, the
 * UAF operation itself, or a completion notice. Each of the first three uses its own request code,
 * so onActivityResult knows which reply it is reading. Discovery replies fill the shared
 * GlobalConfiguration.authenticators list. Policy replies report an error code. Operation replies
 * are reworked by operation type before they go to resultHandler: Reg adds a certificate request
 * and stores an SM2 key pair, Auth parses the assertion bytes and re-signs them, and Dereg removes
 * the stored key.
 */
package com.weldera.union.fido;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weldera.union.fido.db.KeyDatabase;
import com.weldera.union.fido.bean.SM2KeyPair;
import com.weldera.union.fido.bean.SM2PublicKey;
import com.weldera.union.fido.bean.SM2Signature;
import com.weldera.union.fido.bean.Transaction;
import com.weldera.union.fido.bean.metadata.AuthenticatorInfo;
import com.weldera.union.fido.bean.authenticator.tag.TAG_EXTENSION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_AUTH_ASSERTION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_REG_ASSERTION;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_SIGNED_DATA;
import com.weldera.union.fido.bean.storage.KeyRecord;
import com.weldera.union.fido.bean.uafclient.AuthenticationRequest;
import com.weldera.union.fido.bean.uafclient.AuthenticationResponse;
import com.weldera.union.fido.bean.uafclient.Authenticator;
import com.weldera.union.fido.bean.uafclient.AuthenticatorRegistrationAssertion;
import com.weldera.union.fido.bean.uafclient.AuthenticatorSignAssertion;
import com.weldera.union.fido.bean.uafclient.DeregisterAuthenticator;
import com.weldera.union.fido.bean.uafclient.DeregisterRequest;
import com.weldera.union.fido.bean.uafclient.OperationType;
import com.weldera.union.fido.bean.uafclient.RegistrationRequest;
import com.weldera.union.fido.bean.uafclient.RegistrationResponse;
import com.weldera.union.fido.bean.uafclient.UAFMessage;
import com.weldera.union.fido.common.GlobalConfiguration;
import com.weldera.union.fido.util.CryptoTools;
import com.weldera.union.fido.util.FidoUtils;
import com.weldera.union.fido.util.KeyUtils;
import com.weldera.union.fido.util.Logger2;
import com.weldera.union.fido.util.asn1.x500.X500Name;
import com.weldera.union.fido.util.csr.CertRequestBuilder;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.Signature;
import java.util.ArrayList;

/**
 * The fragment has no layout of its own and acts only as a host for startActivityForResult. It
 * must be added to an Activity, because onCreateView is the point where the intent is launched.
 */
public final class FidoOperationFragment extends Fragment {

    /**
     * Every branch uses this action with the same MIME type, so any client that registers for it
     * receives all four kinds of request.
     */
    public String intentAction = "org.fidoalliance.intent.FIDO_OPERATION";
    /**
     * Static, so it keeps the last code given to the full constructor. When Android recreates the
     * fragment through the no-argument constructor, that value is what gets copied into opCode.
     */
    public static int operationCode;
    /**
     * This per-instance code is the one onCreateView switches on. Values 1 to 4 select an intent,
     * and any other value launches nothing.
     */
    private int opCode;
    /**
     * Serialized to JSON and sent to the client in cases 2 to 4. In onActivityResult it is parsed
     * again as the original request, to read the username, challenge, transactions or deregistered
     * keys that the client's response does not carry.
     */
    public UAFMessage uafMessage;
    public UAFMessage uafMessageCopy;
    /**
     * Gets a Message whose what is the error code (0 on this path) and whose obj is the reworked
     * UAFMessage. It is used only after a successful request-code-2 reply.
     */
    public Handler resultHandler;
    /**
     * Every failure, and also every policy-check reply, arrives here as a Message whose data
     * Bundle holds the short code under the key "ERROR".
     */
    public Handler errorHandler;
    /**
     * Picks how onActivityResult reworks the client's operation reply: Reg, Auth or Dereg. Any
     * other value passes an empty UAFMessage on to resultHandler.
     */
    public OperationType operation;
    public Logger2 logger;
    /**
     * Not set by either constructor. Each Reg, Auth or Dereg case that needs it builds a new
     * KeyDatabase from the current Context.
     */
    public KeyDatabase keyDatabase;

    /**
     * Only opCode is restored from the static operationCode. The message, the handlers, the
     * operation and the logger stay null on an instance built this way.
     */
    public FidoOperationFragment() {
        opCode = operationCode;
    }

    /**
     * Writes the static operationCode as well as the instance field, so a later recreation through
     * the no-argument constructor replays the same code.
     */
    public FidoOperationFragment(int code, OperationType operation, UAFMessage uafMessage,
                                 Handler resultHandler, Handler errorHandler) {
        operationCode = code;
        this.opCode = code;
        this.uafMessage = uafMessage;
        this.uafMessageCopy = uafMessage;
        this.resultHandler = resultHandler;
        this.errorHandler = errorHandler;
        this.operation = operation;
        logger = Logger2.getInstance();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Fires the intent as soon as the view is requested, so each attach of this fragment starts
     * one client request. The request code passed here is what routes the answer in
     * onActivityResult.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mapping is: 1 discovery with request code 0, 2 check-policy with request code 1, 3
        // UAF operation with request code 2, and 4 completion status with no result expected.
        switch (opCode) {
            case 1:
                try {
                    Intent intent = new Intent(intentAction);
                    // Setting the type together with the action is what lets the intent resolve to
                    // a client that declared this MIME type.
                    intent.setType("application/fido.uaf_client+json");
                    Bundle b = new Bundle();
                    b.putString("UAFIntentType", "DISCOVER");
                    intent.putExtras(b);
                    // Request code 0 is answered by the discovery branch of onActivityResult.
                    this.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    // On a launch failure discovery only logs. It sends nothing to errorHandler,
                    // and discoverFinish stays unchanged.
                    Log.e("~~~~~~~~~~~~TEE", "捕获异常");
                }
                break;
            case 2:
                try {
                    // The whole UAFMessage is sent as the "message" extra, so the client sees the
                    // same JSON that onActivityResult parses again later.
                    String uafjsonmsg = JSON.toJSONString(uafMessage);
                    Intent intent = new Intent(intentAction);
                    intent.setType("application/fido.uaf_client+json");
                    Bundle b = new Bundle();
                    b.putString("UAFIntentType", "CHECK_POLICY");
                    b.putString("message", uafjsonmsg);
                    intent.putExtras(b);
                    // Request code 1 routes the reply to the branch that only forwards the
                    // client's error code.
                    this.startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Log.e("~~~~~~~~~~~~TEE", "捕获异常");
                    // A failure to build or launch the intent is reported as code 255, the same
                    // code onActivityResult uses when no usable extras come back.
                    sendError((short) 255);
                }
                break;
            //提交认证信息到TEE
            case 3:
                try {
                    String uafjsonmsg = JSON.toJSONString(uafMessage);
                    Intent intent = new Intent(intentAction);
                    intent.setType("application/fido.uaf_client+json");
                    Bundle b = new Bundle();
                    b.putString("UAFIntentType", "UAF_OPERATION");
                    b.putString("message", uafjsonmsg);
                    // The channel bindings are always sent as an empty JSON object.
                    b.putString("channelBindings", "{}");
                    intent.putExtras(b);
                    // Request code 2 routes the reply to the branch that reworks Reg, Auth and
                    // Dereg responses.
                    this.startActivityForResult(intent, 2);
                } catch (Exception e) {
                    Log.e("~~~~~~~~~~~~TEE", "捕获异常");
                    sendError((short) 255);
                }
                break;
            case 4:
                //通知TEE操作完成状态，然后移除本Fragment
                Log.e("~~~~~~~~~~~~TEE", "进入OperationStatus");
                try {
                    String uafjsonmsg = JSON.toJSONString(uafMessage);
                    Intent intent = new Intent(intentAction);
                    intent.setType("application/fido.uaf_client+json");
                    Bundle b = new Bundle();
                    b.putString("UAFIntentType", "UAF_OPERATION_COMPLETION_STATUS");
                    b.putString("message", uafjsonmsg);
                    intent.putExtras(b);
                    // startActivity rather than startActivityForResult, so this case never reaches
                    // onActivityResult and no handler is called.
                    this.startActivity(intent);
                    // commit only schedules the removal, so this onCreateView call still runs to
                    // completion after it.
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                } catch (Exception e) {
                    Log.e("~~~~~~~~~~~~TEE", "捕获异常", e);
                }
                break;
            default:
                break;
        }
        // The Fragment default returns null, so the fragment shows no view in every case.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Dispatches on requestCode, which matches the code chosen in onCreateView: 0 discovery, 1
     * policy check, 2 operation. Other codes are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null when the client returns no Intent. Each branch below checks for that before
        // reading extras.
        Bundle extras = null;
        if (data != null) {
            extras = data.getExtras();
        }
        // 255 is the code reported when the reply is not RESULT_OK or has no extras.
        short errorCode = 255;
        if (requestCode == 0) {
            Context context = this.getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (extras != null) {
                    // Bundle.getShort returns 0 when the key is absent, so a reply without
                    // errorCode counts as success here.
                    errorCode = extras.getShort("errorCode");
                    if (errorCode == 0) {
                        String discoveryData = extras.getString("discoveryData");
                        JSONObject discoveryObject = JSON.parseObject(discoveryData);
                        // The authenticator array is read from "hy" first.
                        // "availableAuthenticators" is only tried when that key yields null.
                        JSONArray authenticators = discoveryObject.getJSONArray("hy");
                        if (authenticators == null) {
                            authenticators = discoveryObject.getJSONArray("availableAuthenticators");
                        }
                        //解析TEE内部认证器
                        if (authenticators != null) {
                            for (int i = 0; i < authenticators.size(); i++) {
                                // Each element must be a JSON object, because the cast to
                                // JSONObject comes before the bean mapping.
                                Authenticator authenticator = ((JSONObject) authenticators.get(i)).toJavaObject(Authenticator.class);
                                AuthenticatorInfo authenticatorInfo = new AuthenticatorInfo();

                                // Every discovered entry gets priority 99 and is marked neither
                                // external nor built-in. All the other fields are copied one for
                                // one from the client's Authenticator.
                                authenticatorInfo.priority = 99;
                                authenticatorInfo.isExternal = false;
                                authenticatorInfo.aaid = authenticator.aaid;
                                authenticatorInfo.assertionScheme = authenticator.assertionScheme;
                                authenticatorInfo.authenticationAlgorithm = authenticator.authenticationAlgorithm;
                                authenticatorInfo.attestationTypes = authenticator.attestationTypes;
                                authenticatorInfo.userVerification = authenticator.userVerification;
                                authenticatorInfo.keyProtection = authenticator.keyProtection;
                                authenticatorInfo.matcherProtection =
                                        authenticator.matcherProtection;
                                authenticatorInfo.attachmentHint =
                                        authenticator.attachmentHint;
                                authenticatorInfo.isSecondFactorOnly =
                                        authenticator.isSecondFactorOnly;
                                authenticatorInfo.isBuiltIn = false;
                                authenticatorInfo.supportedExtensions =
                                        authenticator.supportedExtensionIDs;
                                authenticatorInfo.displayContentType =
                                        authenticator.tcDisplayContentType;
                                authenticatorInfo.displayPngCharacteristics =
                                        authenticator.tcDisplayPNGCharacteristics;
                                authenticatorInfo.title = authenticator.title;
                                authenticatorInfo.description = authenticator.description;
                                authenticatorInfo.icon = authenticator.icon;

                                // The shared list is created lazily and only appended to, so a
                                // second discovery adds its authenticators after the ones already
                                // present.
                                if (GlobalConfiguration.authenticators == null) {
                                    GlobalConfiguration.authenticators = new ArrayList<AuthenticatorInfo>();
                                }
                                GlobalConfiguration.authenticators.add(authenticatorInfo);
                            }
                        }
                    }
                }
            }
            Log.e("~~~~~~~~~~~~TEE", "TEE 返回结果 resultCode：" + resultCode);
            // Set whenever this branch finishes, including on a canceled result or a non-zero
            // errorCode, so it marks that discovery ended, not that it found anything.
            GlobalConfiguration.discoverFinish = true;//发现结束，修改标志位
        }
        if (requestCode == 1) {
            Context context = this.getActivity();
            if (resultCode == Activity.RESULT_OK && extras != null) {
                errorCode = extras.getShort("errorCode");
            } else {
                // A canceled result or missing extras yields code 5 here, not the 255 used by the
                // other branches.
                errorCode = 5;
            }
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putShort("ERROR", errorCode);
            msg.setData(b);
            // This is sent on success too. A policy pass arrives on errorHandler with "ERROR"
            // equal to 0.
            errorHandler.sendMessage(msg);
        }
        if (requestCode == 2) {
            Context context = this.getActivity();
            // Rework happens only when all three hold: RESULT_OK, extras present, and errorCode 0.
            // Every other case falls through to the errorCode check at the end.
            if (resultCode == Activity.RESULT_OK) {
                if (extras != null) {
                    errorCode = extras.getShort("errorCode");
                    if (errorCode == 0) {
                        String message = extras.getString("message");
                        UAFMessage uafmesage = new UAFMessage();
                        JSONArray msgobject1 = null;
                        if (FidoUtils.isNotBlank(message)) {
                            // The client's message is an object whose uafProtocolMessage field is
                            // a JSON array of responses. Only a non-blank message is parsed.
                            msgobject1 = JSON.parseObject(message).getJSONArray("uafProtocolMessage");
                        }
                        switch (operation) {
                            case Reg:
                                try{
                                // Only a single-response array is reworked. For any other size,
                                // the empty UAFMessage built above is still passed to
                                // resultHandler.
                                if (msgobject1.size() == 1) {
                                    //注册响应时的格式
                                    RegistrationResponse rr = msgobject1.getJSONObject(0).toJavaObject(RegistrationResponse.class);
                                    TAG_UAFV1_REG_ASSERTION regAssertion = new TAG_UAFV1_REG_ASSERTION();
                                    // The first assertion is Base64-decoded and parsed so that the
                                    // aaid and keyID from its key registration data can be used
                                    // below.
                                    regAssertion.parse(FidoUtils.base64Decode(rr.getAssertions().get(0).getAssertion()));
                                    // The request originally sent is parsed again, because the
                                    // username and challenge come from it and not from the
                                    // client's reply.
                                    JSONArray postMsg = JSON.parseArray(uafMessage.uafProtocolMessage);
                                    RegistrationRequest postRr = postMsg.getJSONObject(0).toJavaObject(RegistrationRequest.class);

                                    FidoUtils.substringAfterLast(postRr.getUsername(), "_");
                                    String cn = FidoSDK.sm2Id;
                                    // The RSA path stops after attaching a P10 from KeyUtils. The
                                    // SM2 steps below run only when isRSA is false.
                                    if (GlobalConfiguration.isRSA) {
                                        String encoderstring = postRr.getUsername() + regAssertion.uafv1Krd.aaid;
                                        // The subject string is the username joined directly to
                                        // the aaid, for example "alice" and "ABCD#0001" give
                                        // "aliceABCD#0001". The challenge string's bytes are
                                        // passed along too.
                                        String p10Cert = KeyUtils.generateP10(encoderstring, regAssertion.uafv1Krd.keyID, getContext(), postRr.getChallenge().getBytes());
                                        String urlp10 = URLEncoder.encode(p10Cert, "utf-8");
                                        rr.setCertP10(urlp10);
                                        uafmesage.uafProtocolMessage = "[" + JSON.toJSONString(rr) + "]";
                                        // This break leaves the operation switch, not the try, so
                                        // control goes on to the resultHandler call below.
                                        break;
                                    }
                                    // A fresh SM2 key pair is made on every registration, using
                                    // FidoSDK.sm2Id as the signer ID both here and for the
                                    // signature.
                                    SM2KeyPair kp = CryptoTools.genSm2KeyPair(cn);
                                    //保存私钥入数据库
                                    byte[] pubKey = kp.getPubKey();
                                    byte[] prvKey = kp.getPrvKey();
                                    SM2PublicKey pk = new SM2PublicKey(pubKey);
                                    // The subject DN is fixed to country CN with the request's
                                    // username as the common name.
                                    X500Name SUBJECT_DN = new X500Name("C=CN" +
                                            ",CN=" + postRr.getUsername());
                                    CertRequestBuilder certBuilder = new CertRequestBuilder("sm3withSM2", SUBJECT_DN, pk);
                                    // The to-be-signed bytes are taken from the builder and signed
                                    // with the new private key. The encoded signature is then set
                                    // back into the builder before build.
                                    byte[] preTBs = certBuilder.getTbs();
                                    SM2Signature signatrue = CryptoTools.genSm2Sign(cn, prvKey, preTBs, pubKey);
                                    if (signatrue == null)
                                        throw new Exception("sm2 sign error");
                                    certBuilder.setSignature(signatrue.getSignEncoded());
                                    byte[] certBytes = certBuilder.build();
                                    // Base64.DEFAULT inserts line breaks, and URLEncoder then
                                    // encodes those as well as '+', '/' and '='.
                                    String certStr = new String(Base64.encode(certBytes, Base64.DEFAULT));
                                    String urlcertStr = URLEncoder.encode(certStr, "utf-8");
                                    Log.e("~~~~~~~~~~~~SM2Signature", "SM2Signature 返回结果 certStr：" + certStr);
                                    KeyRecord keyRecord = new KeyRecord();
                                    keyDatabase = new KeyDatabase(this.getContext());
                                    keyRecord.setAaid(regAssertion.uafv1Krd.aaid);
                                    keyRecord.setKeyId(regAssertion.uafv1Krd.keyID);
                                    // Both halves of the key are stored with URL_SAFE and NO_WRAP.
                                    // The Auth path decodes them with the same flags, so the two
                                    // must change together.
                                    keyRecord.setPublicKey(Base64.encodeToString(pubKey, Base64.URL_SAFE | Base64.NO_WRAP));
                                    keyRecord.setPrivateKey(Base64.encodeToString(prvKey, Base64.URL_SAFE | Base64.NO_WRAP));
                                    // The record is keyed by the aaid and keyID from the
                                    // registration assertion. The Auth path looks it up using the
                                    // same two values taken from its signed data.
                                    keyDatabase.insert(keyRecord);
                                    rr.setCertP10(urlcertStr);
                                    Logger2.logDebug("p10:",certStr);
                                    Logger2.logDebug("urlp10:",urlcertStr);
                                    // Wrapping the single response in brackets rebuilds the
                                    // one-element JSON array form of uafProtocolMessage.
                                    uafmesage.uafProtocolMessage = "[" + JSON.toJSONString(rr) + "]";
                                    Logger2.logDebug("UAFmessage.uafProtocolMessage","["+JSON.toJSONString(rr)+"]");
                                }}catch (Exception e){
                                    e.printStackTrace();
                                    // Any parse, crypto or storage failure reports 255 and
                                    // returns, which skips both resultHandler and the final
                                    // errorCode block.
                                    sendError((short) 255);
                                    return;
                                }

                                break;
                            case Auth:
                                try{
                                if (msgobject1.size() == 1) {
                                    AuthenticationResponse ar = msgobject1.getJSONObject(0).toJavaObject(AuthenticationResponse.class);
                                    JSONArray postMsg = JSON.parseArray(uafMessage.uafProtocolMessage);
                                    AuthenticationRequest postRr = postMsg.getJSONObject(0).toJavaObject(AuthenticationRequest.class);
                                    //TEE返回byte[]赋值给字段
                                    TAG_UAFV1_AUTH_ASSERTION authAssertion = new TAG_UAFV1_AUTH_ASSERTION();
                                    // Only the first assertion of the single response is decoded
                                    // and parsed.
                                    String strAssertions = ar.getAssertions().get(0).getAssertion();
                                    byte[] uafmsg = FidoUtils.base64Decode(strAssertions);
                                    // The first two bytes are read little-endian as the outer tag,
                                    // and the two bytes after them as its length. That is why
                                    // parsing resumes at offset 4.
                                    authAssertion.cmd = (short) FidoUtils.readLittleEndianShort(uafmsg, 0, 2);
                                    //前4字节为断言标签和长度
                                    int currentPos = 4;
                                    int tag = FidoUtils.readLittleEndianShort(uafmsg, currentPos, currentPos + 2);
                                    // Each field is a 2-byte little-endian tag followed by a
                                    // 2-byte little-endian length and then that many value bytes.
                                    if (15876 == tag) { // TAG_UAFV1_SIGNED_DATA
                                        currentPos += 2;
                                        int length = FidoUtils.readLittleEndianShort(uafmsg, currentPos, currentPos + 2);
                                        currentPos += 2;
                                        // The copy starts four bytes back, so byteSignedData keeps
                                        // its own tag and length header. With length 80 it holds
                                        // 84 bytes taken from offsets 4 to 87.
                                        authAssertion.byteSignedData = new byte[length + 4];
                                        System.arraycopy(uafmsg, currentPos - 4, authAssertion.byteSignedData, 0, length + 4);
                                        byte[] prepared = new byte[length];
                                        System.arraycopy(uafmsg, currentPos, prepared, 0, length);
                                        currentPos += length;
                                        authAssertion.signedData = new TAG_UAFV1_SIGNED_DATA();
                                        TAG_UAFV1_SIGNED_DATA sd = authAssertion.signedData;
                                        int prepared_pos = 0;
                                        // The nested fields are read in a fixed order, and each
                                        // one is optional. When a tag does not match, the position
                                        // stays put and the same bytes are tested against the next
                                        // expected tag.
                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (11787 == tag) { // TAG_AAID
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            // A zero length consumes only the 4-byte header and
                                            // leaves that field null.
                                            if (blength > 0) {
                                                sd.aaid = FidoUtils.bytesRangeToString(prepared, prepared_pos, prepared_pos + blength);
                                                prepared_pos += blength;
                                            }
                                        }
                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (11790 == tag) { // TAG_AUTHENTICATOR_VERSION
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            if (blength > 0) {
                                                // This block reads exactly 5 bytes: a 2-byte
                                                // version, a 1-byte mode and a 2-byte algorithm
                                                // code. It steps over those 5 bytes rather than the
                                                // declared length.
                                                sd.authenticatorVersion = (short) FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                                prepared_pos += 2;
                                                sd.authenticationMode = prepared[prepared_pos];
                                                prepared_pos++;
                                                sd.signatureAlgAndEncoding = (short) FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                                prepared_pos += 2;
                                            }
                                        }
                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (11791 == tag) { // TAG_AUTHENTICATOR_NONCE
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            if (blength > 0) {
                                                sd.authnrNonce = new byte[blength];
                                                System.arraycopy(prepared, prepared_pos, sd.authnrNonce, 0, blength);
                                                prepared_pos += blength;
                                            }
                                        }
                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (11786 == tag) { // TAG_FINAL_CHALLENGE
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            if (blength > 0) {
                                                sd.finalChallenge = new byte[blength];
                                                System.arraycopy(prepared, prepared_pos, sd.finalChallenge, 0, blength);
                                                prepared_pos += blength;
                                            }
                                        }
                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (11792 == tag) { // TAG_TRANSACTION_CONTENT_HASH
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            if (blength > 0) {
                                                sd.tcHash = new byte[blength];
                                                System.arraycopy(prepared, prepared_pos, sd.tcHash, 0, blength);
                                                prepared_pos += blength;
                                            }
                                        }

                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (11785 == tag) { // TAG_KEYID
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            if (blength > 0) {
                                                sd.keyID = new byte[blength];
                                                System.arraycopy(prepared, prepared_pos, sd.keyID, 0, blength);
                                                prepared_pos += blength;
                                            }
                                        }
                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (11789 == tag) { // TAG_COUNTERS
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            if (blength > 0) {
                                                // The counter is read as a little-endian int
                                                // spanning the whole declared length.
                                                sd.signCounter = FidoUtils.readLittleEndianInt(prepared, prepared_pos, prepared_pos + blength);
                                                prepared_pos += blength;
                                            }
                                        }
                                        tag = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                        if (260 == tag) { // TAG_UVI
                                            prepared_pos += 2;
                                            int blength = FidoUtils.readLittleEndianShort(prepared, prepared_pos, prepared_pos + 2);
                                            prepared_pos += 2;
                                            if (blength > 0) {
                                                sd.uvi = FidoUtils.bytesRangeToString(prepared, prepared_pos, prepared_pos + blength);
                                                prepared_pos += blength;
                                            }
                                        }

                                    }
                                    // Back in the outer buffer after the signed data. If no
                                    // signed-data tag was found, currentPos is still 4 and the
                                    // signature tag is tested there.
                                    tag = FidoUtils.readLittleEndianShort(uafmsg, currentPos, currentPos + 2);
                                    if (11782 == tag) { // TAG_UAFV1_SIGNATURE
                                        currentPos += 2;
                                        int length = FidoUtils.readLittleEndianShort(uafmsg, currentPos, currentPos + 2);
                                        currentPos += 2;
                                        authAssertion.signature = new byte[length];
                                        System.arraycopy(uafmsg, currentPos, authAssertion.signature, 0, length);
                                        currentPos += length;
                                    }
                                    tag = FidoUtils.readLittleEndianShort(uafmsg, currentPos, currentPos + 2);
                                    if (15889 == tag) { // TAG_UAFV1_EXTENSION
                                        currentPos += 2;
                                        int length = FidoUtils.readLittleEndianShort(uafmsg, currentPos, currentPos + 2);
                                        currentPos += 2;
                                        byte[] prepared = new byte[length];
                                        System.arraycopy(uafmsg, currentPos, prepared, 0, length);
                                        currentPos += length;
                                        authAssertion.extension = new TAG_EXTENSION();
                                        // The extension bytes, without their tag and length, are
                                        // handed to TAG_EXTENSION.parse.
                                        authAssertion.extension.parse(prepared);
                                    }
                                    String cn = FidoSDK.sm2Id;
                                    // The RSA path leaves the authenticator's own signature in
                                    // place when the request has no transaction.
                                    if (GlobalConfiguration.isRSA) {
                                        if (postRr.getTransaction() == null || postRr.getTransaction().size() == 0) {
                                            // The client's response array is forwarded exactly as
                                            // received.
                                            uafmesage.uafProtocolMessage = msgobject1.toJSONString();
                                            break;
                                        }
                                        // The keyID bytes become a String with the platform
                                        // default charset. That String is the key name handed to
                                        // KeyUtils.getKeyPair.
                                        String access_keyid = new String(authAssertion.signedData.keyID);
                                        KeyPair kp_access = KeyUtils.getKeyPair(access_keyid);
                                        Logger2.logDebug(" TA.seal.pubkey.auth", new String(Base64.encode(kp_access.getPublic().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP)));
                                        //类似transaction的str
                                        String sigStr = new String(Base64.decode(postRr.getTransaction().get(0).getContent().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                        // NONEwithRSA applies no digest, so the decoded bytes are
                                        // signed as given.
                                        byte[] signature = CryptoTools.sign(kp_access.getPrivate(), "NONEwithRSA", FidoUtils.hexToBytes(sigStr));
                                        String signStr = new String(Base64.encode(signature, Base64.URL_SAFE | Base64.NO_WRAP));
                                        ar.setSignature(signStr);
                                        // The signature is checked again with the public key only
                                        // to log the result. A false outcome does not change the
                                        // response.
                                        Signature signature1 = Signature.getInstance("NONEwithRSA");
                                        signature1.initVerify(kp_access.getPublic());
                                        signature1.update(FidoUtils.hexToBytes(sigStr));
                                        boolean flag = signature1.verify(Base64.decode(signStr.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                        Logger2.logDebug(" TA.seal.pubkey.verify", String.valueOf(flag));

                                        uafmesage.uafProtocolMessage = "[" + JSON.toJSONString(ar) + "]";
                                        break;
                                    }
                                    KeyRecord keyRecord = new KeyRecord();
                                    keyDatabase = new KeyDatabase(this.getContext());
                                    // The lookup uses the aaid and keyID from the parsed signed
                                    // data, matching how the Reg path stored them.
                                    String keyid = new String(authAssertion.signedData.keyID);
                                    String aaid = authAssertion.signedData.aaid;
                                    keyRecord = keyDatabase.query(aaid, keyid);
                                    String publicKeyStr = keyRecord.getPublicKey();
                                    String privateKeyStr = keyRecord.getPrivateKey();
                                    // The flags match the ones used when the record was inserted.
                                    byte[] publick = Base64.decode(publicKeyStr, Base64.URL_SAFE | Base64.NO_WRAP);
                                    byte[] privatek = Base64.decode(privateKeyStr, Base64.URL_SAFE | Base64.NO_WRAP);
                                    //判断是否是事务处理
                                    if (postRr.getTransaction() == null || postRr.getTransaction().size() == 0) {
                                        // With no transaction, the signature covers
                                        // byteSignedData, which includes the signed-data tag and
                                        // length header.
                                        SM2Signature signatrue = CryptoTools.genSm2Sign(cn, privatek, authAssertion.byteSignedData, publick);
                                        if (signatrue == null)
                                            throw new Exception("sm2 sign error");
                                        ar.setSignature(Base64.encodeToString(signatrue.getSignedArray(), Base64.URL_SAFE | Base64.NO_WRAP));
                                        uafmesage.uafProtocolMessage = "[" + JSON.toJSONString(ar) + "]";
                                    } else {
                                        // With a transaction, the signature covers the hex-decoded
                                        // content of the first transaction instead of the
                                        // assertion.
                                        String strhash = postRr.getTransaction().get(0).getContent();
                                        String dstr = new String(Base64.decode(strhash.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                        byte[] prepared = FidoUtils.hexToBytes(dstr);
                                        SM2Signature signatrue = CryptoTools.genSm2Sign(cn, privatek, prepared, publick);
                                        if (signatrue == null)
                                            throw new Exception("sm2 sign error");
                                        // The signature is replaced with getSignedArray output in
                                        // URL-safe Base64, unlike the certificate, which uses
                                        // getSignEncoded.
                                        ar.setSignature(Base64.encodeToString(signatrue.getSignedArray(), Base64.URL_SAFE | Base64.NO_WRAP));
                                        uafmesage.uafProtocolMessage = "[" + JSON.toJSONString(ar) + "]";
                                        Logger2.logDebug("UAFmessage.uafProtocolMessage","["+JSON.toJSONString(ar)+"]");
                                    }
                                }}catch (Exception e){
                                    e.printStackTrace();
                                    sendError((short) 255);
                                    return;
                                }
                                break;
                            case Dereg:
                                // Only the SM2 mode keeps local key records, so in RSA mode
                                // nothing is deleted.
                                if (!GlobalConfiguration.isRSA) {
                                    KeyRecord keyRecord = new KeyRecord();
                                    keyDatabase = new KeyDatabase(this.getContext());
                                    JSONArray postMsg = JSON.parseArray(uafMessage.uafProtocolMessage);
                                    DeregisterRequest request = postMsg.getJSONObject(0).toJavaObject(DeregisterRequest.class);
                                    String aaid = request.getAuthenticators().get(0).getAaid();
                                    // The keyID is Base64-decoded and turned back into a string,
                                    // giving the same key form the Reg path stored.
                                    String keyidStr = FidoUtils.bytesToString(FidoUtils.base64Decode(request.getAuthenticators().get(0).getKeyID()));
                                    keyRecord = keyDatabase.query(aaid, keyidStr);
                                    // Only the first listed authenticator's record is removed.
                                    keyDatabase.delete(aaid, keyidStr);
                                }
                                // The result text is set in both modes, so resultHandler always
                                // receives this fixed text after a Dereg reply.
                                uafmesage.uafProtocolMessage = "解绑成功";
                                break;

                            default:
                                break;
                        }
                        // Reached only with errorCode 0, so what is 0 and obj carries the reworked
                        // message.
                        resultHandler.obtainMessage(errorCode, uafmesage).sendToTarget();
                    }
                }
            }
            // Covers a non-OK result, missing extras, and a non-zero client code.
            if (errorCode != 0) {
                Bundle bb = null;
                if (extras != null) {
                    bb = extras;
                    // When extras exist, the code is read again, with 255 used if the key is
                    // absent. With no extras it stays 255, so a canceled result with errorCode 3
                    // reports 3, and a null Intent reports 255.
                    if (bb.containsKey("errorCode")) {
                        errorCode = bb.getShort("errorCode");
                    } else {
                        errorCode = 255;
                    }
                }
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putShort("ERROR", errorCode);
                msg.setData(b);
                errorHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds the same "ERROR" Bundle message as the inline senders, for the launch failures and
     * the Reg and Auth exception paths.
     */
    private void sendError(short code) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putShort("ERROR", code);
        msg.setData(b);
        errorHandler.sendMessage(msg);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
