// Stand-in for the bank's front server (HTTP) and sign server (TCP), on loopback, answering from a CSV of records.
package bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Arguments: USER_ID USER_PWD exchangePort signPort dataFile. The data file has one record a line:
 * accNo,yyyyMMdd,ApsNo,OppAcctNo,Amount,Balance,DbCrdtFlg (ApsNo may be empty).
 */
public class BankStandIn {
    private static final Charset GBK = Charset.forName("GBK");
    private static final String[] FIELDS = {"OppAcctNo", "Amount", "ApsNo", "Balance", "DbCrdtFlg"};
    private final String userId;
    private final String userPwd;
    private final List<String[]> records = new ArrayList<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    private final ServerSocket sign;

    public BankStandIn(String userId, String userPwd, int exchangePort, int signPort, Path data) throws IOException {
        this.userId = userId;
        this.userPwd = userPwd;
        for (String line : Files.readAllLines(data)) {
            if (!line.trim().isEmpty()) {
                records.add(line.split(",", -1));
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, exchangePort), 0);
        http.createContext("/CM/", this::handle);
        http.start();
        sign = new ServerSocket(signPort, 50, loopback);
        Thread signer = new Thread(this::acceptSign, "sign-server");
        signer.setDaemon(true);
        signer.start();
    }

    public static void main(String[] args) throws Exception {
        BankStandIn bank = new BankStandIn(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), Paths.get(args[4]));
        System.out.println("Bank stand-in on 127.0.0.1: exchange port " + bank.exchangePort() + ", sign port " + bank.signPort());
    }

    public int exchangePort() {
        return http.getAddress().getPort();
    }

    public int signPort() {
        return sign.getLocalPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        sign.close();
    }

    private void acceptSign() {
        while (!sign.isClosed()) {
            try (Socket socket = sign.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                String text = "";
                int b;
                // The message can only end after a '>', so the bytes are decoded only then.
                while (!text.endsWith("</msg>") && (b = in.read()) >= 0) {
                    request.write(b);
                    if (b == '>') {
                        text = new String(request.toByteArray(), GBK);
                    }
                }
                socket.getOutputStream().write(signReply(text).getBytes(GBK));
            } catch (IOException e) {
                // the socket is closed or the client went away
            }
        }
    }

    private String signReply(String request) {
        Matcher m = Pattern.compile("<origin_data_len>(\\d+)</origin_data_len><origin_data>(.*)</origin_data>", Pattern.DOTALL).matcher(request);
        String body;
        if (!m.find()) {
            body = "<error_no>E1001</error_no>";
        } else {
            String origin = m.group(2).replaceFirst("^<!\\[CDATA\\[(.*)]]>$", "$1");
            boolean ok = !origin.isEmpty() && origin.getBytes(GBK).length == Integer.parseInt(m.group(1));
            body = ok ? "<signed_data>" + Base64.getEncoder().encodeToString(origin.getBytes(GBK)) + "</signed_data>" : "<error_no>E1002</error_no>";
        }
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><msg><msg_head><msg_id>1005</msg_id></msg_head><msg_body>" + body + "</msg_body></msg>";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = formOf(exchange.getRequestURI().getRawQuery());
        formOf(new String(ByteStreams.toByteArray(exchange.getRequestBody()), GBK)).forEach(form::putIfAbsent);
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        try {
            if (path.endsWith("/APISessionReqServlet")) {
                reply = login(form.get("reqData")).getBytes(GBK);
            } else if (path.endsWith("/APIReqServlet")) {
                reply = query(form).getBytes(GBK);
            } else if (path.endsWith("/APISignOffReqServlet")) {
                sessions.remove(form.get("dse_sessionId"));
                reply = opRep("0", "").getBytes(GBK);
            } else {
                reply = pdf(form.get("dse_sessionId"), form.get("ApsNo"));
            }
        } catch (Exception e) {
            reply = null;
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null) {
                out.write(reply);
            }
        }
    }

    private static Map<String, String> formOf(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
        }
        return form;
    }

    private String login(String reqData) throws Exception {
        Element param = xml(new String(Base64.getDecoder().decode(reqData), GBK)).getChild("opReq").getChild("ReqParam");
        if (!userId.equals(param.getChildText("userID")) || !userPwd.equals(param.getChildText("userPWD"))) {
            return opRep("EBLN0001", "wrong user or password");
        }
        String session = (UUID.randomUUID() + "" + UUID.randomUUID()).replace("-", "").substring(0, 40);
        sessions.add(session);
        return session + "|" + opRep("0", "");
    }

    private String query(Map<String, String> form) throws Exception {
        if (!sessions.contains(form.get("dse_sessionId"))) {
            return opRep("EBLN0002", "session not logged in");
        }
        Element param = xml(form.get("reqData")).getChild("opReq").getChild("ReqParam");
        List<String[]> rows = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals(param.getChildText("AcctNo")) && r[1].compareTo(param.getChildText("BeginDate")) >= 0
                    && r[1].compareTo(param.getChildText("EndDate")) <= 0) {
                rows.add(r);
            }
        }
        Element opRep = new Element("opRep");
        opRep.addContent(new Element("retCode").setText("0"));
        Element opResult = new Element("opResult");
        opRep.addContent(opResult);
        if ("MCAcctTxnRcrdPageQry1_1Op".equals(form.get("opName"))) {
            int size = Integer.parseInt(param.getChildText("QryTp").replaceAll("\\D", ""));
            int from = Math.min(rows.size(), (Integer.parseInt(param.getChildText("CrnPgNo")) - 1) * size);
            opResult.addContent(new Element("TotLineNum").setText(String.valueOf(rows.size())));
            rows = rows.subList(from, Math.min(rows.size(), from + size));
            opResult.addContent(new Element("LclTotLineNum").setText(String.valueOf(rows.size())));
            opResult.addContent(new Element("QrySrlNo").setText(param.getChildText("AcctNo") + param.getChildText("BeginDate")));
        } else {
            opResult.addContent(new Element("TotalCount").setText(String.valueOf(rows.size())));
        }
        Element opResultSet = new Element("opResultSet");
        for (String[] r : rows) {
            Element row = new Element("opResult");
            for (int i = 0; i < FIELDS.length; i++) {
                row.addContent(new Element(FIELDS[i]).setText(r[new int[]{3, 4, 2, 5, 6}[i]]));
            }
            opResultSet.addContent(row);
        }
        opRep.addContent(opResultSet);
        return document(opRep);
    }

    private static String opRep(String retCode, String errMsg) {
        Element opRep = new Element("opRep");
        opRep.addContent(new Element("retCode").setText(retCode));
        opRep.addContent(new Element("errMsg").setText(errMsg));
        return document(opRep);
    }

    private static String document(Element opRep) {
        return new XMLOutputter(Format.getCompactFormat().setEncoding("GBK")).outputString(new org.jdom2.Document(new Element("BOSEBankData").addContent(opRep)));
    }

    private static Element xml(String text) throws Exception {
        return new SAXBuilder().build(new StringReader(text)).getRootElement();
    }

    private byte[] pdf(String session, String apsNo) {
        String[] record = null;
        for (String[] r : records) {
            if (!r[2].isEmpty() && r[2].equals(apsNo)) {
                record = r;
            }
        }
        if (record == null || !sessions.contains(session)) {
            return null;
        }
        String text = ("Receipt " + String.join(" ", record)).replaceAll("[^ -~]|[()\\\\]", "?");
        String content = "BT /F1 10 Tf 40 800 Td (" + text + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + content.length() + ">>stream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(GBK);
    }
}
