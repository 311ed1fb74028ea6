/*
 * Backend stand-in for the app's server, which can't be had here. A JDK HttpServer on 127.0.0.1
 * (port 8090, or the first argument) that reads its tasks, units, inspections and parked cars from
 * data.txt beside it (or the file given second) and computes each reply from them:
 *   POST /patrol/<key>  alltask, waittask, finishtask, taskcno, taskcno_one, taskunit, taskinfo
 *   POST /api           service save_token and park_fee
 *   GET  /qrcode.png    a placeholder image for the fee's QR code
 * Run: java stubs/backend/patrol/PatrolBackend.java [port] [data file]
 */
package patrol;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PatrolBackend {
    private final List<String[]> tasks = new ArrayList<>(); // it_id, itc_id, task_no, title, end_time
    private final List<String[]> units = new ArrayList<>(); // ipu_id, itc_id, title
    private final Set<String> inspected = new HashSet<>(); // itc_id|ipu_id
    private final Map<String, LocalDateTime> cars = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private long rate;
    private int port;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        PatrolBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? args[1] : "stubs/backend/patrol/data.txt");
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port);
    }

    public static PatrolBackend start(int port, String dataFile) throws IOException {
        PatrolBackend backend = new PatrolBackend();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "task": backend.tasks.add(new String[]{f[1], f[2], f[3], f[4], f[5]}); break;
                case "unit": backend.units.add(new String[]{f[1], f[2], f[3]}); break;
                case "inspection": backend.inspected.add(f[1] + "|" + f[2]); break;
                case "car": backend.cars.put(f[1], LocalDateTime.parse(f[2])); break;
                case "rate": backend.rate = Long.parseLong(f[1]); break;
            }
        }
        backend.port = port;
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/qrcode.png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            type = "image/png";
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String reply = path.equals("/api") ? api(form) : path.startsWith("/patrol/") ? patrol(path.substring(8), form) : null;
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = reply.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String patrol(String key, Map<String, String> form) {
        String[] task = null;
        for (String[] t : tasks) {
            if (t[0].equals(form.get("it_id")) || t[1].equals(form.get("itc_id"))) {
                task = t;
            }
        }
        StringJoiner data = new StringJoiner(",", "[", "]");
        switch (key) {
            case "alltask":
            case "waittask":
            case "finishtask":
                for (String[] t : tasks) {
                    if (key.equals("alltask") || key.equals("finishtask") == finished(t[1])) {
                        data.add("{\"it_id\":" + q(t[0]) + ",\"title\":" + q(t[3]) + ",\"end_time\":" + q(t[4]) + "}");
                    }
                }
                return ok(data.toString());
            case "taskcno":
                for (String[] t : tasks) {
                    data.add(taskNumber(t));
                }
                return ok(data.toString());
            case "taskcno_one":
                return task == null ? refuse("未知的任务") : ok(taskNumber(task));
            case "taskunit":
                if (task == null) {
                    return refuse("未知的任务");
                }
                for (String[] u : units) {
                    if (u[1].equals(task[1])) {
                        data.add("{\"ipu_id\":" + q(u[0]) + ",\"title\":" + q(u[2]) + "}");
                    }
                }
                return ok(data.toString());
            case "taskinfo":
                if (task == null) {
                    return refuse("未知的任务");
                }
                for (String[] u : units) {
                    if (u[1].equals(task[1]) && u[0].equals(form.get("ipu_id"))) {
                        inspected.add(task[1] + "|" + u[0]);
                        return "{\"status\":\"1\",\"infotxt\":\"巡查记录已提交\"}";
                    }
                }
                return refuse("未知的单元");
        }
        return null;
    }

    /** A task is finished once each of its units has an inspection. */
    private boolean finished(String itcId) {
        for (String[] u : units) {
            if (u[1].equals(itcId) && !inspected.contains(itcId + "|" + u[0])) {
                return false;
            }
        }
        return true;
    }

    private String api(Map<String, String> form) throws IOException {
        if ("save_token".equals(form.get("service"))) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return "{\"state\":1,\"return_data\":{\"save_token\":" + q(token) + "}}";
        }
        String car = form.get("car_number");
        if (!"park_fee".equals(form.get("service")) || !tokens.remove(form.get("save_token")) || !cars.containsKey(car)) {
            return "{\"state\":0,\"return_data\":{}}";
        }
        long seconds = Duration.between(cars.get(car), LocalDateTime.now()).getSeconds();
        long hoursBegun = seconds <= 0 ? 0 : (seconds + 3599) / 3600;
        String qrcode = "http://127.0.0.1:" + port + "/qrcode.png?car=" + URLEncoder.encode(car, "UTF-8");
        return "{\"state\":1,\"return_data\":{\"park_fee\":" + q(String.valueOf(hoursBegun * rate)) + ",\"qrcode\":" + q(qrcode) + "}}";
    }

    private static String taskNumber(String[] task) {
        return "{\"itc_id\":" + q(task[1]) + ",\"task_no\":" + q(task[2]) + "}";
    }

    private static String ok(String data) {
        return "{\"status\":\"1\",\"data\":" + data + "}";
    }

    private static String refuse(String infotxt) {
        return "{\"status\":\"0\",\"infotxt\":" + q(infotxt) + "}";
    }

    private static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
