/*
 * Opens and closes a bank session over HTTP. Login builds the credential XML through
 * LoginAndOutPacker, signs it, URL-encodes it and sends it as an opName/reqData form to the
 * session servlet. The session ID comes from the first 40 characters of the reply, and the rest is
 * parsed as a bank response whose code must be "0". Logout sends only that session ID to the
 * sign-off servlet. Callers must log in first and pass the returned session to logout.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.login;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.receipt.banks.bosh.dc.service.api.sign.SignHelper;
import kd.ebg.receipt.banks.bosh.dc.service.api.utils.BOSH_URLEncode;
import kd.ebg.receipt.banks.bosh.dc.service.api.utils.CommumicationHelper;
import kd.ebg.receipt.banks.bosh.dc.service.api.utils.Parser;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

public class LoginAndOut {
	
	private static final EBGLogger logger = EBGLogger.getInstance().getLogger(LoginAndOut.class);
	
	/**
	 * 登录交易是得到一个session
	 */
	public static String login4GetSession() throws Exception{			
    	// The order matters: the XML is signed first, and only the signed text is URL-encoded, so
    	// the bank verifies the signature over the raw XML.
    	String sequence = Sequence.gen18Sequence();
		String loginMsg = LoginAndOutPacker.packLoginMsg(sequence);
		String signedLoginMsg = SignHelper.sign(loginMsg);                //签名
		String reqData = BOSH_URLEncode.encode(signedLoginMsg); //签名后URLEncoding
		StringBuilder buffer=new StringBuilder();
		buffer.append("opName")
		      .append("=")
		      .append("CebankUserLogon1_1Op")
		      .append("&")
		      .append("reqData")
		      .append("=")
		      .append(reqData);
		
		String recvMsg = sendAndRecvMsg4Login(buffer.toString());
		String session=LoginAndOutParser.parseLogonSessionID(recvMsg);
		// The session takes 40 characters, and skipping 41 leaves the response body for Parser. A
		// reply of exactly 40 characters passes parseLogonSessionID but makes this substring
		// throw.
		recvMsg = recvMsg.substring(41);//recvMsg去头41位后，此时recvMsg==登录交易报文
		BankResponse rsp = Parser.parseResponse(recvMsg);
        // Only the exact code "0" counts as success. Any other code throws with the code and
        // message, and the session read above is not returned.
        if(!"0".equals(rsp.getResponseCode())){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("\u767b\u5f55\u4ea4\u6613\u5931\u8d25\uff0c\u94f6\u884c\u54cd\u5e94:%s\u3002","LoginAndOut_1", "ebg-receipt-banks-bosh-dc", new Object[0]), rsp.getResponseCode() + " " + rsp.getResponseMessage()));
        }        
        
        return session;
	}
	
    /**
     * 退出交易
     */
    public static void logout(String session){
		// The sign-off request carries only the dse_sessionId form field. The reply text that
		// sendAndRecvMsg4Logout returns is not used.
		logger.info("\u7b7e\u9000\u4ea4\u6613\u5f00\u59cb");		
		StringBuilder buffer=new StringBuilder();
		buffer.append("dse_sessionId").append("=").append(session);
		sendAndRecvMsg4Logout(buffer.toString());
		logger.info("\u7b7e\u9000\u4ea4\u6613\u7ed3\u675f");
}
    
	private static String sendAndRecvMsg4Login(String msg) {
		
		try {
			ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
			// The login form goes into the URI query string and is also passed as the message to
			// sendAndRecvMessage.
			factory.setUri("/CM/APISessionReqServlet" + "?" + msg);
			factory.setHttpHeader("User-Agent", "MSIE");
			IConnection conn = factory.createExchangeConnection();
			conn.openConnection();
			try (OutputStream outputStream = conn.getOutputStream()) {
				return CommumicationHelper.sendAndRecvMessage(conn, outputStream, msg);
			}
		} catch (Throwable t) {
			// Every Throwable, errors included, is rethrown as a service exception, so callers see
			// a single exception type.
			throw EBExceiptionUtil.serviceException(t);
		}
	}
	
	private static String sendAndRecvMsg4Logout(String msg) {
		
		try {
			ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
			factory.setUri("/CM/APISignOffReqServlet");
			factory.setHttpHeader("User-Agent", "MSIE");
			IConnection conn = factory.createExchangeConnection();
			conn.openConnection();
			try (OutputStream outputStream = conn.getOutputStream()) {
				return CommumicationHelper.sendAndRecvMessage(conn, outputStream, msg);
			}
		} catch (Throwable t) {
			throw EBExceiptionUtil.serviceException(t);
		}
	}

}
