// Part of the stand-in for the native crypto library (see ShadowCoreWrapper), written for this
// project: the secure sessions it holds with gateways. Block encryption opens one after its
// handshake with a gateway (open: the gateway's certificate, and the user's certificate when the
// session signs in with one); the session calls list them, show them and close them. Each holds the
// session key it agreed with the gateway and its id there (see BlockChannel).
package com.brilalin.wooribank.stubs;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Hex;

public class SecureSessions {
	/** Error code of a gateway address with no session. */
	public static final int ERR_NO_SESSION = -3101;

	private static class Session {
		X509CertificateHolder server;
		String clientSubject;
		Date opened;
		/** The session key, the session's id at the gateway, the key exchange still to send. */
		byte[] key;
		String id, hello = "";
	}

	private static final Map<String, Session> sessions = new LinkedHashMap<>();

	/** Opens the session with the gateway; a null client subject (a card certificate's) makes it anonymous. */
	public static synchronized void open(String xaddr, X509CertificateHolder serverCert, String clientSubject) {
		Session s = new Session();
		s.server = serverCert;
		s.clientSubject = clientSubject == null ? "" : clientSubject;
		s.opened = new Date();
		s.key = new byte[16];
		byte[] id = new byte[8];
		SecureRandom random = new SecureRandom();
		random.nextBytes(s.key);
		random.nextBytes(id);
		s.id = Hex.toHexString(id);
		sessions.put(xaddr, s);
	}

	/** The key exchange (see BlockChannel) that goes with the session's next message. */
	static synchronized void hello(String xaddr, String keyExchange) {
		sessions.get(xaddr).hello = keyExchange;
	}

	/** Id, key and (once) the key exchange of the session with the gateway; null without one. */
	static synchronized Object[] channel(String xaddr) {
		Session s = sessions.get(xaddr);
		if (s == null) return null;
		String hello = s.hello;
		s.hello = "";
		return new Object[] { s.id, s.key, hello };
	}

	/** The subject of the user's certificate the session signed in with: "" anonymous, null without a session. */
	static synchronized String clientSubject(String xaddr) {
		Session s = sessions.get(xaddr);
		return s == null ? null : s.clientSubject;
	}

	/** The gateway's certificate of a session, by its subject; null when no session has it. */
	static synchronized X509CertificateHolder server(String subject) {
		for (Session s : sessions.values()) {
			if (StandInCa.dn(s.server.getSubject()).equalsIgnoreCase(subject)) return s.server;
		}
		return null;
	}

	static synchronized void clear() {
		sessions.clear();
	}

	/** One line per session: gateway address, the gateway's subject, the user's subject ("" anonymous). */
	static synchronized String list() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Session> e : sessions.entrySet()) {
			sb.append(e.getKey()).append('\t').append(StandInCa.dn(e.getValue().server.getSubject())).append('\t')
					.append(e.getValue().clientSubject).append('\n');
		}
		return sb.toString();
	}

	/** State ("0" anonymous, "1" with a user certificate), connect time, server and user subjects; "" without a session. */
	static synchronized String detail(String xaddr) {
		Session s = sessions.get(xaddr);
		if (s == null) return "";
		return String.join("\t", s.clientSubject.isEmpty() ? "0" : "1",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(s.opened), StandInCa.dn(s.server.getSubject()), s.clientSubject);
	}

	/** The gateway's certificate as a record (see CertStore.record); "" without a session. */
	static synchronized String serverCert(String xaddr) {
		Session s = sessions.get(xaddr);
		return s == null ? "" : CertStore.record(s.server);
	}

	static synchronized int delete(String xaddr) {
		return sessions.remove(xaddr) == null ? ERR_NO_SESSION : 0;
	}
}
