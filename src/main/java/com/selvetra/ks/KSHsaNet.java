package com.selvetra.ks;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of the HSA relay that passes a certificate from a PC to the phone.
 * <p>
 * putIdv registers the user's VID (resident or business number) and receives the auth number the
 * user types on the PC; once the PC has uploaded, getCertificateSofo fetches the certificate and
 * its encrypted private key.
 * <p>
 * Protocol, one TCP connection kept for the session, ASCII lines ending in '\n':
 * "IDV vid" answers "OK cnum" or "ERR code"; "GET vid cnum" answers "OK certLength keyLength"
 * followed by that many certificate bytes then key bytes, or "ERR code". Codes are KSResult's.
 * <p>
 * The system property hsa.relay.address, when set, replaces both given hosts; hsa.relay.port,
 * when set, replaces both given ports.
 */
public class KSHsaNet {
	/**
	 * Both timeouts are in milliseconds: 10 s to connect and 30 s per read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * A reply line longer than this fails rather than growing without end.
	 */
	private static final int MAX_LINE = 256;
	/**
	 * Caps each part at 1 MiB, so a reported length cannot force a huge allocation.
	 */
	private static final int MAX_PAYLOAD = 1024 * 1024;

	private final String[] hosts;
	private final int[] ports;
	private final String vid;

	/**
	 * volatile so that close() from another thread sees, and closes, the current socket.
	 */
	private volatile Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private volatile boolean closed;

	private String cnum;
	private byte[] hsaCert;
	private byte[] hsaKey;

	/**
	 * @param host relay host
	 * @param port relay port
	 * @param host2 relay host tried when host cannot be reached
	 * @param port2 port of host2
	 * @param vid resident or business number of the certificate's owner
	 */
	public KSHsaNet(String host, int port, String host2, int port2, String vid) {
		// When the override property is set, both entries name the same relay, and the fallback
		// retries it.
		hosts = new String[] { relayHost(host), relayHost(host2) };
		ports = new int[] { relayPort(port), relayPort(port2) };
		this.vid = vid;
	}

	private static String relayHost(String host) {
		String address = System.getProperty("hsa.relay.address");
		if (address != null && address.trim().length() > 0)
			return address.trim();
		return host;
	}

	private static int relayPort(int port) {
		String relayPort = System.getProperty("hsa.relay.port");
		if (relayPort != null && relayPort.trim().length() > 0) {
			try {
				return Integer.parseInt(relayPort.trim());
			} catch (NumberFormatException e) {
				// an unusable setting leaves the given port
			}
		}
		return port;
	}

	/**
	 * Registers the VID with the relay.
	 * @return KSResult.SUCC with the auth number in getCnum(), FAIL_HSA_INVALID_IDV when the relay
	 * does not know the VID, FAIL_HSA_NETWORK when the relay cannot be reached
	 */
	public int putIdv() {
		cnum = null;
		// The VID goes into a space-separated line, so spaces, controls and non-ASCII characters
		// are refused.
		if (vid == null || !isToken(vid))
			return KSResult.FAIL_HSA_INVALID_IDV;

		try {
			String[] reply = request("IDV " + vid);
			// Exactly two words. Example: "OK 1234" gives cnum "1234".
			if (reply.length == 2 && reply[0].equals("OK") && isToken(reply[1])) {
				cnum = reply[1];
				return KSResult.SUCC;
			}
			return errorCode(reply);
		} catch (IOException e) {
			return failure();
		}
	}

	/**
	 * The auth number given by the relay for the VID, null before a successful putIdv.
	 */
	public String getCnum() {
		return cnum;
	}

	/**
	 * Fetches the certificate and key the PC uploaded for this VID and auth number.
	 * @return KSResult.SUCC when both were received
	 */
	public int getCertificateSofo() {
		// Cleared first, so a failed fetch leaves nothing from an earlier one.
		hsaCert = null;
		hsaKey = null;
		if (cnum == null)
			return KSResult.FAIL_HSA_INVALID_IDV;

		try {
			String[] reply = request("GET " + vid + " " + cnum);
			if (!(reply.length == 3 && reply[0].equals("OK")))
				return errorCode(reply);

			int certLength;
			int keyLength;
			try {
				certLength = Integer.parseInt(reply[1]);
				keyLength = Integer.parseInt(reply[2]);
			} catch (NumberFormatException e) {
				disconnect();
				return KSResult.FAIL_HSA_ETC;
			}
			// Bad lengths leave the payload unread and the stream out of step, so the connection
			// is dropped.
			if (certLength <= 0 || keyLength <= 0 || certLength > MAX_PAYLOAD || keyLength > MAX_PAYLOAD) {
				disconnect();
				return KSResult.FAIL_HSA_ETC;
			}

			byte[] cert = new byte[certLength];
			byte[] key = new byte[keyLength];
			// readFully blocks until every byte arrives. EOF or a timeout throws and ends in
			// failure().
			in.readFully(cert);
			in.readFully(key);
			hsaCert = cert;
			hsaKey = key;
			return KSResult.SUCC;
		} catch (IOException e) {
			return failure();
		}
	}

	/**
	 * The fetched certificate, DER.
	 * @throws IOException when getCertificateSofo has not fetched one
	 */
	public byte[] getHsaCert() throws IOException {
		if (hsaCert == null)
			throw new IOException("no certificate received from the HSA relay");
		return hsaCert;
	}

	/**
	 * The fetched private key file, as the PC uploaded it (encrypted).
	 * @throws IOException when getCertificateSofo has not fetched one
	 */
	public byte[] getHsaKey() throws IOException {
		if (hsaKey == null)
			throw new IOException("no private key received from the HSA relay");
		return hsaKey;
	}

	/**
	 * Closes the connection; a request still waiting for the relay then fails with
	 * FAIL_HSA_CANCEL. May be called from another thread.
	 */
	public void close() {
		// Set before disconnecting, so a read that then fails reports FAIL_HSA_CANCEL, not a
		// network error.
		closed = true;
		disconnect();
	}

	private String[] request(String line) throws IOException {
		if (closed)
			throw new IOException("closed");
		// Connects on the first request and keeps the socket for later ones until disconnect()
		// clears it.
		if (socket == null)
			connect();

		out.write((line + "\n").getBytes("US-ASCII"));
		out.flush();
		// Split on single spaces. A doubled space yields an empty word, so the callers' length
		// checks reject the reply.
		return readLine().split(" ");
	}

	private void connect() throws IOException {
		IOException lastError = null;
		// Tries host first, then host2. A null host is skipped.
		for (int i = 0; i < hosts.length; i++) {
			if (hosts[i] == null)
				continue;
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(hosts[i], ports[i]), CONNECT_TIMEOUT);
				s.setSoTimeout(READ_TIMEOUT);
				in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				out = s.getOutputStream();
				socket = s;
				// close() may have run during the connect. The new socket is then closed and the
				// request fails.
				if (closed) {
					disconnect();
					throw new IOException("closed");
				}
				return;
			} catch (IOException e) {
				try {
					s.close();
				} catch (IOException e2) {
					// already failed
				}
				// Once closed, the second relay is not tried.
				if (closed)
					throw e;
				lastError = e;
			} catch (IllegalArgumentException e) {
				// bad port or host: try the other relay
				lastError = new IOException(e.getMessage());
			}
		}
		throw lastError != null ? lastError : new IOException("no HSA relay address");
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// '\r' is dropped, so "\r\n" endings also work. The limit counts only the bytes kept.
		while ((b = in.read()) != '\n') {
			if (b == -1)
				throw new EOFException("HSA relay closed the connection");
			if (line.size() >= MAX_LINE)
				throw new IOException("HSA relay reply too long");
			if (b != '\r')
				line.write(b);
		}
		return line.toString("US-ASCII");
	}

	private int failure() {
		disconnect();
		return closed ? KSResult.FAIL_HSA_CANCEL : KSResult.FAIL_HSA_NETWORK;
	}

	private int errorCode(String[] reply) {
		// An ERR line was read in full, so the connection stays usable for another request.
		if (reply.length == 2 && reply[0].equals("ERR")) {
			try {
				int code = Integer.parseInt(reply[1]);
				// Only negative codes pass through. Any other code becomes FAIL_HSA_ETC.
				if (code < 0)
					return code;
			} catch (NumberFormatException e) {
				// not a code
			}
		}
		// a reply outside the protocol leaves the stream in an unknown state
		disconnect();
		return KSResult.FAIL_HSA_ETC;
	}

	private void disconnect() {
		// Read once into a local, because close() on another thread may clear the field at the
		// same time.
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}

	private static boolean isToken(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only printable ASCII without space is allowed. An empty string is not a token.
			if (c <= ' ' || c > '~')
				return false;
		}
		return s.length() > 0;
	}
}
