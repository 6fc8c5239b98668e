/*
 * A RemoteConnection wrapper that counts quota for each batch and then passes the call and stop
 * unchanged to the wrapped connection.
 */
package nx.server.quotapolicy.internal;

import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.callbacks.ListCallback;
import delight.rpc.RemoteConnection;
import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.util.List;

public class QuotaUpdater implements RemoteConnection {

	@Override
	public void call(List<RemoteMessage> messages,
			ListCallback<RemoteResponse> callback) {
		
		// Quota is counted before forwarding, so an exception while counting stops the batch from
		// reaching the wrapped connection.
		quotaUpdateService.processMessages(messages);
		
		decorated.call(messages, callback);
		
	}

	public QuotaUpdater (QuotaImpactCalculatorService quotaUpdateService, RemoteConnection decorated) {
		super();
		this.quotaUpdateService = quotaUpdateService;
		this.decorated = decorated;
	}

	@Override
	public void stop(ShutdownCallback callback) {
		decorated.stop(callback);
	}
	
	private final QuotaImpactCalculatorService quotaUpdateService;
	private final RemoteConnection decorated;

}
