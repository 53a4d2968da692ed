/*
 * Keeps an account, a key and a verified flag, both in public fields and in a small file whose
 * bytes pass through a DataCipher keyed by the device id. save writes the three values with
 * writeUTF, writeUTF, writeBoolean and passes the buffer to crypt with true before writing it.
 * loadState reads the file, passes it to crypt with false and reads the values back in the same
 * order. verify and refreshVerified clear the fields before loading, so their result comes from
 * the file and not from earlier in-memory values.
 */
package com.evtanix.android.weituo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.CacheFileStore;
import unnamed.DataCipher;

public class WeiTuoVerifyPhoneNumManager {
    public String savedKey;
    public String savedAccount;
    public Boolean verified = false;
    public Context context;
    private static final String FILE_NAME = "wt_phone_num_verify.dat";
    public DataCipher encryptKey;

    public WeiTuoVerifyPhoneNumManager(@NonNull Context context) {
        // The device id bytes, in the platform default charset, are the cipher key, so a file can
        // only be read back while this lookup returns the same id; a null id falls back to a fixed
        // literal.
        String phoneDeviceId = HexinUtils.getDeviceId(context);
        if (phoneDeviceId == null) {
            phoneDeviceId = "861999008959836";
        }
        byte[] bytes = phoneDeviceId.getBytes();
        encryptKey = new DataCipher(bytes);
        this.context = context.getApplicationContext();
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setSavedKey(String savedKey) {
        this.savedKey = savedKey;
    }

    public String getSavedKey() {
        return savedKey;
    }

    public void setSavedAccount(String savedAccount) {
        this.savedAccount = savedAccount;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getSavedAccount() {
        return savedAccount;
    }

    public Boolean hasStoredFile() {
        Boolean ret = false;
        ret = CacheFileStore.exists(FILE_NAME);
        return ret;
    }

    //从文件中加载标志，账号，密码的状态
    public void loadState() {
        byte[] data = null;
        try {
            InputStream fis = FileUtils.openInputStream("wt_phone_num_verify.dat");
            try {
                if (fis == null)
                    return;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int b;
                // Copies the file one byte at a time; an empty file gives a zero-length array, the
                // first readUTF below then throws, and the fields keep their values.
                while ((b = fis.read()) != -1) {
                    baos.write(b);
                }
                data = baos.toByteArray();
                encryptKey.crypt(data, 0, data.length, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.close(fis);
            }

            if (data != null) {
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dais = new DataInputStream(bais);
                    // Fields must be read in the order save writes them; an exception part way
                    // keeps the values already read and leaves the rest untouched.
                    savedAccount = dais.readUTF();
                    savedKey = dais.readUTF();
                    verified = dais.readBoolean();
                    dais.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存当前的密码，账号和验证成功的标志
    public void save(String account, String key, Boolean verified) {
        // A null account or key writes nothing, while empty strings still pass, which reset relies
        // on. Example: account "ab", key "c" and true serialize to 2+2, 2+1 and 1, so 8 bytes
        // before crypt.
        if (account != null && key != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            byte[] bytes;
            OutputStream os = null;
            try {
                dos.writeUTF(account);
                dos.writeUTF(key);
                // A null verified throws here on unboxing, before the file is opened; the catch
                // swallows it and the file stays as it was.
                dos.writeBoolean(verified);
                bytes = baos.toByteArray();
                encryptKey.crypt(bytes, 0, bytes.length, true);
                os = FileUtils.openOutputStream(FILE_NAME);
                DataOutputStream dataOutputStream = new DataOutputStream(os);
                dataOutputStream.write(bytes);
            } catch (Exception e) {
            } finally {
                try {
                    baos.close();
                    dos.close();
                    FileUtils.close(os);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    //将传入的密码和账号，和之前保存的密码，账号对比
    public Boolean verify(String account, String key) {
        Boolean ret = false;
        // Empty input is rejected before any file read, so the empty account and key stored by
        // reset never verify.
        if (account == null || "".equals(account) || key == null || "".equals(key)) {
            return ret;
        }
        // Clearing first means a missing or unreadable file leaves both saved values null and the
        // result false.
        verified = false;
        savedAccount = null;
        savedKey = null;
        loadState();
        if ((this.savedAccount != null && account.equals(savedAccount)) && (this.savedKey != null && key.equals(savedKey))){
            verified = true;
            // On a match the file is rewritten with the flag set to true.
            save(account, key, true);
        }
        return verified;
    }

    //重置标志
    public void reset() {
        verified = false;
        savedAccount = null;
        savedKey = null;
        String savedAccountKey = "";
        String savedPasswordKey = "";
        // Overwrites the file with an empty account, an empty key and a false flag instead of
        // removing it.
        save(savedAccountKey, savedPasswordKey, verified);
    }


    //重新从文件读取验证标志
    public Boolean refreshVerified() {
        verified = false;
        savedAccount = null;
        savedKey = null;
        loadState();
        return verified;
    }
}
