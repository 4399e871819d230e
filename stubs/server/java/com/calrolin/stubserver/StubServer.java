// Stand-in for the app's web service and image/campaign/ad hosts, reached as the JVM's HTTP proxy.
// Every reply is computed from the files in stubs/server/data and from the request.
package com.calrolin.stubserver;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.*;

public class StubServer {
    static final String[] CHILDREN = {"community_ingredient", "community_vini", "community_info"};
    final File data;
    final ServerSocket socket;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
    final Map<String, Object> catalogue, translations;
    final List<Object> evidenza, campaigns;
    final List<Integer> dayIds = new ArrayList<>();
    final Map<String, List<Map<String, Object>>> community = new LinkedHashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    final Set<String> failing = ConcurrentHashMap.newKeySet(), held = ConcurrentHashMap.newKeySet();
    long nextId = 1;

    static class Reply {
        final int code; final String type; final byte[] body; String header;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    /** Data from system property stubserver.data (default stubs/server/data); recipe-of-the-day ids from stubserver.sql (default src/main/sql/ricette.sql). */
    @SuppressWarnings("unchecked")
    StubServer(int port) throws IOException {
        data = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        catalogue = (Map<String, Object>) read("catalogue.json");
        translations = (Map<String, Object>) read("translations.json");
        evidenza = (List<Object>) read("evidenza.json");
        campaigns = (List<Object>) read("campaigns.json");
        ((Map<String, Object>) read("community.json")).forEach((k, v) -> community.put(k, (List<Map<String, Object>>) v));
        for (String k : CHILDREN) community.putIfAbsent(k, new ArrayList<>());
        for (Map<String, Object> r : community.get("community_recipe")) nextId = Math.max(nextId, Long.parseLong(s(r.get("id"))) + 1);
        File sql = new File(System.getProperty("stubserver.sql", "src/main/sql/ricette.sql"));
        TreeSet<Integer> ids = new TreeSet<>();
        if (sql.isFile()) {
            Matcher st = Pattern.compile("(?is)INSERT INTO\\s+\"?recipe\"?\\s*(?:\\([^)]*\\))?\\s*VALUES(.*?);\\s*$", Pattern.MULTILINE).matcher(new String(Files.readAllBytes(sql.toPath()), UTF_8));
            while (st.find()) for (Matcher t = Pattern.compile("(?:^|\\),)\\s*\\(\\s*'?(\\d+)'?\\s*,").matcher(st.group(1)); t.find(); ) ids.add(Integer.valueOf(t.group(1)));
        }
        if (ids.isEmpty()) for (Object r : (List<?>) catalogue.get("recipe")) ids.add(Integer.valueOf(s(((Map<?, ?>) r).get("id"))));
        dayIds.addAll(ids);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) try { Socket c = socket.accept(); pool.execute(() -> serve(c)); } catch (Exception e) { }
        }, "stub-server-accept");
        t.setDaemon(true);
        t.start();
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return socket.getLocalPort(); }

    public void stop() {
        try { socket.close(); } catch (IOException e) { }
        pool.shutdownNow();
    }

    /** Points every plain-http URL of this JVM at the server. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    /** Copies of the community recipes held for this auid (sent ones and data ones), oldest first. */
    public synchronized List<Map<String, Object>> recipesOf(String auid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : community.get("community_recipe")) if (auid.equals(s(r.get("auid")))) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** The photo sent with recipe id, or null. */
    public synchronized byte[] photo(String id) { return photos.get(id + ".jpg"); }

    /** Calls named here (e.g. "GetData", "GetSplash") answer 500 until set again; none given: all answer. */
    public void setFailing(String... names) {
        failing.clear();
        failing.addAll(Arrays.asList(names));
    }

    /** Calls named here wait for their answer until set again; none given: all answer. */
    public synchronized void setHeld(String... names) {
        held.clear();
        held.addAll(Arrays.asList(names));
        notifyAll();
    }

    /** Moderation: "0" waiting, "1" approved (listed by GetCommunity), "2" refused. */
    public synchronized boolean setStatus(String id, String status) {
        for (Map<String, Object> r : community.get("community_recipe"))
            if (id.equals(s(r.get("id")))) { r.put("status", status); r.put("last_update", now()); return true; }
        return false;
    }

    public static void main(String[] a) throws Exception {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println(s.port());
        Thread.currentThread().join();
    }

    void serve(Socket c) {
        // Each connection carries exactly one request and one reply, and the reply always ends
        // with Connection: close, whereas an HTTP/1.1 server by default keeps the connection open
        // for further requests.
        try (c; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = new BufferedOutputStream(c.getOutputStream())) {
            String[] line = readLine(in).split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l; !(l = readLine(in)).isEmpty(); ) { int i = l.indexOf(':'); h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim()); }
            // The request body is read only by its Content-Length, so a body sent with
            // Transfer-Encoding: chunked is taken as empty here, whereas an HTTP/1.1 server must
            // be able to decode chunked bodies.
            byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
            Reply r;
            try {
                URI u = new URI(line[1]);
                String host = u.getHost() != null ? u.getHost() : h.getOrDefault("host", "").replaceFirst(":.*", "");
                r = handle(host, u.getRawPath(), u.getRawQuery(), h.getOrDefault("content-type", ""), body);
            } catch (IllegalArgumentException | URISyntaxException e) {
                r = new Reply(400, "text/plain", String.valueOf(e).getBytes(UTF_8));
            } catch (Exception e) {
                r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            }
            // The reason phrase is only OK, Not Found or Error, so 400 and 500 both read "Error"
            // here rather than the standard phrases; the numeric code, which HTTP clients go by,
            // still tells them apart.
            out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : r.code == 404 ? " Not Found" : " Error") + "\r\nContent-Type: " + r.type
                    + "\r\nContent-Length: " + r.body.length + (r.header != null ? "\r\n" + r.header : "") + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            out.write(r.body);
        } catch (Exception e) { }
    }

    Reply handle(String host, String path, String query, String type, byte[] body) throws Exception {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(p, query);
        if (type.startsWith("multipart/")) multipart(type, body, p, files); else form(p, new String(body, UTF_8));
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (this) { while (held.contains(name)) wait(); }
        if (failing.contains(name)) return new Reply(500, "text/plain", "failing".getBytes(UTF_8));
        boolean ws = path.contains("/WsLanguage/");
        if (ws) { Reply r = ws(name, host, p, files); if (r != null) return r; }
        if (path.equals("/get_skin_background.php")) return campaign(p);
        if (path.equals("/ads")) return file("vast.xml");
        byte[] ph = photo(name.replaceFirst("\\.jpg$", ""));
        if (ph != null) return new Reply(200, "image/jpeg", ph);
        return file("img/" + name + (ws ? ".png" : ""));
    }

    Reply ws(String name, String host, Map<String, String> p, Map<String, byte[]> files) {
        String since = p.getOrDefault("last_update", "");
        switch (name) {
            case "GetRecipeOfDay":
                return json(map("recipe_id", dayIds.get((int) Math.floorMod(Long.parseLong(req(p, "date")) / 86400, (long) dayIds.size()))));
            case "GetData": {
                Map<String, Object> out = new LinkedHashMap<>();
                catalogue.forEach((k, v) -> { List<Object> l = new ArrayList<>(); for (Object r : (List<?>) v) if (newer(r, since)) l.add(r); out.put(k, l); });
                return json(out);
            }
            case "SetAuid":
                return json(map("auid", req(p, "auid"), "registered", p.get("registered")));
            case "SendRecipe":
                return send(p, files);
            case "GetMyRecipes": {
                String auid = req(p, "auid");
                return json(recipes(r -> auid.equals(s(r.get("auid"))), since));
            }
            case "GetCommunity":
                return json(recipes(r -> "1".equals(s(r.get("status"))) && "1".equals(s(r.get("published"))), since));
            case "deleteRecipe":
                return delete(req(p, "recipe_id"), req(p, "auid"));
            case "GetLanguageForRecipe": {
                Map<?, ?> t = (Map<?, ?>) translations.get(req(p, "internal_id"));
                Map<String, Object> out = new LinkedHashMap<>();
                for (String l : new String[]{"en", "sp", "po", "ru"}) out.put(l, t != null && t.containsKey(l) ? 1 : 0);
                return json(out);
            }
            case "GetRecipeInLanguage": {
                Map<?, ?> t = (Map<?, ?>) translations.get(req(p, "internal_id"));
                Object r = t == null ? null : t.get(req(p, "lang"));
                return r == null ? notFound() : json(r);
            }
            case "GetSpecialEvidenza": {
                Map<String, Object> ev = map();
                for (Object o : evidenza) if (s(((Map<?, ?>) o).get("lang")).equals(p.get("lang"))) { ev = new LinkedHashMap<>(cast(o)); ev.remove("lang"); }
                return json(ev);
            }
            case "GetSplash":
                return host.startsWith("ws.") ? new Reply(200, "text/plain", "http://appsrv.example/index.php/WsLanguage/GetSplash".getBytes(UTF_8)) : null;
            default:
                return null;
        }
    }

    synchronized Reply send(Map<String, String> p, Map<String, byte[]> files) {
        String auid = req(p, "auid"), id = String.valueOf(nextId++);
        byte[] img = files.get("image");
        if (img != null && img.length == 0) img = null;
        Map<String, Object> r = map("id", id, "status", "0", "head", req(p, "head"), "image", img == null ? "" : "http://appsrv.foodsite.example/uploads/community/" + id + ".jpg");
        for (String k : "preptime cooktime tempo difficulty dose step nota nickname lang platform".split(" ")) r.put(k, p.getOrDefault(k, ""));
        r.putAll(map("auid", auid, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "last_update", now(), "published", "1"));
        List<Map<String, Object>> ing = new ArrayList<>(), vini = new ArrayList<>();
        for (Object o : (List<?>) parse(p.getOrDefault("ingredient", "[]")))
            ing.add(map("id", String.valueOf(Long.parseLong(id) * 100 + ing.size()), "community_recipe_id", id, "ingredient_item", s(o)));
        for (Object o : (List<?>) parse(p.getOrDefault("vini", "[]")))
            vini.add(map("id", String.valueOf(Long.parseLong(id) * 100 + vini.size()), "community_recipe_id", id, "ID_VINO", s(o)));
        community.get("community_recipe").add(r);
        community.get("community_ingredient").addAll(ing);
        community.get("community_vini").addAll(vini);
        if (img != null) photos.put(id + ".jpg", img);
        Reply ok = new Reply(200, "text/plain", new byte[0]);
        ok.header = "X-Ricette-Response-Status: 200";
        return ok;
    }

    synchronized Reply delete(String id, String auid) {
        if (!community.get("community_recipe").removeIf(r -> id.equals(s(r.get("id"))) && auid.equals(s(r.get("auid"))))) return notFound();
        for (String k : CHILDREN) community.get(k).removeIf(r -> id.equals(s(r.get("community_recipe_id"))) || id.equals(s(r.get("id_recipe"))));
        photos.remove(id + ".jpg");
        return new Reply(200, "text/plain", new byte[0]);
    }

    synchronized Map<String, Object> recipes(Predicate<Map<String, Object>> f, String since) {
        Map<String, Object> out = new LinkedHashMap<>();
        Set<String> ids = new HashSet<>();
        List<Object> rs = new ArrayList<>();
        for (Map<String, Object> r : community.get("community_recipe")) if (f.test(r) && newer(r, since)) { rs.add(new LinkedHashMap<>(r)); ids.add(s(r.get("id"))); }
        out.put("community_recipe", rs);
        for (String k : CHILDREN) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> r : community.get(k)) if (ids.contains(s(r.get("community_recipe_id"))) || ids.contains(s(r.get("id_recipe")))) l.add(new LinkedHashMap<>(r));
            out.put(k, l);
        }
        return out;
    }

    Reply campaign(Map<String, String> p) throws Exception {
        if (!"get_campaign".equals(p.get("method"))) throw new IllegalArgumentException("method");
        List<Object> out = new ArrayList<>();
        for (Object o : campaigns) {
            Map<String, Object> c = new LinkedHashMap<>(cast(o)), key = cast(o);
            if (key.containsKey("app_key") && !s(key.get("app_key")).equals(p.get("app_key"))) continue;
            c.remove("app_key");
            List<Object> fs = new ArrayList<>();
            for (Object f : (List<?>) c.get("files")) {
                String n = s(((Map<?, ?>) f).get("file"));
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(data, "img/" + n).toPath()))) md5.append(String.format("%02x", b));
                fs.add(map("filepath", "http://campaigns.example/files/" + n, "md5", md5.toString(), "reference_name", ((Map<?, ?>) f).get("reference_name")));
            }
            c.put("files", fs);
            out.add(c);
        }
        return json(out);
    }

    Reply file(String name) throws IOException {
        File f = new File(data, name);
        if (name.contains("..") || !f.isFile()) return notFound();
        String t = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : name.endsWith(".xml") ? "application/xml" : "application/octet-stream";
        return new Reply(200, t, Files.readAllBytes(f.toPath()));
    }

    Object read(String name) throws IOException { return parse(new String(Files.readAllBytes(new File(data, name).toPath()), UTF_8)); }

    static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(UTF_8)); }

    static Reply json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return new Reply(200, "application/json; charset=utf-8", b.toString().getBytes(UTF_8));
    }

    static boolean newer(Object row, String since) { return s(((Map<?, ?>) row).get("last_update")).compareTo(since) >= 0; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String s(Object o) { return String.valueOf(o); }

    static String req(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + k);
        return v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) { if (c < 0) throw new EOFException(); if (c != '\r') b.write(c); }
        return b.toString(ISO_8859_1);
    }

    static void form(Map<String, String> p, String s) {
        if (s != null) for (String kv : s.split("&")) if (!kv.isEmpty()) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static void multipart(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, ISO_8859_1), boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), v); else p.put(m.group(1), new String(v, UTF_8));
        }
    }

    // Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> BigDecimal.
    static Object parse(String s) {
        int[] i = {0};
        Object v = value(s, i);
        if (s.substring(i[0]).trim().length() > 0) throw new IllegalArgumentException("json");
        return v;
    }

    static Object value(String s, int[] i) {
        try {
            ws(s, i);
            char c = s.charAt(i[0]);
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i[0]++;
                ws(s, i);
                if (s.charAt(i[0]) == (c == '{' ? '}' : ']')) { i[0]++; return c == '{' ? m : l; }
                do {
                    if (c == '{') {
                        String k = (String) value(s, i);
                        ws(s, i);
                        if (s.charAt(i[0]++) != ':') throw new IllegalArgumentException("json");
                        m.put(k, value(s, i));
                    } else l.add(value(s, i));
                    ws(s, i);
                } while (s.charAt(i[0]++) == ',');
                if (s.charAt(i[0] - 1) != (c == '{' ? '}' : ']')) throw new IllegalArgumentException("json");
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i[0]++; (c = s.charAt(i[0]++)) != '"'; b.append(c)) if (c == '\\') {
                    c = s.charAt(i[0]++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16); i[0] += 4; }
                    else if ("nrtbf".indexOf(c) >= 0) c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
                return b.toString();
            }
            int j = i[0];
            while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
            String t = s.substring(j, i[0]);
            return t.equals("null") ? null : t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : new BigDecimal(t);
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("json");
        }
    }

    static void ws(String s, int[] i) { while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++; }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { if (b.charAt(b.length() - 1) != '{') b.append(','); write(b, s(e.getKey())); b.append(':'); write(b, e.getValue()); }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            for (Object v : (Collection<?>) o) { if (b.charAt(b.length() - 1) != '[') b.append(','); write(b, v); }
            b.append(']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            b.append('"');
        } else b.append(o);
    }
}
