/*
 * Receives IO and node-count deltas per realm. Each report finishes by calling its callback's
 * thenDo or onFailure.
 */
package nx.server.quotapolicy;

import one.core.dsl.callbacks.WhenShutdown;

public interface QuotaReporter {

	public static class When {

		public static interface QuotaReported {

			public void thenDo();

			public void onFailure(Throwable t);

		}

	}

	public void reportIoDelta(String nodeId, Integer delta, When.QuotaReported callback);
	
	public void reportNodesDelta(String nodeId, Integer delta, When.QuotaReported callback);

	public void shutdown(WhenShutdown callback);
	
}
