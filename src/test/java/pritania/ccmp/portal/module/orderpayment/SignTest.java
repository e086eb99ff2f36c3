/*
 * Makes a fresh RSA key pair and self-signed certificate once, with the JDK's keytool, in a
 * temporary directory. It then checks SignUtil's text signing, verification and certificate date
 * checks, and XmlSign's signature embedding and checking, against that key and certificate. The
 * static store, cert and serial fields are set in the @BeforeAll method, which JUnit runs before
 * any test reads them.
 */
package pritania.ccmp.portal.module.orderpayment;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritania.ccmp.portal.module.orderpayment.util.filesign.SignUtil;
import pritania.ccmp.portal.module.orderpayment.util.signvalue.XmlSign;

/** SignUtil and XmlSign on a JKS key store and certificate made with keytool for the run (valid 30 days). */
class SignTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @TempDir
    static Path dir;

    private static String store;
    private static String cert;
    /**
     * The certificate serial in lowercase hex, as BigInteger.toString(16) gives it. It is compared
     * uppercased with getCertInfo and as is inside CerID.
     */
    private static String serial;

    @BeforeAll
    static void makeKeyStoreAndCertificate() throws Exception {
        store = dir.resolve("i10.jks").toString();
        cert = dir.resolve("i10.cer").toString();
        keytool("-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-storetype", "JKS", "-keystore", store,
                "-alias", "i10", "-storepass", "storepw10", "-keypass", "keypw10", "-dname", "CN=I10 Test",
                "-validity", "30");
        // -rfc exports the certificate in PEM text form to the cert path.
        keytool("-exportcert", "-rfc", "-alias", "i10", "-keystore", store, "-storepass", "storepw10", "-file", cert);
        try (InputStream in = new FileInputStream(cert)) {
            // The serial is read from the exported file, so the expectations match whatever number
            // keytool chose.
            serial = ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in))
                    .getSerialNumber().toString(16);
        }
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // Runs keytool from the running JDK's own bin directory, so the test does not depend on
        // PATH.
        command[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        // stderr is merged into stdout, so a failure message shows up in the output below.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so keytool cannot block on a full pipe while the test
        // waits for it to exit.
        String output = new String(process.getInputStream().readAllBytes());
        // A non-zero exit fails the setup, with keytool's output as the description.
        assertThat(process.waitFor()).as(output).isZero();
    }

    @Test
    void signedTextVerifiesChangedTextDoesNot() throws Exception {
        String text = "订单I10O1|金额20.00";
        String sign = SignUtil.sign(text, store, "i10", "storepw10", "keypw10");

        assertThat(SignUtil.verify(text, sign, cert)).isTrue();
        assertThat(SignUtil.verify("订单I10O1|金额21.00", sign, cert)).isFalse();
        char[] tampered = sign.toCharArray();
        // Replaces the character at index 10 with 'B' if it was 'A' and with 'A' otherwise, so the
        // signature always changes.
        tampered[10] = tampered[10] == 'A' ? 'B' : 'A';
        assertThat(SignUtil.verify(text, new String(tampered), cert)).isFalse();
        // getCertInfo is expected to give the same serial in uppercase hex.
        assertThat(SignUtil.getCertInfo(cert)).isEqualTo(serial.toUpperCase());
    }

    @Test
    void certificateValidOnlyWithinItsDates() {
        long now = System.currentTimeMillis();

        assertThat(SignUtil.verifyCertificate(new Date(now), cert)).isTrue();
        // keytool starts a certificate's validity at the time of generation, so a day earlier
        // falls before it.
        assertThat(SignUtil.verifyCertificate(new Date(now - DAY), cert)).isFalse();
        // 31 days on is past the 30-day validity set at generation.
        assertThat(SignUtil.verifyCertificate(new Date(now + 31 * DAY), cert)).isFalse();
        // A certificate file that does not exist gives false, not an exception.
        assertThat(SignUtil.verifyCertificate(new Date(now), dir.resolve("none.cer").toString())).isFalse();
    }

    @Test
    void xmlSignatureFilledAndChecked() throws Exception {
        String xml = "<Header><TransID>I10T1</TransID></Header>|<Body><Amount>20</Amount></Body>";
        String signed = XmlSign.getSignature(xml, store, cert, "storepw10", "keypw10", "i10");

        // The signature block is appended right after the input: the serial in CerID, then
        // SignValue.
        assertThat(signed).startsWith(xml + "<Sign><CerID>" + serial + "</CerID><SignValue>");
        assertThat(XmlSign.parseNodeValueFromXml("<SignValue>", "</SignValue>", signed)).isNotBlank();
        assertThat(XmlSign.checkSign(signed, cert, cert)).isTrue();
        // Changing the body amount after signing must fail the check.
        assertThat(XmlSign.checkSign(signed.replace("<Amount>20<", "<Amount>90<"), cert, cert)).isFalse();
        String value = XmlSign.parseNodeValueFromXml("<SignValue>", "</SignValue>", signed);
        // Changes only the first character of the signature, to 'B' if it was 'A' and to 'A'
        // otherwise.
        String tampered = (value.charAt(0) == 'A' ? "B" : "A") + value.substring(1);
        assertThat(XmlSign.checkSign(XmlSign.replaceNodeContent("<SignValue>", "</SignValue>", tampered, signed),
                cert, cert)).isFalse();
    }
}
