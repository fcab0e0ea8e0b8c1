package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's feed and credits server, which can't be had here. It answers from the
 * files of a data folder:
 * <ul>
 * <li>GET /ForeignBrief/?action=jsonOutput&amp;apiV=7: {"sectionArray": editions.json,
 * "htmlHead": head.html, "htmlTail": tail.html}, leaving out the key of a missing file;
 * "{server}" in editions.json becomes this server's address, so image URLs can name it, and
 * "{day-N}" the time N days before the request, as whole seconds in text, so dates stay recent.</li>
 * <li>GET /api/v1/credit/raw: {"creditData": credits.txt}, or 404 without that file.</li>
 * <li>GET /name.png or /name.jpg: that image file of the folder.</li>
 * </ul>
 * Any other path answers 404. Usage: ApiServer [data folder] [port]
 */
public class ApiServer {

    private static final String FEED_PATH = "/ForeignBrief/";
    private static final String FEED_QUERY = "action=jsonOutput&apiV=7";
    private static final String CREDITS_PATH = "/api/v1/credit/raw";
    private static final String IMAGE_PATH = "/[\\w.-]+\\.(png|jpg)";
    private static final Pattern DAYS_BACK = Pattern.compile("\\{day-(\\d+)\\}");

    private final File mData;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public ApiServer(File data, int port) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args.length > 0 ? args[0] : "stubs/server-data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + server.mData + " at " + server.getAddress());
    }

    /**
     * Scheme, host and port, as the app's daily_brief.server setting takes them.
     */
    public String getAddress() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    /**
     * The paths asked for so far, in order, so that a run can see what the app downloaded.
     */
    public List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        mRequests.add(path);
        byte[] body = null;
        String type = "application/json";

        if (path.equals(FEED_PATH) && FEED_QUERY.equals(uri.getQuery())) {
            JsonObject feed = new JsonObject();
            if (file("editions.json").isFile()) {
                String editions = read("editions.json").replace("{server}", getAddress());
                feed.add("sectionArray", JsonParser.parseString(daysBack(editions)));
            }
            addText(feed, "htmlHead", "head.html");
            addText(feed, "htmlTail", "tail.html");
            body = feed.toString().getBytes(StandardCharsets.UTF_8);

        } else if (path.equals(CREDITS_PATH) && file("credits.txt").isFile()) {
            JsonObject credits = new JsonObject();
            addText(credits, "creditData", "credits.txt");
            body = credits.toString().getBytes(StandardCharsets.UTF_8);

        } else if (path.matches(IMAGE_PATH) && file(path.substring(1)).isFile()) {
            body = Files.readAllBytes(file(path.substring(1)).toPath());
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        }

        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private void addText(JsonObject object, String key, String name) throws IOException {
        if (file(name).isFile()) {
            object.addProperty(key, read(name));
        }
    }

    private static String daysBack(String text) {
        long now = System.currentTimeMillis() / 1000;
        Matcher day = DAYS_BACK.matcher(text);
        StringBuffer dated = new StringBuffer();
        while (day.find()) {
            day.appendReplacement(dated, String.valueOf(now - Long.parseLong(day.group(1)) * 24 * 3600));
        }
        return day.appendTail(dated).toString();
    }

    private File file(String name) {
        return new File(mData, name);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }
}
