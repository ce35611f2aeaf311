/*
 * Stand-in for the app's servers (channel list, EPG, plug-in and picture downloads, the
 * recommended app): a loopback HTTP server that the app reaches as its HTTP proxy, through the
 * settings http.proxyHost/http.proxyPort. It answers each host and path from the data folder
 * (stubs/data/<host>/<path>; a folder given before it overrides it). An EPG request (?id=X) gets X.json of the asked folder; an archive
 * (name.zip, name.apk, ...) that is not there as a file is zipped from the folder "name" when
 * asked for.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
	/** Every address asked for, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final File[] roots;
	private HttpServer server;

	public StubServer(File... roots) {
		this.roots = roots;
	}

	/** Starts on a free loopback port and makes it the proxy of this JVM's HTTP connections. */
	public StubServer startAsProxy() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri.toString());
		String host = uri.getHost() != null ? uri.getHost()
				: exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		byte[] body = null;
		for (int i = 0; i < roots.length && body == null; i++) {
			File file = new File(new File(roots[i], host), uri.getPath());
			String query = uri.getQuery();
			if (query != null && query.startsWith("id="))
				file = new File(file, query.substring(3) + ".json");
			File folder = new File(file.getParentFile(), file.getName().replaceFirst("\\.[^.]*$", ""));
			if (file.isFile())
				body = Files.readAllBytes(file.toPath());
			else if (!folder.equals(file) && folder.isDirectory())
				body = zip(folder);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			zip.putNextEntry(new ZipEntry(folder.getName() + "/" + file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
