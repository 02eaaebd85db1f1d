/*
 * Replacement for the app's REST server: serves every endpoint of com.jaldelix.rest.RestClient over HTTP on
 * this machine (port: system property jaldelix.server.port, default 8089), plus the stand-in Facebook
 * profile pictures at /facebookPicture/{account}. Every answer is HTTP 200 with a JSON RestResult
 * {status, code, message, object}; the user is the one the User-Id and Facebook-Id headers name. Dates of
 * birth and rdv days travel as "yyyy-MM-dd" in local time. Started by main, or in tests by start().
 * Settings (system properties): jaldelix.server.port (8089), jaldelix.server.maxRdv (5) and
 * jaldelix.server.maxChat (3) for each user, jaldelix.server.events (stubs/server/events.tsv).
 */
package com.jaldelix.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Decodes each path segment with a literal plus sign kept as a plus, and serves the picture route
 * itself. Every other request is routed by its method, its first segment and the count of
 * remaining segments, so POST sendChatMessage/1/2/3 becomes "POST sendChatMessage/3". Only
 * fbConnect, test and getEvent run without resolving the caller from the User-Id and Facebook-Id
 * headers. A Refusal, an unreadable JSON body or any other failure becomes a RestResult carrying
 * its own status rather than escaping the handler. Reading the body, the Store work and writing
 * the JSON all happen under the Store's lock, so concurrent requests see one state at a time.
 */
public class ServerReplacement {

    private static final String RUNNING = "jaldelix.server.running";
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setDateFormat(new SimpleDateFormat("yyyy-MM-dd"))
            .setTimeZone(TimeZone.getDefault());
    private static final Store STORE = new Store();
    private static HttpServer server;

    public static void main(String[] args) {
        start();
        System.out.println("Server replacement listening on " + server.getAddress());
    }

    /**
     * Starts the server once per JVM: a later call, here or from another class loader (as a test runner may
     * use), finds it running and returns.
     */
    public static synchronized void start() {
        int port = Integer.getInteger("jaldelix.server.port", 8089);
        if (server != null || String.valueOf(port).equals(System.getProperty(RUNNING))) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e instanceof BindException ? "Port " + port + " is taken" : e.getMessage(), e);
        }
        server.createContext("/", ServerReplacement::handle);
        server.start();
        System.setProperty(RUNNING, String.valueOf(port));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getRawPath().replaceFirst("^/", "").split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i].replace("+", "%2B"), "UTF-8");
            }
            if (path.length == 2 && path[0].equals("facebookPicture")) {
                send(exchange, "image/png", picture(path[1]));
                return;
            }
            byte[] body;
            synchronized (STORE) {
                body = JSON.writeValueAsBytes(result(exchange, path));
            }
            send(exchange, "application/json", body);
        } finally {
            exchange.close();
        }
    }

    /** The RestResult of a request: status 200 and the answer, or the refusal's status and code. */
    private static Object result(HttpExchange exchange, String[] path) {
        try {
            return Store.map("status", 200, "code", 0, "message", null, "object", answer(exchange, path));
        } catch (Store.Refusal refusal) {
            return Store.map("status", refusal.status, "code", refusal.code, "message", refusal.getMessage(), "object", null);
        } catch (JsonProcessingException e) {
            return Store.map("status", 422, "code", 0, "message", "Unreadable body: " + e.getOriginalMessage(), "object", null);
        } catch (IOException | RuntimeException e) {
            return Store.map("status", 500, "code", 0, "message", e.toString(), "object", null);
        }
    }

    /** Routes "METHOD name/number of path variables" to the store. */
    private static Object answer(HttpExchange exchange, String[] path) throws IOException {
        String route = exchange.getRequestMethod() + " " + path[0] + "/" + (path.length - 1);
        switch (route) {
            case "GET fbConnect/3":
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
                }
                return STORE.fbConnect(path[1], host);
            case "GET test/0":
                return "Server replacement running";
            case "GET getEvent/1":
                return STORE.event(path[1]);
            default:
                break;
        }
        Store.User user = STORE.caller(exchange.getRequestHeaders().getFirst("User-Id"),
                exchange.getRequestHeaders().getFirst("Facebook-Id"));
        switch (route) {
            case "GET initUser/3":
                return STORE.initUser(user, path[1], Long.parseLong(path[2]), path[3]);
            case "GET loadUser/0":
                return user;
            case "POST updateUser/0":
                return STORE.updateUser(user, JSON.readValue(exchange.getRequestBody(), Store.User.class));
            case "GET updateUserRating/1":
                return STORE.updateUserRating(user, Boolean.parseBoolean(path[1]));
            case "GET updateUserTutorial/1":
                return STORE.updateUserTutorial(user, path[1]);
            case "GET updateUserToken/1":
                // the token reaches no device here, so it is not kept
                return path[1];
            case "DELETE deleteUser/0":
                return STORE.deleteUser(user);
            case "DELETE deactivateUser/0":
                return STORE.deactivateUser(user);
            case "GET getGlobalUser/0":
                return STORE.globalUser(user, false, "active".equals(user.status));
            case "GET getUserRdvs/0":
                return STORE.userRdvs(user);
            case "GET getRdv/1":
                return STORE.getRdv(user, Long.parseLong(path[1]));
            case "POST addRdv/0":
                return STORE.addRdv(user, JSON.readValue(exchange.getRequestBody(), Store.Rdv.class));
            case "POST updateRdv/0":
                return STORE.updateRdv(user, JSON.readValue(exchange.getRequestBody(), Store.Rdv.class));
            case "DELETE deleteRdv/1":
                return STORE.deleteRdv(user, Long.parseLong(path[1]));
            case "GET getUserRdvMatches/1":
                return STORE.userRdvMatches(user, Long.parseLong(path[1]));
            case "POST sendChatMessage/3":
                return STORE.sendChatMessage(user, Long.parseLong(path[1]), Long.parseLong(path[2]), Long.parseLong(path[3]));
            case "GET blockUser/2":
                return STORE.blockUser(user, Long.parseLong(path[1]), Boolean.parseBoolean(path[2]));
            case "POST addUserPhoto/0":
                return STORE.addUserPhoto(user, JSON.readValue(exchange.getRequestBody(), Store.Photo.class));
            case "DELETE deleteUserPhoto/1":
                return STORE.deleteUserPhoto(user, Long.parseLong(path[1]));
            case "POST updateUserPhotos/0":
                List<Store.Photo> photos = JSON.readValue(exchange.getRequestBody(), new TypeReference<List<Store.Photo>>() {});
                return STORE.updateUserPhotos(user, photos);
            case "GET getUserPhotos/0":
                return STORE.userPhotos(user);
            default:
                throw new Store.Refusal(404, 0, "No endpoint " + route);
        }
    }

    /** The stand-in Facebook profile picture: a square of one colour drawn from the account name. */
    private static byte[] picture(String account) throws IOException {
        int size = 96;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((account.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
