/*
 * Stand-in for the station's web server, which can't be had here. It serves the files of a folder
 * over HTTP on localhost, so the app's station_settings_url (http://localhost:8080/station.xml)
 * and the feeds, images and pages it names can be fetched.
 *
 * Run: java stubs/StationServer.java [folder] [port]   (defaults: stubs/station and 8080)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class StationServer {

	private static final Map<String, String> TYPES = Map.of("xml", "text/xml", "html", "text/html",
			"png", "image/png", "jpg", "image/jpeg", "wav", "audio/wav");

	public static void main(String[] args) throws IOException {
		Path root = Paths.get(args.length > 0 ? args[0] : "stubs/station").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				String name = file.getFileName().toString();
				String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
				exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.out.println("Station served from " + root + " at http://localhost:" + port + "/");
	}
}
