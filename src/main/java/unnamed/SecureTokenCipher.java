/*
 * Process-wide singleton that derives a device seed and a key string, then encrypts data through a
 * native cipher. On first use, getInstance builds the seed from a device identifier, the package
 * name and a fixed string. On API 19 and above, the key is a random UUID that is stored in a file
 * after being encrypted through KeyStoreManager under a per-package alias, then read back and
 * decrypted on later starts; below 19 the seed itself is used. In every case the key is then
 * replaced by the uppercase hex of its MD5. encrypt Base64-encodes the data and passes it with
 * that key to the native encryptor.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.evtanix.securitylib.encryption.Encrption_1_Native;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SecureTokenCipher {
    /**
     * deviceSeed and aesKey are set inside the synchronized getInstance; volatile lets
     * unsynchronized readers such as encrypt see the published arrays.
     */
    public volatile byte[] deviceSeed;
    /**
     * Cached uppercase hex MD5 of deviceSeed, filled lazily by getDeviceMd5.
     */
    public volatile byte[] deviceMd5;
    /**
     * Once the MD5 step succeeds, this holds 32 uppercase hex characters as ASCII bytes, not raw
     * key bytes.
     */
    public volatile byte[] aesKey;

    public byte[] encrypt(byte[] data) {
        // Always requests type 1; the cast relies on createCipher returning Encrption_1_Native for
        // that type.
        Encrption_1_Native encrption = (Encrption_1_Native) createCipher(1);
        byte[] key = this.aesKey;
        // Returns null when data is null or no key has been set up, e.g. when getInstance has
        // never run.
        if (data != null && key != null) {
            // Base64 flag 0 is DEFAULT, which wraps lines every 76 characters; the encrypted
            // String is turned back into bytes with the platform default charset.
            return encrption.encryptNa(Base64.encodeToString(data, 0), key).getBytes();
        } else {
            return null;
        }
    }

    public static class InstanceHolder {
        public static SecureTokenCipher instance = new SecureTokenCipher();
    }

    /**
     * Synchronized so only one thread derives the key; later calls see a non-null aesKey and
     * return the shared instance unchanged.
     */
    public static synchronized SecureTokenCipher getInstance(Context context) {
        SecureTokenCipher instance = InstanceHolder.instance;
        byte[] bytes;
        if (instance.aesKey == null) {
            String androidId = null;

            if (context != null) {
                // Above API 28 the ANDROID_ID setting is read. On older versions the telephony
                // device id is tried, and any failure, such as a missing permission, leaves
                // androidId null.
                if (android.os.Build.VERSION.SDK_INT>28) {
                    androidId = Settings.System.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
                }else{
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm != null) {
                            androidId = tm.getDeviceId();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
            // A null identifier puts the text null at the start of the seed, since concatenation
            // renders null that way; context must be non-null here because getApplicationInfo is
            // called on it directly.
            instance.deviceSeed = ("" + androidId + context.getApplicationInfo().packageName + "5BB7EA0C7E520BFB").getBytes();

            if (android.os.Build.VERSION.SDK_INT >= 19) {
                String alias = "HEXIN_AES_" + context.getApplicationInfo().packageName;

                boolean exist = new File(context.getFilesDir(),".comHexinSecurityLibAes").exists();
                if(exist) {
                    // The file holds the hex text written below, so it is decoded with fromHex
                    // before decryption.
                    instance.aesKey = EncryptedFileStore.InstanceHolder.INSTANCE.readFileBuffer(context, ".comHexinSecurityLibAes");
                }
                // A missing file or a null read leads to a fresh key made from the text of a
                // random UUID, which is 36 characters long.
                if(instance.aesKey == null) {
                    instance.aesKey = UUID.randomUUID().toString().getBytes();
                    // Saves the KeyStoreManager-encrypted key as uppercase hex, while the
                    // in-memory aesKey stays the plain UUID bytes for the hashing step.
                    EncryptedFileStore.InstanceHolder.INSTANCE.saveFileBuffer(context, SecureTokenCipher.toHex(KeyStoreManager.getInstance().encrypt(context, alias, instance.aesKey)), ".comHexinSecurityLibAes");
                } else {
                    // Decrypts back to the UUID bytes saved on first run, so the same MD5 key
                    // results across restarts.
                    instance.aesKey = KeyStoreManager.getInstance().decrypt(context, alias, SecureTokenCipher.fromHex(instance.aesKey));
                }
            } else {
                // Below API 19 the key comes from the seed, so it changes whenever the device
                // identifier or package name changes.
                instance.aesKey = instance.deviceSeed;
            }

            // Hashing runs after every branch; if it throws, aesKey keeps the unhashed value.
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                messageDigest.update(instance.aesKey);
                bytes = messageDigest.digest();
                instance.aesKey = SecureTokenCipher.toHex(bytes);
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Each byte becomes two hex digits, masked with 0xFF so negative bytes are not sign-extended;
     * e.g. {0x0A, (byte)0xF3} gives the ASCII bytes of "0AF3". Null input gives an empty array.
     */
    public static byte[] toHex(byte[] buffer) {
        if(buffer == null)
            return new byte[0];
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < buffer.length; i++){
            String s = Integer.toHexString( buffer[i]&0xFF );
            sb.append((s.length()==1)?( "0"+s):s);
        }
        return sb.toString().toUpperCase().getBytes();
    }

    /**
     * Reverse of toHex, reading pairs of hex digits: null gives an empty array, empty text gives
     * null, an odd final digit is dropped, and non-hex characters throw NumberFormatException. For
     * example, "0AF3" gives 0*16+10 and 15*16+3=243, that is {0x0A, (byte)0xF3}.
     */
    public static byte[] fromHex(byte[] buffer) {
        if(buffer == null)
            return new byte[0];
        String s = new String(buffer);
        if(s.length() < 1)
            return null;
        byte[] baKeyword = new byte[s.length()/2];
        for(int i = 0; i < baKeyword.length; i++){
            baKeyword[i] = (byte)(0xff & Integer.parseInt(s.substring(i*2, i*2+1),16)*16
                    +Integer.parseInt(s.substring(i*2+1, i*2+2),16));
        }

        return baKeyword;
    }

    /**
     * The two type numbers that createCipher handles by explicit cases.
     */
    public static List<Integer> cipherTypes = new ArrayList<>(2);
    static {
        cipherTypes.add(0);
        cipherTypes.add(1);
    }

    /**
     * Type 0 gives AesCipher2; 1 and any other value give the native encryptor.
     */
    public final CipherEngine createCipher(int type) {
        switch (type) {
            case 0:
                return new AesCipher2();
            case 1:
                return new Encrption_1_Native();
            default:
                return new Encrption_1_Native();
        }
    }

    /**
     * Computes the MD5 hex of deviceSeed once and caches it, returning null if the digest fails,
     * e.g. when deviceSeed is null because getInstance has not run.
     */
    public byte[] getDeviceMd5() {
        if(this.deviceMd5 != null)
            return this.deviceMd5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(this.deviceSeed);
            byte[] bytes = digest.digest();
            this.deviceMd5 = toHex(bytes);
            return this.deviceMd5;
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
