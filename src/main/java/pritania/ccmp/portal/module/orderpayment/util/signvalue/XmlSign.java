/*
 * Checks and produces signatures on XML messages by plain string slicing, without an XML parser.
 * checkSign rebuilds the signed text as the whole Header element, a "|" and the Body element,
 * Base64-decodes SignValue, and hands both to CertificateCoder.verify with cerPathUnion.
 * getSignature signs the raw xml bytes, appends an empty Sign block, then fills its SignValue and
 * CerID. In both, the date check on cerPath is only logged and never changes the result.
 */
package pritania.ccmp.portal.module.orderpayment.util.signvalue;

import pritania.ccmp.portal.module.orderpayment.util.filesign.SignUtil;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlSign {
	private static final Logger logger = LoggerFactory.getLogger(XmlSign.class);
	private static final String  CER_VALIDATE = "Is the certificate {} validated: [{}]";

	private XmlSign() { } 

	public static boolean checkSign(String xmldata, String cerPath,String cerPathUnion) throws Exception {//NOSONAR
		String signValue = parseNodeValueFromXml("<SignValue>", "</SignValue>", xmldata);
		int headerIndex = xmldata.indexOf("<Header>");
		int headerLast = xmldata.indexOf("</Header>");
		// 9 is the length of "</Header>", so the closing tag is kept; if either tag is absent,
		// indexOf gives -1 and substring throws.
		String headers = xmldata.substring(headerIndex, headerLast + 9);
		String body = parseNodeValueFromXml("<Body>", "</Body>", xmldata);
		StringBuilder sb = new StringBuilder();
		// Example: header "<Header>h</Header>" and body "b" give
		// "<Header>h</Header>|<Body>b</Body>".
		sb.append(headers).append("|").append("<Body>" + body + "</Body>");
		byte[] sign = Base64Util.decode(signValue);
		logger.info("逆Base64编码：");
		for (byte signItem : sign) {

			logger.info(" {}", signItem);
		}
		logger.info("验签--->>{}",sb );
		boolean validate = SignUtil.verifyCertificate(new Date(), cerPath);
		logger.info(CER_VALIDATE, cerPath, validate);
		// getBytes() uses the platform default charset, so both sides must share it for the bytes
		// to match.
		return CertificateCoder.verify(new String(sb).getBytes(), sign, cerPathUnion);

	}


	public static String getSignature(String xmldata,String keystorePath,String cerPath,String storePassword,String keyPassword,String alias) throws Exception{//NOSONAR
		logger.info("sign  -->> {}",xmldata);
		byte[] signByte = CertificateCoder.sign(xmldata.getBytes(), keystorePath,storePassword,keyPassword,alias);		 
		logger.info("RSA加密：");
		for (byte signItem : signByte) {
			logger.info("signByte:{}",signItem);
		}
		StringBuilder sb = new StringBuilder(xmldata);  
		sb.append("<Sign><CerID></CerID><SignValue></SignValue></Sign>");
		boolean validate = SignUtil.verifyCertificate(new Date(), cerPath);
		logger.info(CER_VALIDATE, cerPath, validate);
		File file = new File(cerPath);
		X509Certificate certificate = (X509Certificate) CertificateCoder.getCertificate(file.getAbsolutePath());
		// The serial is lowercase hex without leading zeros; for example, 255 becomes "ff".
		String cerID = certificate.getSerialNumber().toString(16);		 
		String signReturn = Base64Util.encode(signByte);
		logger.info("签名Base64编码转换：{}",signReturn);
		// Each replacement hits the first matching tag, so tags already inside xmldata would be
		// filled instead of the appended block.
		String replaceXml = replaceNodeContent("<SignValue>", "</SignValue>", signReturn,sb.toString());
		replaceXml = replaceNodeContent("<CerID>", "</CerID>", cerID,replaceXml);		 
		return replaceXml;
	}





	/**
	 * 生成一个通用的获取xml中节点内容的方法
	 * @param nodeStart 节点起始标签
	 * @param nodeEnd 节点结束标签
	 * @param src 源字串
	 * @return 标签包围的内容
	 */
	public static String parseNodeValueFromXml(String nodeStart,String nodeEnd,String src){
		int nodeStartLength = nodeStart.length();
		int start = src.indexOf(nodeStart);
		int end = src.indexOf(nodeEnd);
		// Both tags are found from the start of src; if either is missing, the result is "".
		if (start > -1 && end > -1) {
			return src.substring(start + nodeStartLength,end);
		}
		return "";
	}

	/**
	 * 通用的替换节点内容方法
	 * @param nodeStart 起始标签
	 * @param nodeEnd 结束标签
	 * @param relacement 要替换的内容
	 * @param xml 源xml
	 * @return 替换后的xml
	 */
	public static String replaceNodeContent(String nodeStart,String nodeEnd,String relacement,String xml){
		int nodeStartLength = nodeStart.length();
		int iStart = xml.indexOf(nodeStart);
		int iEnd = xml.indexOf(nodeEnd);
		// When either tag is missing, xml comes back unchanged.
		if(iStart > -1 && iEnd > -1){
			String segStart = xml.substring(0,iStart + nodeStartLength);
			String segEnd = xml.substring(iEnd,xml.length());
			return segStart + relacement + segEnd;
		}
		return xml;
	}

}
