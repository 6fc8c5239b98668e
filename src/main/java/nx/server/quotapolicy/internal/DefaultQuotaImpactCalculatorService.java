/*
 * Sums each batch of remote messages into per-realm IO and node-count deltas and reports them
 * through the given QuotaReporter. Only network messages are counted, and only commit messages
 * change node counts. Each realm gets at most one report of each kind per batch.
 */
package nx.server.quotapolicy.internal;

import delight.rpc.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import nx.remote.messages.CommitMessage;
import nx.remote.messages.RemoteNetworkMessage;
import nx.remote.utils.NxRemoteUtils;
import nx.server.quotapolicy.NxServerQuotaPolicy;
import nx.server.quotapolicy.QuotaReporter;
import nx.server.quotapolicy.QuotaReporter.When.QuotaReported;

public class DefaultQuotaImpactCalculatorService implements QuotaImpactCalculatorService {

	@Override
	public void processMessages(List<RemoteMessage> messages) {
		
		final Map<String, Integer> ioDeltas = new HashMap<String, Integer>();
		final Map<String, Integer> nodeDeltas = new HashMap<String, Integer>();
		
		for (final RemoteMessage message: messages) {
			
			if (NxRemoteUtils.isNetworkMessage(message)) {
				final RemoteNetworkMessage networkMessage = NxRemoteUtils.asNetworkMessage(message);
				final String realm = NxServerQuotaPolicy.getRealm(networkMessage.getNode().getURI());
				
				// A write costs 2 IO units and a read costs 1, so one write and two reads in a
				// realm give an IO delta of 4.
				final int delta = networkMessage.isWriting() ? 2 : 1;
				
				setOrUpdate(realm, delta, ioDeltas);
				
				if (NxRemoteUtils.isCommitMessage(message)) {
					
					final CommitMessage commitMessage = NxRemoteUtils.asCommitMessage(message);
					
					// Append, insert and put add one node. Remove and removal from the network
					// subtract one. Any other kind counts toward IO only.
					switch (commitMessage.getVersion().getDoStatement().getKind()) {
					case APPEND:
						setOrUpdate(realm, 1, nodeDeltas);
						break;
					case INSERT:
						setOrUpdate(realm, 1, nodeDeltas);
						break;
					case REMOVE:
						setOrUpdate(realm, -1, nodeDeltas);
						break;
					case PUT:
						setOrUpdate(realm, 1, nodeDeltas);
						break;
					case REMOVEFROMNETWORK:
						setOrUpdate(realm, -1, nodeDeltas);
						break;
					default:
						break;
					}					
					
				} 
				
			}
			
		}
		
		// Success is ignored. A failure is rethrown unchecked from whichever thread the reporter
		// calls it on.
		final QuotaReported callback = new QuotaReported() {
			
			@Override
			public void thenDo() {
				
				
			}
			
			@Override
			public void onFailure(Throwable t) {
				throw new RuntimeException (t);
			}
		};
		
		for (final Entry<String, Integer> e : ioDeltas.entrySet()) {
			// A realm whose changes cancel out, such as one append and one remove, is not
			// reported.
			if (e.getValue() != 0) {
				reporter.reportIoDelta(e.getKey(), e.getValue(), callback);
			}
		}
		
		for (final Entry<String, Integer> e : nodeDeltas.entrySet()) {
			if (e.getValue() != 0) {
				reporter.reportNodesDelta(e.getKey(), e.getValue(), callback);
			}
		}
	}

	/**
	 * Adds the delta to the running total for the key, or starts the total at the delta.
	 */
	public static final void setOrUpdate (String nodeId, Integer delta, Map<String, Integer> map) {
		if (map.containsKey(nodeId)) {
			map.put(nodeId, map.get(nodeId)+delta);
		} else {
			map.put(nodeId, delta);
		}
	}
	
	private final QuotaReporter reporter;
	
	public DefaultQuotaImpactCalculatorService(QuotaReporter reporter) {
		super();
		this.reporter = reporter;
	}


}
