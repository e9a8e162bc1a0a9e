// Stand-in for the HSA "copy a certificate from a PC" relay (203.0.113.10:9500 in XecureSmartCertMgrCopyVID), the peer of com.selvetra.ks.KSHsaNet; written for this project.
package com.brilalin.wooribank.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The relay between the PC program that uploads a certificate and the phone that fetches it.
 * <p>
 * It knows the VIDs (resident or business numbers) of customers whose certificate a PC has
 * uploaded, each with that certificate (DER) and its encrypted private key file. Protocol (ASCII
 * lines ending in '\n', several requests per connection):
 * <ul>
 * <li>"IDV vid": a known VID gets a fresh random auth number, "OK cnum"; otherwise "ERR -205".</li>
 * <li>"GET vid cnum": when cnum is the number last issued for vid, "OK certLength keyLength" then
 * the certificate bytes and the key bytes, and the number is used up; otherwise "ERR -205".</li>
 * <li>Anything else: "ERR -207".</li>
 * </ul>
 */
public class HsaRelayServer implements Closeable {
	static final int FAIL_HSA_INVALID_IDV = -205;
	static final int FAIL_HSA_ETC = -207;
	private static final int MAX_LINE = 256;
	private static final int AUTH_NUMBER_DIGITS = 8;

	private final String address;
	private final int port;
	/** normalized VID -> {certificate DER, private key file} */
	private final Map<String, byte[][]> uploads = new ConcurrentHashMap<>();
	/** normalized VID -> auth number issued and not yet used */
	private final Map<String, String> issued = new ConcurrentHashMap<>();
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();

	private volatile ServerSocket serverSocket;

	/**
	 * @param address address to listen on, e.g. 127.0.0.1
	 * @param port port to listen on; 0 takes a free one (see getPort)
	 * @param uploads VID -> {certificate DER, private key file bytes}; dashes and spaces in a VID
	 * are ignored
	 */
	public HsaRelayServer(String address, int port, Map<String, byte[][]> uploads) {
		this.address = address;
		this.port = port;
		for (Map.Entry<String, byte[][]> upload : uploads.entrySet()) {
			byte[][] certAndKey = upload.getValue();
			if (upload.getKey() == null || certAndKey == null || certAndKey.length != 2
					|| certAndKey[0] == null || certAndKey[0].length == 0
					|| certAndKey[1] == null || certAndKey[1].length == 0)
				throw new IllegalArgumentException("upload for VID " + upload.getKey() + " needs a certificate and a key");
			this.uploads.put(normalize(upload.getKey()), new byte[][] { certAndKey[0].clone(), certAndKey[1].clone() });
		}
	}

	/**
	 * Listens where KSHsaNet connects: system properties hsa.relay.address (else 127.0.0.1) and
	 * hsa.relay.port (else 9500, the port the app names).
	 */
	public HsaRelayServer(Map<String, byte[][]> uploads) {
		this(System.getProperty("hsa.relay.address", "127.0.0.1"),
				Integer.parseInt(System.getProperty("hsa.relay.port", "9500")), uploads);
	}

	private static HsaRelayServer forBank;

	/**
	 * The relay as the customers' PCs left it (started once per process): each customer or company
	 * of the bank's data with a certificate uploaded it, issued by StandInCa, with its key locked
	 * with the certificate password, under the resident (or business) number.
	 */
	public static synchronized HsaRelayServer startForBank(JSONObject bank) throws Exception {
		if (forBank == null) {
			Map<String, byte[][]> uploads = new HashMap<>();
			for (String list : new String[] { "customers", "companies" }) {
				JSONArray all = bank.getJSONArray(list);
				for (int i = 0; i < all.length(); i++) {
					JSONObject c = all.getJSONObject(i);
					if (!c.has("cert_subject")) continue;
					StandInCa.Issued issued = StandInCa.issue(c.getString("cert_subject"));
					uploads.put(c.has("resident_no") ? c.getString("resident_no") : c.getString("biz_no"), new byte[][] {
							issued.cert.getEncoded(), CertStore.encryptKey(issued.privateKeyInfo, c.getString("cert_password")) });
				}
			}
			forBank = new HsaRelayServer(uploads);
			forBank.start();
		}
		return forBank;
	}

	public synchronized void start() throws IOException {
		if (serverSocket != null)
			return;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(address));
		serverSocket = server;
		Thread acceptor = new Thread(() -> acceptLoop(server), "hsa-relay-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** The port listened on (the real one when constructed with 0); -1 before start. */
	public int getPort() {
		ServerSocket server = serverSocket;
		return server == null ? -1 : server.getLocalPort();
	}

	public synchronized void stop() {
		ServerSocket server = serverSocket;
		serverSocket = null;
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		for (Socket client : clients) {
			try {
				client.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		clients.clear();
		issued.clear();
	}

	@Override
	public void close() {
		stop();
	}

	private void acceptLoop(ServerSocket server) {
		while (!server.isClosed()) {
			Socket client;
			try {
				client = server.accept();
			} catch (IOException e) {
				return;	// closed by stop()
			}
			clients.add(client);
			Thread handler = new Thread(() -> serve(client), "hsa-relay-client");
			handler.setDaemon(true);
			handler.start();
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = readLine(in)) != null) {
				String[] request = line.split(" ");
				if (request.length == 2 && request[0].equals("IDV")) {
					registerVid(normalize(request[1]), out);
				} else if (request.length == 3 && request[0].equals("GET")) {
					sendUpload(normalize(request[1]), request[2], out);
				} else {
					reply(out, "ERR " + FAIL_HSA_ETC);
				}
			}
		} catch (IOException e) {
			// client went away
		} finally {
			clients.remove(client);
		}
	}

	private void registerVid(String vid, OutputStream out) throws IOException {
		if (!uploads.containsKey(vid)) {
			reply(out, "ERR " + FAIL_HSA_INVALID_IDV);
			return;
		}
		StringBuilder cnum = new StringBuilder(AUTH_NUMBER_DIGITS);
		for (int i = 0; i < AUTH_NUMBER_DIGITS; i++)
			cnum.append((char) ('0' + random.nextInt(10)));
		issued.put(vid, cnum.toString());
		reply(out, "OK " + cnum);
	}

	private void sendUpload(String vid, String cnum, OutputStream out) throws IOException {
		byte[][] upload = uploads.get(vid);
		// remove(key, value) uses the number only if it is the one issued for this VID
		if (upload == null || !issued.remove(vid, cnum)) {
			reply(out, "ERR " + FAIL_HSA_INVALID_IDV);
			return;
		}
		out.write(("OK " + upload[0].length + " " + upload[1].length + "\n").getBytes(StandardCharsets.US_ASCII));
		out.write(upload[0]);
		out.write(upload[1]);
		out.flush();
	}

	private static void reply(OutputStream out, String line) throws IOException {
		out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** One request line without its line end; null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b == -1)
				return line.size() == 0 ? null : line.toString(StandardCharsets.US_ASCII);
			if (line.size() >= MAX_LINE)
				throw new IOException("request line too long");
			if (b != '\r')
				line.write(b);
		}
		return line.toString(StandardCharsets.US_ASCII);
	}

	private static String normalize(String vid) {
		return vid.replace("-", "").replace(" ", "");
	}
}
