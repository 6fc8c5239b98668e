/*
 * Turns a batch of remote messages into quota updates before the batch is sent on.
 */
package nx.server.quotapolicy.internal;

import delight.rpc.RemoteMessage;

import java.util.List;

public interface QuotaImpactCalculatorService {

	public void processMessages(List<RemoteMessage> messages);
	
}
