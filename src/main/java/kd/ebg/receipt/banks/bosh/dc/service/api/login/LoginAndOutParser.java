/*
 * Takes the session ID from a login reply. A null or empty reply, one shorter than 40 characters,
 * or one starting with "<" throws a service exception. Otherwise the first 40 characters are
 * returned, so a 55-character reply yields characters 0 through 39.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.login;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class LoginAndOutParser {

	/***
	 * 截取报文的前40个字符串即为dst_sessionId
	 */
	
	public static String parseLogonSessionID(String msgs){
		if(!StringUtils.isEmpty(msgs) && msgs.length() >= 40 && !msgs.startsWith("<")){
			return msgs.substring(0, 40);
		}else{
			throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u83b7\u53d6\u767b\u5f55\u4ea4\u6613 dst_sessionId\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u54cd\u5e94\u62a5\u6587\u3002","LoginAndOutParser_0", "ebg-receipt-banks-bosh-dc", new Object[0]));
		}
		
	}
}
