/*
 * Stand-in for the search engine's server (not available): a loopback TCP server that loads
 * collections from <dataDir>/<COLLECTION>.jsonl (one document per line, field -> text, several
 * values separated by "\n"), answers each query set with a result set (code 0) or an error
 * message (negative code), and after each search calls the server extension its setting names,
 * as the real engine does. Setting file: <dataDir>/server.properties, key
 * result.modifier.factory = an IResultModifierFactory class (absent: no extension).
 * Run: java com.seldatix.ir.server.SearchServer <port> <dataDir>
 */
package com.seldatix.ir.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.common.msg.ext.body.common.ErrorMessage;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;
import com.seldatix.ir.server.extension.IResultModifierFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchServer implements AutoCloseable {

	Logger logger = LoggerFactory.getLogger(getClass());

	static final String SETTING_FILE = "server.properties";
	static final String RESULT_MODIFIER_FACTORY = "result.modifier.factory";

	private final int port;
	private final File dataDir;
	private ServerSocket serverSocket;
	private ExecutorService workers;
	private IResultModifierFactory modifierFactory;

	/** port 0 takes a free port. */
	public SearchServer(int port, File dataDir) {
		this.port = port;
		this.dataDir = dataDir;
	}

	public void start() throws IOException {
		modifierFactory = loadExtension();
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		workers = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "search-server");
				t.setDaemon(true);
				return t;
			}
		});
		workers.execute(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		});
		logger.info("search server on {}:{}, data {}", serverSocket.getInetAddress().getHostAddress(), getPort(), dataDir.getAbsolutePath());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
		workers.shutdownNow();
	}

	private IResultModifierFactory loadExtension() throws IOException {
		File file = new File(dataDir, SETTING_FILE);
		if (!file.isFile()) {
			return null;
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		String name = settings.getProperty(RESULT_MODIFIER_FACTORY, "").trim();
		if (name.length() == 0) {
			return null;
		}
		try {
			return (IResultModifierFactory) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IOException("cannot load the server extension " + name, e);
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				workers.execute(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				});
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			Object request = in.readObject();
			int code;
			Object body;
			try {
				if (!(request instanceof QuerySet)) {
					throw new SearchException(SearchException.BAD_REQUEST, "bad request: no query set");
				}
				body = search((QuerySet) request);
				code = 0;
			} catch (SearchException e) {
				logger.warn("search error {}: {}", e.code, e.getMessage());
				code = e.code;
				body = new ErrorMessage(e.getMessage());
			}
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeInt(code);
			out.writeObject(body);
			out.flush();
		} catch (IOException | ClassNotFoundException e) {
			logger.error(e.getMessage(), e);
		}
	}

	ResultSet search(QuerySet querySet) throws SearchException {
		List<Result> results = new ArrayList<Result>();
		for (Query query : querySet.getQueries()) {
			Result result = new QueryEvaluator(load(query.getFrom())).search(query);
			if (modifierFactory != null) {
				try {
					modifierFactory.create().modify(query, result);
				} catch (IRException | RuntimeException e) {
					throw new SearchException(SearchException.EXTENSION_FAILED, "server extension failed: " + e.getMessage());
				}
			}
			results.add(result);
		}
		return new ResultSet(results.toArray(new Result[0]));
	}

	private List<Map<String, String>> load(String collection) throws SearchException {
		File file = new File(dataDir, collection + ".jsonl");
		if (collection == null || !collection.matches("\\w+") || !file.isFile()) {
			throw new SearchException(SearchException.UNKNOWN_COLLECTION, "unknown collection: " + collection);
		}
		List<Map<String, String>> documents = new ArrayList<Map<String, String>>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				JsonObject json = JsonParser.parseString(line).getAsJsonObject();
				Map<String, String> doc = new LinkedHashMap<String, String>();
				for (Map.Entry<String, JsonElement> e : json.entrySet()) {
					doc.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
				documents.add(doc);
			}
		} catch (IOException | RuntimeException e) {
			throw new SearchException(SearchException.UNKNOWN_COLLECTION, "cannot read collection " + collection + ": " + e.getMessage());
		}
		return documents;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
		SearchServer server = new SearchServer(port, dataDir);
		server.start();
		System.out.println("search server listening on 127.0.0.1:" + server.getPort() + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}
}
