/*
 * Stand-in for Amazon SimpleDB for local runs and tests. It answers the SimpleDB Query API as the AWS SDK
 * for Java speaks it (form-encoded POST, parameters also taken from the query string, signature ignored)
 * for Select, PutAttributes, DeleteAttributes, CreateDomain and DeleteDomain, keeping domains and items in
 * memory and replying in SimpleDB's XML formats. Only the JDK is used.
 *
 * Where it differs from the service, on purpose:
 * - PutAttributes into an unknown domain creates the domain (the app never calls CreateDomain before it
 *   writes). Select and DeleteAttributes on a domain never created or written answer NoSuchDomain;
 *   DeleteDomain of an unknown domain succeeds, as on the service.
 * - count(*) counts every match at once; no size or time limits; Expected.* conditions are not supported.
 *
 * Standalone: java -cp <classes> stubs.simpledb.SimpleDBServer <port> [catalogue-file]
 * Catalogue lines: "Domain|ItemName|Attr=Value|Attr=Value..." put with Replace=true (an attribute named
 * twice in a line gets both values); "Domain" alone creates an empty domain; "#" starts a comment line.
 */
package stubs.simpledb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SimpleDBServer {

    private static final String NAMESPACE = "http://sdb.amazonaws.com/doc/2009-04-15/";
    /**
     * The same fixed figure goes into every reply here, whereas the service reports the machine
     * usage each request actually took.
     */
    private static final String BOX_USAGE = "0.0000219907";
    private static final Pattern ATTRIBUTE_NAME = Pattern.compile("Attribute\\.(\\d+)\\.Name");

    /** A SimpleDB error reply: its code, message and HTTP 400. */
    private static final class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** domain -> item name -> attribute name -> values, all in insertion order; guarded by itself. */
    private final Map<String, Map<String, Map<String, List<String>>>> domains = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService workers;

    private SimpleDBServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        workers = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "simpledb-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static SimpleDBServer start(int port) throws IOException {
        return new SimpleDBServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The endpoint for AmazonSimpleDBClient.setEndpoint, e.g. "http://127.0.0.1:8085". */
    public String endpoint() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public void load(File catalogue) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogue.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    /** Loads catalogue lines (format above) as PutAttributes with Replace=true. */
    public void load(Reader catalogue) throws IOException {
        BufferedReader lines = new BufferedReader(catalogue);
        for (String line; (line = lines.readLine()) != null;) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] fields = line.split("\\|");
            List<String[]> attributes = new ArrayList<>();
            for (int i = 2; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                if (eq < 1)
                    throw new IOException("Catalogue: attribute without name=value: " + line);
                attributes.add(new String[] { fields[i].substring(0, eq), fields[i].substring(eq + 1), "true" });
            }
            if (fields.length == 2)
                throw new IOException("Catalogue: item without attributes: " + line);
            synchronized (domains) {
                domains.computeIfAbsent(fields[0], d -> new LinkedHashMap<>());
                if (fields.length > 2)
                    put(fields[0], fields[1], attributes);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java stubs.simpledb.SimpleDBServer <port> [catalogue-file]");
            System.exit(2);
        }
        SimpleDBServer server = start(Integer.parseInt(args[0]));
        if (args.length > 1)
            server.load(new File(args[1]));
        System.out.println("SimpleDB stand-in on " + server.endpoint() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String requestId = UUID.randomUUID().toString();
        int status = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            body = answer(params, requestId);
        } catch (Fault fault) {
            status = 400;
            body = error(fault.code, fault.getMessage(), requestId);
        } catch (RuntimeException e) {
            status = 500;
            body = error("InternalError", String.valueOf(e), requestId);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private String answer(Map<String, String> params, String requestId) throws Fault {
        String action = required(params, "Action");
        String result = null;
        synchronized (domains) {
            switch (action) {
                case "Select":
                    // ConsistentRead is ignored: every read here sees all earlier writes, whereas
                    // by default the service may return briefly stale data.
                    result = select(required(params, "SelectExpression"), params.get("NextToken"));
                    break;
                case "PutAttributes": {
                    String domain = required(params, "DomainName"), item = required(params, "ItemName");
                    List<String[]> attributes = attributes(params);
                    if (attributes.isEmpty())
                        throw new Fault("MissingParameter", "No attributes for item " + item + ".");
                    for (String[] a : attributes)
                        if (a[1] == null)
                            throw new Fault("MissingParameter", "No value for attribute " + a[0] + ".");
                    put(domain, item, attributes);
                    break;
                }
                case "DeleteAttributes":
                    delete(required(params, "DomainName"), required(params, "ItemName"), attributes(params));
                    break;
                case "CreateDomain":
                    // Any non-empty domain name is accepted here, whereas the service requires 3
                    // to 255 characters drawn from letters, digits, '_', '-' and '.'.
                    domains.computeIfAbsent(required(params, "DomainName"), d -> new LinkedHashMap<>());
                    break;
                case "DeleteDomain":
                    domains.remove(required(params, "DomainName"));
                    break;
                // GetAttributes, ListDomains, DomainMetadata, BatchPutAttributes and
                // BatchDeleteAttributes exist on the service but also end here as InvalidAction.
                default:
                    throw new Fault("InvalidAction", "The action " + action + " is not valid for this web service.");
            }
        }
        return "<?xml version=\"1.0\"?>\n<" + action + "Response xmlns=\"" + NAMESPACE + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + requestId + "</RequestId><BoxUsage>" + BOX_USAGE
                + "</BoxUsage></ResponseMetadata></" + action + "Response>";
    }

    private static String error(String code, String message, String requestId) {
        return "<?xml version=\"1.0\"?>\n<Response><Errors><Error><Code>" + code + "</Code><Message>" + xml(message)
                + "</Message><BoxUsage>" + BOX_USAGE + "</BoxUsage></Error></Errors><RequestID>" + requestId
                + "</RequestID></Response>";
    }

    private static String required(Map<String, String> params, String name) throws Fault {
        String value = params.get(name);
        if (value == null || value.isEmpty())
            throw new Fault("MissingParameter", "The request must contain the parameter " + name + ".");
        return value;
    }

    /** Attribute.N.Name/Value/Replace as {name, value or null, replace or null}, in the order of N. */
    private static List<String[]> attributes(Map<String, String> params) {
        TreeMap<Integer, String[]> byNumber = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            Matcher m = ATTRIBUTE_NAME.matcher(e.getKey());
            if (m.matches()) {
                String prefix = "Attribute." + m.group(1) + ".";
                byNumber.put(Integer.valueOf(m.group(1)),
                        new String[] { e.getValue(), params.get(prefix + "Value"), params.get(prefix + "Replace") });
            }
        }
        return new ArrayList<>(byNumber.values());
    }

    /** Replace=true drops the attribute's old values once; otherwise a new value is added beside them. */
    private void put(String domain, String item, List<String[]> attributes) {
        Map<String, List<String>> stored = domains.computeIfAbsent(domain, d -> new LinkedHashMap<>())
                .computeIfAbsent(item, i -> new LinkedHashMap<>());
        Set<String> replaced = new HashSet<>();
        for (String[] a : attributes) {
            List<String> values = stored.computeIfAbsent(a[0], n -> new ArrayList<>());
            if ("true".equalsIgnoreCase(a[2]) && replaced.add(a[0]))
                values.clear();
            if (!values.contains(a[1]))
                values.add(a[1]);
        }
    }

    /** No attributes: the whole item goes. A name alone drops all its values; with a value, that value. */
    private void delete(String domain, String item, List<String[]> attributes) throws Fault {
        Map<String, Map<String, List<String>>> items = domains.get(domain);
        if (items == null)
            throw noSuchDomain();
        Map<String, List<String>> stored = items.get(item);
        if (stored == null)
            return;
        for (String[] a : attributes) {
            List<String> values = stored.get(a[0]);
            if (values != null && a[1] != null)
                values.remove(a[1]);
            if (values != null && (a[1] == null || values.isEmpty()))
                stored.remove(a[0]);
        }
        if (attributes.isEmpty() || stored.isEmpty())
            items.remove(item);
    }

    private String select(String expression, String nextToken) throws Fault {
        SelectQuery query;
        try {
            query = new SelectQuery(expression);
        } catch (SelectQuery.InvalidQuery e) {
            throw new Fault("InvalidQueryExpression", "The specified query expression syntax is not valid. " + e.getMessage());
        }
        Map<String, Map<String, List<String>>> items = domains.get(query.domain);
        if (items == null)
            throw noSuchDomain();
        List<Map.Entry<String, Map<String, List<String>>>> rows = query.matches(items);
        StringBuilder out = new StringBuilder();
        if (query.count) {
            appendItem(out, "Domain", Map.of("Count", List.of(String.valueOf(rows.size()))), null);
            return out.toString();
        }
        int from = offset(nextToken, expression), to = Math.min(rows.size(), from + query.limit);
        for (int i = from; i < to; i++)
            appendItem(out, rows.get(i).getKey(), rows.get(i).getValue(), query.attributes);
        if (to < rows.size())
            out.append("<NextToken>").append(token(to, expression)).append("</NextToken>");
        return out.toString();
    }

    private static void appendItem(StringBuilder out, String name, Map<String, List<String>> attributes, List<String> only) {
        out.append("<Item><Name>").append(xml(name)).append("</Name>");
        for (Map.Entry<String, List<String>> a : attributes.entrySet())
            if (only == null || only.contains(a.getKey()))
                for (String value : a.getValue())
                    out.append("<Attribute><Name>").append(xml(a.getKey())).append("</Name><Value>").append(xml(value))
                            .append("</Value></Attribute>");
        out.append("</Item>");
    }

    /** A NextToken holds the offset of the next row and a hash of the expression it belongs to. */
    private static String token(int offset, String expression) {
        String plain = offset + ":" + Integer.toHexString(expression.hashCode());
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    private static int offset(String token, String expression) throws Fault {
        if (token == null || token.isEmpty())
            return 0;
        try {
            String[] parts = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).split(":");
            if (parts.length == 2 && parts[1].equals(Integer.toHexString(expression.hashCode())))
                return Integer.parseInt(parts[0]);
        } catch (IllegalArgumentException e) {
            // falls through to the fault below
        }
        throw new Fault("InvalidNextToken", "The specified next token is not valid.");
    }

    private static Fault noSuchDomain() {
        return new Fault("NoSuchDomain", "The specified domain does not exist.");
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
    }
}
