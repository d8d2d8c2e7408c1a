// Stand-in for the store's web site (play.google.com, out of reach here): an HTTPS server on
// 127.0.0.1:443 whose app details pages give the version published for each package.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer {
	protected final HttpsServer server;
	
	/** Starts serving versions (package name to version) with the key in a PKCS12 key store. */
	public StoreServer(String keyStorePath, String password, final Map<String, String> versions) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStorePath)) {
			keyStore.load(in, password.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/store/apps/details", new HttpHandler() { public void handle(HttpExchange exchange) throws IOException {
			String version = null;
			String query = exchange.getRequestURI().getQuery();
			for (String parameter : (query == null ? "" : query).split("&")) {
				if (parameter.startsWith("id=")) version = versions.get(parameter.substring(3));
			}
			// The page holds only the version element, and every query parameter other than id is
			// ignored, unlike the real store details page, which carries the full listing and
			// honours parameters such as hl.
			byte[] page = (version == null ? "Not found\n" : "<html><body>\n<div itemprop=\"softwareVersion\"> " + version + "  </div> </div>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(version == null ? 404 : 200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		}});
		server.start();
	}
	
	public void stop() {
		server.stop(0);
	}
}
