package kd.ebg.receipt.banks.bosh.dc.service.api.utils;

/**
 * Builds the form body that is posted to /CM/APIReqServlet.
 */
public class Packer {

    public static String getCommonBizReqData(String session, String opName, String reqXml) {
        // Only reqData is URL-encoded. The session and opName are inserted as they are.
        return "dse_sessionId=" + session + "&opName=" + opName + "&reqData=" + BOSH_URLEncode.encode(reqXml);
    }
}
