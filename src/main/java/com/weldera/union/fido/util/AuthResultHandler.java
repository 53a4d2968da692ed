/*
 * Walks a list of FIDO requests one handler message at a time on the main looper, and each message
 * answers requests[index]. On success it checks that the request's key exists, in AndroidKeyStore
 * when GlobalConfiguration.isRSA is set or in KeyDatabase otherwise, and then either adds the
 * request to matchedRequests or sets transactionStatus to 37. Before the last index it advances
 * and shows a FidoOperationFragment for the next UAFMessage, with this handler as its target, so
 * requests and uafMessages must be in the same order. After the last index it folds the matches
 * into resultCode and posts the reply to callback.
 */
package com.weldera.union.fido.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldera.union.fido.FidoOperationFragment;
import com.weldera.union.fido.bean.uafclient.CodeConstants;
import com.weldera.union.fido.bean.uafclient.OperationType;
import com.weldera.union.fido.bean.uafclient.UAFMessage;
import com.weldera.union.fido.common.GlobalConfiguration;
import com.weldera.union.fido.db.KeyDatabase;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AuthResultHandler extends Handler {


    public Context context;

    public List<Map<String, String>> requests;

    public Handler callback;

    public List<UAFMessage> uafMessages;

    public int index = 0;

    public short resultCode;

    /**
     * Stays 0 unless some request hits the missing-key case, which sets it to 37 for the rest of
     * the run.
     */
    public short transactionStatus = 0;

    public KeyDatabase processor;

    public OperationType session;


    public List<Map<String, String>> matchedRequests = new ArrayList<>();

    public AuthResultHandler(Context callingActivity, List<Map<String, String>> requestList, List<UAFMessage> uafMessages, Handler handler, short resultCode) {
        super(Looper.getMainLooper());
        this.context = callingActivity;
        this.requests = requestList;
        this.callback = handler;
        this.uafMessages = uafMessages;
        this.index = 0;
        this.resultCode = resultCode;
        this.session = session;
        processor = new KeyDatabase(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // Bundle.getShort returns 0 for an absent key, so a message without ERROR counts as
        // success. A nonzero ERROR skips the key check, and the request is neither matched nor
        // flagged.
        if (msg.getData().getShort("ERROR") == 0) {
            try {
                if (GlobalConfiguration.isRSA) {
                    if (msg.getData().getShort("ERROR") == 0) {
                        try {
                            String keyId = FidoUtils.bytesToString(FidoUtils.base64Decode(requests.get(index).get("keyId")));
                            PrivateKey privateKey = null;
                            // Below API 19 no key is loaded, so privateKey stays null and the type
                            // checks below treat the key as missing.
                            if (Build.VERSION.SDK_INT >= 19) {
                                privateKey = CryptoTools.loadPrivateKey(keyId);
                            }
                            String type = FidoUtils.substringAfterLast(requests.get(index).get("type"), "_");
                            if (privateKey == null && requests.get(index).get("type").startsWith("2_") && type.equals("10")) {
                                transactionStatus = (short) 37;
                            } else if (privateKey == null && requests.get(index).get("type").startsWith("16_") && type.equals("10")) {
                                transactionStatus = (short) 37;
                            } else {
                                matchedRequests.add(requests.get(index));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String aaId = requests.get(index).get("aaId");
                    String keyId = FidoUtils.bytesToString(FidoUtils.base64Decode(requests.get(index).get("keyId")));

                    String metadataKey = processor.query(aaId, keyId).getKeyData();

                    String type = FidoUtils.substringAfterLast(requests.get(index).get("type"), "_");

                    if (metadataKey == null && requests.get(index).get("type").startsWith("2_") && type.equals("11")) {
                        transactionStatus = (short) 37;
                    } else if (metadataKey == null && requests.get(index).get("type").startsWith("16_") && type.equals("10")) {
                        transactionStatus = (short) 37;
                    } else {
                        matchedRequests.add(requests.get(index));
                    }

                }
            } catch (Exception e) {
                // A lookup that throws is printed, and that request is neither matched nor
                // flagged.
                e.printStackTrace();
            }
        }

        // With an empty requests list this never matches, since size() - 1 is -1.
        if (index == requests.size() - 1) {

            int authentFlag = 255;

            if (matchedRequests.size() > 0) {
                // When at least one request matched, a resultCode of 5 becomes -16384 (0xC000)
                // before the flag bits are ORed in. With no matches the incoming code is sent
                // unchanged.
                if (resultCode == 5) {
                    this.resultCode = (short) -16384;
                }
                // Each type prefix picks a two-bit slot: flags 0 to 5 cover bits 0 to 11. Unknown
                // prefixes keep 255 and add nothing.
                for (Map<String, String> request : matchedRequests) {
                    authentFlag = 255;
                    if (request.get("type").startsWith("2_")) {
                        authentFlag = 0;
                    }
                    if (request.get("type").startsWith("16_")) {
                        authentFlag = 1;
                    }
                    if (request.get("type").startsWith("128_")) {
                        authentFlag = 2;
                    }
                    if (request.get("type").startsWith("64_")) {
                        authentFlag = 3;
                    }
                    if (request.get("type").startsWith("32770_")) {
                        authentFlag = 4;
                    }
                    if (request.get("type").startsWith("4_")) {
                        authentFlag = 5;
                    }
                    if (authentFlag != 255) {
                        String subType = request.get("type").split("_")[1];
                        // subType is parsed as binary and shifted left by twice the flag. For
                        // example, "16_10" gives flag 1, value 2 and shift 2, so 8 is ORed in,
                        // while "2_11" adds 3 at bit 0. A subType wider than two digits spills
                        // into the next slot, and a non-binary one throws NumberFormatException
                        // out of handleMessage.
                        this.resultCode = (short) (((short) (Short.valueOf(subType, 2) << (short) (authentFlag << 1))) | this.resultCode);
                    }
                }
            }

            Message msg2 = new Message();
            Bundle bundle = new Bundle();
            bundle.putShort("ERROR", this.resultCode);
            bundle.putShort("transactionStatus", this.transactionStatus);
            bundle.putString("TYPE", "1");
            msg2.setData(bundle);
            this.callback.sendMessage(msg2);
        } else {
            // The index advances before the next fragment is built, so uafMessages needs at least
            // as many entries as requests.
            index++;

            FidoOperationFragment fAuth = new FidoOperationFragment(CodeConstants.CODE_4, session, uafMessages.get(index), null, this);
            FidoUtils.runOnUiThread(context, fAuth);
        }

    }
}
