/*
 * Stand-in for the app's backend server (the server behind the connection URLs of Menu, Customer,
 * Find_ID and Find_PW, which can't be had here). Written from the app's callers only.
 *
 * HTTP (one port): a POST on any path answers the connection request with
 * {"result":"SUCCESS","client_id","connection_id","wss_url","wss_post_url"}; GET /image/<name>.png
 * serves a placeholder image, one solid colour per name.
 * WebSocket (a second port): frames {"type":T,"msg":M} come in, answers go back to the sender as
 * {"type":T,"msg":reply}. Messages are "|"-separated with a trailing "|", first field the user id.
 * State is kept in memory, seeded from the classpath resource /backend.txt (stubs/data).
 */
package com.evdanix.unicallgm.backend;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class BackendStandIn {

    private final HttpServer http;
    private final WebSocketServer ws;
    private final ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor();
    private final String base;
    private int clients;

    /** Seed records by kind (user, city, region, restaurant, menu, tip, group, ticket), kind dropped. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    /** id -> {id, password, name, phone, email} */
    private final Map<String, String[]> users = new LinkedHashMap<>();
    /** user -> restaurant -> items {name, count, price, total} */
    private final Map<String, Map<String, List<String[]>>> foodBaskets = new HashMap<>();
    /** "user|restaurant" -> ticked requests */
    private final Map<String, List<String>> tips = new HashMap<>();
    /** user -> ticket -> {country, city, count, total, url} */
    private final Map<String, Map<String, String[]>> ticketBaskets = new HashMap<>();
    /** {no, user, kind TALK/CALL, job, address, price, state ("" until Accept/NotAccept)} */
    private final List<String[]> bookings = new ArrayList<>();
    /** {user, date, content}: one per booking or payment, for Record */
    private final List<String[]> records = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 9012).url());
    }

    /** Starts HTTP on port (0: a free one) and the WebSocket on port + 1 (free when port is 0). */
    public static BackendStandIn start(int port) throws IOException, InterruptedException {
        return new BackendStandIn(port);
    }

    private BackendStandIn(int port) throws IOException, InterruptedException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("/backend.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
            }
        }
        for (String[] u : rows("user")) users.put(u[0], u);

        final CountDownLatch started = new CountDownLatch(1);
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String frame) {
                try {
                    JSONObject in = new JSONObject(frame);
                    String type = in.getString("type");
                    for (String reply : handle(type, in.getString("msg"))) {
                        conn.send(obj("type", type, "msg", reply).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        started.await(10, TimeUnit.SECONDS);
        // Java-WebSocket 1.6.0's selector thread sets read-only interest after finding a send queue
        // empty; a reply sent from the worker thread in between loses its write demand and waits
        // until the client sends again. So while a connection holds unsent data, write is asked
        // for again.
        flusher.scheduleWithFixedDelay(() -> {
            for (WebSocket conn : ws.getConnections()) {
                if (conn.hasBufferedData()) ws.onWriteDemand(conn);
            }
        }, 10, 10, TimeUnit.MILLISECONDS);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            if (ex.getRequestMethod().equals("POST")) {
                String connectionId = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                synchronized (this) {
                    clients++;
                }
                body = obj("result", "SUCCESS", "client_id", "client" + clients, "connection_id", connectionId,
                        "wss_url", "ws://127.0.0.1:" + ws.getPort() + "/", "wss_post_url", base + "/")
                        .toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (path.startsWith("/image/") && path.endsWith(".png")) {
                body = png(path.substring(7, path.length() - 4));
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
    }

    /** The base url, e.g. "http://127.0.0.1:9012": what goes into the unicallgm.server property. */
    public String url() {
        return base;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        flusher.shutdownNow();
        ws.stop(1000);
    }

    /** Answers one message as the channel does: the reply msgs to send back under the same type. */
    public synchronized List<String> handle(String type, String msg) {
        String[] f = msg.split("\\|", -1);
        String user = f[0];
        JSONArray a = new JSONArray();
        Map<String, List<String[]>> foodBasket = foodBaskets.computeIfAbsent(user, k -> new LinkedHashMap<>());
        Map<String, String[]> ticketBasket = ticketBaskets.computeIfAbsent(user, k -> new LinkedHashMap<>());
        switch (type) {
            case "Login":
                return List.of(users.containsKey(user) && users.get(user)[1].equals(f[1]) ? "OK" : "NOT");
            case "customer":
                if (users.containsKey(user)) return List.of("NOT");
                users.put(user, Arrays.copyOf(f, 5));
                return List.of("OK");
            case "Find_ID":
            case "Find_PW":
                for (String[] u : users.values()) {
                    if (u[2].equals(f[0]) && u[3].equals(f[1]) && (type.equals("Find_ID") || u[0].equals(f[2]))) {
                        return List.of(type.equals("Find_ID") ? u[0] : u[1]);
                    }
                }
                return List.of("NOT");
            case "Myinfo":
                if (users.containsKey(user)) {
                    String[] u = users.get(user);
                    a.put(obj("id", u[0], "name", u[2], "phone", u[3], "email", u[4]));
                }
                break;
            case "country":
                for (String[] c : rows("city")) {
                    a.put(obj("location", c[1], "country", c[0], "url", image(c[3]), "plusid", c[2]));
                }
                break;
            case "foodaddress":
                for (String[] r : rows("region")) a.put(obj("location", r[1], "country", r[0]));
                break;
            case "foodrestaurant":
                for (String[] r : rows("restaurant", f[1], f[2])) {
                    a.put(obj("url", image(r[5]), "name", r[2], "address", r[3], "description", r[4]));
                }
                break;
            case "foodrestaurantdetail":
                for (String[] m : rows("menu", f[1])) {
                    String count = "";
                    for (String[] item : foodBasket.getOrDefault(f[1], List.of())) {
                        if (item[0].equals(m[1])) count = item[1];
                    }
                    a.put(obj("url", image(m[4]), "name", m[1], "price", m[2], "count", count, "description", m[3]));
                }
                break;
            case "foodrestaurantbasket": {
                // id|restaurant|country|city| then name|count|price|total| per menu item
                List<String[]> items = new ArrayList<>();
                for (int i = 4; i + 3 < f.length; i += 4) items.add(Arrays.copyOfRange(f, i, i + 4));
                foodBasket.put(f[1], items);
                return List.of("OK");
            }
            case "foodrestaurantbasketview":
                for (String[] r : rows("restaurant", f[1], f[2])) {
                    if (!foodBasket.containsKey(r[2])) continue;
                    int count = 0, total = 0;
                    for (String[] item : foodBasket.get(r[2])) {
                        count += Integer.parseInt(item[1]);
                        total += Integer.parseInt(item[3]);
                    }
                    a.put(obj("url", image(r[5]), "name", r[2], "address", r[3], "description", r[4],
                            "price", "" + total, "count", "" + count,
                            "tip", !tips.getOrDefault(user + "|" + r[2], List.of()).isEmpty()));
                }
                break;
            case "foodrestaurantbasketdelete":
                for (int i = 1; i < f.length - 1; i++) {
                    foodBasket.remove(f[i]);
                    tips.remove(user + "|" + f[i]);
                }
                return List.of("OK");
            case "foodrestaurantbasketdetailview1":
            case "foodrestaurantorder1":
                for (String[] item : foodBasket.getOrDefault(f[1], List.of())) {
                    List<String[]> menu = rows("menu", f[1], item[0]);
                    JSONObject o = obj("url", menu.isEmpty() ? "" : image(menu.get(0)[4]), "name", item[0],
                            "price", item[2], "count", item[1], "tprice", item[3]);
                    a.put(type.equals("foodrestaurantorder1") ? o : put(o, "restaurantname", f[1]));
                }
                break;
            case "foodrestaurantbasketdetailview2":
                for (String[] t : rows("tip", f[1])) {
                    a.put(obj("check", tips.getOrDefault(user + "|" + f[1], List.of()).contains(t[1]), "tip", t[1]));
                }
                break;
            case "foodrestauranttip":
                tips.put(user + "|" + f[1], new ArrayList<>(Arrays.asList(f).subList(2, f.length - 1)));
                return List.of("OK");
            case "foodrestaurantorder2":
                for (String t : tips.getOrDefault(user + "|" + f[1], List.of())) a.put(obj("tip", t));
                break;
            case "ticketgroup":
                for (String[] g : rows("group")) {
                    if (!rows("ticket", f[1], f[2], g[0]).isEmpty()) a.put(obj("name", g[0], "description", g[1]));
                }
                break;
            case "ticketinfo":
                for (String[] t : rows("ticket", f[1], f[2], f[3])) {
                    String[] b = ticketBasket.get(t[3]);
                    a.put(obj("name", t[3], "url", image(t[7]), "address", t[4], "price", t[5], "description", t[6],
                            "count", b == null ? "" : b[2], "totalprice", b == null ? "" : b[3]));
                }
                break;
            case "ticketbasket_in":
                // id|country|city|ticket|count|total|url|
                ticketBasket.put(f[3], new String[]{f[1], f[2], f[4], f[5], f[6]});
                return List.of("OK");
            case "ticketbasket_out":
                ticketBasket.remove(f[3]);
                return List.of("OK");
            case "ticketbasketview":
                for (Map.Entry<String, String[]> e : ticketBasket.entrySet()) {
                    String[] b = e.getValue();
                    if (b[0].equals(f[1]) && b[1].equals(f[2])) {
                        a.put(obj("name", e.getKey(), "url", b[4], "price", b[3], "count", b[2]));
                    }
                }
                break;
            case "ticketpayment":
                for (int i = 1; i < f.length - 1; i++) {
                    String[] b = ticketBasket.remove(f[i]);
                    if (b != null) {
                        records.add(new String[]{user, LocalDate.now().toString(),
                                "상품권 " + f[i] + " " + b[2] + "매 " + b[3] + "원"});
                    }
                }
                return List.of("OK");
            case "guidetalk":
            case "guidecall": {
                // id|country id|country|city|address|start|end|TALK or hours|price|base price|dc1|dc2|
                boolean talk = type.equals("guidetalk");
                String job = (talk ? "가이드톡 " : "가이드콜 ") + f[2] + " " + f[3] + " " + f[5] + " ~ " + f[6]
                        + (talk ? "" : " " + f[7]);
                bookings.add(new String[]{"" + (bookings.size() + 1), user, talk ? "TALK" : "CALL", job, f[4], f[8], ""});
                records.add(new String[]{user, LocalDate.now().toString(), job + " " + f[8] + "원"});
                return List.of("OK");
            }
            case "guidetalk_calc":
            case "guidecall_calc": {
                int count = 0;
                for (String[] b : bookings) {
                    if (b[2].equals(type.equals("guidetalk_calc") ? "TALK" : "CALL")) count++;
                }
                return List.of("" + count);
            }
            case "Record": {
                List<String> out = new ArrayList<>();
                for (String[] r : records) {
                    if (r[0].equals(user)) out.add(r[1] + "|" + r[2]);
                }
                return out;
            }
            case "Receipt":
                for (String[] b : bookings) {
                    if (b[6].isEmpty()) {
                        String[] u = users.get(b[1]);
                        a.put(obj("no", Integer.parseInt(b[0]), "job", b[3], "address", b[4], "price", b[5],
                                "phone", u == null ? "" : u[3], "via", b[1]));
                    }
                }
                break;
            case "Accept":
            case "NotAccept":
                // The app has no callback for these, so they are marked without a reply.
                for (String[] b : bookings) {
                    if (b[0].equals(f[1])) b[6] = type;
                }
                return List.of();
            default:
                System.err.println("BackendStandIn: unknown type " + type);
                return List.of();
        }
        return List.of(a.toString());
    }

    /** Seed records of a kind whose leading fields equal keys. */
    private List<String[]> rows(String kind, String... keys) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : data.getOrDefault(kind, List.of())) {
            if (Arrays.equals(Arrays.copyOf(r, keys.length), keys)) out.add(r);
        }
        return out;
    }

    private String image(String name) {
        return base + "/image/" + name + ".png";
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 80];
        Arrays.fill(pixels, 0x404040 | name.hashCode());
        img.setRGB(0, 0, 120, 80, pixels, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
