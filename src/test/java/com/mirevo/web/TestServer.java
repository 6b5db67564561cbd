/*
 * Starts one shared webapp for the tests and sends requests to it as the browser front end does.
 * start runs once per JVM: it opens an echo server, writes an override descriptor that points
 * ProxyServlet's map_destination at that echo server, copies stubs/reporthome into a temporary
 * home, sets the reporthome system property and only then starts Jetty. url, call, get and send
 * all build on the port that start records, so start has to run before any of them. Each request
 * gives an Answer holding the status code and the raw body bytes.
 */
package com.mirevo.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the webapp once for all tests: Jetty on 127.0.0.1 with a free port, the report home a
 * temporary copy of stubs/reporthome. Sends requests the way the browser front end does.
 */
public final class TestServer {
	/**
	 * Non-null once start has run, which makes later start calls return at once.
	 */
	private static Server server;
	/**
	 * The port Jetty actually bound; it stays 0 until start has finished.
	 */
	private static int port;
	/**
	 * The temporary report home; tests may write files here, such as userdata/admin, without
	 * touching stubs/reporthome.
	 */
	public static File home;

	/** Starts the webapp, with ProxyServlet pointed at an echo server on 127.0.0.1. */
	public static synchronized void start() throws Exception {
		// Every test class calls start in its @BeforeClass, so they all share one server;
		// synchronized keeps two concurrent callers from starting two.
		if(server != null) return;
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort() when the descriptor is written.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies with the method, the request URI with its query, a space and the body as text.
		// For example, GET /a/b?x=1 with no body gives "GET /a/b?x=1 ", trailing space included.
		echo.createContext("/", x -> {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Reads until read returns -1 (or 0), gathering the whole request body.
			for(int n; (n = x.getRequestBody().read(b)) > 0;) in.write(b, 0, n);
			byte[] out = (x.getRequestMethod() + " " + x.getRequestURI() + " " + in).getBytes(StandardCharsets.UTF_8);
			// The exact length is sent, so the reply has a fixed Content-Length; it is never 0
			// because the method is never empty.
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		echo.start();
		// The servlet-name ties this init-param to ProxyServlet, and Jetty applies the file on top
		// of the webapp's own descriptor.
		File override = File.createTempFile("override-web", ".xml");
		Files.write(override.toPath(), ("<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
			+ "<servlet><servlet-name>ProxyServlet</servlet-name><servlet-class>com.mirevo.web.client.ProxyServlet</servlet-class>"
			+ "<init-param><param-name>map_destination</param-name><param-value>http://127.0.0.1:" + echo.getAddress().getPort()
			+ "</param-value></init-param></servlet></web-app>").getBytes(StandardCharsets.UTF_8));
		home = Files.createTempDirectory("reporthome").toFile();
		// Tests can then change files under home while the stub tree stays as it is.
		copy(Paths.get("stubs/reporthome"), home.toPath());
		// Set before server.start, so the property is already there while the webapp starts up.
		System.setProperty("reporthome", home.getAbsolutePath());
		server = new Server();
		ServerConnector c = new ServerConnector(server);
		c.setHost("127.0.0.1");
		// Port 0 again means a free port; the real one comes from getLocalPort after start.
		c.setPort(0);
		server.addConnector(c);
		// The path is relative, so tests must run from the project root, as the stubs/reporthome
		// copy also requires.
		WebAppContext web = new WebAppContext("src/main/webapp", "/");
		// Classes resolve from the test classpath first, so the webapp and the tests share static
		// state such as VFileSystem.getFileSystem().
		web.setParentLoaderPriority(true);
		web.addOverrideDescriptor(override.getAbsolutePath());
		server.setHandler(web);
		server.start();
		port = c.getLocalPort();
	}

	/**
	 * Files.walk gives each directory before its entries, so createDirectories always runs before
	 * the files inside it are copied; existing files are replaced.
	 */
	private static void copy(Path from, Path to) throws IOException {
		try(Stream<Path> s = Files.walk(from)) {
			for(Path p : (Iterable<Path>)s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if(Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public static String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	/** A response: status and body. */
	public static final class Answer {
		public int code;
		public byte[] body;
		public String text() { return new String(body, StandardCharsets.UTF_8); }
	}

	/** Calls a WebOSServlet action as the front end does: ?$=[module, action, {params}]. */
	public static Answer call(String path, String user, String pwd, String module, String action, String jsonParams) throws IOException {
		// The array is built by joining strings, so module and action must not contain quotes. A
		// null jsonParams becomes {}, e.g. ["wbos","HeartBeatAction",{}], which is then
		// URL-encoded into the $ parameter.
		String input = "[\"" + module + "\",\"" + action + "\"," + (jsonParams == null ? "{}" : jsonParams) + "]";
		return get(path + "?$=" + URLEncoder.encode(input, "UTF-8"), user, pwd);
	}

	public static Answer get(String path, String user, String pwd) throws IOException {
		return send("GET", path, user, pwd, null, null);
	}

	public static Answer send(String method, String path, String user, String pwd, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection)new URL(url(path)).openConnection();
		conn.setRequestMethod(method);
		// Basic auth is sent only when user is given; with a null pwd the text "null" would be
		// encoded.
		if(user != null) {
			String auth = Base64.getEncoder().encodeToString((user + ":" + pwd).getBytes(StandardCharsets.UTF_8));
			conn.setRequestProperty("Authorization", "Basic " + auth);
		}
		if(body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			try(OutputStream os = conn.getOutputStream()) { os.write(body); }
		}
		Answer a = new Answer();
		a.code = conn.getResponseCode();
		// Codes of 400 and up are read from the error stream, which can be null; the body is then
		// an empty array.
		InputStream in = a.code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if(in != null) {
			byte[] buf = new byte[4096];
			for(int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
		}
		a.body = out.toByteArray();
		return a;
	}
}
