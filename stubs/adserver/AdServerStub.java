package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad server (not the real one): on 127.0.0.1:17209 it answers GET /apps with
 * the ads list it is given (stubs/ads.json by default) and every other path with 200, and keeps
 * each request it received for a test to read.
 */
public final class AdServerStub {

	public static final int PORT = 17209;

	/** A request received: its method, its path with the query, its body. */
	public static final class Received {
		public final String method;
		public final String uri;
		public final String body;

		Received(String method, String uri, String body) {
			this.method = method;
			this.uri = uri;
			this.body = body;
		}
	}

	private final List<Received> received = new ArrayList<Received>();
	private final HttpServer server;

	public AdServerStub() throws IOException {
		this(new String(Files.readAllBytes(Paths.get("stubs", "ads.json")), StandardCharsets.UTF_8));
	}

	public AdServerStub(String ads) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> answer(exchange, ads));
		server.start();
	}

	private void answer(HttpExchange exchange, String ads) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		synchronized (received) {
			received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
								body.toString(StandardCharsets.UTF_8)));
		}
		byte[] answer = exchange.getRequestURI().getPath().equals("/apps") ? ads.getBytes(StandardCharsets.UTF_8)
							: new byte[0];
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The requests received so far whose path (with the query) starts with the given one. */
	public List<Received> received(String pathPrefix) {
		List<Received> found = new ArrayList<Received>();
		synchronized (received) {
			for (Received r : received) {
				if (r.uri.startsWith(pathPrefix)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	public void stop() {
		server.stop(0);
	}
}
