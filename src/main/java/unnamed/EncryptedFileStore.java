/*
 * Reads and writes byte buffers in the app's private files directory and moves stored data between
 * several on-disk forms. loadFileBuffer tries, in order, a plain file in the files directory, a
 * plain file under dirPath, a copy named by SecureTokenCipher.encrypt and decrypted with aesKey, a
 * copy made by createCipher(0), and a copy keyed by getDeviceMd5. Plain or createCipher(0) data
 * that it finds is rewritten through saveEncryptedFile and its source file deleted. All I/O goes
 * through readFileBuffer and saveFileBuffer, which print and swallow errors.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.securitylib.encryption.Encrption_1_Native;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncryptedFileStore {
    /**
     * Private, so code outside this class reaches the store through InstanceHolder.INSTANCE.
     */
    private EncryptedFileStore() {
    }

    public void clearFiles(Context context, String fileName) {
        // Removes every name the data for fileName may sit under: the plain name, the name from
        // cipher.encrypt, and the name from createCipher(1) keyed with getDeviceMd5; a missing
        // file only makes deleteFile return false.
        context.deleteFile(fileName);
        SecureTokenCipher cipher = SecureTokenCipher.getInstance(context);
        byte[] encryptedName = cipher.encrypt(fileName.getBytes());
        if (encryptedName != null) {
            context.deleteFile(new String(encryptedName));
        }
        context.deleteFile(new String((byte[])cipher.createCipher(1).encrypt(fileName.getBytes(), cipher.getDeviceMd5())));
    }

    public byte[] readFileBuffer(Context context, String fileName) {
        String logMessage = "getFileBuffer: start name" + fileName;
        // A null or blank name, or a bare separator, becomes empty, and the method then returns
        // null; one leading separator is removed, so "/a.dat" becomes "a.dat" and "//a.dat"
        // becomes "/a.dat", because openFileInput takes a bare name.
        if (fileName != null) {
            fileName = fileName.trim();
            if (!fileName.isEmpty() && !File.separator.equals(fileName)) {
                if (fileName.startsWith(File.separator)) {
                    fileName = fileName.substring(1);
                }
            } else {
                fileName = "";
            }
        } else {
            fileName = "";
        }

        InputStream stream = null;
        if (context != null && !fileName.isEmpty()) {
            try {
                stream = context.openFileInput(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (stream == null) {
            return null;
        } else {
            try {
                // The buffer is sized from available() and filled with one read call; the stream
                // is closed in finally whether or not the read succeeds.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                return buffer;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Reached only after an IOException, so read errors also yield null.
            return null;
        }
    }

    public byte[] loadFileBuffer(Context context, String dirPath, String fileName) {
        // The plain copy is looked up first, under the exact fileName, in the files directory.
        File privateFile = new File(context.getFilesDir(), fileName);
        byte[] buffer = null;
        if (privateFile.exists()) {
            buffer = this.readFileBuffer(context, fileName);
        }

        // dirPath and fileName are joined by plain concatenation, so dirPath needs its own
        // trailing separator: "dir/" + "a.dat" gives "dir/a.dat". This copy is read only when
        // dirPath is non-empty and the private read gave no bytes.
        File externalFile = new File(dirPath + fileName);
        if (!TextUtils.isEmpty(dirPath) && externalFile.exists() && (buffer == null || buffer.length <= 0)) {
            String logMessage = "getFileBuffer: start name" + externalFile.getName();
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(externalFile);
                buffer = new byte[stream.available()];
                stream.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed read discards the buffer, so the encrypted fallbacks below run.
                buffer = null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Found plain data is re-saved encrypted; the private plain file is deleted only when
        // saveEncryptedFile returns true, while the external file is deleted whenever it exists.
        if (buffer != null && buffer.length > 0) {
            if (this.saveEncryptedFile(context, buffer, fileName) && privateFile.exists()) {
                privateFile.delete();
            }

            if (externalFile.exists()) {
                externalFile.delete();
            }
        } else {
            // Fall back to the encrypted copies and migrate them to the current format
            SecureTokenCipher cipher = SecureTokenCipher.getInstance(context);
            // First fallback: the file named by cipher.encrypt(fileName), decrypted with
            // createCipher(1) and aesKey; on success, a getDeviceMd5-keyed copy is written if its
            // name is absent, the same form saveEncryptedFile writes.
            byte[] encryptedName = cipher.encrypt(fileName.getBytes());
            if (encryptedName != null) {
                byte[] encryptedData = this.readFileBuffer(context, new String(encryptedName));
                buffer = ((Encrption_1_Native)cipher.createCipher(1)).decrypt(encryptedData, cipher.aesKey);
                if (buffer != null) {
                    byte[] compatName = (byte[])cipher.createCipher(1).encrypt(fileName.getBytes(), cipher.getDeviceMd5());
                    File compatFile = new File(context.getFilesDir(), new String(compatName));
                    if (!compatFile.exists()) {
                        String logMessage = "save compat file for encrypt:" + compatFile.getName();
                        this.saveFileBuffer(context, (byte[])cipher.createCipher(1).encrypt(buffer, cipher.getDeviceMd5()), new String(compatName));
                    }
                }
            }

            // Second fallback: createCipher(0) may be null, leaving the name and buffer null;
            // otherwise the file named with it is decrypted, saved in the current form and then
            // deleted.
            if (buffer == null) {
                byte[] nameBytes = fileName.getBytes();
                CipherEngine legacyCipher = cipher.createCipher(0);
                byte[] legacyName;
                if (legacyCipher == null) {
                    legacyName = null;
                } else {
                    legacyName = (byte[])legacyCipher.encrypt(nameBytes, cipher.aesKey);
                }

                byte[] legacyBuffer = null;
                if (legacyName != null) {
                    byte[] legacyData = this.readFileBuffer(context, new String(legacyName));
                    CipherEngine legacyDecipher = cipher.createCipher(0);
                    if (legacyDecipher != null) {
                        legacyBuffer = (byte[])legacyDecipher.decrypt(legacyData, cipher.aesKey);
                    }
                } else {
                    legacyBuffer = buffer;
                }

                if (legacyBuffer != null) {
                    this.saveEncryptedFile(context, legacyBuffer, fileName);
                    // legacyName is non-null here, since a null legacyName sets legacyBuffer to
                    // buffer, which is null at this point.
                    File legacyFile = new File(context.getFilesDir(), new String(legacyName));
                    if (legacyFile.exists()) {
                        legacyFile.delete();
                    }
                }

                buffer = legacyBuffer;
            }

            // Last fallback reads the getDeviceMd5-keyed copy; if every source fails, buffer stays
            // null.
            if (buffer == null) {
                byte[] compatName = (byte[])cipher.createCipher(1).encrypt(fileName.getBytes(), cipher.getDeviceMd5());
                if (compatName != null) {
                    buffer = (byte[])cipher.createCipher(1).decrypt(this.readFileBuffer(context, new String(compatName)), cipher.getDeviceMd5());
                }
            }
        }

        return buffer;
    }

    /**
     * Returns false when cipher.encrypt gives no name, after writing data in plain form under
     * fileName; that is why loadFileBuffer keeps the private plain file in this case.
     */
    public boolean saveEncryptedFile(Context context, byte[] data, String fileName) {
        SecureTokenCipher cipher = SecureTokenCipher.getInstance(context);
        byte[] encryptedName = cipher.encrypt(fileName.getBytes());
        if (encryptedName == null) {
            this.saveFileBuffer(context, data, fileName);
            return false;
        } else {
            String encryptedFileName = new String(encryptedName);
            // Each name is deleted before it is rewritten. True is returned even if a write fails,
            // since saveFileBuffer reports no errors.
            context.deleteFile(encryptedFileName);
            this.saveFileBuffer(context, ((Encrption_1_Native)cipher.createCipher(1)).encrypt(data, cipher.aesKey), encryptedFileName);
            // A second copy is keyed by getDeviceMd5 under its own encrypted name, the same form
            // that clearFiles and the last fallback in loadFileBuffer use.
            byte[] compatName = (byte[])cipher.createCipher(1).encrypt(fileName.getBytes(), cipher.getDeviceMd5());
            if (compatName != null) {
                String compatFileName = new String(compatName);
                context.deleteFile(compatFileName);
                String logMessage = "save new compat file:" + compatFileName;
                this.saveFileBuffer(context, (byte[])cipher.createCipher(1).encrypt(data, cipher.getDeviceMd5()), compatFileName);
            }

            return true;
        }
    }

    public void saveFileBuffer(Context context, byte[] data, String fileName) {
        String logMessage = "saveFileBuffer: start name:" + fileName;
        // Null data writes nothing and leaves any existing file as it was.
        if (data == null) {
            return;
        }
        OutputStream stream = null;

        try {
            // Mode 0 is Context.MODE_PRIVATE, so an existing file is replaced rather than appended
            // to; a failed open leaves stream null and nothing is written.
            stream = context.openFileOutput(fileName, 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (stream != null) {
            try {
                stream.write(data);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * INSTANCE is created when InstanceHolder is first initialized.
     */
    public static class InstanceHolder {
        public static EncryptedFileStore INSTANCE = new EncryptedFileStore();

        public InstanceHolder() {
        }
    }
}
