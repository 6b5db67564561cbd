package com.mirevo.web.remote;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web tier of remote mode in a JVM of its own (run with -Dremoteserver=true): Jetty on
 * 127.0.0.1 with a free port and the webapp from src/main/webapp; writes the port to args[0].
 */
public final class RemoteWebTier {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		ServerConnector c = new ServerConnector(server);
		c.setHost("127.0.0.1");
		c.setPort(0);
		server.addConnector(c);
		WebAppContext web = new WebAppContext("src/main/webapp", "/");
		web.setParentLoaderPriority(true);
		server.setHandler(web);
		server.start();
		Files.write(Paths.get(args[0] + ".part"), String.valueOf(c.getLocalPort()).getBytes(StandardCharsets.UTF_8));
		Files.move(Paths.get(args[0] + ".part"), Paths.get(args[0]), StandardCopyOption.ATOMIC_MOVE);
		server.join();
	}
}
