/*
 * Puts quota accounting in front of a remote connection and works out the realm that quota deltas
 * are keyed by. The realm is the node URI cut off after the second path segment following the
 * host. It is the URI up to the fourth slash after the "//" scheme separator, or the whole string
 * when there is no fourth slash.
 */
package nx.server.quotapolicy;

import delight.rpc.RemoteConnection;

import mx.gwtutils.MxroGWTUtils;

import nx.server.quotapolicy.internal.DefaultQuotaImpactCalculatorService;
import nx.server.quotapolicy.internal.QuotaUpdater;

public class NxServerQuotaPolicy {

	public static RemoteConnection newQuoataUpdater (QuotaReporter service, RemoteConnection decorated) {
		return new QuotaUpdater(new DefaultQuotaImpactCalculatorService(service), decorated);
	}
	
	public static String getRealm (String node) {
		try {
			final String testString = MxroGWTUtils.assertSlash(node);
			final int doubleSlashes = testString.indexOf("//");
			final int firstSlash = testString.indexOf("/", doubleSlashes+2);
			final int secondSlash = testString.indexOf("/", firstSlash+1);
			int realmEnd = testString.indexOf("/", secondSlash+1);
			
			if (realmEnd < 0) {
				realmEnd = testString.length();
			}

			final boolean found = doubleSlashes > 0 && firstSlash > 0 && secondSlash > 0;

			if (!found) {

				throw new RuntimeException ("Invalid url to determine realm: [" + node + "].");

			}

			return MxroGWTUtils.assertNoSlash(testString.substring(0, realmEnd));

		} catch (final Throwable t) {

			// Every failure, including the invalid-URL exception above, is wrapped again with the
			// node included in the message.
			throw new RuntimeException ("Exception while determining node realm.\n  Node: [" + node + "]" +
					"\n" + "  Exception: [" + t.getMessage() + "]", t);
		}
	}
	
}
