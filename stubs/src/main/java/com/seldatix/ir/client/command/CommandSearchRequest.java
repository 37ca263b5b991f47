/*
 * Stand-in for the search engine's client library (not available): sends a query set to the
 * search server (com.seldatix.ir.server.SearchServer, over loopback TCP with Java serialization)
 * and keeps its answer. request returns the server's code: >= 0 with a result set, < 0 with an
 * error message.
 */
package com.seldatix.ir.client.command;

import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.common.msg.ext.body.common.ErrorMessage;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandSearchRequest {

	private static final int DEFAULT_TIMEOUT = 60000;

	/** address -> timeout in milliseconds, set by setProps. */
	private static final Map<String, Integer> TIMEOUTS = new ConcurrentHashMap<String, Integer>();

	private String ip;
	private int port;
	private ResultSet resultSet;
	private ErrorMessage exception;

	public CommandSearchRequest(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * Connection settings for one server. The real client pools its connections (the last two
	 * numbers size the pool); this one opens a connection per request and keeps only the timeout.
	 */
	public static void setProps(String ip, int port, int timeout, int maxConnections, int minConnections) {
		TIMEOUTS.put(ip + ":" + port, timeout);
	}

	public int request(QuerySet querySet) throws IRException {
		resultSet = null;
		exception = null;
		Integer timeout = TIMEOUTS.get(ip + ":" + port);
		int millis = timeout == null ? DEFAULT_TIMEOUT : timeout;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(ip, port), millis);
			socket.setSoTimeout(millis);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(querySet);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			int code = in.readInt();
			Object body = in.readObject();
			if (code >= 0) {
				resultSet = (ResultSet) body;
			} else {
				exception = (ErrorMessage) body;
			}
			return code;
		} catch (IOException | ClassNotFoundException e) {
			throw new IRException("search request to " + ip + ":" + port + " failed: " + e);
		}
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	/** The server's error message after a negative code, else null. */
	public ErrorMessage getException() {
		return exception;
	}
}
