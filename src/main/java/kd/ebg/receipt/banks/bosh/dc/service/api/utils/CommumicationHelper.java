/*
 * Writes a message to a bank connection and reads the whole reply. Both directions use the charset
 * from the current task context, so that context must be set before any call.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import com.google.common.io.ByteStreams;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Writes a message to a bank connection and reads the whole reply, both in the communication
 * charset that BoshMetaDataImpl sets.
 */
public class CommumicationHelper {

    public static String getEncoding4Comm() {
        return EBContext.getContext().getCharSet();
    }

    public static byte[] getByte(String text, String charset) {
        // Charset.forName throws for a null or unknown charset name.
        return text.getBytes(Charset.forName(charset));
    }

    public static String sendAndRecvMessage(IConnection conn, OutputStream outputStream, String msg) throws IOException {
        String charset = getEncoding4Comm();
        outputStream.write(getByte(msg, charset));
        outputStream.flush();
        // The request is flushed before the reply stream is opened. The reply is read to end of
        // stream, so the call returns only after the server closes its side.
        try (InputStream inputStream = conn.getInputStream()) {
            return new String(ByteStreams.toByteArray(inputStream), charset);
        }
    }
}
