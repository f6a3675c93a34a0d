/*
 * STAND-IN for the ad server (ad services are not rebuilt here). A small HTTP server on this
 * machine: it answers each ad request (a POST) with the next ad of ads.txt beside it, in the
 * lines that AdLoader reads, sends a session context in X-VSERV-CONTEXT and logs the one it gets
 * back, serves the files beside it (the ad images) and answers any other URL, the trackers among
 * them, with an empty page. It logs each request.
 *
 * Run from the project's folder: java stubs/adserver/AdServer.java [port]
 * (8642 by default, as in the JAD's Ad-Server-URL)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		Path folder = Paths.get("stubs", "adserver");
		String server = "http://localhost:" + port;
		// ads are separated by a line "%%"; {server} stands for this server's address
		String[] ads = new String(Files.readAllBytes(folder.resolve("ads.txt")), StandardCharsets.UTF_8)
				.replace("{server}", server).split("\n%%\n");
		int[] next = {0};

		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", exchange -> {
			String body = read(exchange.getRequestBody());
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ (body.isEmpty() ? "" : " body: " + body));
			byte[] answer = new byte[0];
			if ("POST".equals(exchange.getRequestMethod())) {
				System.out.println("  context back: " + exchange.getRequestHeaders().getFirst("X-VSERV-CONTEXT"));
				synchronized (next) {
					exchange.getResponseHeaders().set("X-VSERV-CONTEXT", "session-" + next[0]);
					answer = ads[next[0]++ % ads.length].getBytes(StandardCharsets.UTF_8);
				}
			}
			else {
				Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
				if (Files.isRegularFile(file))
					answer = Files.readAllBytes(file);
			}
			send(exchange, answer);
		});
		http.start();
		System.out.println("ad server stand-in on " + server);
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	// every answer carries its Content-Length
	private static void send(HttpExchange exchange, byte[] answer) throws IOException {
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
