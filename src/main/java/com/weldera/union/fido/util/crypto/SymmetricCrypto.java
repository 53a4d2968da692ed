/*
 * Encrypts bytes for an SM2 public key given as affine coordinates, using Bouncy Castle's
 * SM2Engine on sm2p256v1. It draws fresh randomness on each call, so the same input gives a
 * different ciphertext each time.
 */
package com.weldera.union.fido.util.crypto;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 用 SM2 公钥(曲线 sm2p256v1 上的点 x、y)加密数据，密文为 C1C3C2 排列(GM/T 0003)
 */
public class SymmetricCrypto {

    /**
     * @return 密文，失败时抛出 IllegalStateException
     */
    public byte[] encrypt(byte[] data, BigInteger x, BigInteger y) {
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            ECPublicKeyParameters publicKey = new ECPublicKeyParameters(curve.getCurve().createPoint(x, y), domain);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(publicKey, new SecureRandom()));
            // The output is C1 (the ephemeral point), then C3 (the SM3 hash), then C2 (the
            // encrypted data). For a 10-byte input that is 65 + 32 + 10 = 107 bytes.
            return engine.processBlock(data, 0, data.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
