/*
 * Signs bytes with an RSA private key read from a JKS key store file and verifies signatures
 * against the public key of a certificate, both with SHA1withRSA. sign reloads the key store from
 * disk on every call and needs both the store password and the key password. verify gets the
 * certificate through SignUtil.
 */
package pritania.ccmp.portal.module.orderpayment.util.signvalue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;

import pritania.ccmp.portal.module.orderpayment.util.filesign.SignUtil;

/**
 * 证书签名与验签: private key from a JKS key store, public key from an X.509 certificate, SHA1withRSA.
 */
public final class CertificateCoder {

    private static final String ALGORITHM = "SHA1withRSA";

    private CertificateCoder() { }

    /**
     * @param storePassword key store password
     * @param keyPassword   private key password
     */
    public static byte[] sign(byte[] data, String keyStorePath, String storePassword, String keyPassword, String alias)
            throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        // try-with-resources closes the key store file even when load throws, for example on a
        // wrong store password.
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, storePassword.toCharArray());
        }
        // getKey yields null when the alias is missing or names no key entry, which the next check
        // turns into an IllegalArgumentException.
        PrivateKey key = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
        if (key == null) {
            throw new IllegalArgumentException("no private key " + alias + " in " + keyStorePath);
        }
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    public static boolean verify(byte[] data, byte[] sign, String certificatePath) throws Exception {
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initVerify(getCertificate(certificatePath).getPublicKey());
        signature.update(data);
        // A mismatched signature gives false, while malformed signature bytes can throw
        // SignatureException instead.
        return signature.verify(sign);
    }

    public static Certificate getCertificate(String certificatePath) throws Exception {
        return SignUtil.getCertificate(certificatePath);
    }
}
