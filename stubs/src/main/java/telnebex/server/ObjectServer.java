/*
 * Small working replacement of the remote object server, which is not part of this project. It
 * keeps its objects in memory, answers object fetches (POST or GET on /obj/<Class>/<id>) with
 * RDF/XML, and executes the method invocations that the client sends as the query string
 * (http://www.telnebex.org/rdf/method=<method URL>&<method URL>#<parameter>=<value>...), in a
 * url-encoded or multipart body. Errors are answered with status 400 and <error>message</error>.
 * Start: java -cp <jar> telnebex.server.ObjectServer <port> <user id> <password>
 */
package telnebex.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjectServer {
    static final String RDF = "http://www.telnebex.org/rdf/";
    static final String METHOD_KEY = RDF + "method";
    /** The version it reports; from version 2 on, clients write '!' for '_' in study, variable, cube and section ids. */
    static final String VERSION = "2.0";
    /** The methods that work without a logged-in session. */
    static final Set<String> PUBLIC = Set.of("GetReport", "GetBackVersionClient", "Query", "FindByKey", "FindAll", "RangeQuery", "GetHome");

    final String userID, password;
    final Set<String> sessions = new HashSet<>();
    /** Object path (/obj/<Class>/<id>) to its RDF type and properties. */
    final Map<String, Map<String, Object>> store = new LinkedHashMap<>();
    int updates, reboots;
    HttpServer http;

    public ObjectServer(int port, String userID, String password) throws IOException {
        this.userID = userID;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/obj/", this::handle);
        put("/obj/Catalog/DemoCatalog", "faster/Catalog", "DemoCatalog");
        put("/obj/cServerHome/ServerHome", "common/ServerHome", "ServerHome");
        put("/obj/cServer/Demo", "common/Server", "Demo").put("Server#version", VERSION);
    }

    public static void main(String[] args) throws IOException {
        ObjectServer server = new ObjectServer(Integer.parseInt(args[0]), args[1], args[2]);
        server.http.start();
        System.out.println("Object server on http://127.0.0.1:" + server.getPort() + "/obj/cServer/Demo");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    Map<String, Object> put(String path, String type, String label) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("type", RDF + type);
        obj.put("label", label);
        store.put(path, obj);
        return obj;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> pars = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), pars);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.startsWith("multipart/")) {
                parseMultipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), pars, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), pars);
            }
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            String method = pars.get(METHOD_KEY);
            if (path.startsWith("/obj/cServer/") && !store.containsKey(path)) {
                put(path, "common/Server", path.substring(13)).put("Server#version", VERSION);
            }
            Map<String, Object> obj = store.get(path);
            if (obj == null) throw new IllegalArgumentException("No object " + path);
            if (method == null) {
                answer(ex, 200, "text/telnebex-rdf", rdf(host, List.of(path)));
                return;
            }
            String name = method.substring(method.lastIndexOf('/') + 1);
            Map<String, String> args = new LinkedHashMap<>();
            pars.forEach((k, v) -> { if (k.startsWith(method + "#")) args.put(k.substring(method.length() + 1), v); });
            files.forEach((k, v) -> { if (k.startsWith(method + "#")) args.put(k.substring(method.length() + 1), new String(v, StandardCharsets.UTF_8)); });
            String session = session(ex);
            if (name.equals("Login")) {
                String user = args.getOrDefault("userID", "");
                if (!(user.equals(userID) || user.endsWith("/obj/User/" + userID)) || !password.equals(args.get("userPassword")))
                    throw new IllegalArgumentException("Login refused for " + user);
                session = UUID.randomUUID().toString();
                sessions.add(session);
                ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
                answer(ex, 200, "text/telnebex-rdf", rdf(host, List.of(path)));
                return;
            }
            if (!PUBLIC.contains(name) && !sessions.contains(session)) throw new IllegalArgumentException("Not logged in");
            String type = ((String) obj.get("type")).substring(RDF.length());
            List<String> result = new ArrayList<>();
            switch (name) {
                case "GetReport":
                    answer(ex, 200, "text/plain", "Objects: " + store.size() + "\nSessions: " + sessions.size()
                        + "\nUpdates: " + updates + "\nReboots: " + reboots + "\n");
                    return;
                case "GetBackVersionClient":
                    answer(ex, 200, "text/plain", (String) obj.get("Server#version"));
                    return;
                case "Shutdown":
                    answer(ex, 200, "text/plain", "shutting down");
                    new Thread(this::stop).start();
                    return;
                case "Reboot":
                    reboots++;
                    sessions.clear();
                    answer(ex, 200, "text/plain", "rebooted");
                    return;
                case "Update":
                    if (args.get("zippedCode") == null) throw new IllegalArgumentException("No code uploaded");
                    updates++;
                    answer(ex, 200, "text/plain", "updated with " + args.get("zippedCode").length() + " characters");
                    return;
                case "Query":
                    StringBuilder hits = new StringBuilder();
                    String q = args.getOrDefault("query", "").trim().toLowerCase();
                    for (Map.Entry<String, Map<String, Object>> e : store.entrySet()) {
                        if (e.getValue().values().toString().toLowerCase().contains(q)) hits.append(e.getKey()).append('\n');
                    }
                    answer(ex, 200, "text/plain", hits.toString());
                    return;
                case "GetHome":
                    String cls = args.getOrDefault("classID", "").substring(RDF.length());
                    String home = "/obj/" + cls.substring(cls.indexOf('/') + 1) + "Home";
                    if (!store.containsKey(home)) put(home, cls + "Home", home.substring(5));
                    result.add(home);
                    break;
                case "FindByKey":
                    String of = RDF + type.substring(0, type.length() - 4);
                    for (Map.Entry<String, Map<String, Object>> e : store.entrySet()) {
                        if (e.getValue().get("type").equals(of) && e.getKey().endsWith("/" + args.get("key"))) result.add(e.getKey());
                    }
                    if (result.isEmpty()) throw new IllegalArgumentException("No " + of + " with key " + args.get("key"));
                    break;
                case "FindAll":
                    String all = RDF + type.substring(0, type.length() - 4);
                    store.forEach((k, v) -> { if (v.get("type").equals(all)) result.add(k); });
                    break;
                case "AddStudy":
                    result.add(addStudy(args.get("ddi")));
                    break;
                case "AddDataFile":
                    if (args.get("data") == null) throw new IllegalArgumentException("No data uploaded");
                    obj.put("faster/Datafile#hasData", "true");
                    obj.put("data", args.get("data"));
                    break;
                case "AddChild":
                    String child = new URL(args.getOrDefault("child", "")).getPath();
                    if (!store.containsKey(child)) throw new IllegalArgumentException("No object " + child);
                    bag(obj, "faster/Catalog#children").add(child);
                    result.add(path);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown method " + method);
            }
            answer(ex, 200, "text/telnebex-rdf", rdf(host, result));
        } catch (Exception e) {
            answer(ex, 400, "text/xml", "<error>" + escape(String.valueOf(e.getMessage())) + "</error>");
        }
    }

    @SuppressWarnings("unchecked")
    static List<String> bag(Map<String, Object> obj, String property) {
        return (List<String>) obj.computeIfAbsent(property, k -> new ArrayList<String>());
    }

    /** Stores a study from its DDI codebook, with one datafile per fileDscr; returns its path. */
    String addStudy(String ddi) throws Exception {
        if (ddi == null) throw new IllegalArgumentException("No DDI uploaded");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element book = factory.newDocumentBuilder()
            .parse(new ByteArrayInputStream(ddi.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        String id = text(book, "IDNo");
        if (id == null) id = book.getAttribute("ID");
        if (id.isEmpty()) throw new IllegalArgumentException("The DDI has no IDNo or ID");
        String path = "/obj/Study/" + id;
        String title = text(book, "titl");
        Map<String, Object> study = put(path, "faster/Study", title == null ? id : title);
        study.put("ddi", ddi);
        study.put("faster/Study#hasData", "false");
        List<String> files = bag(study, "faster/Study#files");
        NodeList dscrs = book.getElementsByTagNameNS("*", "fileDscr");
        for (int i = 0; i < dscrs.getLength(); i++) {
            String fileID = ((Element) dscrs.item(i)).getAttribute("ID");
            String file = "/obj/Datafile/" + id + "_" + fileID;
            String label = text((Element) dscrs.item(i), "fileName");
            put(file, "faster/Datafile", label == null ? fileID : label).put("faster/Datafile#ddiDatafileID", fileID);
            store.get(file).put("faster/Datafile#hasData", "false");
            files.add(file);
        }
        return path;
    }

    static String text(Element e, String tag) {
        NodeList list = e.getElementsByTagNameNS("*", tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    static String session(HttpExchange ex) {
        String cookies = String.valueOf(ex.getRequestHeaders().get("Cookie"));
        int i = cookies.indexOf("session=");
        return i < 0 ? null : cookies.substring(i + 8).split("[;,\\]\\s]")[0];
    }

    /** The objects at the given paths in RDF/XML, the first one first, then their bags and the bags' members. */
    String rdf(String host, List<String> paths) {
        StringBuilder s = new StringBuilder("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns:rdfs=\"http://www.w3.org/TR/1999/PR-rdf-schema-19990303#\">\n");
        List<String> members = new ArrayList<>();
        StringBuilder bags = new StringBuilder();
        for (String path : paths) {
            Map<String, Object> obj = new LinkedHashMap<>(store.get(path));
            if (obj.get("type").equals(RDF + "common/Server")) {
                List<String> catalogs = bag(obj, "Server#catalogs");
                store.forEach((p, o) -> { if (o.get("type").equals(RDF + "faster/Catalog")) catalogs.add(p); });
            }
            s.append("<rdf:Description rdf:about=\"").append(host).append(path).append("\"><rdf:type rdf:resource=\"")
                .append(obj.get("type")).append("\"/><rdfs:label>").append(escape((String) obj.get("label"))).append("</rdfs:label>");
            obj.forEach((k, v) -> {
                int hash = k.indexOf('#');
                if (hash < 0) return;
                String tag = k.substring(hash + 1);
                s.append('<').append(tag).append(" xmlns=\"").append(RDF).append(k, 0, hash + 1).append('"');
                if (v instanceof String) {
                    s.append('>').append(escape((String) v)).append("</").append(tag).append(">");
                    return;
                }
                s.append(" rdf:resource=\"").append(host).append(path).append('@').append(tag).append("\"/>");
                bags.append("<rdf:Bag rdf:about=\"").append(host).append(path).append('@').append(tag).append("\">");
                for (Object member : (List<?>) v) {
                    bags.append("<rdf:li rdf:resource=\"").append(host).append(member).append("\"/>");
                    if (!paths.contains(member) && !members.contains(member)) members.add((String) member);
                }
                bags.append("</rdf:Bag>\n");
            });
            s.append("</rdf:Description>\n");
        }
        s.append(bags);
        // The members are described too, those without bags of their own, so one level deep.
        members.removeIf(m -> store.get(m).values().stream().anyMatch(List.class::isInstance));
        if (!members.isEmpty()) {
            String inner = rdf(host, members);
            s.append(inner, inner.indexOf(">\n") + 2, inner.lastIndexOf("</rdf:RDF>"));
        }
        return s.append("</rdf:RDF>\n").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void parseQuery(String query, Map<String, String> pars) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) pars.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> pars, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (end < 0 || n < 0 || n > end) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            if (part.substring(0, end).contains("filename=")) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                pars.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static void answer(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
