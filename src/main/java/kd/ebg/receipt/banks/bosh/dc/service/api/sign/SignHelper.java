/*
 * Gets a digital signature for an outgoing message from a separate signing connection. sign builds
 * a GBK XML request with fixed head fields and a body holding the original text and its byte
 * length, then sends it through doSign. It then parses the reply with getSignedData. The signature
 * text is returned, while a reply that carries an error_no or lacks signed_data raises a service
 * exception. Whether the original text is wrapped in CDATA follows
 * BankBusinessConfig.isSignHasCDATA().
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.sign;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.receipt.banks.bosh.dc.service.api.utils.CommumicationHelper;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

import org.jdom2.CDATA;
import org.jdom2.Element;

public class SignHelper {
    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(SignHelper.class);

    public static String sign(String orgMsg) throws Exception {
        logger.info("签名原始内容:" + orgMsg);
        String signMsg = createSignRequest(orgMsg);

        String signRspMsg = doSign(signMsg);
        logger.info("签名返回内容:" + signRspMsg);

        // A reply without an XML declaration gets a declaration and an opening msg tag prepended
        // so it can be parsed as a document.
        if (!signRspMsg.startsWith("<?xml")) {
            signRspMsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?><msg>" + signRspMsg;
        }
        String signedData = getSignedData(signRspMsg);
        logger.info("签名成功.");
        return signedData;
    }

    public static String createSignRequest(String orgMsg) throws Exception {


        Element msg_head = new Element("msg_head");
        JDomUtils.addChild(msg_head, "msg_type", "0");
        JDomUtils.addChild(msg_head, "msg_id", "1005");
        JDomUtils.addChild(msg_head, "msg_sn", "0");
        JDomUtils.addChild(msg_head, "version", "1");

        Element msg_body = new Element("msg_body");
        // The length is counted in bytes of the communication encoding, not characters, so "abc"
        // gives 3 but multibyte characters count more than once.
        JDomUtils.addChild(msg_body, "origin_data_len", "" + CommumicationHelper.getByte(orgMsg, CommumicationHelper.getEncoding4Comm()).length);
        // With CDATA the original text is carried literally inside the element; otherwise it goes
        // in as element text and is escaped on output.
        if (BankBusinessConfig.isSignHasCDATA()) {
            Element originData = JDomUtils.addChild(msg_body, "origin_data");
            originData.addContent(new CDATA(orgMsg));
        } else {
            JDomUtils.addChild(msg_body, "origin_data", orgMsg);
        }

        Element msg = new Element("msg");
        JDomUtils.addChild(msg, msg_head);
        JDomUtils.addChild(msg, msg_body);

        String str = "";
        // Both branches serialize the same way; only the non-CDATA form unescapes &lt; and &gt;,
        // so the original markup is sent as raw text.
        if (BankBusinessConfig.isSignHasCDATA()) {
            str = JDomUtils.root2StringNoIndentLineNoSeparator(msg, "GBK");
        } else {
            str = JDomUtils.root2StringNoIndentLineNoSeparator(msg, "GBK");
            str = str.replace("&lt;", "<").replace("&gt;", ">");
        }

        return str;
    }

    private static String doSign(String signMsg) {
        try {
            // The exchange uses the dedicated sign connection, not the bank connection, and
            // try-with-resources closes the output stream once the reply has been read.
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createSignConnection();
            conn.openConnection();
            try (OutputStream outputStream = conn.getOutputStream()) {
                return CommumicationHelper.sendAndRecvMessage(conn, outputStream, signMsg);
            }
        } catch (Throwable t) {
            // Any failure, including Errors, is rethrown as a service exception.
            throw EBExceiptionUtil.serviceException(t);
        }
    }

    private static String getSignedData(String retSignMsg) {
        Element root = JDomUtils.string2Root(retSignMsg, "GBK");

        Element msg_body = root.getChild("msg_body");

        // Any error_no element, even an empty one, counts as failure, because only its absence
        // yields null.
        String error_no = msg_body.getChildTextTrim("error_no");
        if (null != error_no) {
            String msg = String.format(ResManager.loadKDString("签名失败，error_no：%s。", "SignHelper_2", "ebg-receipt-banks-bosh-dc", new Object[0]), error_no);
            logger.info(msg);
            throw EBExceiptionUtil.serviceException(msg);
        }

        String signed_data = msg_body.getChildTextTrim("signed_data");
        if (signed_data != null) {
            return signed_data;
        } else {
            String msg = ResManager.loadKDString("获得signed_data数据失败。", "SignHelper_1", "ebg-receipt-banks-bosh-dc", new Object[0]);
            logger.info(msg);
            throw EBExceiptionUtil.serviceException(msg);
        }
    }

}
