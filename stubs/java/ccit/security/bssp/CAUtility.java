// Stand-in for the vendor signing library ccit.security.bssp (no registry serves it): the members SignUtil
// uses, done with the JDK (java.util.Base64, X.509 parsing).
package ccit.security.bssp;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.ex.CrypException;

public final class CAUtility {

    private CAUtility() { }

    public static byte[] base64Encode(byte[] data) throws CrypException {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] base64Decode(byte[] data) throws CrypException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new CrypException("not Base64", e);
        }
    }

    /** @param derCert a DER encoded X.509 certificate */
    public static CERT_INFO getCertInfo(byte[] derCert) throws CrypException {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(derCert));
            return new CERT_INFO(cert.getSerialNumber().toString(16));
        } catch (CertificateException e) {
            throw new CrypException("not an X.509 certificate", e);
        }
    }
}
