package pritania.ccmp.portal.module.orderpayment.util.filesign;

import ccit.security.bssp.CAUtility;
import ccit.security.bssp.bean.CERT_INFO;
import ccit.security.bssp.ex.CrypException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignUtil {

	private SignUtil() { } 
	private static final Logger logger = LoggerFactory.getLogger(SignUtil.class);

	/**
	 * 验证证书是否合法,证书的有效起始日期是否包含这个日期
	 * @param date 要比较的时间
	 * @param certificatePath 证书路径
	 * @return 是否合法
	 */
	public static boolean verifyCertificate(Date date,String certificatePath) {
		try {
			Certificate certificate = getCertificate(certificatePath);
			X509Certificate x509Certificate = (X509Certificate) certificate;
			x509Certificate.checkValidity(date);
		} catch (Exception e) {
			logger.error("Get Certification Error:{}",e );
			return false;
		} 
		return true;
	}

	/**签名
	 * @param plainText 签名原文
	 * @param keyStorePath 用户私钥KEY_STORE
	 * @param alias 私钥别名
	 * @param keyStorePwd KEY_STORE密码
	 * @param keyPwd 私钥密码
	 * @return 签名结果
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws SignatureException 
	 * @throws CrypException
	 * @throws UnsupportedEncodingException 
	 * @throws UnrecoverableKeyException 
	 * @throws KeyStoreException 
	 */
	public static String sign(String plainText,String keyStorePath,String alias,String keyStorePwd,String keyPwd) 
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, CrypException, UnsupportedEncodingException, UnrecoverableKeyException, KeyStoreException {
		byte[] plainBytes = plainText.getBytes("utf-8");	

		KeyStore ks = getKeyStore(keyStorePath, keyStorePwd);
		PrivateKey privateKey = null;
		if(ks!=null){
			privateKey = (PrivateKey) ks.getKey(alias, keyPwd.toCharArray());
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(privateKey);
		signature.update(plainBytes);
		byte[] signedBytes = signature.sign();
		byte[] encodedSign = CAUtility.base64Encode(signedBytes);
		return new String(encodedSign,"UTF-8");
	}


	/**
	 * 根据证书路径获取证书序列号
	 * @param certificatePath 证书路径
	 * @return 大写的证书序列号
	 * @throws CertificateException
	 * @throws IOException
	 * @throws CrypException 
	 */
	public static String getCertInfo(String certificatePath) throws CertificateException, IOException, CrypException{
		CERT_INFO certinfo = CAUtility.getCertInfo(getCertificate(certificatePath).getEncoded());
		return certinfo.getSerialNumber().toUpperCase();
	}

	/**
	 *  从一个 jks 密钥文件库里获得密钥库
	 * @param keyStorePath 密钥文件库路径
	 * @param password 密钥文件密码
	 * @return 密钥文件库
	 */
	private static KeyStore getKeyStore(String keyStorePath,String password){
		FileInputStream inputStream = null;
		KeyStore keyStore = null;
		try {
			inputStream = new FileInputStream(keyStorePath);
			keyStore = KeyStore.getInstance("JKS");
			keyStore.load(inputStream, password.toCharArray());
		} catch (Exception e) {
			logger.error("getKeyStore() Error:{}",e );
		} finally{
			try {
				if(inputStream!=null){
					inputStream.close();
				}
			} catch (IOException e) {
				logger.error("IOException Error:{}",e );
			}
		}

		return keyStore;
	}


	/**验签
	 * @param plainText 签名原文
	 * @param sign 签名数据
	 * @param certificatePath 证书路径
	 * @return 验证结果
	 * @throws IOException 
	 * @throws CrypException 
	 * @throws SignatureException 
	 * @throws InvalidKeyException 
	 * @throws NoSuchAlgorithmException 
	 * @throws CertificateException 
	 */

	public static boolean verify(String plainText,String sign,String certificatePath) 
			throws IOException, CertificateException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, CrypException{
		byte[] data = plainText.getBytes("UTF-8");
		X509Certificate x509Certificate = (X509Certificate) getCertificate(certificatePath);
		PublicKey publicKey = x509Certificate.getPublicKey(); 
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(publicKey);
		signature.update(data);
		byte[] signBytes = CAUtility.base64Decode(sign.getBytes("UTF-8"));
		return signature.verify(signBytes);
	}


	/**
	 * 根据证书路径得到证书
	 * @param certificatePath 证书路径
	 * @return 证书
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static Certificate getCertificate(String certificatePath) throws CertificateException, IOException {
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		//CA证书字节流
		FileInputStream inputStream = new FileInputStream(certificatePath);
		Certificate certificate = certificateFactory.generateCertificate(inputStream);
		inputStream.close();
		return certificate;
	}


}
