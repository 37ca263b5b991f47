/*
 * Starts a local HTTP server with one handler per response shape, then checks what FullTextJSON
 * extracts from link-resolver JSON and what form body GPassRequest posts. The server is shared by
 * all tests: it starts once before the first test and stops after the last.
 */
package kr.co.midetix.web;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * FullTextJSON and GPassRequest against a link resolver / GPass service started on 127.0.0.1.
 */
public class RemoteRequestTest {

	static HttpServer server;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base after the server
		// starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The article deeplink has spaces around it, and the test expects them to be trimmed.
		server.createContext("/article", e -> answer(e, 200, "{\"outputData\":[{\"articleInfo\":{\"deeplink\":\" http://a.example/article \"},"
				+ "\"journalInfo\":{\"deeplink\":\"http://a.example/journal\"}}]}"));
		// An empty article deeplink makes the request fall back to the journal deeplink.
		server.createContext("/journal", e -> answer(e, 200, "{\"outputData\":[{\"articleInfo\":{\"deeplink\":\"\"},"
				+ "\"journalInfo\":{\"deeplink\":\"http://a.example/journal\"}}]}"));
		server.createContext("/journalOnly", e -> answer(e, 200, "{\"outputData\":[{\"journalInfo\":{\"deeplink\":\"http://a.example/journal\"}}]}"));
		// A JSONP-style body: the JSON is wrapped in aa(...);.
		server.createContext("/callback", e -> answer(e, 200, "aa({\"outputData\":[{\"articleInfo\":{\"deeplink\":\"http://a.example/cb\"}}]});"));
		server.createContext("/error", e -> answer(e, 500, "{}"));
		// Echoes the decoded request body between spaces, so the assertion sees the posted form
		// fields after trimming.
		server.createContext("/gpass", e -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = e.getRequestBody();
			for (int b; (b = in.read()) != -1;) body.write(b);
			answer(e, 200, " " + URLDecoder.decode(new String(body.toByteArray(), StandardCharsets.UTF_8), "UTF-8") + " ");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static void answer(HttpExchange e, int code, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		// The content length must be the UTF-8 byte count, not the character count.
		e.sendResponseHeaders(code, b.length);
		OutputStream out = e.getResponseBody();
		out.write(b);
		out.close();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void fullTextDeepLink() {
		assertEquals("http://a.example/article", FullTextJSON.request(base + "/article"));
		assertEquals("http://a.example/journal", FullTextJSON.request(base + "/journal"));
		assertEquals("http://a.example/journal", FullTextJSON.request(base + "/journalOnly"));
		assertEquals("http://a.example/cb", FullTextJSON.request(base + "/callback"));
		// A 500 status gives an empty string.
		assertEquals("", FullTextJSON.request(base + "/error"));
	}

	@Test
	public void gpassFormFields() {
		assertEquals("scopusEID=0031182427&userName=user@client&resultType=text",
				GPassRequest.request(base + "/gpass", "0031182427", "user@client", "text"));
		// A null URL also gives an empty string.
		assertEquals("", GPassRequest.request(null, "0031182427", "user@client", "text"));
	}
}
