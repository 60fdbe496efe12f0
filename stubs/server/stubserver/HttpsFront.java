// Replacement for the app's server, for local runs and tests: the HTTPS entry. With
// -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<this port> the app's https calls
// (passport.sample-site.example, portal.api.sample-site.example, portal.api.estate.example) open
// "CONNECT host:443"; this front answers "200 Connection established", ends TLS as that host with
// the key store made by stubs/server/make-cert.sh (-Dstubserver.keystore, default
// target/stub-server.jks, password changeit; clients trust target/stub-trust.jks) and pipes the
// plain bytes both ways to the HTTP server on 127.0.0.1:<httpPort>. A plain proxy request that
// arrives here instead is piped through unchanged.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class HttpsFront {

	private final ServerSocket server;
	private final int targetPort;
	private final SSLContext tls;

	HttpsFront(int port, int targetPort) throws IOException {
		this.targetPort = targetPort;
		this.tls = context();
		server = new ServerSocket(port, 64, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "stub-https-accept");
		accept.setDaemon(true);
		accept.start();
	}

	private static SSLContext context() throws IOException {
		File file = new File(System.getProperty("stubserver.keystore", "target/stub-server.jks"));
		char[] password = "changeit".toCharArray();
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			FileInputStream in = new FileInputStream(file);
			try {
				ks.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException("stub server key store " + file.getAbsolutePath() + ": " + e, e);
		} catch (IOException e) {
			throw new IOException("stub server key store " + file.getAbsolutePath()
					+ " not readable (run stubs/server/make-cert.sh target): " + e, e);
		}
	}

	int port() {
		return server.getLocalPort();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket client = server.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(client);
					}
				}, "stub-https-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket client) {
		Socket upstream = null;
		try {
			InputStream in = client.getInputStream();
			byte[] head = readHead(in);
			String firstLine = new String(head, "ISO-8859-1").split("\r\n", 2)[0];
			upstream = new Socket(InetAddress.getLoopbackAddress(), targetPort);
			if (firstLine.startsWith("CONNECT ")) {
				OutputStream out = client.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
				String host = firstLine.split(" ")[1];
				int colon = host.lastIndexOf(':');
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, colon > 0 ? host.substring(0, colon) : host,
						client.getPort(), true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				pipe(ssl, upstream, null);
			} else {
				pipe(client, upstream, head);
			}
		} catch (IOException e) {
			closeQuietly(client);
			closeQuietly(upstream);
		}
	}

	/** Reads up to and including the blank line that ends the request head. */
	private static byte[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int matched = 0;
		byte[] end = { '\r', '\n', '\r', '\n' };
		while (matched < 4) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("connection closed in request head");
			}
			head.write(b);
			matched = b == end[matched] ? matched + 1 : (b == '\r' ? 1 : 0);
			if (head.size() > 65536) {
				throw new IOException("request head too long");
			}
		}
		return head.toByteArray();
	}

	/** Copies a -> b (after first) on a new thread and b -> a on this one; closes both at the end. */
	private static void pipe(final Socket a, final Socket b, byte[] first) throws IOException {
		final OutputStream toB = b.getOutputStream();
		if (first != null) {
			toB.write(first);
			toB.flush();
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					copy(a.getInputStream(), toB);
				} catch (IOException e) {
					// connection ended
				} finally {
					try {
						b.shutdownOutput();
					} catch (IOException e) {
						closeQuietly(b);
					}
				}
			}
		}, "stub-https-pipe");
		t.setDaemon(true);
		t.start();
		try {
			copy(b.getInputStream(), a.getOutputStream());
		} finally {
			closeQuietly(a);
			closeQuietly(b);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			out.flush();
		}
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
