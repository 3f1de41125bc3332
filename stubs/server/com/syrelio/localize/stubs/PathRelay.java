/*
 * Stand-in for the front door of the app's web hosts (api.example and the others) on
 * 127.0.0.1:80 and, with TLS, on 127.0.0.1:443. The app asks for paths such as
 * "//setUsuario.php", which the JDK's HTTP server refuses outright ("400 Bad request URI"), so this relay takes each connection, rewrites the
 * path of its request line to single slashes and passes the connection on to StubServer's HTTP
 * server. That server answers "Connection: close", so a connection carries one request.
 */
package com.syrelio.localize.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class PathRelay implements Runnable {

	private final ServerSocket socket;
	private final int target;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-relay");
		t.setDaemon(true);
		return t;
	});

	/** Listens with socket on address and relays to the HTTP server on the loopback port target. */
	PathRelay(ServerSocket socket, InetSocketAddress address, int target) throws IOException {
		this.socket = socket;
		this.target = target;
		socket.setReuseAddress(true);
		socket.bind(address, 50);
		pool.execute(this);
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// closed anyway
		}
		pool.shutdownNow();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				pool.execute(() -> relay(client));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void relay(Socket client) {
		try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
			InputStream in = c.getInputStream();
			OutputStream toServer = server.getOutputStream();
			toServer.write((fixRequestLine(readLine(in)) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			pool.execute(() -> {
				try {
					copy(in, toServer);
					server.shutdownOutput();
				} catch (IOException e) {
					// the other side closed
				}
			});
			copy(server.getInputStream(), c.getOutputStream());
		} catch (IOException e) {
			// the client or the server went away
		}
	}

	/** "POST //setUsuario.php HTTP/1.1" becomes "POST /setUsuario.php HTTP/1.1"; the query is kept. */
	static String fixRequestLine(String line) {
		String[] parts = line.split(" ");
		if (parts.length != 3) {
			return line;
		}
		String target = parts[1];
		int query = target.indexOf('?');
		String path = query < 0 ? target : target.substring(0, query);
		String rest = query < 0 ? "" : target.substring(query);
		return parts[0] + " " + path.replaceAll("/{2,}", "/") + rest + " " + parts[2];
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			out.flush();
		}
	}
}
