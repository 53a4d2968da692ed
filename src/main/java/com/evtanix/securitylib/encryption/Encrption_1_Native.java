/*
 * Encrypts and decrypts byte arrays through two native methods. For encryption, the input bytes
 * are Base64-encoded to text, that text and the key go to native code, and the bytes of the
 * returned string are the result. Decryption reverses this: the ciphertext bytes are passed as a
 * string, and the native result is Base64-decoded.
 */
package com.evtanix.securitylib.encryption;

import android.util.Base64;

import unnamed.CipherEngine;

public class Encrption_1_Native implements CipherEngine<byte[]> {

    static {
        // The native methods can only be called once this library is loaded, so it is loaded when
        // the class is first initialised.
        System.loadLibrary("native-libAES");
    }

    @Override
    public Object encrypt(Object content, Object key) {
        byte[] contentBytes = (byte[])content;
        byte[] keyBytes = (byte[]) key;

        // A null content or key returns null without reaching native code.
        if(contentBytes==null || keyBytes==null){
            return null;
        }
        String srcStr = Base64.encodeToString(contentBytes,Base64.DEFAULT);
        String dstStr= this.encryptNa(srcStr,keyBytes);

        return dstStr.getBytes();
    }

    @Override
    public byte[] decrypt(byte[] content, byte[] key) {
        if(content==null || key==null){
            return null;
        }
        String dstStr= this.decryptNa(new String(content),key);
        return Base64.decode(dstStr,Base64.DEFAULT);
    }


    public byte[] encrypt(byte[] content, byte[] key) {
        if(content==null || key==null){
            return null;
        }
        String srcStr = Base64.encodeToString(content,Base64.DEFAULT);
        String dstStr= this.encryptNa(srcStr,key);

        return dstStr.getBytes();
    }

    public native String encryptNa(String src, byte[] key);

    public native String decryptNa(String dst, byte[] key);

}
