/*
 * Stand-in for the operator's backend, which can't be had here: a small HTTPS server (JDK HttpsServer) on
 * ${backend.ip}:443 that answers every /v2/ endpoint the app calls, computing each reply from the request and its
 * own state, seeded from stubs/server/data.json. The app's URLs stay as written: the build maps all their host names
 * to backend.ip (target/tls/hosts) and trusts the certificate in target/tls/server.p12 (password changeit).
 *
 * For the start class and tests:
 *   ReplacementBackend.start()  starts it; if it already runs in this JVM, resets its state to the seed instead
 *   stop()                      stops it
 *   lastSms(msisdn)             the text last "sent" by SMS to a number (the login code is in it); every SMS is also
 *                               appended to target/sms-outbox.txt as "msisdn<TAB>text"
 *   subscriber(msisdn)          the live state of one number: account, loginAllowed, profile, offerId, services,
 *                               balances, usage, refills, paymentProfile, cards, sessions (each with its "pin" hash),
 *                               tickets, orders
 *   data()                      the whole live state: apiversion, androidApp {version, url}, rate, catalogues,
 *                               settings (otpSeconds, maxAttempts, lockSeconds, tokenSeconds, orderSeconds, pageSize)
 * The next request sees changes made to these objects (synchronize on the backend while changing them).
 * Texts are {en, ru, uz} objects, picked by the request's Accept-Language. Time is the real clock (Instant.now),
 * not Robolectric's. The operator side of tickets is not simulated: add a phrase with author 2 to a ticket.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers each request in handle(), which holds the object's lock for the whole request, so
 * requests and the synchronized accessors never overlap. handle() picks the reply language, serves
 * the non-API files of file() first, and otherwise parses the body as JSON and dispatches it in
 * route() on the path without its trailing slashes. A Fail becomes an envelope with its HTTP
 * status and code, a JSONException becomes 400, and any other exception becomes 500; every JSON
 * reply gets apiversion and passes through loc() to resolve its texts. All state lives in the one
 * tree data, which handlers change in place, and next() draws every new id from its seq counter.
 * Sessions are found by searching every subscriber's list. Tokens are signed with an HMAC key that
 * reset() draws anew, so a token issued before a reset fails auth() with 403 and code 15.
 */
public class ReplacementBackend {
    static ReplacementBackend running;
    static final String[] GROUPS = {"core", "data", "voice", "sms"}, TYPES = {"VOICE", "INTERNET", "SMS", "MMS", "OTHER"},
            TYPE_UNITS = {"voice", "data", "sms", "mms", "other"};
    static final List<String> LANGS = Arrays.asList("en", "ru", "uz");
    static final ZoneId TZ = ZoneId.of("Asia/Tashkent");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"),
            DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy"), SHOWN = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final long DAY_MS = 86400000L;

    final SecureRandom random = new SecureRandom();
    final byte[] secret = new byte[32];
    final Map<String, String> sms = new HashMap<>();
    HttpsServer server;
    JSONObject data;
    String lang = "ru";

    /** A refusal: HTTP status, the envelope's code and the key of its message. */
    static class Fail extends Exception {
        final int status, code;

        Fail(int status, int code, String key) {
            super(key);
            this.status = status;
            this.code = code;
        }
    }

    public static synchronized ReplacementBackend start() throws Exception {
        if (running == null) {
            // a server started from an earlier Robolectric sandbox's class loader still holds the port
            Object old = System.getProperties().get("backend.server");
            if (old instanceof HttpServer) ((HttpServer) old).stop(0);
            ReplacementBackend b = new ReplacementBackend();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/tls/server.p12")) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            // Under Robolectric, Conscrypt is the first provider and the JDK's own TLS server stack fails: use it then
            Provider first = Security.getProviders()[0];
            SSLContext ctx = first.getName().equals("Conscrypt") ? SSLContext.getInstance("TLS", first) : SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            InetAddress ip = InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1"));
            b.server = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            b.server.setHttpsConfigurator(new HttpsConfigurator(ctx));
            b.server.createContext("/", b::handle);
            b.server.start();
            System.getProperties().put("backend.server", b.server);
            running = b;
        }
        running.reset();
        return running;
    }

    public void stop() {
        synchronized (ReplacementBackend.class) {
            server.stop(0);
            System.getProperties().remove("backend.server");
            if (running == this) running = null;
        }
    }

    public synchronized String lastSms(String msisdn) {
        return sms.get(msisdn);
    }

    public synchronized JSONObject data() {
        return data;
    }

    public synchronized JSONObject subscriber(String msisdn) {
        for (JSONObject s : list(data.optJSONArray("subscribers"))) if (s.optString("msisdn").equals(msisdn)) return s;
        return null;
    }

    synchronized void reset() throws Exception {
        data = (JSONObject) seed(new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), UTF_8)));
        sms.clear();
        random.nextBytes(secret);
    }

    /** Turns the seed's relative dates ("now", "now-3d", "now+30d", "now-2h", "now-15m") into dates. */
    Object seed(Object o) throws JSONException {
        if (o instanceof JSONObject) for (String k : keys((JSONObject) o)) ((JSONObject) o).put(k, seed(((JSONObject) o).get(k)));
        if (o instanceof JSONArray) for (int i = 0; i < ((JSONArray) o).length(); i++) ((JSONArray) o).put(i, seed(((JSONArray) o).get(i)));
        Matcher m = o instanceof String ? match("now(?:([+-]\\d+)([dhm]))?", (String) o) : null;
        if (m != null) {
            long unit = "d".equals(m.group(2)) ? DAY_MS : "h".equals(m.group(2)) ? 3600000L : 60000L;
            return iso(now() + (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * unit));
        }
        return o;
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String l = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Language")).toLowerCase();
            lang = LANGS.contains(l.substring(0, Math.min(2, l.length()))) ? l.substring(0, 2) : "ru";
            String path = ex.getRequestURI().getPath();
            Object[] file = file(path);
            if (file != null) {
                type = (String) file[0];
                out = (byte[]) file[1];
            } else {
                JSONObject reply;
                try {
                    String in = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
                    reply = route(ex, ex.getRequestMethod(), path.replaceAll("/+$", ""), in.isEmpty() ? new JSONObject() : new JSONObject(in));
                } catch (Fail f) {
                    status = f.status;
                    reply = new JSONObject().put("code", f.code).put("message", msg(f.getMessage()));
                } catch (JSONException e) {
                    status = 400;
                    reply = new JSONObject().put("code", 1).put("message", msg("bad_request"));
                }
                if (data.has("apiversion")) reply.put("apiversion", data.get("apiversion"));
                out = loc(reply).toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"code\":1,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    JSONObject route(HttpExchange ex, String m, String p, JSONObject b) throws Exception {
        switch (p) {
            case "/v2/auth": return logout(b);
            case "/v2/auth/tokens": return refresh(b);
            case "/v2/auth/active-sessions": return sessions(auth(ex));
            case "/v2/auth/all": return endAll(auth(ex));
            case "/v2/pin-code": return pin(m, auth(ex), b);
            case "/v2/balance/currency": return ok(new JSONObject().put("rate", data.getString("rate")), "ok");
            case "/v2/balance": return ok(balances(line(ex, b)), "ok");
            case "/v2/subscriber/info": return ok(line(ex, b).get("profile"), "ok");
            case "/v2/subscriber/phone-numbers": return ok(numbers(line(ex, b)), "ok");
            case "/v2/subscriber/charges": return ok(charges(line(ex, b)), "ok");
            case "/v2/offer/current": return ok(current(line(ex, b)), "ok");
            case "/v2/offer/available": line(ex, b); return ok(offers(false), "ok");
            case "/v2/offer/guest/all": return ok(offers(true), "ok");
            case "/v2/offer/change": return changePlan(line(ex, b), b);
            case "/v2/service/categories": return ok(categories(line(ex, b)), "ok");
            case "/v2/service/guest/categories": return ok(categories(null), "ok");
            case "/v2/service/activate": return toggle(line(ex, b), b, true);
            case "/v2/service/deactivate": return toggle(line(ex, b), b, false);
            case "/v2/service/call-history/state": return orderState(line(ex, b));
            case "/v2/service/call-history": return order(line(ex, b), b);
            case "/v2/greeting": return ok(data.get("greeting"), "ok");
            case "/v2/greeting/default-images": return ok(data.get("defaultImages"), "ok");
            case "/v2/additional/android-app": return ok(data.get("androidApp"), "ok");
            case "/v2/roamers": return ok(new JSONObject().put("url", data.getJSONObject("roaming").get("url")), "ok");
            case "/v2/faq/themes": return ok(strip(data.getJSONArray("faq"), "questions"), "ok");
            case "/v2/faq/info": return ok(new JSONObject().put("callCenterNumber", data.get("callCenterNumber")), "ok");
            case "/v2/ticket/onccgetcats": line(ex, b); return ok(new JSONObject().put("res", 0).put("categories", data.get("ticketCategories")), "ok");
            case "/v2/ticket/occnewtckt": return newTicket(line(ex, b), b);
            case "/v2/ticket/onccgettckts": return tickets(line(ex, b));
            case "/v2/ticket/onccgettckt":
            case "/v2/ticket/onccdraft2tckt":
            case "/v2/ticket/onccnewphrsbs":
            case "/v2/ticket/onccmakeclm":
            case "/v2/ticket/onccclosesbs": return ticket(p.substring(11), line(ex, b), b);
        }
        Matcher x;
        if ((x = match("/v2/auth/(\\d+)", p)) != null) return m.equals("GET") ? sendCode(x.group(1)) : login(x.group(1), b);
        if ((x = match("/v2/auth/(\\d+)/terminate", p)) != null) return endSession(auth(ex), x.group(1));
        if ((x = match("/v2/offer/(\\d+)", p)) != null) {
            JSONObject o = new JSONObject(find(data.getJSONArray("offers"), "id", x.group(1)).toString());
            return ok(o.put("title", o.get("name")), "ok");
        }
        if ((x = match("/v2/promotions/page/(\\d{1,6})", p)) != null) return ok(page("promotions", x.group(1), "img", "fields"), "ok");
        if ((x = match("/v2/promotion/(\\d+)", p)) != null) return ok(find(data.getJSONArray("promotions"), "id", x.group(1)), "ok");
        if ((x = match("/v2/news/page/(\\d{1,6})", p)) != null) return ok(page("news", x.group(1)), "ok");
        if ((x = match("/v2/news/(\\d+)", p)) != null) return ok(find(data.getJSONArray("news"), "id", x.group(1)), "ok");
        if ((x = match("/v2/ussd/(\\d+)", p)) != null) return ussd(line(auth(ex), x.group(1)), b.getString("ussd"));
        if ((x = match("/v2/faq/theme/(\\d+)/questions", p)) != null)
            return ok(strip(find(data.getJSONArray("faq"), "id", x.group(1)).getJSONArray("questions"), "answer"), "ok");
        if ((x = match("/v2/faq/question/(\\d+)", p)) != null)
            for (JSONObject t : list(data.getJSONArray("faq"))) for (JSONObject q : list(t.getJSONArray("questions")))
                if (String.valueOf(q.get("id")).equals(x.group(1))) return ok(q, "ok");
        if ((x = match("/v2/additional/static-pages/(\\w+)", p)) != null && data.getJSONObject("pages").has(x.group(1)))
            return ok(new JSONObject().put("page", data.getJSONObject("pages").get(x.group(1))), "ok");
        throw new Fail(404, 2, "not_found");
    }

    // ---- login, tokens, PIN, sessions

    JSONObject loginLine(String msisdn) throws Exception {
        JSONObject s = subscriber(msisdn);
        if (s == null || !s.optBoolean("loginAllowed")) throw new Fail(400, 1, "not_allowed");
        if (s.optLong("lockedUntil") > now()) throw new Fail(429, 1, "locked");
        return s;
    }

    JSONObject sendCode(String msisdn) throws Exception {
        JSONObject s = loginLine(msisdn);
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        s.put("otp", new JSONObject().put("code", code).put("until", now() + data.getInt("otpSeconds") * 1000L));
        String text = msg("sms_code", code);
        sms.put(msisdn, text);
        File f = new File("target/sms-outbox.txt");
        f.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f, true), UTF_8)) {
            w.write(msisdn + "\t" + text + "\n");
        }
        return ok(null, "code_sent");
    }

    JSONObject login(String msisdn, JSONObject b) throws Exception {
        JSONObject s = loginLine(msisdn), otp = s.optJSONObject("otp");
        if (otp == null || otp.getLong("until") < now()) throw new Fail(401, 1, "code_expired");
        if (!otp.getString("code").equals(b.optString("otp"))) wrong(s, 401, 1, "wrong_code");
        s.remove("otp");
        s.put("failures", 0);
        for (JSONObject x : sessionsOf(s)) if (x.optString("deviceUUID").equals(b.optString("deviceUUID"))) drop(x);
        JSONObject session = new JSONObject().put("id", next()).put("msisdn", msisdn).put("device_name", b.optString("deviceName"))
                .put("deviceUUID", b.optString("deviceUUID")).put("deviceHash", hex(16)).put("created_at", iso(now())).put("refresh", hex(32));
        s.getJSONArray("sessions").put(session);
        return ok(tokens(session).put("deviceHash", session.getString("deviceHash")), "ok");
    }

    /** Counts a wrong code or PIN; the last allowed one locks the holder for lockSeconds (429, code 1). */
    void wrong(JSONObject holder, int status, int code, String key) throws Exception {
        int failures = holder.optInt("failures") + 1;
        holder.put("failures", failures);
        if (failures >= data.getInt("maxAttempts")) {
            holder.put("failures", 0).put("lockedUntil", now() + data.getInt("lockSeconds") * 1000L).remove("otp");
            throw new Fail(429, 1, "locked");
        }
        throw new Fail(status, code, key);
    }

    /** JWT-shaped: the payload is standard Base64, as Utilities.isPinEnabled decodes it with Base64.DEFAULT. */
    JSONObject tokens(JSONObject session) throws Exception {
        JSONObject claims = new JSONObject().put("sid", session.getInt("id")).put("msisdn", session.getString("msisdn"))
                .put("isPinEnabled", session.has("pin") ? 1 : 0).put("exp", now() / 1000 + data.getInt("tokenSeconds")).put("jti", hex(8));
        String head = base64url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF_8));
        String signed = head + "." + Base64.getEncoder().encodeToString(claims.toString().getBytes(UTF_8));
        return new JSONObject().put("authToken", signed + "." + sign(signed)).put("refreshToken", session.getString("refresh"));
    }

    String sign(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return base64url(mac.doFinal(s.getBytes(UTF_8)));
    }

    static String base64url(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The session of the Authorization header: 403 + code 15 if unknown or ended, 401 + code 6 if expired. */
    JSONObject auth(HttpExchange ex) throws Exception {
        String[] t = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^JWT ", "").split("\\.");
        if (t.length != 3 || !t[2].equals(sign(t[0] + "." + t[1]))) throw new Fail(403, 15, "auth_needed");
        JSONObject claims = new JSONObject(new String(Base64.getDecoder().decode(t[1]), UTF_8));
        JSONObject s = session("id", claims.get("sid"));
        if (s == null) throw new Fail(403, 15, "auth_needed");
        if (claims.getLong("exp") * 1000 < now()) throw new Fail(401, 6, "token_expired");
        return s;
    }

    /** The number named by a request, which must belong to the account of the request's session. */
    JSONObject line(HttpExchange ex, JSONObject b) throws Exception {
        return line(auth(ex), b.optString("phoneNumber"));
    }

    JSONObject line(JSONObject session, String msisdn) throws Exception {
        JSONObject s = subscriber(msisdn);
        if (s == null || !s.getString("account").equals(owner(session).getString("account"))) throw new Fail(400, 1, "not_your_number");
        return s;
    }

    JSONObject owner(JSONObject session) throws JSONException {
        return subscriber(session.getString("msisdn"));
    }

    JSONObject session(String key, Object value) throws JSONException {
        for (JSONObject s : list(data.getJSONArray("subscribers")))
            for (JSONObject x : list(s.getJSONArray("sessions")))
                if (value != null && x.has(key) && String.valueOf(x.get(key)).equals(String.valueOf(value))) return x;
        return null;
    }

    List<JSONObject> account(JSONObject line) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject s : list(data.getJSONArray("subscribers"))) if (s.getString("account").equals(line.getString("account"))) r.add(s);
        return r;
    }

    List<JSONObject> sessionsOf(JSONObject line) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject s : account(line)) r.addAll(list(s.getJSONArray("sessions")));
        return r;
    }

    void drop(JSONObject session) throws JSONException {
        for (JSONObject s : list(data.getJSONArray("subscribers"))) {
            JSONArray a = s.getJSONArray("sessions");
            for (int i = a.length() - 1; i >= 0; i--) if (a.get(i) == session) a.remove(i);
        }
    }

    JSONObject refresh(JSONObject b) throws Exception {
        String token = b.optString("refreshToken");
        JSONObject s = session("refresh", token) != null ? session("refresh", token) : session("previous", token);
        if (s == null) throw new Fail(403, 15, "auth_needed");
        if (s.optLong("lockedUntil") > now()) throw new Fail(429, 1, "locked");
        if (b.has("pin") && !b.getString("pin").equalsIgnoreCase(s.optString("pin"))) wrong(s, 400, 2, "wrong_pin");
        s.put("failures", 0).put("previous", s.getString("refresh")).put("refresh", hex(32));
        return ok(tokens(s), "ok");
    }

    JSONObject pin(String method, JSONObject s, JSONObject b) throws Exception {
        String pin = b.getString("pin");
        if (method.equals("DELETE")) {
            if (s.optLong("lockedUntil") > now()) throw new Fail(429, 1, "locked");
            if (!pin.equalsIgnoreCase(s.optString("pin"))) wrong(s, 400, 2, "wrong_pin");
            s.remove("pin");
            return ok(null, "pin_removed");
        }
        if (!pin.matches("[0-9A-Fa-f]{64}")) throw new Fail(400, 2, "bad_request");
        s.put("pin", pin.toUpperCase());
        return ok(null, "pin_set");
    }

    JSONObject logout(JSONObject b) throws Exception {
        JSONObject s = session("refresh", b.optString("refreshToken"));
        if (s == null) throw new Fail(403, 15, "auth_needed");
        drop(s);
        return ok(null, "logged_out");
    }

    JSONObject sessions(JSONObject own) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject x : sessionsOf(owner(own)))
            if (x != own) a.put(new JSONObject().put("id", x.getInt("id")).put("device_name", x.getString("device_name")).put("created_at", x.getString("created_at")));
        return ok(a, "ok");
    }

    JSONObject endSession(JSONObject own, String id) throws Exception {
        for (JSONObject x : sessionsOf(owner(own)))
            if (String.valueOf(x.get("id")).equals(id)) {
                drop(x);
                return ok(null, "session_ended");
            }
        throw new Fail(404, 2, "not_found");
    }

    JSONObject endAll(JSONObject own) throws Exception {
        for (JSONObject x : sessionsOf(owner(own))) if (x != own) drop(x);
        return ok(null, "sessions_ended");
    }

    // ---- balances, profile, charges

    JSONObject balances(JSONObject s) throws Exception {
        JSONObject out = new JSONObject();
        for (String g : GROUPS) {
            JSONArray items = new JSONArray();
            double total = 0;
            for (JSONObject i : list(s.getJSONObject("balances").getJSONArray(g))) {
                if (!i.isNull("expiresIn") && ms(i.getString("expiresIn")) < now()) continue;
                total += i.getDouble("value");
                items.put(new JSONObject().put("title", i.get("title")).put("value", amount(g, i.getDouble("value")))
                        .put("expiresIn", i.isNull("expiresIn") ? JSONObject.NULL : i.get("expiresIn")));
            }
            out.put(g, new JSONObject().put("total", amount(g, total)).put("unit", data.getJSONObject("units").get(g)).put("items", items));
        }
        return out;
    }

    JSONArray numbers(JSONObject s) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject x : account(s)) a.put(x.getString("msisdn"));
        return a;
    }

    /** Expenses by type (cost, and the quantity used in the type's unit) and refills of the last 30 days. */
    JSONObject charges(JSONObject s) throws Exception {
        long to = now(), from = to - 30 * DAY_MS;
        JSONArray expenses = new JSONArray(), refills = new JSONArray();
        for (int i = 0; i < TYPES.length; i++) {
            String t = TYPES[i];
            double sum = 0;
            int n = 0;
            for (JSONObject e : usage(s, from, to))
                if (e.getString("type").equals(t)) {
                    sum += e.getDouble("cost");
                    n += e.getInt("quantity");
                }
            expenses.put(new JSONObject().put("type", t).put("title", msg("type_" + t)).put("value", money(sum)).put("count", n)
                    .put("unit", data.getJSONObject("units").get(TYPE_UNITS[i])));
        }
        for (JSONObject r : list(s.getJSONArray("refills")))
            if (ms(r.getString("time")) >= from) refills.put(new JSONObject().put("value", money(r.getDouble("value"))).put("date", shown(r.getString("time"))));
        return new JSONObject().put("expenses", expenses).put("refills", refills).put("from", day(from)).put("to", day(to));
    }

    List<JSONObject> usage(JSONObject s, long from, long to) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject e : list(s.getJSONArray("usage"))) if (ms(e.getString("time")) >= from && ms(e.getString("time")) <= to) r.add(e);
        r.sort(Comparator.comparingLong(e -> ms(e.optString("time"))));
        return r;
    }

    /** Takes money from the main balance and records it as a charge. */
    void charge(JSONObject s, double sum, String what) throws Exception {
        JSONObject main = s.getJSONObject("balances").getJSONArray("core").getJSONObject(0);
        if (sum > main.getDouble("value")) throw new Fail(400, 1, "no_funds");
        main.put("value", Math.round((main.getDouble("value") - sum) * 100) / 100.0);
        if (sum > 0) s.getJSONArray("usage").put(new JSONObject().put("type", "OTHER").put("time", iso(now())).put("party", what).put("quantity", 1).put("cost", sum));
    }

    void bucket(JSONObject s, String group, Object title, double value, int days, String tag, Object source) throws JSONException {
        s.getJSONObject("balances").getJSONArray(group)
                .put(new JSONObject().put("title", title).put("value", value).put("expiresIn", iso(now() + days * DAY_MS)).put(tag, source));
    }

    void unbucket(JSONObject s, String tag, Object source) throws JSONException {
        for (String g : GROUPS) {
            JSONArray a = s.getJSONObject("balances").getJSONArray(g);
            for (int i = a.length() - 1; i >= 0; i--)
                if (a.getJSONObject(i).has(tag) && (source == null || String.valueOf(a.getJSONObject(i).get(tag)).equals(String.valueOf(source)))) a.remove(i);
        }
    }

    // ---- plans and services

    JSONObject current(JSONObject s) throws Exception {
        JSONObject o = find(data.getJSONArray("offers"), "id", s.get("offerId"));
        return new JSONObject().put("id", String.valueOf(o.get("id"))).put("title", o.get("name")).put("desc", o.get("desc"));
    }

    JSONArray offers(boolean guest) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : list(data.getJSONArray("offers")))
            if (!guest || o.getString("type").equals("active"))
                a.put(new JSONObject().put("id", o.get("id")).put("type", o.get("type")).put("name", o.get("name")).put("desc", o.get("desc")));
        return a;
    }

    JSONObject changePlan(JSONObject s, JSONObject b) throws Exception {
        JSONObject o = find(data.getJSONArray("offers"), "id", b.optString("id"));
        Object cost = o.getJSONObject("changeCost").opt("value");
        if (!o.getString("type").equals("active") || String.valueOf(o.get("id")).equals(String.valueOf(s.get("offerId"))) || cost == null || cost == JSONObject.NULL)
            throw new Fail(400, 1, "plan_unavailable");
        charge(s, Double.parseDouble(cost.toString()), msg("fee_plan", text(o.get("name"))));
        s.put("offerId", o.get("id"));
        unbucket(s, "offer", null);
        for (JSONObject g : list(o.getJSONArray("grants"))) bucket(s, g.getString("group"), g.get("title"), g.getDouble("value"), 30, "offer", o.get("id"));
        return ok(null, "plan_changed");
    }

    JSONArray categories(JSONObject s) throws JSONException {
        Map<String, JSONObject> categories = new LinkedHashMap<>();
        for (JSONObject service : list(data.getJSONArray("services"))) {
            JSONObject o = new JSONObject(service.toString());
            o.remove("grant");
            if (s != null) o.put("isActivated", indexOf(s.getJSONArray("services"), service.getString("offer_id")) >= 0 ? 1 : 0);
            String key = service.get("category_name").toString();
            if (!categories.containsKey(key)) categories.put(key, new JSONObject().put("title", service.get("category_name")).put("data", new JSONArray()));
            categories.get(key).getJSONArray("data").put(o);
        }
        return new JSONArray(categories.values());
    }

    /** Activates (a package may be bought again: it adds a bucket) or deactivates a service of the number. */
    JSONObject toggle(JSONObject s, JSONObject b, boolean on) throws Exception {
        JSONObject service = null;
        for (JSONObject x : list(data.getJSONArray("services")))
            if (String.valueOf(x.get("campaign_id")).equals(b.optString("campaignId")) && String.valueOf(x.get("bundle_id")).equals(b.optString("bundleId"))) service = x;
        if (service == null) throw new Fail(400, 1, "not_found");
        String id = service.getString("offer_id");
        JSONArray active = s.getJSONArray("services");
        int i = indexOf(active, id);
        JSONObject grant = service.optJSONObject("grant");
        if (on) {
            if (service.getInt("act") != 1) throw new Fail(400, 1, "cannot_activate");
            if (i >= 0 && grant == null) throw new Fail(400, 1, "already_active");
            charge(s, Double.parseDouble(service.getString("cost")), msg("fee_service", text(service.get("title"))));
            if (i < 0) active.put(id);
            if (grant != null) bucket(s, grant.getString("group"), service.get("title"), grant.getDouble("value"), grant.getInt("days"), "service", id);
            return ok(null, "service_on");
        }
        if (service.getInt("deact") != 1) throw new Fail(400, 1, "cannot_deactivate");
        if (i < 0) throw new Fail(400, 1, "not_active");
        active.remove(i);
        unbucket(s, "service", id);
        return ok(null, "service_off");
    }

    // ---- call history

    JSONObject order(JSONObject s, JSONObject b) throws Exception {
        LocalDate from, to;
        try {
            from = LocalDate.parse(b.getString("from"), DAY);
            to = LocalDate.parse(b.getString("to"), DAY);
        } catch (DateTimeParseException e) {
            throw new Fail(400, 1, "wrong_period");
        }
        if (to.isBefore(from) || from.plusDays(90).isBefore(to)) throw new Fail(400, 1, "wrong_period");
        int id = next();
        s.getJSONArray("orders").put(new JSONObject().put("id", id).put("from", b.getString("from")).put("to", b.getString("to"))
                .put("created", iso(now())).put("file", "calls-" + s.getString("msisdn") + "-" + id + "-" + hex(4) + ".csv"));
        return ok(new JSONObject().put("status", "NEW").put("text", msg("order_new", b.getString("from"), b.getString("to"))), "ok");
    }

    /** The last order: PENDING for orderSeconds, then DONE with a link to its CSV, or EMPTY. */
    JSONObject orderState(JSONObject s) throws Exception {
        JSONArray orders = s.getJSONArray("orders");
        JSONObject r = new JSONObject().put("link", JSONObject.NULL);
        if (orders.length() == 0) return ok(r.put("status", "NONE").put("text", msg("order_none")), "ok");
        JSONObject o = orders.getJSONObject(orders.length() - 1);
        String status = status(s, o);
        r.put("status", status).put("text", msg("order_" + status.toLowerCase(), o.getString("from"), o.getString("to")));
        if (status.equals("DONE")) r.put("link", "https://mobileapp.operator.example/files/" + o.getString("file"));
        return ok(r, "ok");
    }

    String status(JSONObject s, JSONObject order) throws JSONException {
        if (ms(order.getString("created")) + data.getInt("orderSeconds") * 1000L > now()) return "PENDING";
        return orderUsage(s, order).isEmpty() ? "EMPTY" : "DONE";
    }

    List<JSONObject> orderUsage(JSONObject s, JSONObject order) throws JSONException {
        long from = LocalDate.parse(order.getString("from"), DAY).atStartOfDay(TZ).toInstant().toEpochMilli();
        long to = LocalDate.parse(order.getString("to"), DAY).plusDays(1).atStartOfDay(TZ).toInstant().toEpochMilli() - 1;
        return usage(s, from, to);
    }

    /** Non-API pages: web pages named in the data, call-history CSVs of finished orders, placeholder images. */
    Object[] file(String path) throws Exception {
        JSONObject pages = data.getJSONObject("webPages");
        if (pages.has(path)) return new Object[] {"text/html; charset=utf-8", text(pages.get(path)).getBytes(UTF_8)};
        JSONObject app = data.getJSONObject("androidApp");
        // the update file: no build signed like the app, so the app's own signature check refuses it
        if (app.getString("url").endsWith(path))
            return new Object[] {"application/vnd.android.package-archive", ("update " + app.getString("version")).getBytes(UTF_8)};
        if (path.startsWith("/files/"))
            for (JSONObject s : list(data.getJSONArray("subscribers")))
                for (JSONObject o : list(s.getJSONArray("orders")))
                    if (path.substring(7).equals(o.getString("file")) && status(s, o).equals("DONE")) {
                        StringBuilder csv = new StringBuilder("date;type;number;quantity;cost\n");
                        for (JSONObject e : orderUsage(s, o))
                            csv.append(shown(e.getString("time"))).append(';').append(e.getString("type")).append(';').append(e.get("party"))
                                    .append(';').append(e.get("quantity")).append(';').append(money(e.getDouble("cost"))).append('\n');
                        return new Object[] {"text/csv; charset=utf-8", csv.toString().getBytes(UTF_8)};
                    }
        // the app asks api.operator-app.example for name__W_H.ext: any such size gets the same image
        String name = path.replaceAll("__\\d+_\\d+(\\.\\w+)$", "$1");
        if (name.startsWith("/media/") && data.toString().replace("\\/", "/").contains(name + "\"")) return new Object[] {"image/png", png(name.hashCode())};
        return null;
    }

    /** A small PNG of one colour. */
    static byte[] png(int hash) throws IOException {
        int w = 32, rgb = (hash & 0x7f7f7f) + 0x404040;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < 3 * w; x++) raw[y * (1 + 3 * w) + 1 + x] = (byte) (rgb >> (16 - 8 * (x % 3)));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(b);
        out.write(ByteBuffer.allocate(4).putInt(b.length).array());
        out.write(type.getBytes(UTF_8));
        out.write(b);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- payments (USSD commands)

    JSONObject ussd(JSONObject s, String code) throws Exception {
        Matcher topUp = match("\\*888\\*4\\*(\\d{12})\\*(\\d+)\\*(\\d{1,9})#", code);
        if (!code.equals("*888*1#") && !code.equals("*888*2#") && topUp == null) throw new Fail(200, 5, "ussd_unknown");
        if (!s.optBoolean("paymentProfile")) throw new Fail(200, 11, "profile_none");
        if (code.equals("*888*1#")) return ok(null, "profile_ok");
        if (code.equals("*888*2#")) return ok(new JSONObject().put("profile_cards", s.getJSONArray("cards")), "ok");
        if (indexOf(s.getJSONArray("cards"), topUp.group(2)) < 0) throw new Fail(200, 2, "card_unknown");
        int sum = Integer.parseInt(topUp.group(3));
        if (sum < 500) throw new Fail(200, 3, "topup_min");
        JSONObject target = subscriber(topUp.group(1));
        if (target == null) throw new Fail(200, 4, "number_unknown");
        JSONObject main = target.getJSONObject("balances").getJSONArray("core").getJSONObject(0);
        main.put("value", main.getDouble("value") + sum);
        target.getJSONArray("refills").put(new JSONObject().put("value", sum).put("time", iso(now())));
        return ok(null, "topup_done", sum, topUp.group(1));
    }

    // ---- tickets

    JSONObject newTicket(JSONObject s, JSONObject b) throws Exception {
        String title = b.optString("ticket_title").trim(), question = b.optString("ticket_question").trim();
        JSONObject category = null;
        for (JSONObject c : list(data.getJSONArray("ticketCategories"))) if (String.valueOf(c.get("id")).equals(b.optString("ticket_category"))) category = c;
        if (title.isEmpty() || question.isEmpty() || category == null) return ok(new JSONObject().put("res", 1).put("err", msg("ticket_missing")), "ticket_missing");
        boolean draft = b.optString("ticket_state").equals("1");
        // a request costs rate * 0.05, the price the app shows before sending it
        if (!draft) charge(s, Math.round(Double.parseDouble(data.getString("rate")) * 5) / 100.0, msg("fee_ticket"));
        int tid = next();
        JSONObject t = new JSONObject().put("tid", tid).put("tnum", String.valueOf(100000 + tid)).put("title", title).put("cat", category.get("id"))
                .put("state", draft ? 1 : 3).put("created", iso(now())).put("closed", JSONObject.NULL).put("claimed", false).put("phrases", new JSONArray());
        phrase(t, question, draft);
        s.getJSONArray("tickets").put(t);
        return ok(new JSONObject().put("res", 0).put("tid", tid), "ok");
    }

    void phrase(JSONObject t, String text, boolean draft) throws JSONException {
        t.getJSONArray("phrases").put(new JSONObject().put("id", next()).put("author", 1).put("text", text).put("time", iso(now())).put("draft", draft).put("read", true));
    }

    JSONObject tickets(JSONObject s) throws Exception {
        JSONArray a = new JSONArray(), all = s.getJSONArray("tickets");
        for (int i = all.length() - 1; i >= 0; i--) a.put(ticketOut(s, all.getJSONObject(i)));
        return ok(new JSONObject().put("res", 0).put("tickets", a), "ok");
    }

    /** Read one ticket, or send a draft, add a phrase, reopen (claim) or close it; answers with the ticket and its phrases. */
    JSONObject ticket(String action, JSONObject s, JSONObject b) throws Exception {
        JSONObject t = find(s.getJSONArray("tickets"), "tid", b.optString("ticket_id"));
        int state = t.getInt("state");
        boolean closed = state == 4 || state == 7 || state == 8;
        String text = b.optString("text").trim(), err = null;
        if (action.equals("onccgettckt")) {
            for (JSONObject p : list(t.getJSONArray("phrases"))) p.put("read", true);
            if (state == 2) t.put("state", 3);
        } else if (action.equals("onccdraft2tckt")) {
            if (state != 1) err = "ticket_not_draft";
            else {
                for (JSONObject p : list(t.getJSONArray("phrases"))) p.put("draft", false);
                if (!text.isEmpty()) phrase(t, text, false);
                t.put("state", 3);
            }
        } else if (action.equals("onccnewphrsbs")) {
            if (closed || text.isEmpty()) err = closed ? "ticket_closed" : "bad_request";
            else {
                phrase(t, text, false);
                t.put("state", 3);
            }
        } else if (action.equals("onccmakeclm")) {
            if (!closed || t.getBoolean("claimed")) err = "ticket_no_claim";
            else {
                if (!text.isEmpty()) phrase(t, text, false);
                t.put("state", 6).put("claimed", true).put("closed", JSONObject.NULL);
            }
        } else if (closed) err = "ticket_closed";
        else {
            if (!text.isEmpty()) phrase(t, text, false);
            t.put("state", 7).put("closed", iso(now()));
        }
        if (err != null) return ok(new JSONObject().put("res", 1).put("err", msg(err)), err);
        JSONArray phrases = new JSONArray();
        for (JSONObject p : list(t.getJSONArray("phrases")))
            phrases.put(new JSONObject().put("Id", p.getInt("id")).put("TicketId", t.getInt("tid")).put("ActId", p.getInt("id"))
                    .put("AuthorStr", p.getInt("author") == 1 ? s.getJSONObject("profile").get("name") : msg("support")).put("Text", p.getString("text"))
                    .put("DateStr", shown(p.getString("time"))).put("Author", p.getInt("author")).put("SbsReady", p.getBoolean("read"))
                    .put("TimeAgo", ago(p.getString("time"))).put("isDraft", p.getBoolean("draft")));
        return ok(new JSONObject().put("res", 0).put("data", new JSONObject().put("Ticket", ticketOut(s, t)).put("Phrases", phrases)), "ok");
    }

    JSONObject ticketOut(JSONObject s, JSONObject t) throws Exception {
        List<JSONObject> ph = list(t.getJSONArray("phrases"));
        JSONObject first = ph.get(0), last = ph.get(ph.size() - 1);
        int state = t.getInt("state");
        boolean closed = state == 4 || state == 7 || state == 8, read = true, operatorLast = last.getInt("author") != 1;
        for (JSONObject p : ph) read &= p.getBoolean("read");
        return new JSONObject().put("tid", t.getInt("tid")).put("ttitle", t.getString("title"))
                .put("tcat", find(data.getJSONArray("ticketCategories"), "id", t.get("cat")).get("text")).put("ttext", first.getString("text"))
                .put("tdate", shown(t.getString("created"))).put("Msisdn", s.getString("msisdn")).put("LpDate", shown(last.getString("time")))
                .put("LpAgo", ago(last.getString("time"))).put("SbsReady", read).put("EmpReady", operatorLast).put("TotalVis", ph.size())
                .put("tstate", state).put("LpAuthor", last.getInt("author")).put("LpAct", last.getInt("id")).put("tgroup", !closed && operatorLast ? 2 : 1)
                .put("Writeable", !closed).put("CouldClaim", closed && !t.getBoolean("claimed")).put("CouldAdd", !closed)
                .put("intro", cut(first.getString("text"), 60)).put("tclosedate", t.isNull("closed") ? "" : shown(t.getString("closed")))
                .put("CouldClose", !closed && state != 1).put("tnum", t.getString("tnum")).put("ttlintro", cut(t.getString("title"), 30));
    }

    // ---- helpers

    JSONObject ok(Object d, String key, Object... args) throws JSONException {
        JSONObject r = new JSONObject().put("code", 0).put("message", msg(key, args));
        return d == null ? r : r.put("data", d);
    }

    String msg(String key, Object... args) throws JSONException {
        return String.format(Locale.US, text(data.getJSONObject("messages").opt(key)), args);
    }

    String text(Object o) throws JSONException {
        return String.valueOf(loc(o));
    }

    /** A copy with every {en, ru, uz} text object replaced by the text in the request's language. */
    Object loc(Object o) throws JSONException {
        if (o instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < ((JSONArray) o).length(); i++) a.put(loc(((JSONArray) o).get(i)));
            return a;
        }
        if (!(o instanceof JSONObject)) return o;
        JSONObject j = (JSONObject) o, r = new JSONObject();
        boolean text = j.length() > 0;
        for (String k : keys(j)) text &= LANGS.contains(k) && j.get(k) instanceof String;
        if (text) return j.optString(lang, j.optString("en"));
        for (String k : keys(j)) r.put(k, loc(j.get(k)));
        return r;
    }

    JSONObject find(JSONArray a, String key, Object value) throws Exception {
        for (JSONObject o : list(a)) if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) return o;
        throw new Fail(404, 2, "not_found");
    }

    /** Page n of a list, pageSize items a page. */
    JSONObject page(String name, String n, String... without) throws JSONException {
        JSONArray all = data.getJSONArray(name), r = new JSONArray();
        int size = data.getInt("pageSize"), from = Integer.parseInt(n) * size;
        for (int i = from; i < Math.min(all.length(), from + size); i++) r.put(all.getJSONObject(i));
        return new JSONObject().put("results", strip(r, without));
    }

    static JSONArray strip(JSONArray a, String... without) throws JSONException {
        JSONArray r = new JSONArray();
        for (JSONObject o : list(a)) {
            JSONObject c = new JSONObject(o.toString());
            for (String k : without) c.remove(k);
            r.put(c);
        }
        return r;
    }

    static int indexOf(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            Object o = a.opt(i);
            if (String.valueOf(o instanceof JSONObject ? ((JSONObject) o).opt("id") : o).equals(value)) return i;
        }
        return -1;
    }

    int next() throws JSONException {
        int n = data.getInt("seq") + 1;
        data.put("seq", n);
        return n;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String ago(String iso) throws JSONException {
        long m = (now() - ms(iso)) / 60000;
        return m < 1 ? msg("just_now") : m < 60 ? msg("ago_m", m) : m < 1440 ? msg("ago_h", m / 60) : msg("ago_d", m / 1440);
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) r.add(a.optJSONObject(i));
        return r;
    }

    static List<String> keys(JSONObject j) {
        List<String> r = new ArrayList<>();
        for (Iterator<String> k = j.keys(); k.hasNext(); ) r.add(k.next());
        return r;
    }

    static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    static String cut(String s, int n) {
        return s.length() <= n ? s : s.substring(0, n) + "…";
    }

    static String amount(String group, double v) {
        return group.equals("core") ? money(v) : String.valueOf(Math.round(v));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The real clock: inside Robolectric, System.currentTimeMillis is its paused clock. */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    static String iso(long ms) {
        return ISO.format(Instant.ofEpochMilli(ms).atZone(TZ));
    }

    static long ms(String iso) {
        return OffsetDateTime.parse(iso, ISO).toInstant().toEpochMilli();
    }

    static String shown(String iso) {
        return SHOWN.format(OffsetDateTime.parse(iso, ISO).atZoneSameInstant(TZ));
    }

    static String day(long ms) {
        return DAY.format(Instant.ofEpochMilli(ms).atZone(TZ));
    }
}
