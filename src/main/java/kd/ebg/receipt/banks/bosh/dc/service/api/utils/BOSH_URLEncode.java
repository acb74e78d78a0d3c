/*
 * URL-encodes text in the charset held by the current task context, and turns an unknown charset
 * name into a service exception.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * URL-encodes a form value in the communication charset.
 */
public class BOSH_URLEncode {

    public static String encode(String text) {
        try {
            // Non-ASCII characters become percent escapes of their bytes in that charset, and a
            // space becomes '+'.
            return URLEncoder.encode(text, CommumicationHelper.getEncoding4Comm());
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
