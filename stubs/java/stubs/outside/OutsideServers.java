// Stand-in for the three outside servers the portal calls, served on one localhost port:
//   CT BOSS (CRM and billing)  POST /ctboss/<serviceName>      CTBossRequest {serviceName, beId, body} -> {respCode, respDesc, body}
//   scheduler                  POST /schedule/modifyJob, GET /schedule/delJob?group=&name=, POST /autorule/handle -> Result {code, msg}
//   message platform           POST /sms/send, /mail/send, /apimsg/send   TaskRequest -> PltResponse {code, msg, msgId}
// Code "0" is success, "1" a request without a field its caller sends, "2" an unknown CT BOSS service,
// "3" a query the data file has no answer for.
// CT BOSS services and their required fields: classpath standin/ctboss-services.json,
//   {"CRM_xxx": {"required": ["beId", "body.custId", "body.list.field"], "query": true|false}}
//   (paths start at the request envelope; through a list, every element must have the field).
// Data file (--data): {"CRM_xxx": [{"match": {"body.field": "value", ...}, "body": {...}, "respCode": "0"?, "respDesc": "..."?}]}
//   The first entry whose match values equal the request's answers it; a query with no such entry gets code "3",
//   an order with none gets "0".
// What it was asked to do is kept in memory: received(path) / GET /stub/received?path=..., jobs() / GET /stub/jobs.
// Start: OutsideServers [port, default 18090] [--data file.json]; tests: start(0, dataFile) and close().
package stubs.outside;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class OutsideServers implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final Map<String, List<String>> PLATFORM_REQUIRED = Map.of(
            "/sms/send", List.of("receivers", "content"),
            "/mail/send", List.of("receivers", "title", "content"),
            "/apimsg/send", List.of("receivers", "content"));

    private final HttpServer server;
    private final JsonNode services;
    private final JsonNode data;
    private final Map<String, List<JsonNode>> received = new LinkedHashMap<>();
    private final Map<String, JsonNode> jobs = new LinkedHashMap<>();
    private int messageSeq;

    private OutsideServers(HttpServer server, JsonNode services, JsonNode data) {
        this.server = server;
        this.services = services;
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = 18090;
        Path dataFile = null;
        for (int i = 0; i < args.length; i++) {
            if ("--data".equals(args[i])) {
                dataFile = Paths.get(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        OutsideServers servers = start(port, dataFile);
        System.out.println("outside-server stand-in on http://localhost:" + servers.port());
    }

    /** Starts on localhost; port 0 takes a free one. dataFile may be null. */
    public static OutsideServers start(int port, Path dataFile) throws IOException {
        JsonNode services;
        try (InputStream in = OutsideServers.class.getResourceAsStream("/standin/ctboss-services.json")) {
            services = JSON.readTree(in);
        }
        JsonNode data = dataFile == null ? JSON.createObjectNode() : JSON.readTree(dataFile.toFile());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        OutsideServers servers = new OutsideServers(server, services, data);
        server.createContext("/", servers::handle);
        server.start();
        return servers;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The accepted requests sent to a path (e.g. "/ctboss/CRM_xxx", "/schedule/delJob"), oldest first. */
    public synchronized List<JsonNode> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    /** The jobs the scheduler holds, by "group.name". */
    public synchronized Map<String, JsonNode> jobs() {
        return new LinkedHashMap<>(jobs);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ObjectNode query = queryParams(exchange.getRequestURI().getRawQuery());
        JsonNode reply;
        try {
            JsonNode request = "GET".equals(exchange.getRequestMethod()) ? query : readBody(exchange);
            reply = answer(path, request, query);
        } catch (IOException e) {
            reply = path.startsWith("/ctboss/") ? result("respCode", "1", "respDesc", "malformed JSON")
                    : result("code", "1", "msg", "malformed JSON");
        }
        if (reply == null) {
            send(exchange, 404, result("code", "404", "msg", "no such path " + path));
        } else {
            send(exchange, 200, reply);
        }
    }

    private JsonNode answer(String path, JsonNode request, ObjectNode query) {
        if (path.equals("/stub/received")) {
            return JSON.valueToTree(received(query.path("path").asText()));
        }
        if (path.equals("/stub/jobs")) {
            return JSON.valueToTree(jobs());
        }
        if (path.startsWith("/ctboss/")) {
            return ctboss(path, path.substring("/ctboss/".length()), request);
        }
        switch (path) {
            case "/schedule/modifyJob":
                return schedule(path, request,
                        List.of("className", "methodName", "cronExpression", "jobGroup", "jobName", "params"));
            case "/schedule/delJob":
                return schedule(path, request, List.of("group", "name"));
            case "/autorule/handle":
                return schedule(path, request, List.of("className", "jobGroup", "jobName", "params"));
            default:
                List<String> required = PLATFORM_REQUIRED.get(path);
                return required == null ? null : platform(path, request, required);
        }
    }

    private JsonNode ctboss(String path, String serviceName, JsonNode request) {
        JsonNode service = services.get(serviceName);
        if (service == null) {
            return result("respCode", "2", "respDesc", "unknown service " + serviceName);
        }
        String missing = firstMissing(request, service.path("required"));
        if (missing != null) {
            return result("respCode", "1", "respDesc", "missing field " + missing);
        }
        record(path, request);
        for (JsonNode entry : data.path(serviceName)) {
            if (matches(request, entry.path("match"))) {
                ObjectNode reply = result("respCode", entry.path("respCode").asText("0"),
                        "respDesc", entry.path("respDesc").asText("success"));
                reply.set("body", entry.get("body"));
                return reply;
            }
        }
        return service.path("query").asBoolean()
                ? result("respCode", "3", "respDesc", "no data for this request")
                : result("respCode", "0", "respDesc", "success");
    }

    private JsonNode schedule(String path, JsonNode request, List<String> required) {
        String missing = firstMissing(request, JSON.valueToTree(required));
        if (missing != null) {
            return result("code", "1", "msg", "missing field " + missing);
        }
        record(path, request);
        if (path.equals("/schedule/modifyJob")) {
            jobs.put(request.get("jobGroup").asText() + "." + request.get("jobName").asText(), request);
        } else if (path.equals("/schedule/delJob")) {
            boolean found = jobs.remove(request.get("group").asText() + "." + request.get("name").asText()) != null;
            return result("code", "0", "msg", found ? "job deleted" : "no such job");
        }
        return result("code", "0", "msg", "success");
    }

    private JsonNode platform(String path, JsonNode request, List<String> required) {
        String missing = firstMissing(request, JSON.valueToTree(required));
        if (missing != null) {
            return result("code", "1", "msg", "missing field " + missing);
        }
        record(path, request);
        ObjectNode reply = result("code", "0", "msg", "sent to " + request.get("receivers").size() + " receiver(s)");
        reply.put("msgId", String.valueOf(++messageSeq));
        return reply;
    }

    private void record(String path, JsonNode request) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
    }

    private static String firstMissing(JsonNode request, JsonNode required) {
        for (JsonNode field : required) {
            if (missing(request, field.asText().split("\\."), 0)) {
                return field.asText();
            }
        }
        return null;
    }

    // null, "" and an empty list or object count as missing; through a list every element must have the rest
    private static boolean missing(JsonNode node, String[] path, int i) {
        if (node == null || node.isNull() || node.isMissingNode()
                || (node.isValueNode() && node.asText().isEmpty()) || (node.isContainerNode() && node.size() == 0)) {
            return true;
        }
        if (i == path.length) {
            return false;
        }
        if (node.isArray()) {
            for (JsonNode element : node) {
                if (missing(element, path, i)) {
                    return true;
                }
            }
            return false;
        }
        return missing(node.get(path[i]), path, i + 1);
    }

    private static boolean matches(JsonNode request, JsonNode match) {
        for (Map.Entry<String, JsonNode> entry : (Iterable<Map.Entry<String, JsonNode>>) match::fields) {
            JsonNode node = request;
            for (String key : entry.getKey().split("\\.")) {
                node = node == null ? null : (node.isArray() ? node.path(0) : node).get(key);
            }
            if (node == null || !entry.getValue().asText().equals(node.asText())) {
                return false;
            }
        }
        return true;
    }

    private static JsonNode readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonNode body = JSON.readTree(in);
            return body == null || body.isMissingNode() ? JSON.createObjectNode() : body;
        }
    }

    private static ObjectNode queryParams(String rawQuery) {
        ObjectNode params = JSON.createObjectNode();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static ObjectNode result(String codeField, String code, String msgField, String msg) {
        ObjectNode node = JSON.createObjectNode();
        node.put(codeField, code);
        node.put(msgField, msg);
        return node;
    }

    private static void send(HttpExchange exchange, int status, JsonNode reply) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
