/*
 * Describes one authenticator entirely through public fields: its index, priority and flags, title
 * and vendor text, supported versions and extensions, the algorithm, attestation, verification,
 * protection and attachment codes, and its display characteristics. There is no logic, so numeric
 * codes and bit fields are stored exactly as assigned, with no range checks and no defaults beyond
 * Java's zero, false and null.
 */
package com.weldera.union.fido.bean.metadata;

import com.weldera.union.fido.bean.Version;
import com.weldera.union.fido.bean.authenticator.DisplayPNGCharacteristicsDescriptor;

import java.util.List;

public final class AuthenticatorInfo {

  public short authenticatorIndex;
  public int priority;
  public boolean isExternal;
  public boolean isSecondFactorOnly;
  public boolean isBuiltIn;
  public String title;
  public List<Version> versions;
  public boolean keyRestricted;
  public boolean userVerificationRequired;
  public String aaid;
  public String assertionScheme;
  public int authenticationAlgorithm;
  public List<Short> attestationTypes;
  public long userVerification;
  public int keyProtection;
  public int matcherProtection;
  public long attachmentHint;
  public boolean supportsAttestation;
  public boolean roamingAuthenticator;
  public List<String> supportedExtensions;
  public int displayType;
  public String displayContentType;
  public List<DisplayPNGCharacteristicsDescriptor> displayPngCharacteristics;
  public String vendorName;
  public String description;
  public String icon;
}
