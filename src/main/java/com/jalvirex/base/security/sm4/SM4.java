/*
 * Runs SM4 in ECB mode from an SM4_Context: the setkey methods store key and direction, and
 * sm4_crypt_ecb pads PKCS7-style on encrypt, runs each 16-byte block through a new SM4Engine, and
 * strips the padding on decrypt when isPadding is set.
 */
package com.jalvirex.base.security.sm4;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;

/**
 * SM4 分组密码(ECB)，分组运算由 BouncyCastle 的 SM4Engine 完成
 */
public class SM4 {
    private static final int BLOCK = 16;

    public void sm4_setkey_enc(SM4_Context ctx, byte[] key) {
        ctx.mode = 1;
        ctx.key = key;
    }

    public void sm4_setkey_dec(SM4_Context ctx, byte[] key) {
        ctx.mode = 0;
        ctx.key = key;
    }

    /**
     * @param length 参与运算的输入长度，不大于 0 时为整个输入
     */
    public byte[] sm4_crypt_ecb(SM4_Context ctx, byte[] input, int length) {
        byte[] data = length > 0 && length < input.length ? Arrays.copyOf(input, length) : input;
        boolean encrypt = ctx.mode == 1;
        if (encrypt && ctx.isPadding) {
            // Always adds 1 to 16 bytes: 20 bytes get 12 bytes of value 12 to make 32, and 32
            // bytes get a full block of 16.
            int pad = BLOCK - data.length % BLOCK;
            byte[] padded = Arrays.copyOf(data, data.length + pad);
            Arrays.fill(padded, data.length, padded.length, (byte) pad);
            data = padded;
        }
        SM4Engine engine = new SM4Engine();
        engine.init(encrypt, new KeyParameter(ctx.key));
        // A trailing partial block is dropped, e.g. 20 unpadded bytes yield 16 output bytes.
        byte[] out = new byte[data.length - data.length % BLOCK];
        for (int i = 0; i < out.length; i += BLOCK) {
            engine.processBlock(data, i, out, i);
        }
        if (!encrypt && ctx.isPadding && out.length > 0) {
            int pad = out[out.length - 1] & 0xff;
            if (pad > 0 && pad <= BLOCK) {
                out = Arrays.copyOf(out, out.length - pad);
            }
        }
        return out;
    }
}
