package com.weldera.union.fido.handler;

import android.content.Context;

import com.weldera.union.fido.bean.authenticator.command.AuthenticatorListResponse;
import com.weldera.union.fido.bean.authenticator.command.EmptyRequest;
import com.weldera.union.fido.bean.authenticator.tag.TAG_AUTHENTICATOR_INFO;
import com.weldera.union.fido.bean.authenticator.tag.TAG_AUTHENTICATOR_METADATA;
import com.weldera.union.fido.bean.metadata.AuthenticatorInfo;
import com.weldera.union.fido.bean.metadata.GetInfoParams;
import com.weldera.union.fido.bean.metadata.MetadataList;
import com.weldera.union.fido.util.FidoUtils;

import java.util.ArrayList;

/**
 * Hands an ASM request (its type in FidoUtils.status) to the built-in authenticators through
 * FidoCommandHandler and turns the command response into the request's result. userId and
 * finished are filled in by UserIdHandler.
 */
public final class RequestDispatcher {
	public Context context;
	public int userId;
	public boolean finished;

	public RequestDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * GetInfo answers a MetadataList with one entry per built-in authenticator; data stays null
	 * for other request types or when the authenticators report a non-zero status.
	 */
	public final Response dispatch(FidoUtils request) {
		Response response = new Response();
		if (GetInfoParams.GET_INFO.equals(request.status)) {
			byte[] bytes = new FidoCommandHandler(context).processCommand(new EmptyRequest().serialize(), 0x3401);
			AuthenticatorListResponse listResponse = new AuthenticatorListResponse();
			listResponse.deserialize(bytes);
			if (listResponse.status == 0) {
				MetadataList metadataList = new MetadataList();
				metadataList.entries = new ArrayList<AuthenticatorInfo>();
				for (TAG_AUTHENTICATOR_INFO tag : listResponse.authenticatorInfos) {
					AuthenticatorInfo info = new AuthenticatorInfo();
					info.authenticatorIndex = tag.authenticatorIndex;
					info.aaid = tag.aaid;
					info.assertionScheme = tag.assertionScheme;
					info.attestationTypes = tag.attestationType;
					info.supportedExtensions = tag.supportedExtensionID;
					info.displayContentType = tag.tcDisplayContentType;
					info.isBuiltIn = true;
					TAG_AUTHENTICATOR_METADATA metadata = tag.authenticatorMetadata;
					if (metadata != null) {
						info.authenticationAlgorithm = metadata.authenticationAlg;
						info.userVerification = metadata.userVerification & 0xFFFFFFFFL;
						info.keyProtection = metadata.keyProtection;
						info.matcherProtection = metadata.matcherProtection;
						info.displayType = metadata.tcDisplay;
					}
					metadataList.entries.add(info);
				}
				response.data = metadataList;
			}
		}
		return response;
	}

	/**
	 * Result of one dispatched request.
	 */
	public static final class Response {
		public Object data;
	}
}
