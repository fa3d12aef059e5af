/*
 * Stand-in for the masjid's data server (not reachable here): a small HTTP server on 127.0.0.1
 * that serves the masjid's data from the JSON files in stubs/data and works out its answers to
 * the app's posts from what is posted. The app reaches it at the hosts it names through the JVM's
 * proxy setting (http.proxyHost/http.proxyPort), so every path ending in
 * masjid/plus/mymohid/<endpoint>[/<key>] lands here, whatever the host.
 *
 * GET  get_masajid/<sha>[/j]      the subscribed masajid (get_masajid.json)
 * GET  get_masjid_details/<key>   get_masjid_details.json
 * GET  get_programs_details/<key> the programs whose registration is still open, with their seats
 * GET  get_ticket_details/<key>   get_ticket_details.json
 * GET  get_categories/<key>       get_categories.json
 * POST donation, ticket, program_registration, register_device (form-encoded): SUCCESS ...,
 *      FAILED: <reason>, or "Sorry all seats have been filled". Every post is kept (posts()).
 */
package masjidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MasjidDataServer {
    private static final String PREFIX = "masjid/plus/mymohid/";

    private final HttpServer server;
    private final Path dataDir;
    private final List<Map<String, String>> posts = new ArrayList<>();
    /** Seats taken by registrations made here, by program id. */
    private final Map<String, Integer> registrations = new HashMap<>();
    private long now = -1;
    private int transactions = 0;

    private MasjidDataServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port, serving the JSON files of dataDir. */
    public static MasjidDataServer start(int port, Path dataDir) throws IOException {
        MasjidDataServer dataServer = new MasjidDataServer(port, dataDir);
        dataServer.server.start();
        return dataServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** What was posted, oldest first: each post's form fields and its endpoint under "endpoint". */
    public synchronized List<Map<String, String>> posts() {
        return new ArrayList<>(posts);
    }

    /** Sets the server's clock (epoch milliseconds), which decides the programs still open. */
    public void setNow(long millis) {
        now = millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf(PREFIX);
        String[] parts = at < 0 ? new String[]{""} : path.substring(at + PREFIX.length()).split("/");
        String answer;
        int status = 200;
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                answer = post(parts[0], decodeForm(new String(body, StandardCharsets.UTF_8)));
            } else if (parts[0].equals("get_programs_details")) {
                answer = openPrograms();
            } else if (Files.exists(dataDir.resolve(parts[0] + ".json"))) {
                answer = read(parts[0]);
            } else {
                status = 404;
                answer = "NOT FOUND";
            }
        } catch (Exception e) {
            status = 500;
            answer = "ERROR " + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(dataDir.resolve(name + ".json")), StandardCharsets.UTF_8);
    }

    private long now() {
        return now < 0 ? System.currentTimeMillis() : now;
    }

    /** The programs whose registration has not closed (23:59 of reg_end), seats counted. */
    private synchronized String openPrograms() throws Exception {
        JSONObject all = new JSONObject(read("get_programs_details"));
        JSONArray open = new JSONArray();
        JSONArray programs = all.getJSONArray("program_details");
        for (int i = 0; i < programs.length(); i++) {
            JSONObject program = programs.getJSONObject(i);
            if (registrationEnd(program) <= now()) continue;
            program.put("occupied_seats", String.valueOf(occupiedSeats(program)));
            open.put(program);
        }
        return new JSONObject().put("program_details", open).toString();
    }

    private static long registrationEnd(JSONObject program) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(program.getString("reg_end") + " 23:59").getTime();
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    private int occupiedSeats(JSONObject program) throws Exception {
        String given = program.getString("occupied_seats");
        int occupied = given.equals("null") ? 0 : Integer.parseInt(given);
        return occupied + registrations.getOrDefault(program.getString("pr_id"), 0);
    }

    private synchronized String post(String endpoint, Map<String, String> form) throws Exception {
        Map<String, String> kept = new LinkedHashMap<>(form);
        kept.put("endpoint", endpoint);
        posts.add(kept);
        switch (endpoint) {
            case "register_device":
                return missing(form, "mmh_api_key", "reg_id", "platform") == null ? "SUCCESS: device registered"
                        : "FAILED: " + missing(form, "mmh_api_key", "reg_id", "platform") + " missing";
            case "donation":
                if ("Y".equals(form.get("is_recurrent"))) {
                    return payment(form, amount(form.get("amount")), "category_id", "recurring_start_date", "number_of_months");
                }
                return payment(form, amount(form.get("amount")), "category_id");
            case "ticket":
                return payment(form, amount(form.get("amount")), "event_id");
            case "program_registration":
                return registration(form);
            default:
                return "FAILED: unknown transaction " + endpoint;
        }
    }

    private String registration(Map<String, String> form) throws Exception {
        JSONArray programs = new JSONObject(openPrograms()).getJSONArray("program_details");
        JSONObject program = null;
        for (int i = 0; i < programs.length(); i++) {
            if (programs.getJSONObject(i).getString("pr_id").equals(form.get("program_id"))) program = programs.getJSONObject(i);
        }
        if (program == null) return "FAILED: registration for this program is closed";
        if (Integer.parseInt(program.getString("total_seats")) <= occupiedSeats(program)) return "Sorry all seats have been filled";
        String answer = payment(form, amount(form.get("total_program_fee")), "program_id", "registrant[]");
        if (answer.startsWith("SUCCESS")) registrations.merge(program.getString("pr_id"), 1, Integer::sum);
        return answer;
    }

    /** Checks the fields; a positive amount also needs a card whose number passes the Luhn check. */
    private String payment(Map<String, String> form, double amount, String... fields) {
        if (amount < 0) return "FAILED: invalid amount";
        String absent = missing(form, fields);
        if (absent == null && amount > 0) absent = missing(form, "credit_card_no", "expiry_month", "expiry_year", "pin", "last_name");
        if (absent != null) return "FAILED: " + absent + " missing";
        if (amount > 0 && !luhn(form.get("credit_card_no"))) return "FAILED: card number is not valid";
        transactions++;
        return "SUCCESS: transaction " + transactions + " of " + String.format("%.2f", amount) + " completed";
    }

    private static double amount(String text) {
        try {
            return text == null || text.isEmpty() ? -1 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String missing(Map<String, String> form, String... fields) {
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).trim().isEmpty()) return field;
        }
        return null;
    }

    static boolean luhn(String number) {
        String digits = number.replace(" ", "");
        if (!digits.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static Map<String, String> decodeForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
