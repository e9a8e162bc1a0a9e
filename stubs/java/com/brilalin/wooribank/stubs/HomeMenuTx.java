// Part of the bank server stand-in (see BankServer): the secure browser's home menu, the file
// menulist.xml that the menu server (test-server.example:8080) serves under /XecureObject/iphone,
// read from stubs/data/menulist.xml (categories and their sites).
package com.brilalin.wooribank.stubs;

import java.io.InputStream;

class HomeMenuTx {
	static void register(BankServer server) {
		server.page("/XecureObject/iphone/menulist.xml", ex -> {
			try (InputStream in = HomeMenuTx.class.getResourceAsStream("/stubs/menulist.xml")) {
				BankServer.reply(ex, 200, "text/xml; charset=UTF-8", in.readAllBytes());
			}
		});
	}
}
