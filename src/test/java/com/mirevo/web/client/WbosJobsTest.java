/*
 * Calls the core module's actions over HTTP against the shared TestServer, logged in as admin. It
 * also reads server-side state directly through VFileSystem, since the webapp runs in the same
 * JVM. Tests that need a process call login first and then send their calls to "/webos/<pid>.vt".
 * An err of "00000000" is what the asserts treat as success. The server is shared, so a process or
 * file one test creates is still there for the tests after it; each test therefore logs in on its
 * own.
 */
package com.mirevo.web.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.TestServer.Answer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** The core module's jobs, called through WebOSServlet as the front end calls them. */
public class WbosJobsTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/**
	 * Always sends admin/admin Basic auth and fails the test on any status but 200 before parsing
	 * the JSON.
	 */
	static JSONObject call(String path, String module, String action, String params) throws Exception {
		Answer a = TestServer.call(path, "admin", "admin", module, action, params);
		assertEquals(200, a.code);
		return new JSONObject(a.text());
	}

	/**
	 * Sends no Basic auth, so the credentials travel only in the action's params; the pid comes
	 * from obj.pid.
	 */
	static String login() throws Exception {
		JSONObject r = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text());
		assertEquals("00000000", r.getString("err"));
		return r.getJSONObject("obj").getString("pid");
	}

	@Test
	public void loginGivesAPidAndAWrongPasswordIsRefused() throws Exception {
		String pid = login();
		// Login registers a process under its pid in the proc directory.
		assertNotNull(VFileSystem.getFileSystem().getProc().getFile(pid));
		// This goes through TestServer.call directly, because a refused login answers with HTTP
		// 401 and call would stop at its 200 check.
		Answer bad = TestServer.call("/webos/", null, null, "wbos", "LoginAction", "{\"user\":\"admin\",\"password\":\"nope\"}");
		assertEquals(401, bad.code);
	}

	@Test
	public void logoutRemovesTheProcess() throws Exception {
		String pid = login();
		assertEquals("00000000", call("/webos/" + pid + ".vt", "wbos", "LogoutAction", null).getString("err"));
		// Logout removes the process entry as well as answering success.
		assertNull(VFileSystem.getFileSystem().getProc().getFile(pid));
	}

	@Test
	public void heartBeat() throws Exception {
		assertEquals("00000000", call("/webos/", "wbos", "HeartBeatAction", null).getString("err"));
	}

	@Test
	public void formatDateParsesAndFormatsByThePatterns() throws Exception {
		// dateStr is parsed by pattern and written by dispPattern as dispDate; realDate gives it
		// back in pattern.
		JSONObject r = call("/webos/.vt", "wbos", "FormatDateAction",
			"{\"jrd_objdef\":{\"dateStr\":\"2026-12-17\",\"pattern\":\"yyyy-MM-dd\",\"dispPattern\":\"dd/MM/yyyy\"}}").getJSONObject("obj");
		assertTrue(r.getBoolean("success"));
		assertEquals("17/12/2026", r.getString("dispDate"));
		assertEquals("2026-12-17", r.getString("realDate"));
		r = call("/webos/.vt", "wbos", "FormatDateAction",
			"{\"jrd_objdef\":{\"dateStr\":\"not a date\",\"pattern\":\"yyyy-MM-dd\"}}").getJSONObject("obj");
		assertFalse(r.getBoolean("success"));
	}

	@Test
	public void getUUIDIsForwardedToTheServerSide() throws Exception {
		String pid = login();
		JSONObject a = call("/webos/" + pid + ".vt", "wbos", "GetUUIDAction", null);
		JSONObject b = call("/webos/" + pid + ".vt", "wbos", "GetUUIDAction", null);
		assertEquals("00000000", a.getString("err"));
		// Two calls in a row must give different uuids.
		assertNotEquals(a.getJSONObject("obj").getString("uuid"), b.getJSONObject("obj").getString("uuid"));
	}

	@Test
	public void unknownModuleOrActionIsAnError() throws Exception {
		// An unknown module has its own fixed code, while an unknown action only has to fail.
		assertEquals("C0080021", call("/webos/.vt", "nomodule", "LoginAction", null).getString("err"));
		assertNotEquals("00000000", call("/webos/.vt", "wbos", "NoSuchAction", null).getString("err"));
	}

	@Test
	public void uploadedFileComesBackByteForByte() throws Exception {
		String pid = login();
		byte[] data = new byte[5000];
		// A fixed seed gives the same 5000 arbitrary bytes on every run, so any change by charset
		// decoding or line-ending handling shows up as a mismatch.
		new Random(7).nextBytes(data);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A hand-built multipart body: boundary line, part headers, a blank line, the data, then
		// CRLF and the closing "--XyZ--".
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"data.bin\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		Answer up = TestServer.send("POST", "/webos/" + pid + ".vt", "admin", "admin", "multipart/form-data; boundary=XyZ", body.toByteArray());
		JSONArray uploads = new JSONObject(up.text()).getJSONObject("obj").getJSONArray("uploads");
		assertEquals(1, uploads.length());
		assertEquals("data.bin", uploads.getJSONObject(0).getString("file"));
		// The path from the upload answer is read back under /webos/vt.
		Answer down = TestServer.get("/webos/vt" + uploads.getJSONObject(0).getString("path"), "admin", "admin");
		assertEquals(200, down.code);
		assertArrayEquals(data, down.body);
	}

	@Test
	public void uploadFormWithATextFieldAndAnEmptyFileField() throws Exception {
		String pid = login();
		// Three parts: a text field, a file with content "abc", and a file field with an empty
		// filename. Only the "abc" file is expected in uploads, and the request must still
		// succeed.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nhello\r\n"
			+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nabc\r\n"
			+ "--XyZ\r\nContent-Disposition: form-data; name=\"other\"; filename=\"\"\r\nContent-Type: application/octet-stream\r\n\r\n\r\n"
			+ "--XyZ--\r\n";
		Answer up = TestServer.send("POST", "/webos/" + pid + ".vt", "admin", "admin", "multipart/form-data; boundary=XyZ", body.getBytes(StandardCharsets.UTF_8));
		JSONObject r = new JSONObject(up.text());
		assertEquals("00000000", r.getString("err"));
		JSONArray uploads = r.getJSONObject("obj").getJSONArray("uploads");
		assertEquals(1, uploads.length());
		assertEquals("abc", TestServer.get("/webos/vt" + uploads.getJSONObject(0).getString("path"), "admin", "admin").text());
	}

	@Test
	public void uploadWhoseClosingBoundarySpansTwoReads() throws Exception {
		String pid = login();
		// head's length sets the size of data: head plus data is 2042 bytes, and "\r\n--XY" fills
		// bytes 2042 to 2047.
		byte[] head = ("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"span.bin\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		// the "Z" of the closing boundary is the first byte of the third 1024-byte read
		byte[] data = new byte[2048 - head.length - 6];
		Arrays.fill(data, (byte)'a');
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(head);
		body.write(data);
		body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		Answer up = TestServer.send("POST", "/webos/" + pid + ".vt", "admin", "admin", "multipart/form-data; boundary=XyZ", body.toByteArray());
		JSONObject r = new JSONObject(up.text());
		assertEquals("00000000", r.getString("err"));
		String path = r.getJSONObject("obj").getJSONArray("uploads").getJSONObject(0).getString("path");
		// Every 'a' must come back, with none of the split boundary left in the file.
		assertArrayEquals(data, TestServer.get("/webos/vt" + path, "admin", "admin").body);
	}

	@Test
	public void uploadResourcesOfTheUserAreListedAndRead() throws Exception {
		// The file is written straight into the copied report home before login, so it exists
		// without any upload.
		File dir = new File(TestServer.home, "userdata/admin");
		dir.mkdirs();
		Files.write(new File(dir, "kept.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		String pid = login();
		JSONArray list = call("/webos/" + pid + ".vt", "wbos", "GetUploadResourcesAction", null).getJSONObject("obj").getJSONArray("uploads");
		String path = null;
		// Finds the entry by file name; the order of the list is not relied on.
		for(int i = 0; i < list.length(); i++)
			if("kept.txt".equals(list.getJSONObject(i).getString("file"))) path = list.getJSONObject(i).getString("path");
		assertEquals("kept", TestServer.get("/webos/vt" + path, "admin", "admin").text());
	}

	/**
	 * The test ends only when the daemon removes the process; the timeout limits how long it
	 * waits.
	 */
	@Test(timeout = 40000)
	public void idleProcessIsLoggedOutByTheSessionDaemon() throws Exception {
		String pid = login();
		com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process)VFileSystem.getFileSystem().getProc().getFile(pid);
		Field f = com.mirevo.web.vfs.Process.class.getDeclaredField("lastAccess");
		f.setAccessible(true);
		// Puts lastAccess five minutes in the past through reflection so the process looks idle to
		// the session daemon.
		f.setLong(proc, System.currentTimeMillis() - 5 * 60 * 1000L);
		// Checks every 200 ms until the process entry is gone.
		while(VFileSystem.getFileSystem().getProc().getFile(pid) != null)
			Thread.sleep(200);
	}
}
