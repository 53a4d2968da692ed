/*
 * Static helpers for a FIDO UAF client. They check AAID, key-handle, hex and Base64 formats,
 * convert between bytes, hex, little-endian integers and strings, and match an AuthenticatorInfo
 * against a server Policy's disallowed and accepted MatchCriteria. They also filter the
 * authenticators held in GlobalConfiguration and validate request and header fields, returning 0
 * or 6. The authenticator helpers read shared state in GlobalConfiguration: entries from index
 * authDefaultSize onward are treated as advertised, and discoverFinish says whether discovery has
 * ended. Matching is two-stage: disallowed criteria are checked first through matchesCriteria,
 * then accepted criteria one at a time.
 */
package com.weldera.union.fido.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.weldera.union.fido.FidoOperationFragment;
import com.weldera.union.fido.bean.Extension;
import com.weldera.union.fido.bean.Version;
import com.weldera.union.fido.bean.metadata.AuthenticatorInfo;
import com.weldera.union.fido.bean.uafclient.DeregisterAuthenticator;
import com.weldera.union.fido.bean.uafclient.DeregisterRequest;
import com.weldera.union.fido.bean.uafclient.OperationHeader;
import com.weldera.union.fido.bean.uafclient.OperationRequest;
import com.weldera.union.fido.bean.uafclient.OperationType;
import com.weldera.union.fido.bean.uafclient.RegistrationRequest;
import com.weldera.union.fido.bean.uafclient.policy.MatchCriteria;
import com.weldera.union.fido.bean.uafclient.policy.Policy;
import com.weldera.union.fido.common.GlobalConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import lombok.SneakyThrows;

/**
 * Every method is static, so none of them reads the public instance fields declared below.
 */
public final class FidoUtils {
	
	public int intValue;
	public String status;
	public Version version;
	public Short shortValue;
	public Object value;
	public List<Extension> extensions;
	
	/** 
	 * isAaidFormat
	 */
	public static boolean isAaidFormat(final String aaid) {
		// Valid only when the trimmed value is 9 characters and splits on "#" into exactly two
		// non-empty hex parts. "ABCD#0001" gives true. "12345678#" splits into one part and gives
		// false. Any exception, such as one from isHexString, also yields false.
		boolean result = false;
		try {			
			if (aaid != null && (aaid.trim().length() == 9)) {
				String tmpaaids[] = aaid.split("#");
				if (tmpaaids != null && tmpaaids.length == 2) {
					// check parts
					if (isHexString(tmpaaids[0]) && isHexString(tmpaaids[1])) {
						result = true;
					}
					else {
						result = false;
					}
				}
			}
		}		
		catch(Exception ex) {
			result = false;
		}
		return result;
	}
	
	/** 
	 * isHexString
	 */
	public static boolean isHexString(final String string) {
		boolean result = true;
		// The "(?i)" flag makes the match case-insensitive, and "+" needs at least one digit, so
		// "" gives false. A null argument throws instead of returning false.
		String cHex = "(?i)[0-9a-f]+";
		if (!string.matches(cHex)) {
			result = false;
		}
		return result;
	}
	
	/** 
	 * isValidKeyHandle
	 */
	public static boolean isValidKeyHandle(final String keyID) {
		boolean result = false;
		try {
			// The text must first pass ByteUtils.isBase64. It is then decoded with the URL-safe
			// flags of base64Decode, and the decoded length must be 32 to 2048 bytes. When
			// decoding fails, base64Decode returns null, tmp.length throws, and the catch turns
			// that into false.
			if (keyID != null && ByteUtils.isBase64(keyID.getBytes())) {
				byte[] tmp = FidoUtils.base64Decode(keyID);
				int length = tmp.length;
				if (length >= 32 && length <= 2048) {
					result = true;
				}
			}
		}
		catch(Exception ex) {
			result = false;
		}
		return result;
	}
	
	/** 
	 * truncateToMaxBytes 
	 */
	public static String truncateToMaxBytes(final String string) {
		// Cuts the default-charset encoding to 32 bytes and decodes it again. If a multi-byte
		// character was cut in half, the last decoded character differs from the original and is
		// dropped. Example in UTF-8: 31 "a" plus "é" is 33 bytes; the decode gives 31 "a" plus a
		// replacement character, so 31 "a" is returned. Strings of 32 bytes or fewer come back
		// unchanged, and null gives null.
		if (string != null) {
			byte[] s = string.getBytes();
			if (s.length <= 32) return string;
			String tmp = new String(s, 0, 32);
			// the last one may be split
			int size = tmp.length();
			int n = size - 1;
			if (string.charAt(n) == tmp.charAt(n)) {
				return tmp;
			}
			if (size >= 2) {
				tmp = tmp.substring(0, n);
				return tmp;
			}
		}
		return null;
	}
	
	/** 
	 * substringBeforeLast 
	 */
	public static String substringBeforeLast(final String str, final String separator) {
	    // Both an empty input and a missing separator return str as is. Example: ("a_b_c", "_")
	    // gives "a_b".
	    if (isEmptyCharSequence(str) || isEmptyCharSequence(separator)) {
	        return str;
	    }
	    
	    final int pos = str.lastIndexOf(separator);
	    if (pos == -1) {
	        return str;
	    }
	    return str.substring(0, pos);
	}

	/** 
	 * isEmptyCharSequence 
	 */
	public static boolean isEmptyCharSequence(final CharSequence cs) {
		// Treats null the same as a zero-length sequence.
		return cs == null || cs.length() == 0;
	}
	
	/** 
	 * substringAfterLast 
	 */
	public static String substringAfterLast(final String str, final String separator) {
	    // Example: ("a_b_c", "_") gives "c". An empty separator, a missing separator, or one that
	    // ends the string gives "". An empty or null str is returned as is.
	    if (isEmptyCharSequence(str)) {
	        return str;
	    }
	    if (isEmptyCharSequence(separator)) {
	        return "";
	    }
	    final int pos = str.lastIndexOf(separator);
	    if (pos == -1 || pos == (str.length() - separator.length())) {
	        return "";
	    }
	    return str.substring(pos + separator.length());
	}
	
	/** 
	 * getFidoClientPackages 
	 */
	public static String[] getFidoClientPackages(final Context context) {
		// Resolves activities that accept the FIDO_OPERATION action with the UAF client MIME type.
		// A package is kept only if hasFidoPermission accepts it. A package with several matching
		// activities is added once per activity, and packages that can no longer be found are
		// skipped.
		PackageManager packageManager = context.getPackageManager();
		
		// Request to check if there is any App that implements FIDO client
		Intent possibleIntent = new Intent();
		possibleIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
		possibleIntent.setType("application/fido.uaf_client+json");
		List<ResolveInfo> infos = packageManager.queryIntentActivities(possibleIntent, PackageManager.GET_RESOLVED_FILTER);
		List<String> result = new ArrayList<String>();
		for (ResolveInfo info : infos) {
			try {
				if (hasFidoPermission(packageManager, info))
					result.add(info.activityInfo.applicationInfo.packageName);
			} catch (NameNotFoundException e) {
				// ignore the app
			}
		}
		
		return result.toArray(new String[result.size()]);
	}

	/**
	 * From API 21 on, every resolved app passes. Below that, the package must itself declare a
	 * permission whose name matches the FIDO client permission. matches() takes that name as a
	 * regular expression, so each dot matches any character.
	 */
	public static boolean hasFidoPermission(PackageManager packageManager, ResolveInfo info) throws NameNotFoundException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return true;  // no permission check on API 21 and newer
		}

		PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
		PermissionInfo permissionInfos[] = packageInfo.permissions;
		if (permissionInfos == null) {
			return false; // no defined permissions => no fido permissions
		}

		for (PermissionInfo permissionInfo: permissionInfos) {
			if (permissionInfo.name.matches("org.fidoalliance.uaf.permissions.FIDO_CLIENT")) {
				return true;
			}
		}

		return false; // given app has not the fido permission
	}

	/**
	 * An uppercase lookup table: the index of a character is its nibble value, so 'A' maps to 10.
	 */
	private static final String hexChars = "0123456789ABCDEF";

	/**
	 * Input is uppercased first so that lowercase digits hit the table. length/2 bytes are
	 * produced, so an odd trailing character is ignored. Example: "0aFF" gives {0x0A, 0xFF}. Null
	 * or "" gives null.
	 */
	public static byte[] hexToBytes(final String hexStr) {
		if (hexStr == null || hexStr.equals(""))
			return null;

		String h = hexStr.toUpperCase();
		int length = h.length() / 2;
		char[] hexChars = h.toCharArray();
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) ((FidoUtils.hexCharToNibble(hexChars[2 * i]) << 4) | FidoUtils.hexCharToNibble(hexChars[2 * i + 1]));
		}
		return bytes;
	}

	public static byte hexCharToNibble(char c) {
		// Characters outside the table give indexOf's -1, so callers need to pass only hex digits.
		return (byte) hexChars.indexOf(c);
	}

	public static boolean isNotEmptyList(@SuppressWarnings("rawtypes") List collection) {
		return (collection != null && collection.size() > 0);
	}
	
	public static boolean isNotBlank(String str) {
		return (str != null && str.trim().length() > 0);
	}

	public static boolean isNonEmptyBytes(byte[] collection) {
		return (collection != null && collection.length > 0);
	}
	
	/**
	 * Returns true for the same reference, including both null, and false when only one side is
	 * null. Otherwise the arrays must match in length and in every element.
	 */
	public static boolean arraysEqual(byte[] one, byte[] two) {

		if (one == two) {
			return true;
		}

		if (one == null || two == null) {
			return false;
		}

		if (one.length != two.length) {
			return false;
		}

		for (int i = 0; i != one.length; i++) {
			if (one[i] != two[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Starts from length+1 and walks the bytes from last to first. Each byte is sign-extended and
	 * XORed after the multiply. Example: {1} gives h=2, then 2*257=514, 514^1=515. A null array
	 * hashes to 0.
	 */
	public static int hashBytes(byte[] bytes) {
		if (bytes == null) {
			return 0;
		}

		int h = bytes.length + 1;
		for (int i = bytes.length; --i >= 0;) {
			h = h * 257 ^ bytes[i];
		}

		return h;
	}
	
	/**
	 * A blank first argument always gives false, even when both strings are equal.
	 */
	public static boolean equalsNonBlank(String one, String two) {
		if (!isNotBlank(one)) {
			return false;
		}
		if (one.equals(two)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Zero in the first argument means "not set" and never matches. Example: (0,0) gives false and
	 * (5,5) gives true.
	 */
	public static boolean equalsIfNonZero(long one, long two) {
		return one == 0 ? false : (one == two);
	}

	public static boolean equalsIfNonZero(int one, int two) {
		return (one == 0) ? false : (one == two);
	}

	/**
	 * Here zero in the first argument matches anything, the opposite of equalsIfNonZero. Example:
	 * matchesLongOrUnset(0, 7) gives true and (3, 7) gives false.
	 */
	public static boolean matchesLongOrUnset(long one, long two) {
		return (one == 0L) ? true : (one == two);
	}

	public static boolean matchesOrUnset(int one, int two) {
		return (one == 0) ? true : (one == two);
	}

	/**
	 * True as soon as any element of allArray is also in prefArray. A null or empty list on either
	 * side gives false.
	 */
	public static boolean containsAny(List<?> prefArray, List<?> allArray) {
		if (isNotEmptyList(prefArray) && isNotEmptyList(allArray)) {
			for (int i = 0; i < allArray.size(); i++) {
				if (prefArray.contains(allArray.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * find Authenticator
	 * 
	 * @param policy
	 *            server side original policy
	 * @param authenricatorInfo
	 *            user selected authenticator info
	 * @param keyIDs
	 *            authenticator key handle or empty
	 * @param fromAuthenticator
	 *            whether the key IDs of an accepted criteria have to match
	 */
	public static AuthenticatorInfo findMatchingAuthenticator(final Policy policy,
			final AuthenticatorInfo authenricatorInfo, List<String> keyIDs, boolean fromAuthenticator) {
		// The policy lists must be read before anything else. A single hit among the disallowed
		// criteria, judged by matchesCriteria, rejects the authenticator with null. With no
		// accepted lists the authenticator is accepted. Otherwise every criteria in every accepted
		// list is tried in order, and the first one whose set fields all match returns
		// authenricatorInfo.
		List<List<MatchCriteria>> multiAccepted = policy.getAccepted();
		List<MatchCriteria> disallowed = policy.getDisallowed();
		
		if (isNotEmptyList(disallowed)) {
			for (MatchCriteria criteria : disallowed) {
				if (matchesCriteria(authenricatorInfo, criteria, keyIDs, fromAuthenticator)) {
					return null;
				}
			}
		}
		// without accepted criteria the authenticator is accepted
		if (!isNotEmptyList(multiAccepted)) {
			return authenricatorInfo;
		}
		
		// one matching criteria is enough
		for (List<MatchCriteria> List : multiAccepted) {
			
			Iterator<MatchCriteria> iterator = List.iterator();

			while(iterator.hasNext()) {
				MatchCriteria criteria = iterator.next();
				
				boolean matchAuthenticator = true;
				boolean isVendorMatch = true;
				boolean isUserVerificationMatch = true;
				boolean isKeyProtectionMatch = true;
				boolean isMatcherProtectionMatch = true;
				boolean isAttachmentHintMatch = true;
				boolean isTcDisplayMatch = true;
				boolean isAuthenticationAlgorithmsMatch = true;
				boolean isAssertionSchemesMatch = true;
				boolean isAttestationTypesMatch = true;
				
				String strAaid = authenricatorInfo.aaid;
				String strVendorID = KeyUtils.getVendorId(strAaid);

				// Only the all-lowercase and all-uppercase forms of the authenticator's AAID are
				// looked up, so a mixed-case entry in the criteria never matches.
				if (isNotEmptyList(criteria.getAaid())) {
					matchAuthenticator = criteria.getAaid().contains(
							strAaid.toLowerCase())
							|| criteria.getAaid().contains(
									strAaid.toUpperCase());
					// When fromAuthenticator is set, the caller must supply key IDs. An empty list
					// rejects the criteria. If the criteria lists key IDs, at least one must also
					// be in keyIDs.
					if (matchAuthenticator && fromAuthenticator) {
						if (isNotEmptyList(keyIDs)) {
							if (isNotEmptyList(criteria.getKeyIDs())) {
								matchAuthenticator = matchAuthenticator & containsAny(criteria.getKeyIDs(), keyIDs);
							}
						} else {
							matchAuthenticator = false;
						}
					}						
				}
				if (isNotEmptyList(criteria.getVendorID())) {
					isVendorMatch = criteria.getVendorID().contains(
							strVendorID);
				}

				// A criteria value of 0 accepts any userVerification, and a non-zero value needs
				// exact equality before the fallback below. Example: criteria 0x2 and
				// authenticator 0x6 are unequal, but 0x6 & 0x2 = 0x2 with no 0x400 bit on either
				// side, so they match.
				isUserVerificationMatch = matchesLongOrUnset(criteria.getUserVerification(), authenricatorInfo.userVerification);
				// without the 0x400 bit on either side, any shared user verification method matches
				if (!isUserVerificationMatch && ((authenricatorInfo.userVerification & 0x400L) == 0)
						&& ((criteria.getUserVerification() & 0x400L) == 0)
						&& ((authenricatorInfo.userVerification & criteria.getUserVerification()) != 0)) {
					isUserVerificationMatch = true;
				}

				// For this and the next three checks, a zero in the criteria means the field is
				// not constrained.
				isKeyProtectionMatch = matchesOrUnset(criteria.getKeyProtection(), authenricatorInfo.keyProtection);

				isMatcherProtectionMatch = matchesOrUnset(criteria.getMatcherProtection(), authenricatorInfo.matcherProtection);

				isAttachmentHintMatch = matchesLongOrUnset(criteria.getAttachmentHint(), authenricatorInfo.attachmentHint);	
				
				isTcDisplayMatch = matchesOrUnset(criteria.getTcDisplay(), authenricatorInfo.displayType);	

				// An empty or null list in the criteria leaves the flag true, so the check passes.
				// For attestation types, one shared entry is enough.
				if (isNotEmptyList(criteria.getAuthenticationAlgorithms())) {
					isAuthenticationAlgorithmsMatch = criteria
							.getAuthenticationAlgorithms().contains(
									authenricatorInfo.authenticationAlgorithm);
				}

				if (isNotEmptyList(criteria.getAssertionSchemes())) {
					isAssertionSchemesMatch = criteria.getAssertionSchemes()
							.contains(authenricatorInfo.assertionScheme);
				}

				if (isNotEmptyList(criteria.getAttestationTypes())) {
					isAttestationTypesMatch = containsAny(
							criteria.getAttestationTypes(),
							authenricatorInfo.attestationTypes);
				}
				
				// Each flag starts true, and fields the criteria leaves unset keep it true, so
				// only the fields it sets can fail the conjunction.
				matchAuthenticator = matchAuthenticator && isVendorMatch
						&& isUserVerificationMatch && isKeyProtectionMatch
						&& isMatcherProtectionMatch && isAttachmentHintMatch
						&& isTcDisplayMatch 
						&& isAuthenticationAlgorithmsMatch
						&& isAssertionSchemesMatch
						&& isAttestationTypesMatch;				
				
				if (matchAuthenticator) {
					return authenricatorInfo;
				}
			}
		}
			
		return null;
	}
	
	/**
	 * Unlike the accepted-list loop, every flag starts false and is set only when a field matches,
	 * and the flags are ORed. One matching field is enough for a true result. userVerification is
	 * compared exactly, so equal values, including 0 on both sides, count as a hit. The fallback
	 * for shared bits also applies.
	 */
	public static boolean matchesCriteria(
			AuthenticatorInfo authenricatorInfo, MatchCriteria criteria,
			List<String> keyIDs, boolean hasRegistration) {
		boolean matchAuthenticator = false;
		boolean isVendorMatch = false;
		boolean isUserVerificationMatch = false;
		boolean isKeyProtectionMatch = false;
		boolean isMatcherProtectionMatch = false;
		boolean isAttachmentHintMatch = false;
		boolean isTcDisplayMatch = false;
		boolean isAuthenticationAlgorithmsMatch = false;
		boolean isAssertionSchemesMatch = false;
		boolean isAttestationTypesMatch = false;
		String strAaid = authenricatorInfo.aaid;
		String strVendorID = KeyUtils.getVendorId(strAaid);
		if (isNotEmptyList(criteria.getAaid())) {
			matchAuthenticator = criteria.getAaid().contains(strAaid.toLowerCase())
					|| criteria.getAaid().contains(strAaid.toUpperCase());
			// Key IDs are compared only when hasRegistration is false and the criteria lists key
			// IDs. findMatchingAuthenticatorCollecting always passes true here, so its disallowed
			// check ignores key IDs.
			if (matchAuthenticator && !hasRegistration) {
				if (isNotEmptyList(criteria.getKeyIDs())) {
					matchAuthenticator = matchAuthenticator & containsAny(criteria.getKeyIDs(), keyIDs);
				}
			}
		}
		
		if (isNotEmptyList(criteria.getVendorID())) {
			isVendorMatch = criteria.getVendorID().contains(strVendorID);
		}

		isUserVerificationMatch = authenricatorInfo.userVerification == criteria.getUserVerification();
		// without the 0x400 bit on either side, any shared user verification method matches
		if (!isUserVerificationMatch && ((authenricatorInfo.userVerification & 0x400L) == 0)
				&& ((criteria.getUserVerification() & 0x400L) == 0)
				&& ((authenricatorInfo.userVerification & criteria.getUserVerification()) != 0)) {
			isUserVerificationMatch = true;
		}

		// For these four fields a zero in the criteria counts as no hit, because equalsIfNonZero
		// treats zero as unset.
		isKeyProtectionMatch = equalsIfNonZero(
				criteria.getKeyProtection(),
				authenricatorInfo.keyProtection);

		isMatcherProtectionMatch = equalsIfNonZero(
				criteria.getMatcherProtection(),
				authenricatorInfo.matcherProtection);

		isAttachmentHintMatch = equalsIfNonZero(criteria.getAttachmentHint(),
				authenricatorInfo.attachmentHint);
		
		isTcDisplayMatch = equalsIfNonZero(criteria.getTcDisplay(), authenricatorInfo.displayType);
		
		if (isNotEmptyList(criteria.getAuthenticationAlgorithms())) {
			isAuthenticationAlgorithmsMatch = criteria
					.getAuthenticationAlgorithms().contains(authenricatorInfo.authenticationAlgorithm);
		}

		if (isNotEmptyList(criteria.getAssertionSchemes())) {
			isAssertionSchemesMatch = criteria.getAssertionSchemes().contains(
					authenricatorInfo.assertionScheme);
		}

		if (isNotEmptyList(criteria.getAttestationTypes())) {
			isAttestationTypesMatch = containsAny(
					criteria.getAttestationTypes(),
					authenricatorInfo.attestationTypes);
		}

		matchAuthenticator = matchAuthenticator || isVendorMatch
				|| isUserVerificationMatch || isKeyProtectionMatch
				|| isMatcherProtectionMatch || isAttachmentHintMatch 
				|| isTcDisplayMatch 
				|| isAuthenticationAlgorithmsMatch || isAssertionSchemesMatch
				|| isAttestationTypesMatch;

		return matchAuthenticator;		
	}
	
	/**
	 * find Authenticator collecting KeyIDs
	 * 
	 * @param policy
	 *            server side original policy
	 * @param authenricatorInfo
	 *            user selected authenticator info
	 * @param keyIDs
	 *            authenticator key handle for reg
	 * @param matchedKeyIDs
	 *            authenticator matchedKeyIDs for auth
	 */
	public static AuthenticatorInfo findMatchingAuthenticatorCollecting(final Policy policy,
			final AuthenticatorInfo authenricatorInfo, List<String> keyIDs, List<String> matchedKeyIDs) {
		// Follows the same two-stage flow as findMatchingAuthenticator, but the accepted-list loop
		// always compares key IDs once the AAID matches. matchedKeyIDs must be non-null. It
		// receives the collected "type_ext" suffixes only from the criteria that finally matches.
		List<List<MatchCriteria>> multiAccepted = policy.getAccepted();
		List<MatchCriteria> disallowed = policy.getDisallowed();
		
		if (isNotEmptyList(disallowed)) {
			for (MatchCriteria criteria : disallowed) {
				if (matchesCriteria(authenricatorInfo, criteria, keyIDs, true)) {
					return null;
				}
			}
		}
		// without accepted criteria the authenticator is accepted
		if (!isNotEmptyList(multiAccepted)) {
			return authenricatorInfo;
		}
		
		// one matching criteria is enough
		for (List<MatchCriteria> List : multiAccepted) {
			
			Iterator<MatchCriteria> iterator = List.iterator();
							
			while(iterator.hasNext()) {
				MatchCriteria criteria = iterator.next();
				
				boolean matchAuthenticator = true;
				boolean isVendorMatch = true;
				boolean isUserVerificationMatch = true;
				boolean isKeyProtectionMatch = true;
				boolean isMatcherProtectionMatch = true;
				boolean isAttachmentHintMatch = true;
				boolean isTcDisplayMatch = true;
				boolean isAuthenticationAlgorithmsMatch = true;
				boolean isAssertionSchemesMatch = true;
				boolean isAttestationTypesMatch = true;
				
				// A new list for each criteria keeps suffixes collected for a criteria that later
				// fails out of matchedKeyIDs.
				List<String> matchedThisAuthenticator = new ArrayList<String>();
				
				String strAaid = authenricatorInfo.aaid;
				String strVendorID = KeyUtils.getVendorId(strAaid);

				if (isNotEmptyList(criteria.getAaid())) {
					matchAuthenticator = criteria.getAaid().contains(
							strAaid.toLowerCase())
							|| criteria.getAaid().contains(
									strAaid.toUpperCase());
					if (matchAuthenticator) {
						if (isNotEmptyList(keyIDs)) {
							// Check if keyID with this Match criteria exists.
							if (isNotEmptyList(criteria.getKeyIDs())) {
								List<String> criteriaKeyIDs = criteria.getKeyIDs();
								criteria.getExts();
								// collectMatchingKeyIds returns true only if at least one criteria
								// key ID has its first "_" segment in keyIDs. Along the way it
								// fills matchedThisAuthenticator.
								matchAuthenticator = collectMatchingKeyIds(criteriaKeyIDs, keyIDs, matchedThisAuthenticator) & true;
							}
						} else {
							matchAuthenticator = false;
						}
					}						
				}
				if (isNotEmptyList(criteria.getVendorID())) {
					isVendorMatch = criteria.getVendorID().contains(
							strVendorID);
				}

				isUserVerificationMatch = matchesLongOrUnset(criteria.getUserVerification(), authenricatorInfo.userVerification);
				// without the 0x400 bit on either side, any shared user verification method matches
				if (!isUserVerificationMatch && ((authenricatorInfo.userVerification & 0x400L) == 0)
						&& ((criteria.getUserVerification() & 0x400L) == 0)
						&& ((authenricatorInfo.userVerification & criteria.getUserVerification()) != 0)) {
					isUserVerificationMatch = true;
				}

				isKeyProtectionMatch = matchesOrUnset(criteria.getKeyProtection(), authenricatorInfo.keyProtection);

				isMatcherProtectionMatch = matchesOrUnset(criteria.getMatcherProtection(), authenricatorInfo.matcherProtection);

				isAttachmentHintMatch = matchesLongOrUnset(criteria.getAttachmentHint(), authenricatorInfo.attachmentHint);	
				
				isTcDisplayMatch = matchesOrUnset(criteria.getTcDisplay(), authenricatorInfo.displayType);	

				if (isNotEmptyList(criteria.getAuthenticationAlgorithms())) {
					isAuthenticationAlgorithmsMatch = criteria
							.getAuthenticationAlgorithms().contains(
									authenricatorInfo.authenticationAlgorithm);
				}

				if (isNotEmptyList(criteria.getAssertionSchemes())) {
					isAssertionSchemesMatch = criteria.getAssertionSchemes()
							.contains(authenricatorInfo.assertionScheme);
				}

				if (isNotEmptyList(criteria.getAttestationTypes())) {
					isAttestationTypesMatch = containsAny(
							criteria.getAttestationTypes(),
							authenricatorInfo.attestationTypes);
				}

				matchAuthenticator = matchAuthenticator && isVendorMatch
						&& isUserVerificationMatch && isKeyProtectionMatch
						&& isMatcherProtectionMatch && isAttachmentHintMatch
						&& isTcDisplayMatch
						&& isAuthenticationAlgorithmsMatch
						&& isAssertionSchemesMatch
						&& isAttestationTypesMatch;				
				
				if (matchAuthenticator) {
					matchedKeyIDs.addAll(matchedThisAuthenticator);
					return authenricatorInfo;
				}
			}
		}

		return null;
	}
	
	
	/**
	 * Each criteria key ID must have at least three "_"-separated parts, or indexing [1] or [2]
	 * throws. Part 0 is looked up in keyIDs, and parts 1 and 2 are joined back with "_". Example:
	 * "kh1_reg_ext" with keyIDs ["kh1"] adds "reg_ext". The result depends on the output list's
	 * size, so any entries already in it count too.
	 */
	public static boolean collectMatchingKeyIds(
			List<String> matchcriteriaKeyIDs, 
			List<String> keyIDs,
			List<String> matchedThisAuthenticator) {
		boolean matched = false;

		if (isNotEmptyList(matchcriteriaKeyIDs) && isNotEmptyList(keyIDs)) {
			
			for (int i = 0; i < matchcriteriaKeyIDs.size(); i++) {
				if(keyIDs.contains(matchcriteriaKeyIDs.get(i).split("_")[0])){
					matchedThisAuthenticator.add(matchcriteriaKeyIDs.get(i).split("_")[1] + "_" + matchcriteriaKeyIDs.get(i).split("_")[2]);
				}
			}
			if(matchedThisAuthenticator.size() > 0) {
				matched = true;
			}
		}
		return matched;
	}
	
	/** 
	 * getKeyIdsForAaid 
	 */
	public static List<String> getKeyIdsForAaid(final Policy policy, final String inputaaid) {
		// Collects the key IDs of every accepted criteria whose AAID list holds inputaaid in
		// lowercase or uppercase. Duplicates are kept. A policy with no accepted lists makes the
		// loop throw.
		List<String> keyIDs = new ArrayList<String>();
		
		List<List<MatchCriteria>> multiAccepted = policy.getAccepted();
		for (List<MatchCriteria> List : multiAccepted) {
			
			Iterator<MatchCriteria> iterator = List.iterator();
			
			while(iterator.hasNext()) {
				MatchCriteria criteria = iterator.next();
				List<String> aaid = criteria.getAaid();
				if (isNotEmptyList(aaid)) {
					boolean tmpFlag = aaid.contains(inputaaid.toLowerCase()) || aaid.contains(inputaaid.toUpperCase());
					if (tmpFlag && criteria.getKeyIDs() != null) {
						keyIDs.addAll(criteria.getKeyIDs());
					}
				}
			}
		}
		
		return keyIDs;
	}
	
	/** 
	 * parseOperationRequest 
	 */
	public static OperationRequest parseOperationRequest(String requestStr) {
		// Any fastjson parse exception is swallowed, so callers get null for malformed JSON.
		OperationRequest request = null;
		try {
			request = JSON.parseObject(requestStr, OperationRequest.class);
		}
		catch (Exception e) {
		}
		return request;
	}	
	
	public static String[] splitTokens(String value, String SEPARATOR) {
		// StringTokenizer treats each character of SEPARATOR as a delimiter and drops empty
		// tokens. Example: ("a,,b", ",") gives ["a", "b"].
		StringTokenizer st = new StringTokenizer(value, SEPARATOR);
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = st.nextToken();
		}
		return result;
	}

	public static int readLittleEndianInt(byte[] array, int offset, int count) {
		int result = 0;
		// Masking each shifted byte stops sign extension from setting the upper bits. Example:
		// {0x01, 0x02, 0x00, 0x00} at offset 0 with count 4 passes 0+3<4 and yields 0x0201 = 513.
		// When the length and offset test fails, 0 is returned.
		if (array.length >= count && offset + 3 < count) {
			result = ((array[offset]&0xFF) | ((array[offset + 1] << 8)&0xFF00)
					| ((array[offset + 2] << 16)&0xFF0000) | ((array[offset + 3] << 24)&0xFF000000));
		}
		return result;
	}
	
	public static void writeLittleEndianInt(byte[] distArray, int offset, int value) {
		// The low byte is written first. Example: 513 writes 01 02 00 00. The array must have four
		// bytes from offset on.
		distArray[offset + 0] = (byte) (value);
		distArray[offset + 1] = (byte) (value >> 8);
		distArray[offset + 2] = (byte) (value >> 16);
		distArray[offset + 3] = (byte) (value >> 24);
	}
	
	
	public static int readLittleEndianShort(byte[] array, int offset, int count) {
		int result = 0;
		// The same test and masking as readLittleEndianInt, applied to two bytes. Example: {0x01,
		// 0x02} gives 513.
		if (array.length >= count && offset + 1 < count) {
			result = (array[offset]&0xFF) | ((array[offset + 1] << 8)&0xFF00);
		}
		return result;
	}
	
	public static void writeLittleEndianShort(byte[] array, int offset, int value) {
		// Only the low 16 bits of value are stored, low byte first.
		array[offset + 0] = (byte) (value);
		array[offset + 1] = (byte) (value >> 8);
	}
	
	/**
	 * Copies the bytes of a non-blank string into the array from offset on, stopping before end.
	 */
	public static void copyStringBytes(byte[] array, int offset, int end, String value) {
		// A blank or null value writes nothing. The bytes use the platform default charset, and
		// copying stops once index end-1 has been written.
		byte[] bytes = toBytesIfNotBlank(value);
		if (bytes != null) {
			for (byte b : bytes) {
				array[offset] = b;
				if (++offset >= end) {
					return;
				}
			}
		}
	}
	
	public static String bytesToString(byte[] array) {
		// Copies every byte into a zero-filled buffer of the same size and decodes it with the
		// platform default charset. Zero bytes stay in the result as U+0000 characters. A null
		// array throws.
		int fixedSize = array.length;
		String result = null;
		if (array.length >= fixedSize) {
			byte[] newArray = new byte[fixedSize];
			// Zero fill the newArray
			int j = 0;
			int i = 0;
			while (i < fixedSize) {
				newArray[j] = 0;
				i++;
				j++;
			}
			i = 0;
			for (byte b : array) {
				if (i >= 0 && i < fixedSize) {
					newArray[i] = b;
				} else if (i >= fixedSize) {
					break;
				}
				i++;
			}
			result = new String(newArray);
		}
		
		return result;
	}
	
	public static String bytesToHex(byte[] array) {
	    // Each byte gives two lowercase hex digits, with a 0 added before single digits. Example:
	    // {0x0A, 0xFF} gives "0aff". A null or empty array gives null.
	    StringBuilder s = new StringBuilder();
	    if (array != null && array.length > 0) {
	        for (int i = 0; i < array.length; i++) {
	            String hex = Integer.toHexString(array[i] & 0xFF);
	            if (hex.length() < 2) {
	                s.append(0);
	            }
	            s.append(hex);
	        }
	        return s.toString();
	    }

	    return null;
	}
	
	public static String bytesRangeToString(byte[] array, final int start, final int end) {
	    String result = null;
		// Decodes array[start, end) with the default charset. Example: start 2 and end 5 decode
		// three bytes. An array shorter than end gives null.
		if (array.length >= end) {
			byte[] newArray = new byte[end - start];
			// Zero fill the newArray
			int j = 0;
			for (int i = 0; i < newArray.length; i++) {
				newArray[j] = 0;
				j++;
			}

			int i = 0;
			for (byte b : array) {
				if (i >= start && i < end) {
					newArray[i - start] = b;
				} else if (i >= end) {
					break;
				}
				i++;
			}
			result = new String(newArray);
		}
		return result;
	}
	
	public static String base64Encode(String plainText) {
		String base64Text = null;
		try {
			// The encoding is URL-safe, unpadded and on one line, and the text is encoded with the
			// default charset first. Example: "ab" gives "YWI". A null plainText throws inside the
			// try and returns null.
			base64Text = Base64.encodeToString(plainText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			base64Text = null;
		}
		return base64Text;
	}
	
	public static String base64EncodeBytes(byte[] bytes) {
		String base64Text = null;
		try {
			base64Text = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			base64Text = null;
		}
		return base64Text;
	}	
	
	public static byte[] base64Decode(String base64Text) {
		byte[] plainData = null;
		try {
			// Uses the same flags as the encoders, so it reads their output. Invalid input is
			// logged and gives null.
			plainData = Base64.decode(base64Text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			plainData = null;
		}
		return plainData;
	}
	
	public static synchronized Drawable base64ToDrawable(String base64) 
	{
		byte[] imageData;
		// Decodes with the standard alphabet (DEFAULT), not the URL-safe flags used by
		// base64Decode. The method is synchronized on the class.
		imageData = Base64.decode(base64.getBytes(), Base64.DEFAULT);
		Bitmap bitmap;
		Drawable drawable;
		if (imageData != null) {
			bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			drawable = new BitmapDrawable(bitmap);
			return drawable;
		}
		return null;
	}

	public static void copyAssetToFile(Context mContext, String fileName) {
		try {
			AssetManager assetManager = mContext.getResources().getAssets();

			// The asset opened is always "fidoTable", and fileName is only the destination path.
			// An existing file is left untouched. The early return still passes through the
			// finally blocks, which close the asset stream.
			InputStream inputStream = assetManager.open("fidoTable");
			FileOutputStream fos = null;
			try {
				File assetFile = new File(fileName);
				if (assetFile.exists()) return;

				fos = new FileOutputStream(fileName);
				int count;
				byte[] bytes = new byte[512];
				// Copies the asset in 512-byte chunks until read returns no more data.
				while ((count = inputStream.read(bytes)) > 0) {
					fos.write(bytes, 0, count);
				}
				fos.flush();
			} finally {
				try {
					if (fos != null) fos.close();
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the body of a GET request, or null when the response code is not 200.
	 */
	public static String httpGet(String urlString) {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			// Connect and read timeouts are 10 seconds each. The body is decoded by
			// ByteArrayOutputStream.toString with the default charset. URL and I/O errors are
			// logged and give null. The finally block closes the stream and disconnects on every
			// path.
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(10000);
			connection.connect();
			if (connection.getResponseCode() == 200) {
				inputStream = connection.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				int count;
				byte[] bytes = new byte[1024];
				while ((count = inputStream.read(bytes)) != -1) {
					outputStream.write(bytes, 0, count);
				}
				String result = outputStream.toString();
				outputStream.close();
				return result;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
	
	public static byte[] toBytesIfNotBlank(final String paramString) {
		// Blank or null text gives null. Otherwise the bytes use the platform default charset.
		return isNotBlank(paramString) ? paramString.getBytes() : null;
	}
	
	public static boolean isHuaweiWhiteListed() {
		String sCatacJson;
		String  whiteListKeyName = "whiteList";
		boolean isWhiteList = false;
		// The config file is read only when at least one of the three system properties is
		// non-empty. getSystemProperty falls back to "" on any failure.
		if(!TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level","")) ||
				!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", "")) ||
				!TextUtils.isEmpty(getSystemProperty("ro.confg.hw_systemversion",""))) {
			String cUafFidoCfgDir = "/system/emui/base/fido/hwfidoconfig.json";
			sCatacJson = FileUtils2.readFile(cUafFidoCfgDir);
			if (sCatacJson != null) {
				try {
					// A missing "whiteList" key gives a null Boolean. Unboxing it throws, the
					// catch handles that, and isWhiteList stays false.
					isWhiteList = JSON.parseObject(sCatacJson).getBoolean(whiteListKeyName);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		return isWhiteList;
	}
	
	/**
	 * Only 'a' to 'z' are changed, whatever the locale. Example: "abC1" gives "ABC1", and "ßa"
	 * gives "ßA". When nothing changes, the same String instance is returned.
	 */
	public static String toUpperCaseAscii(String paramString) {
		boolean bool = false;
		char[] arrayOfChar = paramString.toCharArray();
		for (int i = 0;; i++) {
			if (i == arrayOfChar.length) {
				if (!bool)
					break;
				return new String(arrayOfChar);
			}
			if ((arrayOfChar[i] < 'a') || (arrayOfChar[i] > 'z'))
				continue;
			bool = true;
			arrayOfChar[i] = (char) (arrayOfChar[i] + 'A' - 'a');
		}
		return paramString;
	}

	/**
	 * The ASCII-only lowercase mirror of toUpperCaseAscii. Example: "AbC" gives "abc".
	 */
	public static String toLowerCaseAscii(String paramString) {
		boolean bool = false;
		char[] arrayOfChar = paramString.toCharArray();
		for (int i = 0;; i++) {
			if (i == arrayOfChar.length) {
				if (!bool)
					break;
				return new String(arrayOfChar);
			}
			if ((arrayOfChar[i] < 'A') || (arrayOfChar[i] > 'Z'))
				continue;
			bool = true;
			arrayOfChar[i] = (char) (arrayOfChar[i] - 'A' + 'a');
		}
		return paramString;
	}

	/**
	 * Produces a 32-byte big-endian value. toByteArray may add a leading 0x00 sign byte, so 33
	 * bytes are accepted only when that byte is zero. Shorter values are left-padded with zeros.
	 * Example: 255 gives {0x00, 0xFF}, which is copied into positions 30 and 31. More than 33
	 * bytes gives null.
	 */
	public static byte[] toFixed32ByteArray(BigInteger paramBigInteger) {
		if (paramBigInteger == null)
			return null;
		byte[] arrayOfByte = new byte[32];
		int i = paramBigInteger.toByteArray().length;
		if (i > 1 + arrayOfByte.length)
			return null;
		if (i == 1 + arrayOfByte.length) {
			byte[] tmparrayOfByte = paramBigInteger.toByteArray();
			if (tmparrayOfByte[0] != 0)
				return null;
			System.arraycopy(paramBigInteger.toByteArray(), 1, arrayOfByte, 0,
					arrayOfByte.length);
			return arrayOfByte;
		}
		System.arraycopy(paramBigInteger.toByteArray(), 0, arrayOfByte,
				arrayOfByte.length - i, i);
		return arrayOfByte;
	}

	
	/**
	 * A set high bit in the first byte would make BigInteger negative, so a zero byte is put in
	 * front. That branch copies exactly 32 bytes, so such input must be 32 bytes long. Example:
	 * {0x80, ...} becomes 33 bytes led by 0x00. An empty array throws.
	 */
	public static BigInteger toUnsignedBigInteger(byte[] paramArrayOfByte) {
		//add 0x00 to make sure we have a unsigned value
		if (paramArrayOfByte[0] < 0) {
			byte[] arrayOfByte = new byte[33];
			arrayOfByte[0] = 0;
			System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 1, 32);
			paramArrayOfByte = arrayOfByte;
		}
		return new BigInteger(paramArrayOfByte);
	}
	
	
	/**
	 * A message is always sent to mHandler. Lists created inside when authnrKeyIds or
	 * typeKeyIdAaIds is null are not visible to the caller, so results reach the caller only
	 * through non-null lists it passes in.
	 */
	public static void notifyAuthenticatorsAvailable(final Context context, OperationRequest request, Handler mHandler, List<List<List<MatchCriteria>>> authnrKeyIds, List<Map<String, String>> typeKeyIdAaIds) {
		Message message = mHandler.obtainMessage();
		// 0: not available, 1: available, 2: discovery not finished yet
		message.what = 0;
		long interval = 0;
		
		// nothing to check when huawei whitelisted or no uaf client is registered
		if (!isHuaweiWhiteListed() && FidoUtils.getFidoClientPackages(context).length > 0) {
			if (!GlobalConfiguration.discoverFinish){
				// While discovery is still running, code 2 is posted after 100 ms.
				message.what = 2;
				interval = 100;
			} else if (GlobalConfiguration.authenticators.size() > GlobalConfiguration.authDefaultSize) {
				//remove non-advertised authnrs
				List<AuthenticatorInfo> advCurrentAuthnrs = GlobalConfiguration.authenticators.subList(GlobalConfiguration.authDefaultSize, GlobalConfiguration.authenticators.size());
				List<String> advertisedAaids = new ArrayList<String>();
				for (AuthenticatorInfo authInfo : advCurrentAuthnrs) {
					advertisedAaids.add(authInfo.aaid);
				}

				List<MatchCriteria> disallowed = request.getPolicy().getDisallowed();
				if (disallowed != null && disallowed.size() > 0) {
					// remove authenticators from availableAuthenticators
					for (MatchCriteria criteria : disallowed) {
						advertisedAaids.removeAll(criteria.getAaid());
					}
				}
				
				if((advertisedAaids.size() > 0)) {
					List<String> deletedAaids = new ArrayList<String>();
					deletedAaids.addAll(advertisedAaids);
					
					for (List<MatchCriteria> List : request.getPolicy().getAccepted()) {
						
						Iterator<MatchCriteria> iterator = List.iterator();
						
						while(iterator.hasNext()) {
							MatchCriteria criteria = iterator.next();
							
							if (!isNotEmptyList(criteria.getAaid())) {
								continue;
							}
							// retainAll narrows deletedAaids across criteria in turn, and an empty
							// intersection resets it to the full advertised list. Example:
							// advertised [A, B], criteria 1 [A] leaves [A] and sets what=1.
							// Criteria 2 [B] then leaves [], so the list resets.
							deletedAaids.retainAll(criteria.getAaid());
							if (deletedAaids.size() == 0) {
								deletedAaids.addAll(advertisedAaids);
								continue;
							}
							
							message.what = 1;
							
							if(authnrKeyIds == null) {
								authnrKeyIds = new ArrayList<List<List<MatchCriteria>>>();
							}
							
							if(typeKeyIdAaIds == null) {
								typeKeyIdAaIds = new ArrayList<Map<String, String>>();
							}
							
							// one entry per key id of the matching criteria
							for (int i = 0; criteria.getKeyIDs() != null && i < criteria.getKeyIDs().size(); i++) {
								// A JSON round-trip gives an independent copy, so setKeyIDs below
								// leaves the policy's criteria unchanged.
								MatchCriteria criteriaPerKey = JSON.parseObject(JSON.toJSONString(criteria), MatchCriteria.class);
								List<String> keys = new ArrayList<String>();
								
								String keyId = criteria.getKeyIDs().get(i);
								// The AAID is taken at the key's position in the list, falling
								// back to the first AAID when there are fewer.
								String aaId = criteria.getAaid().size() > i ? criteria.getAaid().get(i) : criteria.getAaid().get(0);
								// Key IDs are split from the right as "<key>_<type>_<ext>".
								// Example: "kh_reg_ext" gives extId "ext", vapKeyId "kh_reg",
								// regType "reg" and regKeyId "kh", so the map stores type
								// "reg_ext", keyId "kh" and the chosen aaId.
								String extId = FidoUtils.substringAfterLast(keyId, "_");
								String vapKeyId = FidoUtils.substringBeforeLast(keyId, "_");
								String regType = FidoUtils.substringAfterLast(vapKeyId, "_");
								String regKeyId = FidoUtils.substringBeforeLast(vapKeyId, "_");
								
								Map<String, String> typeKeyIdAaId = new HashMap<String, String>();
								typeKeyIdAaId.put("type", regType + "_" + extId);
								typeKeyIdAaId.put("keyId", regKeyId);
								typeKeyIdAaId.put("aaId", aaId);
								typeKeyIdAaIds.add(typeKeyIdAaId);
								
								keys.add(regKeyId);
								criteriaPerKey.setKeyIDs(keys);
								
								List<MatchCriteria> matchCriteriaList = new ArrayList<MatchCriteria>();
								matchCriteriaList.add(criteriaPerKey);
								
								List<List<MatchCriteria>> matchReqCriteria = new ArrayList<List<MatchCriteria>>();
								matchReqCriteria.add(matchCriteriaList);
								authnrKeyIds.add(matchReqCriteria);
							}
						}
					}
				}
			}
		}
		
       	mHandler.sendMessageDelayed(message, interval);
	}
	
	@SneakyThrows
	public static boolean filterAuthenticators(OperationRequest request, OperationType op) {
		boolean authnrAvailable = false;
		
		// With no advertised authenticators, the method returns false without throwing.
		if (GlobalConfiguration.authenticators.size() > GlobalConfiguration.authDefaultSize) {
			
			List<AuthenticatorInfo> advCurrentAuthnrs = GlobalConfiguration.authenticators.subList(GlobalConfiguration.authDefaultSize, GlobalConfiguration.authenticators.size());
			List<String> advertisedAaids = new ArrayList<String>();
			for (AuthenticatorInfo authInfo : advCurrentAuthnrs) {
				advertisedAaids.add(authInfo.aaid);
			}

			List<MatchCriteria> disallowed = request.getPolicy().getDisallowed();
			if (disallowed != null && disallowed.size() > 0) {
				// remove authenticators from availableAuthenticators
				for (MatchCriteria criteria : disallowed) {
					// Only disallowed criteria without key IDs remove AAIDs.
					if(!isNotEmptyList(criteria.getKeyIDs()))
						advertisedAaids.removeAll(criteria.getAaid());
				}
			}
			
			if (advertisedAaids.size() <= 0) {
				throw new Exception();
			}
			
			List<String> deletedAaids = new ArrayList<String>();
			deletedAaids.addAll(advertisedAaids);
			
			for (List<MatchCriteria> List : request.getPolicy().getAccepted()) {
				
				Iterator<MatchCriteria> iterator = List.iterator();
				
				while(iterator.hasNext()) {
					MatchCriteria criteria = iterator.next();
					
					if (!isNotEmptyList(criteria.getAaid())) {
						continue;
					}
					// The same cumulative narrowing and reset as in notifyAuthenticatorsAvailable.
					// Any non-empty intersection makes the result true.
					deletedAaids.retainAll(criteria.getAaid());							
					if (deletedAaids.size() == 0) {
						deletedAaids.addAll(advertisedAaids);
					}else{
						// For Auth, the request's own key ID list is changed in place. Example:
						// "kh_reg_ext" becomes "kh".
						if(op == OperationType.Auth && criteria.getKeyIDs() != null) {
							// drop the two trailing "_" parts of each key id
							for(int i = 0; i < criteria.getKeyIDs().size(); i++) {
								String keyString = criteria.getKeyIDs().get(i);
								String newKeyHandle = substringBeforeLast(substringBeforeLast(keyString, "_"), "_");
								criteria.getKeyIDs().set(i, newKeyHandle);
							}
						}
						authnrAvailable = true;	
					}
				}									
			}
		}
		
		return authnrAvailable;
	}
	
	/**
	 * The context must be an Activity, or the cast throws. The fragment is passed on to
	 * UiRunnable.
	 */
	public static void runOnUiThread(final Context context, FidoOperationFragment fragment) {
		((Activity) context).runOnUiThread(new UiRunnable(context, fragment));
	}
	
	public static void saveSdkState(final Context context, int state) {
		// Saved under the "SdkState" key through PreferenceStore.
		PreferenceStore.getInstance(context).putInt("SdkState", state);
	}
	
	public static void vibrate2(final Context context) {
	    // Vibrates for 200 ms. The app needs the VIBRATE permission for this call.
	    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ;
	    v.vibrate(200);
	}
	
	public static String getSystemProperty(String key,String defaultValue) {
        String value=defaultValue;
        try{
            // android.os.SystemProperties is reached by reflection. Its get(String, String) is
            // static, so the first argument to invoke is ignored. Any failure is logged and
            // defaultValue is returned.
            Class c=Class.forName("android.os.SystemProperties");
            Method get=c.getMethod("get",String.class, String.class);
            value=(String)(get.invoke(c,key, defaultValue));
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

	/**
	 * Returns 0 for a valid request, 6 otherwise.
	 */
	public static short validateRequest(OperationRequest request) {
		// A null request gives 6. A Deregister request needs a non-empty authenticator list. Each
		// entry resets the code to 6, so a null entry or any bad AAID or key ID stops the loop
		// with 6.
		short errorCode;
	    if(request != null) {		
	    	errorCode = 0;
	    	if(request instanceof DeregisterRequest) {
	    		DeregisterRequest deregRequest = (DeregisterRequest)request;
	    		List<DeregisterAuthenticator> deregAuths = deregRequest.getAuthenticators();
	    		if(isNotEmptyList(deregAuths)) {
	    			for(DeregisterAuthenticator deregAuth: deregAuths) {
	    				errorCode = 6;
	    				if(deregAuth != null) {
	    					String temp = deregAuth.getAaid(); 
	    					String keyID = deregAuth.getKeyID();
	    					if(!isNotBlank(temp) || !isNotBlank(keyID) || !isAaidFormat(temp) || !isValidKeyHandle(keyID)) {
	    						errorCode = 6; 
	    						break;
    						}
	    					else {
	    						errorCode = 0;
	    					}
	    				}
	    				else {
	    					break;
	    				}
	    			}
	    		}
	    		else errorCode = 6;
	    	}
	    	else {
	    		// The challenge must be non-blank Base64 of 8 to 64 bytes in the default charset.
	    		// A Registration request also needs a username of at most 128 bytes.
	    		String temp = request.getChallenge(); 
	    		if(!isNotBlank(temp) || !ByteUtils.isBase64(temp.getBytes()) || 
	   				 temp.getBytes().length < 8 || 
	   		  		 temp.getBytes().length > 64) {
	    			errorCode = 6;
	    		}
	    		
	    		if(request instanceof RegistrationRequest) {
		        	String userName = ((RegistrationRequest)request).getUsername();
		        	if(errorCode == 0) {
		        		if(!isNotBlank(userName) || (userName.getBytes().length > 128 || 
	    		  		 				 				 userName.getBytes().length <= 0)) {
		        			errorCode = 6; 
		        		} 
		        	}
		        }
	    		
	    		Policy policy = request.getPolicy();
	    		// The policy is checked only when the earlier steps left 0. Only the first
	    		// accepted list is examined.
	    		if(errorCode == 0) {
	    			if(policy != null) { 
	    				List<List<MatchCriteria>> allMultiAccepted = policy.getAccepted();
	    				if(allMultiAccepted != null && !allMultiAccepted.isEmpty()) {
	    					List<MatchCriteria> multiAccepted = allMultiAccepted.get(0);
	    					if(multiAccepted != null && !multiAccepted.isEmpty()) {
	    						// the last criteria decides
	    						for (MatchCriteria criteria : multiAccepted) {
	    							if(isNotEmptyList(criteria.getAaid())) {
	    								// A criteria naming AAIDs may set no other constraint
	    								// except key IDs and attachment hint, which are not
	    								// checked here.
	    								boolean isCriteriaValid = (!isNotEmptyList(criteria.getVendorID()) && 
	    								   		  				   criteria.getUserVerification() == 0 &&
	    								   		  		  		   criteria.getKeyProtection() == 0 && 
	    								   		  		  		   criteria.getMatcherProtection() == 0 && 
	    								   		  		  		   criteria.getTcDisplay() == 0 && 
	    								   		  		  		   !isNotEmptyList(criteria.getAuthenticationAlgorithms()) && 
	    								   		  		  		   !isNotEmptyList(criteria.getAssertionSchemes()) && 
	    								   		  		  		   !isNotEmptyList(criteria.getAttestationTypes()));
	    								if(isCriteriaValid) {
	    									errorCode = 0;
	    								}
	    								else 
	    									errorCode = 6;
	    							}
	    							else {
	    								// A criteria without AAIDs must list both authentication
	    								// algorithms and assertion schemes.
	    								if(!isNotEmptyList(criteria.getAuthenticationAlgorithms()) || !isNotEmptyList(criteria.getAssertionSchemes())) {
	    									errorCode = 6; 
	    								}
	    								else
	    									errorCode = 0;
	    							}
	    						}
	    					}
	    					else errorCode = 6;
	    				}
	    				else errorCode = 6;
	    			}
	    			else errorCode = 6;
	    		}
	    	}
	    }
	    else errorCode = 6;	    	   
		 
	    return errorCode;
	}
	
	/**
	 * Returns 0 for a valid header, 6 otherwise.
	 */
	public static short validateHeader(OperationHeader header, String origin) {    
		// Each stage runs only while the code is still 0: protocol version, then operation, then
		// appID, then serverData. The first failure gives 6 for the rest.
		short errorCode = 6;
	    if(header != null) {
	        errorCode = 0;      
			Version upv = header.getUpv();
	        if(upv != null) {
	        	errorCode = 0;
	        	Integer minor = upv.minor;
	        	// Both minor and major must be non-null and equal to KeyUtils.getVersion().
	        	if((minor != null) && (minor == KeyUtils.getVersion().minor)) {
	        		errorCode = 0;
	        	}
	        	else {
	    			errorCode = 6;
	    		}
	        	Integer major = upv.major;
	        	if(errorCode == 0) {
		        	if((major != null) && (major == KeyUtils.getVersion().major)) {
		        		errorCode = 0;
		        	}
		        	else {
		        		errorCode = 6;
		        	}
	        	}	        	
	        }
	        else {
	    		errorCode = 6;
	    	}
	        
	        String operation = header.getOp();
	        if (errorCode == 0) {
	        	if (isNotBlank(operation)) {
	        		// The op string is compared case-sensitively with the Reg, Auth and Dereg enum
	        		// names.
	        		if(operation.equals(OperationType.Reg.name()) || 
	        		   operation.equals(OperationType.Auth.name()) || 
	        		   operation.equals(OperationType.Dereg.name())) {
	        			errorCode = 0;	
	        		} else {
	        			errorCode = 6;
	        		}		        		
	        	} else {
	        		errorCode = 6;
	        	}
	        }
	        else {
	    		errorCode = 6;
	    	}
	        	        
	        String temp = header.getAppID();	        
	        if(errorCode == 0) {
	        	if(temp != null) {
	        		int size = temp.getBytes().length;
	        		// An appID of up to 512 bytes passes if it equals origin ignoring case or
	        		// starts with "http". A null appID gives 6.
	        		if(size <= 512) {
	        			// an empty app id is accepted
	        			if(size > 0) {
			        		if(temp.equalsIgnoreCase(origin) 
			        				|| temp.indexOf("http") == 0) {
			        			errorCode = 0;       
			        		}
			        		else {
			        			errorCode = 6;	        			
			        		}
	        			}
	        		} else errorCode = 6;
	        	} else {
	        		errorCode = 6;
	        	}
	        }
	        
	    	String serverData = header.getServerData();
	    	// Reaching this check with code 0 means the op check passed, so operation is non-null.
	    	// Dereg needs no serverData. Other operations need 1 to 1536 bytes of non-blank
	    	// serverData.
	    	if((errorCode == 0) && 
	    	   !(operation.equalsIgnoreCase(OperationType.Dereg.name()))) {
	    		if(isNotBlank(serverData)) {
		    		int length = serverData.getBytes().length;
		    		if((length > 0) && (length <= 1536)) {
		    			errorCode = 0;
		    		}
		    		else {
		    			errorCode = 6;	
		    		}		    		
	    		} else {
	    			errorCode = 6;
	    		}
	    	}
	    }
	    else {
	    	errorCode = 6;
	    } 
	    
	    return errorCode;
	}
}
