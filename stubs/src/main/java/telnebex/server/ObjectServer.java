/*
 * Small working replacement of the remote object server, which is not part of this project. It
 * keeps its objects in memory, answers object fetches (POST or GET on /obj/<Class>/<id>) with
 * RDF/XML, and executes the method invocations that the client sends as the query string
 * (http://www.telnebex.org/rdf/method=<method URL>&<method URL>#<parameter>=<value>...), in a
 * url-encoded or multipart body. A collection of an object is fetched as /obj/<Class>/<id>@<name>.
 * The statistics calls (Tabulation, Subset) are computed from the uploaded data files, read as
 * comma-separated text with the variable names in the first line, the files' rows joined by case
 * number. Errors are answered with status 400 and <error>message</error>.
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
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    final String userID;
    String password;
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
        put("/obj/User/" + userID, "acu/User", userID);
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
        store.put(path, defaults(obj));
        return obj;
    }

    /** The collections that a catalog and a study always have, empty at first. */
    static Map<String, Object> defaults(Map<String, Object> obj) {
        if (obj.get("type").equals(RDF + "faster/Catalog")) {
            bag(obj, "faster/Catalog#children");
            bag(obj, "Catalog#datasets");
        }
        if (obj.get("type").equals(RDF + "faster/Study")) bag(obj, "faster/Study#cubes");
        return obj;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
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
            int at = path.indexOf('@');
            if (at > 0 && method == null && store.containsKey(path.substring(0, at))) {
                answer(ex, 200, "text/telnebex-rdf", rdf(host, path.substring(0, at), path.substring(at + 1)));
                return;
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
            boolean flat = false;
            Map<String, String> hitPaths = null;
            String text = null;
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
                    String q = args.getOrDefault("query", "").trim().toLowerCase();
                    for (String hit : tree(path, "", new LinkedHashMap<>()).keySet()) {
                        if (store.get(hit).get("type").toString().matches(".*/(Study|Dataset)")
                                && store.get(hit).values().toString().toLowerCase().contains(q)) result.add(hit);
                    }
                    flat = true;
                    break;
                case "RangeQuery":
                    Matcher rq = query("GET (\\w+)(?: WHERE \\w+\\.(\\w+) CONTAINS '([^']*)')?", args.get("query"));
                    Map<String, String> paths = tree(path, path.substring(path.lastIndexOf('/') + 1), new LinkedHashMap<>());
                    List<String> hits = new ArrayList<>();
                    paths.forEach((hit, hitPath) -> {
                        Map<String, Object> o = store.get(hit);
                        if (!o.get("type").toString().endsWith("/" + rq.group(1))) return;
                        Object value = o.get(rq.group(2));
                        for (String k : o.keySet()) if (k.endsWith("#" + rq.group(2))) value = o.get(k);
                        if (rq.group(2) == null || String.valueOf(value).toLowerCase().contains(rq.group(3).toLowerCase())) hits.add(hit);
                    });
                    int start = Integer.parseInt(args.getOrDefault("startHit", "1")) - 1;
                    int max = Integer.parseInt(args.getOrDefault("maxHits", "10"));
                    result.addAll(hits.subList(Math.min(start, hits.size()), Math.min(start + max, hits.size())));
                    if (Boolean.parseBoolean(args.get("wantPaths"))) hitPaths = paths;
                    flat = true;
                    break;
                case "EJBQuery":
                    Matcher eq = query("(?i)select OBJECT\\(o\\) FROM (\\w+) o WHERE o\\.id LIKE '([^']*)'", args.get("query"));
                    String like = ("\\Q" + eq.group(2) + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                    store.forEach((k, v) -> {
                        if (v.get("type").toString().endsWith("/" + eq.group(1)) && k.substring(k.lastIndexOf('/') + 1).matches(like)) result.add(k);
                    });
                    flat = true;
                    break;
                case "ChangePassword":
                    if (!path.equals("/obj/User/" + userID)) throw new IllegalArgumentException("No password for " + path);
                    password = args.get("newPassword");
                    result.add(path);
                    break;
                case "Import":
                    if (args.get("file") == null) throw new IllegalArgumentException("No file uploaded");
                    result.addAll(importRdf(args.get("file")));
                    flat = true;
                    break;
                case "AddDataset":
                    result.add(addStudy(args.get("file")));
                    bag(obj, "Catalog#datasets").add(result.get(0));
                    break;
                case "GetDDISkeleton":
                    text = ((String) obj.get("ddi")).replaceAll("(?s)<((?:\\w+:)?)dataDscr\\b.*?</\\1dataDscr>", "");
                    break;
                case "Tabulation":
                    text = tabulation(obj, args.get("filter"), args.getOrDefault("table", ""));
                    break;
                case "Subset":
                    text = subset(obj, args.get("variables"), args.get("filter"));
                    break;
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
                    flat = true;
                    break;
                case "AddStudy":
                    result.add(addStudy(args.get("ddi")));
                    break;
                case "AddDataFile":
                    String data = args.containsKey("fileID") ? args.get("dkm") : args.get("data");
                    if (data == null) throw new IllegalArgumentException("No data uploaded");
                    Map<String, Object> datafile = obj;
                    if (args.containsKey("fileID")) {
                        String file = "/obj/Datafile/" + path.substring(path.lastIndexOf('/') + 1) + "_" + args.get("fileID");
                        if (!store.containsKey(file)) {
                            put(file, "faster/Datafile", args.get("fileID")).put("faster/Datafile#ddiDatafileID", args.get("fileID"));
                            bag(obj, "faster/Study#files").add(file);
                        }
                        datafile = store.get(file);
                        obj.put("faster/Study#hasData", "true");
                    }
                    datafile.put("faster/Datafile#hasData", "true");
                    datafile.put("data", data);
                    result.add(path);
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
            if (text != null) answer(ex, 200, "text/plain", text);
            else answer(ex, 200, "text/telnebex-rdf", flat ? flat(host, result, hitPaths) : rdf(host, result));
        } catch (Exception e) {
            answer(ex, 400, "text/xml", "<error>" + escape(String.valueOf(e.getMessage())) + "</error>");
        }
    }

    @SuppressWarnings("unchecked")
    static List<String> bag(Map<String, Object> obj, String property) {
        return (List<String>) obj.computeIfAbsent(property, k -> new ArrayList<String>());
    }

    /** The members of a collection of the object, none when it has no such collection; it is left as it is. */
    @SuppressWarnings("unchecked")
    static List<String> items(Map<String, Object> obj, String property) {
        return (List<String>) obj.getOrDefault(property, List.of());
    }

    /** The query matched against its form; a query of another form is refused. */
    static Matcher query(String form, String query) {
        Matcher m = Pattern.compile(form).matcher(query == null ? "" : query.trim());
        if (!m.matches()) throw new IllegalArgumentException("Unknown query " + query);
        return m;
    }

    /** The root element of an XML text, read with its namespaces. */
    static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    /** Stores a study from its DDI codebook, with one datafile per fileDscr and its variables; returns its path. */
    String addStudy(String ddi) throws Exception {
        if (ddi == null) throw new IllegalArgumentException("No DDI uploaded");
        Element book = parse(ddi);
        String id = text(book, "IDNo");
        if (id == null) id = book.getAttribute("ID");
        if (id.isEmpty()) throw new IllegalArgumentException("The DDI has no IDNo or ID");
        String path = "/obj/Study/" + id;
        String title = text(book, "titl");
        Map<String, Object> study = put(path, "faster/Study", title == null ? id : title);
        study.put("ddi", ddi);
        study.put("faster/Study#hasData", "false");
        if (text(book, "abstract") != null) study.put("Dataset#abstractText", text(book, "abstract"));
        List<String> variables = bag(study, "faster/Study#variables");
        NodeList vars = book.getElementsByTagNameNS("*", "var");
        for (int i = 0; i < vars.getLength(); i++) {
            Element var = (Element) vars.item(i);
            String varPath = "/obj/Variable/" + id + "_" + var.getAttribute("ID");
            String label = text(var, "labl");
            put(varPath, "faster/Variable", label == null ? var.getAttribute("name") : label).put("comment", text(var, "notes"));
            variables.add(varPath);
        }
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

    static final String HEAD = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
        + " xmlns:rdfs=\"http://www.w3.org/TR/1999/PR-rdf-schema-19990303#\">\n";

    /** The objects at the given paths in RDF/XML, the first one first, then their collections (rdf:Bag). */
    String rdf(String host, List<String> paths) {
        StringBuilder s = new StringBuilder(HEAD), bags = new StringBuilder();
        for (String path : paths) {
            Map<String, List<String>> collections = collections(path);
            describe(s, host, path, null, collections);
            collections.forEach((prop, items) -> bag(bags, host, path, prop.substring(prop.indexOf('#') + 1), items));
        }
        return s.append(bags).append("</rdf:RDF>\n").toString();
    }

    /** The collection of an object, an rdf:Bag, empty when the object has none by that name. */
    String rdf(String host, String owner, String name) {
        List<String> items = List.of();
        for (Map.Entry<String, List<String>> e : collections(owner).entrySet()) {
            if (e.getKey().endsWith("#" + name)) items = e.getValue();
        }
        StringBuilder s = new StringBuilder(HEAD);
        bag(s, host, owner, name, items);
        return s.append("</rdf:RDF>\n").toString();
    }

    /** The objects alone (their collections only referred to, no rdf:Bag), each with its path when one is given. */
    String flat(String host, List<String> paths, Map<String, String> hitPaths) {
        StringBuilder s = new StringBuilder(HEAD);
        for (String path : paths) describe(s, host, path, hitPaths == null ? null : hitPaths.get(path), collections(path));
        return s.append("</rdf:RDF>\n").toString();
    }

    void describe(StringBuilder s, String host, String path, String hitPath, Map<String, List<String>> collections) {
        Map<String, Object> obj = store.get(path);
        s.append("<rdf:Description rdf:about=\"").append(host).append(path).append("\"><rdf:type rdf:resource=\"")
            .append(obj.get("type")).append("\"/><rdfs:label>").append(escape((String) obj.get("label"))).append("</rdfs:label>");
        if (obj.get("comment") != null) s.append("<rdfs:comment>").append(escape((String) obj.get("comment"))).append("</rdfs:comment>");
        if (hitPath != null) s.append("<path xmlns=\"").append(RDF).append("\">").append(escape(hitPath)).append("</path>");
        obj.forEach((k, v) -> {
            int hash = k.indexOf('#');
            if (hash < 0 || !(v instanceof String)) return;
            String tag = k.substring(hash + 1);
            s.append('<').append(tag).append(" xmlns=\"").append(RDF).append(k, 0, hash + 1).append("\">")
                .append(escape((String) v)).append("</").append(tag).append(">");
        });
        collections.forEach((k, v) -> {
            String tag = k.substring(k.indexOf('#') + 1);
            s.append('<').append(tag).append(" xmlns=\"").append(RDF).append(k, 0, k.indexOf('#') + 1).append("\" rdf:resource=\"")
                .append(host).append(path).append('@').append(tag).append("\"/>");
        });
        s.append("</rdf:Description>\n");
    }

    static void bag(StringBuilder s, String host, String path, String name, List<String> items) {
        s.append("<rdf:Bag rdf:about=\"").append(host).append(path).append('@').append(name).append("\">");
        for (String member : items) s.append("<rdf:li rdf:resource=\"").append(host).append(member).append("\"/>");
        s.append("</rdf:Bag>\n");
    }

    /** The object's collections by property; a server's root catalogs and homes are computed. */
    @SuppressWarnings("unchecked")
    Map<String, List<String>> collections(String path) {
        Map<String, List<String>> bags = new LinkedHashMap<>();
        Map<String, Object> obj = store.get(path);
        obj.forEach((k, v) -> { if (k.contains("#") && v instanceof List) bags.put(k, (List<String>) v); });
        if (obj.get("type").equals(RDF + "common/Server")) {
            List<String> catalogs = new ArrayList<>(), homes = new ArrayList<>();
            Set<String> children = new HashSet<>();
            store.values().forEach(o -> children.addAll(items(o, "faster/Catalog#children")));
            store.forEach((p, o) -> {
                if (o.get("type").equals(RDF + "faster/Catalog") && !children.contains(p)) catalogs.add(p);
                if (o.get("type").toString().endsWith("Home")) homes.add(p);
            });
            bags.put("Server#catalogs", catalogs);
            bags.put("common/Server#homes", homes);
        }
        return bags;
    }

    /** The objects under a catalog (children, datasets and a study's variables, depth first) with their paths from it. */
    Map<String, String> tree(String path, String at, Map<String, String> found) {
        Map<String, Object> obj = store.get(path);
        List<String> below = new ArrayList<>(items(obj, "faster/Catalog#children"));
        below.addAll(items(obj, "Catalog#datasets"));
        below.addAll(items(obj, "faster/Study#variables"));
        for (String p : below) {
            if (found.containsKey(p) || !store.containsKey(p)) continue;
            found.put(p, at + "/" + p.substring(p.lastIndexOf('/') + 1));
            tree(p, found.get(p), found);
        }
        return found;
    }

    /** Stores the objects of an RDF/XML file (descriptions and bags, in the form this server writes); returns their paths. */
    List<String> importRdf(String rdf) throws Exception {
        Element root = parse(rdf);
        String rdfNS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
        Map<String, List<String>> bags = new LinkedHashMap<>();
        NodeList list = root.getElementsByTagNameNS(rdfNS, "Bag");
        for (int i = 0; i < list.getLength(); i++) {
            Element bag = (Element) list.item(i);
            List<String> items = new ArrayList<>();
            NodeList li = bag.getElementsByTagNameNS(rdfNS, "li");
            for (int j = 0; j < li.getLength(); j++) items.add(pathOf(((Element) li.item(j)).getAttributeNS(rdfNS, "resource")));
            bags.put(bag.getAttributeNS(rdfNS, "about"), items);
        }
        List<String> paths = new ArrayList<>();
        list = root.getElementsByTagNameNS(rdfNS, "Description");
        for (int i = 0; i < list.getLength(); i++) {
            Element d = (Element) list.item(i);
            String path = pathOf(d.getAttributeNS(rdfNS, "about"));
            Map<String, Object> obj = store.computeIfAbsent(path, k -> new LinkedHashMap<>());
            obj.putIfAbsent("label", path.substring(path.lastIndexOf('/') + 1));
            for (Element p = first(d); p != null; p = next(p)) {
                String ns = String.valueOf(p.getNamespaceURI()), resource = p.getAttributeNS(rdfNS, "resource");
                if (p.getLocalName().equals("type") && ns.equals(rdfNS)) obj.put("type", resource);
                else if (p.getLocalName().equals("label") || p.getLocalName().equals("comment")) obj.put(p.getLocalName(), p.getTextContent());
                else if (ns.startsWith(RDF)) obj.put(ns.substring(RDF.length()) + p.getLocalName(),
                    bags.containsKey(resource) ? new ArrayList<>(bags.get(resource)) : p.getTextContent());
            }
            obj.putIfAbsent("type", RDF + "Object");
            defaults(obj);
            paths.add(path);
        }
        return paths;
    }

    static String pathOf(String url) throws Exception {
        return url.startsWith("/") ? url : new URL(url).getPath();
    }

    static Element first(Element e) {
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        return null;
    }

    static Element next(Element e) {
        for (org.w3c.dom.Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        return null;
    }

    /** The study's uploaded data by variable (NAME.FileID), each a column of values by case number. */
    Map<String, List<String>> columns(Map<String, Object> study) {
        Map<String, List<String>> columns = new LinkedHashMap<>();
        for (String file : items(study, "faster/Study#files")) {
            Map<String, Object> datafile = store.get(file);
            if (datafile.get("data") == null) continue;
            String[] lines = ((String) datafile.get("data")).trim().split("\r?\n");
            String[] names = lines[0].split(",");
            for (int c = 0; c < names.length; c++) {
                List<String> column = new ArrayList<>();
                for (int r = 1; r < lines.length; r++) column.add((lines[r] + ", ").split(",")[c].trim());
                columns.put(names[c].trim() + "." + datafile.get("faster/Datafile#ddiDatafileID"), column);
            }
        }
        if (columns.isEmpty()) throw new IllegalArgumentException("The study has no data");
        return columns;
    }

    static List<String> column(Map<String, List<String>> columns, String name) {
        List<String> column = columns.get(name.trim());
        if (column == null) throw new IllegalArgumentException("No variable " + name);
        return column;
    }

    /** The case numbers that pass a filter such as "( V2A.F1 = 1 )" or "K7.F1 >0" (all when it is empty). */
    static List<Integer> cases(Map<String, List<String>> columns, String filter) {
        int n = columns.values().stream().mapToInt(List::size).min().getAsInt();
        List<Integer> rows = new ArrayList<>();
        Matcher f = Pattern.compile("\\(?\\s*(\\S+?)\\s*(<>|>=|<=|=|>|<)\\s*(-?[\\d.]+)\\s*\\)?").matcher(filter == null ? "" : filter.trim());
        boolean all = filter == null || filter.isBlank();
        if (!all && !f.matches()) throw new IllegalArgumentException("Unknown filter " + filter);
        for (int r = 0; r < n; r++) {
            if (all) {
                rows.add(r);
                continue;
            }
            double v, limit = Double.parseDouble(f.group(3));
            try {
                v = Double.parseDouble(column(columns, f.group(1)).get(r));
            } catch (NumberFormatException e) {
                continue;
            }
            int cmp = Double.compare(v, limit);
            switch (f.group(2)) {
                case "=": if (cmp == 0) rows.add(r); break;
                case "<>": if (cmp != 0) rows.add(r); break;
                case ">": if (cmp > 0) rows.add(r); break;
                case "<": if (cmp < 0) rows.add(r); break;
                case ">=": if (cmp >= 0) rows.add(r); break;
                default: if (cmp <= 0) rows.add(r);
            }
        }
        return rows;
    }

    /** The counts of a table "ROW.F1 BY COLUMN.F2" (or of one variable) over the cases that pass the filter. */
    String tabulation(Map<String, Object> study, String filter, String table) {
        Map<String, List<String>> columns = columns(study);
        String[] vars = table.trim().split("\\s+BY\\s+");
        List<String> rowVar = column(columns, vars[0]), colVar = vars.length > 1 ? column(columns, vars[1]) : null;
        Map<String, Map<String, Integer>> counts = new TreeMap<>();
        Set<String> heads = new java.util.TreeSet<>();
        List<Integer> rows = cases(columns, filter);
        for (int r : rows) {
            String head = colVar == null ? "N" : colVar.get(r);
            heads.add(head);
            counts.computeIfAbsent(rowVar.get(r), k -> new TreeMap<>()).merge(head, 1, Integer::sum);
        }
        StringBuilder out = new StringBuilder("Tabulation " + table.trim() + ", filter '" + (filter == null ? "" : filter.trim())
            + "', " + rows.size() + " cases\n" + vars[0].trim());
        heads.forEach(h -> out.append('\t').append(h));
        out.append("\tTotal\n");
        counts.forEach((value, row) -> {
            out.append(value);
            heads.forEach(h -> out.append('\t').append(row.getOrDefault(h, 0)));
            out.append('\t').append(row.values().stream().mapToInt(Integer::intValue).sum()).append('\n');
        });
        return out.toString();
    }

    /** The chosen variables ("A.F1 - C.F1" for a range in file order, or single names) of the cases that pass the filter, as comma-separated text. */
    String subset(Map<String, Object> study, String variables, String filter) {
        Map<String, List<String>> columns = columns(study);
        List<String> names = new ArrayList<>(columns.keySet()), chosen = new ArrayList<>();
        String[] tokens = variables.trim().split("\\s+");
        for (int i = 0; i < tokens.length; i++) {
            column(columns, tokens[i]);
            if (i + 2 < tokens.length && tokens[i + 1].equals("-")) {
                column(columns, tokens[i + 2]);
                chosen.addAll(names.subList(names.indexOf(tokens[i]), names.indexOf(tokens[i + 2]) + 1));
                i += 2;
            } else {
                chosen.add(tokens[i]);
            }
        }
        StringBuilder out = new StringBuilder(String.join(",", chosen)).append('\n');
        for (int r : cases(columns, filter)) {
            for (int c = 0; c < chosen.size(); c++) out.append(c == 0 ? "" : ",").append(columns.get(chosen.get(c)).get(r));
            out.append('\n');
        }
        return out.toString();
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
