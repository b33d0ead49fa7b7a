/*
 * Stand-in for the config server behind ad_init_url (JDK only). It serves one JSON config file to
 * requests whose sign is right: the lower-case hex MD5 of the other query parameters, sorted by
 * name, followed by the secret. Any other request gets 403.
 * Run: java stubs/configserver/ConfigServer.java CONFIG_FILE SECRET PORT
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ConfigServer {

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("config server on port " + args[2] + ", serving " + args[0]);
    }

    public static HttpServer start(Path configFile, String secret, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            boolean signed = query != null && signIsRight(query, secret);
            byte[] body = signed ? Files.readAllBytes(configFile) : "wrong sign".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(signed ? 200 : 403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static boolean signIsRight(String rawQuery, String secret) {
        String sign = null;
        List<String> params = new ArrayList<>();
        for (String param : rawQuery.split("&")) {
            if (param.startsWith("sign="))
                sign = param.substring("sign=".length());
            else
                params.add(param);
        }
        params.sort(Comparator.comparing(param -> param.split("=", 2)[0]));
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((String.join("&", params) + secret).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(sign);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
