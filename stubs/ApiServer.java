// Stand-in for the app's API server: serves the notice, login, user info and a payment page that never takes
// money on 127.0.0.1:18080, from stubs/api.properties; every call checks its sign.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final Properties data = new Properties();
    static final Map<String, String> tokens = new HashMap<>();
    static MessageDigest md5;

    public static void main(String[] args) throws Exception {
        data.load(new FileReader("stubs/api.properties", UTF_8));
        md5 = MessageDigest.getInstance("MD5");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv[kv.length - 1], UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = (path.equals("/tvgopay.html") ? "<html><body>在线支付暂不可用</body></html>" : answer(path, p)).getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String answer(String path, Map<String, String> p) {
        String token = p.get("token");
        String signed = path.equals("/inotice") ? "null" : path.equals("/ilogon") ? "user=" + p.get("user") + "&password=" + p.get("password") : "token=" + token;
        if (!String.format("%032x", new BigInteger(1, md5.digest((signed + data.getProperty("key")).getBytes(UTF_8)))).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        if (path.equals("/inotice")) {
            return "{\"code\":200,\"msg\":\"" + data.getProperty("notice") + "\"}";
        }
        if (path.equals("/ilogon")) {
            String user = data.getProperty("user." + p.get("user"));
            if (user == null || !user.startsWith(p.get("password") + " ")) {
                return fail("账号或密码错误");
            }
            token = UUID.randomUUID().toString();
            tokens.put(token, user.substring(user.indexOf(' ') + 1));
        }
        String info = tokens.get(token);
        return info == null ? fail("登录已失效") : "{\"code\":200,\"msg\":{\"token\":\"" + token + "\",\"info\":" + info + "}}";
    }

    static String fail(String message) {
        return "{\"code\":0,\"msg\":\"" + message + "\"}";
    }
}
