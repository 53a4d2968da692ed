package com.weldera.union.fido.bean.uafclient;

public interface Authenticator {
    String aaid = null;
    Object assertionScheme = null;
    Object attachmentHint = null;
    Object attestationTypes = null;
    Object authenticationAlgorithm = null;
    Object description = null;
    Object icon = null;
    Object isSecondFactorOnly = null;
    Object keyProtection = null;
    Object matcherProtection = null;
    Object supportedExtensionIDs = null;
    Object tcDisplayContentType = null;
    Object tcDisplayPNGCharacteristics = null;
    Object title = null;
    Object userVerification = null;
}
