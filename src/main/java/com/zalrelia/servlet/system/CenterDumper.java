package com.zalrelia.servlet.system;

import com.zalrelia.center.Center;
import com.zalrelia.center.account.Account;
import com.zalrelia.core.handler.ProtocolHandler;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The console's view of the running center: its accounts, its id and its state.
 */
public final class CenterDumper {

	/**
	 * This is null until setCenter runs; every other method here reads it and throws
	 * NullPointerException before then.
	 */
	private static Center center;

	private CenterDumper() {
	}

	/**
	 * Called by the start once the center is built.
	 */
	public static void setCenter(Center c) {
		center = c;
	}

	/**
	 * @return the configured account with this name and password, or null
	 */
	public static Account login(String account, String password) {
		// The first matching account wins, so with duplicate names the center's list order
		// decides. An empty list gives null.
		Vector accounts = center.getAccounts();
		for (int i = 0; i < accounts.size(); i++)
			if (((Account) accounts.elementAt(i)).matches(account, password))
				return (Account) accounts.elementAt(i);
		return null;
	}

	public static String getCenterId() {
		return center.getId();
	}

	/**
	 * Writes the center's id and the dump of each of its parts.
	 */
	public static void dump(PrintWriter out) {
		out.println("Center(" + getCenterId() + ")");
		out.println();
		center.getDispatchManager().dump(out);
		out.println();
		center.getGatewayManager().dump(out);
		out.println();
		center.getAlternateGatewayManager().dump(out);
		out.println();
		center.getAddressIndex().dump(out);
		out.println();
		center.getMessageIndex().dump(out);
		// Each gateway's own dump comes after the managers' dumps, each one preceded by a blank
		// line.
		Vector gateways = center.getGatewayManager().getGateways();
		for (int i = 0; i < gateways.size(); i++) {
			out.println();
			((ProtocolHandler) gateways.elementAt(i)).dump(out);
		}
	}
}
