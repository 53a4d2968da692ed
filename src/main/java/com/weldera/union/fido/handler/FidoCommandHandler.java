/*
 * Turns binary authenticator commands, chosen by a numeric command ID, into serialized responses
 * for a local FIDO UAF authenticator with a fingerprint entry at index 0 and a pattern entry at
 * index 4. Listing, deregistration and the 0x3406 command are answered at once. Register and sign
 * start a UI and then block the calling thread, polling responseReady until a result is present.
 * responseHandler is handed to FIDOUISDK on each call, and the static setters store the result,
 * errorStatus and the ready flag on a given handler. processCommand consumes and resets those
 * fields once it has read them.
 */
package com.weldera.union.fido.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.weldera.union.fido.bean.authenticator.command.ClientInfoRequest;
import com.weldera.union.fido.bean.authenticator.command.AuthenticatorListResponse;
import com.weldera.union.fido.bean.authenticator.command.RegisterCommand;
import com.weldera.union.fido.bean.authenticator.command.RegisterResponse;
import com.weldera.union.fido.bean.authenticator.command.ResetResponse;
import com.weldera.union.fido.bean.authenticator.command.SignCommand;
import com.weldera.union.fido.bean.authenticator.command.SignResponse;
import com.weldera.union.fido.bean.authenticator.command.StatusOnlyResponse;
import com.weldera.union.fido.bean.authenticator.command.VerifyRequest;
import com.weldera.union.fido.bean.authenticator.tag.TAG_AUTHENTICATOR_INFO;
import com.weldera.union.fido.bean.authenticator.tag.TAG_AUTHENTICATOR_METADATA;
import com.weldera.union.fido.bean.authenticator.tag.TAG_UAFV1_REG_ASSERTION;
import com.weldera.union.fido.bean.uafclient.OperationType;
import com.weldera.union.fido.common.PngDisplayDefaults;
import com.weldera.union.fido.common.PngDisplayDefaultsCopy;
import com.weldera.union.fido.ui.FIDOUISDK;
import com.weldera.union.fido.ui.finger.FingerActivity;
import com.weldera.union.fido.ui.pattern.PatternFragment;
import com.weldera.union.fido.util.CryptoTools;
import com.weldera.union.fido.util.FidoUtils;
import com.weldera.union.fido.util.KeyUtils;

import java.util.ArrayList;
import java.util.List;

public final class FidoCommandHandler extends Handler{
	/**
	 * Static, so it is shared by every instance and overwritten by each processCommand call.
	 */
	public static byte[] currentRequest;
	public Context context;
	public RegisterResponse registerResponse;
	public SignResponse signResponse;
	/**
	 * Volatile because processCommand spins on it while another thread sets it; it is reset to
	 * false as soon as a result is taken.
	 */
	public volatile boolean responseReady = false;
	public PatternFragment patternFragment;
	public Handler responseHandler;
	/**
	 * Zero means success; a nonzero value replaces the UI result's status in the next register or
	 * sign response and is then reset to zero.
	 */
	public short errorStatus = 0;
	
	public FidoCommandHandler() {
		responseHandler = new MessageHandler(this);
	}

	public FidoCommandHandler(Context paramContext){
		this();
		this.context = paramContext;
	}
	
	/**
	 * Returns null for any command ID other than the four handled here. Register and sign have no
	 * timeout, so they block for as long as the UI takes to report.
	 */
	public final byte[] processCommand(byte[] cmd, int commandID){
		byte[] response = null;
		// Set before any UI is started below, so results from the UI reach this handler's
		// responseHandler.
		FIDOUISDK.setHandler(responseHandler);
		currentRequest = cmd;
		switch (commandID){
		case 0x3401:
			response = buildAuthenticatorList();
			break;
		case 0x3402:
			RegisterCommand request = new RegisterCommand();
			byte[] reqPayload = currentRequest;
			request.deserialize(reqPayload);
			String khAccessToken = request.khAccessToken;
			String appID = request.appID;
			// Index 0 goes to the finger UI and index 4 to the pattern UI; any other index starts
			// no UI and skips the wait below, returning an empty response.
			if (request.authenticatorIndex == 0) {
				if (FidoUtils.isNotBlank(appID)) {
					// With a non-blank appID the token is replaced by the derived value before
					// serializing, so the UI receives the derived token; a blank appID passes the
					// token through unchanged.
					request.khAccessToken = KeyUtils.deriveAccessToken(khAccessToken, request.appID);
				}
				startFingerActivity(request.serialize(), OperationType.Reg.name());
			}
			if (request.authenticatorIndex == 4) {
				if (FidoUtils.isNotBlank(appID)) {
					request.khAccessToken = KeyUtils.deriveAccessToken(khAccessToken, request.appID);
				}
				startPatternActivity(request.serialize(), OperationType.Reg.name());
			}
			// wait until the UI reports a result through responseHandler
			while (!responseReady && (request.authenticatorIndex == 0 || request.authenticatorIndex == 4)) 
				try {
					Thread.sleep(300);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				} 
			// Example: startPatternActivity with no activity sets errorStatus 29 and the ready
			// flag, so this branch returns statusCode 29 without reading registerResponse.
			if (responseReady) {
				responseReady = false;
				RegisterResponse regResp = new RegisterResponse();
				if (errorStatus == 0) {
					regResp.statusCode = registerResponse.statusCode;
					regResp.assertion = registerResponse.assertion;
					regResp.keyHandle = registerResponse.keyHandle;
					regResp.sm2Public = registerResponse.sm2Public;
					regResp.sm2Private = registerResponse.sm2Private;
					TAG_UAFV1_REG_ASSERTION tags = new TAG_UAFV1_REG_ASSERTION();
					tags.parse(regResp.assertion);
				} else {
					regResp.statusCode = errorStatus;
				}
				// Cleared so the next register or sign does not inherit this error.
				errorStatus = 0;
				response = regResp.serialize();
			} else {
				// Reached for an index other than 0 or 4, which started no UI; the default
				// RegisterResponse is returned.
				response = new RegisterResponse().serialize();
			}
			break;
		case 0x3403:
			SignCommand signCommand = new SignCommand();
			reqPayload = currentRequest;
			signCommand.deserialize(reqPayload);
			khAccessToken = signCommand.khAccessToken;
			appID = signCommand.appID;
			if (signCommand.authenticatorIndex == 0) {
				if (FidoUtils.isNotBlank(appID)) {
					signCommand.khAccessToken = KeyUtils.deriveAccessToken(khAccessToken,
							signCommand.appID);
				}
				startFingerActivity(signCommand.serialize(), OperationType.Auth.name());
			}
			if (signCommand.authenticatorIndex == 4) {
				if (FidoUtils.isNotBlank(appID)) {
					signCommand.khAccessToken = KeyUtils.deriveAccessToken(khAccessToken,
							signCommand.appID);
				}
				startPatternActivity(signCommand.serialize(), OperationType.Auth.name());
			}
			// wait until the UI reports a result through responseHandler
			while (!responseReady && (signCommand.authenticatorIndex == 0 || signCommand.authenticatorIndex == 4)) 
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				} 
			if (responseReady) {
				responseReady = false;
				// This local shadows the field; this.signResponse is the result stored for the UI,
				// copied only when errorStatus is zero.
				SignResponse signResponse = new SignResponse();
				if (errorStatus == 0) {
					signResponse.statusCode = this.signResponse.statusCode;
					signResponse.userNameAndKeyHandle = this.signResponse.userNameAndKeyHandle;
					signResponse.assertion = this.signResponse.assertion;
				} else {
					signResponse.statusCode = errorStatus;
				}
				errorStatus = 0;
				response = signResponse.serialize();
			} else {
				response = new SignResponse().serialize();
			}
			break;			
		case 0x3404:
			StatusOnlyResponse statusResponse = new StatusOnlyResponse();
			ClientInfoRequest clientRequest = new ClientInfoRequest();
			byte[] temp = currentRequest;
			clientRequest.deserialize(temp);
			// ClientInfoRequest carries the deregister tags: controlByte the authenticator index (0x280D),
			// challenge the keyID (0x2E09), origin the KHAccessToken (0x2805).
			khAccessToken = clientRequest.origin;
			appID = clientRequest.appId;
			// The deleted key alias is the keyID followed by the AAID, e.g. keyID "k1" at index 0
			// deletes "k1004B#0001".
			if (clientRequest.controlByte == 0) {
				if (FidoUtils.isNotBlank(appID)) {
					String alias = KeyUtils.deriveAccessToken(khAccessToken, clientRequest.appId);
					clientRequest.origin = alias;
				}
				CryptoTools.deleteKey(clientRequest.challenge + "004B#0001");
				statusResponse.status = 6;
			}
			if (clientRequest.controlByte == 4) {
				if (FidoUtils.isNotBlank(appID)) {
					String alias = KeyUtils.deriveAccessToken(khAccessToken, clientRequest.appId);
					clientRequest.origin = alias;
				}
				CryptoTools.deleteKey(clientRequest.challenge + "004B#0007");
				// The pattern authenticator also drops the entry stored under keyID +
				// "PatternErrorCount".
				CryptoTools.deleteKey(clientRequest.challenge + "PatternErrorCount");
				statusResponse.status = 6;
			}
			// For a controlByte other than 0 or 4 nothing is deleted and the status keeps its
			// default.
			response = statusResponse.serialize();
			break;
		case 0x3406:
			ResetResponse resetResponse = new ResetResponse();
			VerifyRequest verifyRequest = new VerifyRequest();
			byte[] temp2 = currentRequest;
			verifyRequest.deserialize(temp2);
			// Only controlByte 0 sets status 6; any other value leaves the default status.
			if (verifyRequest.controlByte == 0)
				resetResponse.status = 6;
			response = resetResponse.serialize();
			break;
		}
		return response;
	}
	
	/**
	 * Like the other static setters below, stores the value on the given handler and returns it
	 * unchanged.
	 */
	public static RegisterResponse setRegisterResponse(FidoCommandHandler handler, RegisterResponse response) {
		handler.registerResponse = response;
		return response;
	}

	public static SignResponse setSignResponse(FidoCommandHandler handler, SignResponse response) {
		handler.signResponse = response;
		return response;
	}

	public static short setErrorStatus(FidoCommandHandler handler, short status) {
		handler.errorStatus = status;
		return status;
	}

	/**
	 * Raising this flag ends the polling loop in processCommand on the next check.
	 */
	public static boolean markResponseReady(FidoCommandHandler handler) {
		handler.responseReady = true;
		return true;
	}

	/**
	 * Entries are added fingerprint first, then pattern. Example: on API 21 only the pattern entry
	 * is listed, and below API 18 the list is empty.
	 */
	public static byte[] buildAuthenticatorList(){
		AuthenticatorListResponse responseData = new AuthenticatorListResponse();
		responseData.status = 0;
		// flag carries the API version (tag 0x280E)
		responseData.flag = 1;
		List<TAG_AUTHENTICATOR_INFO> authenticatorList = new ArrayList<>();
		TAG_AUTHENTICATOR_INFO authenticatorInfo;
		if (Build.VERSION.SDK_INT >= 23) {
			authenticatorInfo = new TAG_AUTHENTICATOR_INFO();
			authenticatorInfo.authenticatorIndex = 0;
			authenticatorInfo.aaid = "004B#0001";
			TAG_AUTHENTICATOR_METADATA authenticatorMetadata = new TAG_AUTHENTICATOR_METADATA();
			authenticatorMetadata.authenticatorType = 0;
			authenticatorMetadata.maxKeyHandles = 8;
			authenticatorMetadata.userVerification = 2;
			authenticatorMetadata.keyProtection = 1;
			authenticatorMetadata.matcherProtection = 1;
			authenticatorMetadata.tcDisplay = 1;
			authenticatorMetadata.authenticationAlg = 99;
			authenticatorInfo.authenticatorMetadata = authenticatorMetadata;
			authenticatorInfo.tcDisplayContentType = "text/plain";
			authenticatorInfo.tcDisplayPNGCharacteristics = PngDisplayDefaults.pngCharacteristics;
			authenticatorInfo.assertionScheme = "UAFV1TLV";
			authenticatorInfo.attestationType = PngDisplayDefaults.shortCodes;
			authenticatorInfo.supportedExtensionID = PngDisplayDefaults.names;
			authenticatorList.add(authenticatorInfo);
		}
		if (Build.VERSION.SDK_INT >= 18) {
			try {
				authenticatorInfo = new TAG_AUTHENTICATOR_INFO();
				authenticatorInfo.authenticatorIndex = 4;
				authenticatorInfo.aaid = "004B#0007";
				TAG_AUTHENTICATOR_METADATA authenticatorMetadata = new TAG_AUTHENTICATOR_METADATA();
				authenticatorMetadata.authenticatorType = 0;
				authenticatorMetadata.maxKeyHandles = 8;
				// The pattern entry differs from the fingerprint entry only in index, AAID,
				// userVerification 128 instead of 2, and the PngDisplayDefaultsCopy values.
				authenticatorMetadata.userVerification = 128;
				authenticatorMetadata.keyProtection = 1;
				authenticatorMetadata.matcherProtection = 1;
				authenticatorMetadata.tcDisplay = 1;
				authenticatorMetadata.authenticationAlg = 99;
				authenticatorInfo.authenticatorMetadata = authenticatorMetadata;
				authenticatorInfo.tcDisplayContentType = "text/plain";
				authenticatorInfo.tcDisplayPNGCharacteristics = PngDisplayDefaultsCopy.pngCharacteristics;
				authenticatorInfo.assertionScheme = "UAFV1TLV";
				authenticatorInfo.attestationType = PngDisplayDefaultsCopy.shortCodes;
				authenticatorInfo.supportedExtensionID = PngDisplayDefaultsCopy.names;
				authenticatorList.add(authenticatorInfo);
			} catch (Exception ex) {
				Log.e("test", ex.getCause()+"");
				ex.printStackTrace();
			}
		}
		responseData.authenticatorInfos = authenticatorList;
		return responseData.serialize();
	}
	
	/**
	 * Without an activity the method flags an error of 29 and marks the response ready, so the
	 * wait loop in processCommand ends at once instead of blocking.
	 */
	private void startPatternActivity(byte[] command, String type) {
		if (FIDOUISDK.getParameters() == null ||
			FIDOUISDK.getParameters().getActivity() == null) {
			responseReady = true;
			errorStatus = 29;
			return;
		}
		patternFragment = new PatternFragment();
		Bundle bundle = new Bundle();
		bundle.putByteArray("fidoCmd", command);
		bundle.putString("type", type);
		patternFragment.setArguments(bundle);
		// The fragment and its arguments are prepared here, and LayoutTask runs on the UI thread
		// of the activity from FIDOUISDK's parameters.
		FIDOUISDK.getParameters().getActivity().runOnUiThread(new LayoutTask(this));
	}

	private void startFingerActivity(byte[] command, String type){
		Intent intent = new Intent();
		intent.putExtra("fidoCmd", command);
		intent.putExtra("type", type);
		// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity be started from a
		// context that is not itself an Activity.
		intent.addFlags(268435456);
		intent.setClass(context, FingerActivity.class);
		context.startActivity(intent);
	}

}
