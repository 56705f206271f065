/*
 * Stand-in for the app's SOAP backend, the web service that CallSoap and CallSoapUser post to.
 * A small SOAP 1.1 server on 127.0.0.1 (the JDK's HTTP server and XML parser) that keeps its data
 * in memory, loaded at start from the seed files stubs/seed*.xml (folder: system property standin.seed).
 * Every reply is computed from that data and from what earlier calls stored. The operations live
 * in one file per area (AccountOps, ...), each registering itself in start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BackendStandIn {

    /** One SOAP operation: its arguments by element name, its reply text. */
    public interface Operation {
        String call(Map<String, String> args) throws Exception;
    }

    /** Table name → rows of column → value. */
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    public final Map<String, Operation> operations = new HashMap<>();
    private HttpServer server;

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with the seed data loaded. */
    public static BackendStandIn start(int port) throws Exception {
        BackendStandIn s = new BackendStandIn();
        File[] seeds = new File(seedPath()).listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".xml"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) s.load(seed.getPath());
        AccountOps.register(s);
        ComplaintOps.register(s);
        PpmOps.register(s);
        TpmOps.register(s);
        EnergyOps.register(s);
        VisitorOps.register(s);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Service.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] a) throws Exception {
        BackendStandIn s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8085);
        System.out.println("Backend stand-in at " + s.url());
    }

    /** The folder of the seed files: system property standin.seed, default stubs. */
    public static String seedPath() {
        return System.getProperty("standin.seed", "stubs");
    }

    /** Adds the seed's rows: each child element of the root is a row of the table named like it. */
    public synchronized void load(String path) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Map<String, String> row = new LinkedHashMap<>();
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                row.put(attrs.item(i).getNodeName(), date(attrs.item(i).getNodeValue()));
            }
            rows(n.getNodeName()).add(row);
        }
    }

    /** "today", "today-3", "today+2" → that date as dd/MM/yyyy; any other value stays as it is. */
    public static String date(String value) {
        Matcher m = Pattern.compile("today([+-]\\d+)?").matcher(value);
        if (!m.matches()) return value;
        LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
        return d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The rows of a table (the live list; an unknown table starts empty). */
    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows of a table whose column col equals value (a new list of the live rows). */
    public synchronized List<Map<String, String>> find(String table, String col, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (value != null && value.equals(row.get(col))) found.add(row);
        }
        return found;
    }

    /** Stores row in table with the next free number in column idCol; returns that id. */
    public synchronized String insert(String table, String idCol, Map<String, String> row) {
        long max = 0;
        for (Map<String, String> r : rows(table)) max = Math.max(max, Long.parseLong(r.get(idCol)));
        String id = String.valueOf(max + 1);
        row.put(idCol, id);
        rows(table).add(row);
        return id;
    }

    /** A JSON array of objects holding the given keys in order; string values, null as null. */
    public static String json(List<Map<String, String>> rows, String... keys) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            b.append(b.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                String v = row.get(keys[i]);
                b.append(i > 0 ? "," : "").append(quote(keys[i])).append(':').append(v == null ? "null" : quote(v));
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads the envelope, runs its operation and writes the reply envelope or a soap:Fault. */
    private void handle(HttpExchange ex) throws java.io.IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
            Element op = firstElement(firstElement(env, "Body"), null);
            Map<String, String> args = new LinkedHashMap<>();
            for (Element a = firstElement(op, null); a != null; a = nextElement(a)) args.put(a.getLocalName(), a.getTextContent());
            String name = op.getLocalName();
            Operation operation = operations.get(name);
            if (operation == null) throw new Exception("Unknown operation " + name);
            String result;
            synchronized (this) {
                result = operation.call(args);
            }
            body = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + xml(result)
                    + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + xml(e.getMessage() != null ? e.getMessage() : e.toString())
                    + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The first child element of parent (with that local name, if given). */
    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    private static Element nextElement(Element e) {
        for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }
}
