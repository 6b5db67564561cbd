/*
 * Starts two child JVMs that share a temp copy of stubs/reporthome: first the services in
 * RemoteServerMain, which the test polls for until WebOSService is bound in the RMI registry on a
 * free port, then RemoteWebTier, whose HTTP port it reads from a file that tier writes. Every
 * request goes through call() to the web tier over HTTP, and the web tier reaches the services
 * over RMI. The test checks that login makes a process folder in the server JVM's temp dir and
 * that two UUID requests differ. It then stops the server JVM and checks that the UUID request no
 * longer returns err "00000000". Both processes are force-killed in the finally block even when an
 * assert fails.
 */
package com.mirevo.web.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.WebOSService;
import com.mirevo.web.util.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Stream;

import jet.server.jrserver.RemoteServerMain;

import org.junit.Test;

/**
 * Remote mode: the services run in a second JVM (RemoteServerMain) and are reached over RMI; the
 * web tier (RemoteWebTier, remoteserver=true) runs in a third one. Both share one temp report home.
 */
public class RemoteModeTest {
	/**
	 * Read from the web tier's port file; call() builds every URL from it, so it must be set
	 * before the first call.
	 */
	private int webPort;

	@Test(timeout = 120000)
	public void loginAndGetUUIDRunInTheServerJVM() throws Exception {
		Path home = Files.createTempDirectory("reporthome");
		// Files.walk gives a directory before its contents, so each directory is made before its
		// files are copied into it; for example stubs/reporthome/a/b.txt goes to home/a/b.txt.
		try(Stream<Path> s = Files.walk(Paths.get("stubs/reporthome"))) {
			for(Path p : (Iterable<Path>)s::iterator) {
				Path t = home.resolve(Paths.get("stubs/reporthome").relativize(p).toString());
				if(Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		File serverTmp = Files.createTempDirectory("server-tmp").toFile();
		File portFile = new File(Files.createTempDirectory("web-tmp").toFile(), "port");
		int rmiPort;
		// Binding port 0 makes the OS pick a free port; the socket is closed at once so that the
		// server JVM can bind that number for its registry.
		try(ServerSocket ss = new ServerSocket(0)) { rmiPort = ss.getLocalPort(); }
		// The server gets a temp dir of its own so that the process folder it makes can be found
		// there later.
		Process server = jvm(home, rmiPort, serverTmp, false, RemoteServerMain.class.getName());
		Process web = null;
		try {
			// list() returns an empty array while the registry is not up yet, so early polls just
			// loop; if the server process dies, the assert fails the test instead of waiting for
			// the timeout.
			while(!Arrays.asList(list(rmiPort)).contains(WebOSService.class.getName())) {
				assertTrue("server JVM ended", server.isAlive());
				Thread.sleep(200);
			}
			web = jvm(home, rmiPort, portFile.getParentFile(), true, RemoteWebTier.class.getName(), portFile.getAbsolutePath());
			// RemoteWebTier writes the port to a ".part" file and moves it into place atomically,
			// so once the file exists its content is complete.
			while(!portFile.exists()) {
				assertTrue("web JVM ended", web.isAlive());
				Thread.sleep(200);
			}
			webPort = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.UTF_8));

			// Login is sent without an Authorization header, since user is null.
			JSONObject r = call("/webos/", null, "LoginAction", "{\"user\":\"admin\",\"password\":\"admin\"}");
			assertEquals("00000000", r.getString("err"));
			String pid = r.getJSONObject("obj").getString("pid");
			// The server side's process folder is made in the server JVM's temp dir.
			try(Stream<Path> s = Files.walk(serverTmp.toPath())) {
				// Matches the pid against the last name of any path under the server's temp dir,
				// at any depth.
				assertTrue(s.anyMatch(p -> p.getFileName().toString().equals(pid)));
			}
			JSONObject a = call("/webos/" + pid + ".vt", "admin", "GetUUIDAction", null);
			JSONObject b = call("/webos/" + pid + ".vt", "admin", "GetUUIDAction", null);
			assertEquals("00000000", a.getString("err"));
			assertNotEquals(a.getJSONObject("obj").getString("uuid"), b.getJSONObject("obj").getString("uuid"));

			// Without the server JVM, the web tier has no UUID to give.
			server.destroy();
			// Waiting for the exit makes sure the server is gone before the next request.
			server.waitFor();
			// call() still asserts HTTP 200 here; only the err field shows the failure.
			assertNotEquals("00000000", call("/webos/" + pid + ".vt", "admin", "GetUUIDAction", null).getString("err"));
		} finally {
			server.destroyForcibly();
			if(web != null) web.destroyForcibly();
		}
	}

	/**
	 * Returns the names bound in the registry, or an empty array on any exception, such as a
	 * registry that is not running yet.
	 */
	private static String[] list(int port) {
		try {
			return LocateRegistry.getRegistry("127.0.0.1", port).list();
		} catch(Exception e) {
			return new String[0];
		}
	}

	/**
	 * Runs the same java binary and classpath as this test, with system properties for the report
	 * home, RMI port, temp dir and mode. The main class and its arguments are appended after them,
	 * for example RemoteWebTier followed by the port file path. Output and errors both go to
	 * tmp/jvm.log.
	 */
	private static Process jvm(Path home, int rmiPort, File tmp, boolean remote, String... main) throws IOException {
		String[] cmd = {new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
			"-Dreporthome=" + home, "-Dremoteserver.port=" + rmiPort, "-Djava.io.tmpdir=" + tmp, "-Dremoteserver=" + remote};
		String[] all = Arrays.copyOf(cmd, cmd.length + main.length);
		System.arraycopy(main, 0, all, cmd.length, main.length);
		return new ProcessBuilder(all).redirectErrorStream(true).redirectOutput(new File(tmp, "jvm.log")).start();
	}

	/**
	 * The request is the JSON array ["wbos", action, params], URL-encoded into the "$" query
	 * parameter; for example GetUUIDAction with null params becomes ["wbos","GetUUIDAction",{}]. A
	 * non-null user is sent as Basic auth with the user as both name and password ("admin:admin").
	 * The whole body is read and parsed as a JSONObject.
	 */
	private JSONObject call(String path, String user, String action, String params) throws Exception {
		String input = "[\"wbos\",\"" + action + "\"," + (params == null ? "{}" : params) + "]";
		HttpURLConnection conn = (HttpURLConnection)new URL("http://127.0.0.1:" + webPort + path + "?$="
			+ URLEncoder.encode(input, "UTF-8")).openConnection();
		if(user != null)
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
		assertEquals(200, conn.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try(InputStream in = conn.getInputStream()) {
			byte[] b = new byte[4096];
			for(int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		}
		return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}
}
