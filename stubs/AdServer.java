// Stand-in for the ad server, which can't be had here: a plain local server for the SDK's tests and example.
// It serves the ads of dataDir/ads.json (one ad a line, its placement types in "types") and the files beside it,
// and prints the events and reports that it is sent. Run: java stubs/AdServer.java [port] [dataDir]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	private static final Pattern TYPES = Pattern.compile("\"types\"\\s*:\\s*\\[([^\\]]*)\\]\\s*,\\s*");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ads", exchange -> {
			Map<String, String> query = query(exchange);
			int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : Integer.MAX_VALUE;
			List<String> ads = new ArrayList<>();
			for (String line : Files.readAllLines(data.resolve("ads.json"))) {
				Matcher types = TYPES.matcher(line);
				if (ads.size() < count && types.find() && types.group(1).contains("\"" + query.get("type") + "\"")) {
					ads.add(types.replaceFirst("").replaceFirst(",\\s*$", ""));
				}
			}
			send(exchange, 200, ("[" + String.join(",\n", ads) + "]").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", exchange -> {
			Path file = data.resolve(exchange.getRequestURI().getPath().substring("/files/".length()));
			if (Files.isRegularFile(file)) {
				send(exchange, 200, Files.readAllBytes(file));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		HttpHandler print = exchange -> {
			System.out.println(exchange.getRequestURI().getPath() + " " + exchange.getRequestURI().getRawQuery());
			System.out.println(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			send(exchange, 200, new byte[0]);
		};
		server.createContext("/event", print);
		server.createContext("/report", print);
		server.start();
		System.out.println("ad server stand-in on http://localhost:" + port + "/ serving " + data);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
