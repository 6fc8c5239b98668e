// Stand-in, not the maker's real library: a connection that sends message batches.
package delight.rpc;

import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.callbacks.ListCallback;

import java.util.List;

public interface RemoteConnection {

	public void call(List<RemoteMessage> messages, ListCallback<RemoteResponse> callback);

	public void stop(ShutdownCallback callback);

}
