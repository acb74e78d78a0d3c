/*
 * Builds the unsigned login XML. The credentials come from the BOSHDCCommConfig of the bank login
 * ID in the current EBContext. They are nested as BOSEBankData/opReq/ReqParam, after a serial
 * number and request time. The result is serialized with no indentation or line separators, in the
 * communication encoding, and LoginAndOut then signs that exact string.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.login;

import java.util.Date;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.bosh.dc.service.api.BOSHDCCommConfig;
import kd.ebg.receipt.banks.bosh.dc.service.api.utils.CommumicationHelper;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

import org.jdom2.Element;

public class LoginAndOutPacker {
		
		public static String packLoginMsg(String sequence) throws Exception{
			String bankLoginId = EBContext.getContext().getBankLoginID();
			BOSHDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(BOSHDCCommConfig.class, bankLoginId);
			Element reqParam = new Element("ReqParam");
	        JDomUtils.addChild(reqParam, "userID", config.getUserId());
	        JDomUtils.addChild(reqParam, "userPWD", config.getUserCifer());

			Element opReq = new Element("opReq");
			JDomUtils.addChild(opReq, "serialNo", sequence);
			JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));
	        // ReqParam is appended after serialNo and reqTime, so it is the last child of opReq in
	        // the output.
	        JDomUtils.addChild(opReq, reqParam);
	        
	        Element BOSEBankData = new Element("BOSEBankData");
	        JDomUtils.addChild(BOSEBankData, opReq);
	        
	        return JDomUtils.root2StringNoIndentLineNoSeparator(BOSEBankData,CommumicationHelper.getEncoding4Comm());
	    }
}
