// Stand-in for the vendor's update and registration server (www.vendor.example and
// secure.vendor.example, names that never resolve). It serves the files of the www folder beside
// it over HTTPS (vc/RealShear.txt is the version it publishes: edit it to see the update notice)
// and, like a licence server that grants nothing, refuses every registration post.
// stubs/run-realshear points RealShear at it with a hosts file and a trust store.
// Run: java stubs/vendor/VendorServer.java <keystore.p12> <password> [port]   (443 by default)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {
	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		Path www = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/vendor/VendorServer.java")).resolveSibling("www");
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 10);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			System.out.println("vendor stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
			if (exchange.getRequestMethod().equals("POST")) {
				exchange.getRequestBody().readAllBytes();
				reply(exchange, 200, "Registration refused".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Path file = www.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(www) && Files.isRegularFile(file)) {
				reply(exchange, 200, Files.readAllBytes(file));
			} else {
				reply(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println("Vendor stand-in listening on 127.0.0.1:" + port);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
