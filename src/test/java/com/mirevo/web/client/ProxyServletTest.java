/*
 * ProxyServlet forwards GET and POST requests to the echo server that TestServer sets as its
 * map_destination, and returns what the echo server sends back.
 */
package com.mirevo.web.client;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.TestServer;
import com.mirevo.web.TestServer.Answer;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** ProxyServlet forwards to its map_destination, a server on 127.0.0.1, and hands the answer back. */
public class ProxyServletTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	@Test
	public void getAndPostReachTheDestination() throws Exception {
		Answer get = TestServer.get("/proxy/a/b?x=1", null, null);
		assertEquals(200, get.code);
		// The /proxy prefix is gone and the query is kept; the trailing space means the forwarded
		// body is empty.
		assertEquals("GET /a/b?x=1 ", get.text());
		Answer post = TestServer.send("POST", "/proxy/c", null, null, "text/plain", "hello".getBytes(StandardCharsets.UTF_8));
		assertEquals("POST /c hello", post.text());
	}
}
