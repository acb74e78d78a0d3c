// Stand-in for the host platform's connection factory: HTTP POST to the exchange port, TCP to the sign port.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.receipt.common.framework.context.RequestContextUtils;

public class ConnectionFactory {
    private final String ip = RequestContextUtils.getBankParameterValue("ip");
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();
    private String uri = "";

    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public IConnection createExchangeConnection() {
        String url = "http://" + ip + ":" + RequestContextUtils.getBankParameterValue("exchangePort") + uri;
        return new IConnection() {
            private HttpURLConnection conn;

            public void openConnection() throws IOException {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                httpHeaders.forEach(conn::setRequestProperty);
            }

            public OutputStream getOutputStream() throws IOException {
                return conn.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return conn.getInputStream();
            }
        };
    }

    public IConnection createSignConnection() {
        int port = Integer.parseInt(RequestContextUtils.getBankParameterValue("signPort"));
        return new IConnection() {
            private Socket socket;

            public void openConnection() throws IOException {
                socket = new Socket(ip, port);
            }

            public OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return socket.getInputStream();
            }
        };
    }
}
