// Stand-in, not the maker's real library: type checks and casts of messages.
package nx.remote.utils;

import delight.rpc.RemoteMessage;

import nx.remote.messages.CommitMessage;
import nx.remote.messages.RemoteNetworkMessage;

public class NxRemoteUtils {

	public static boolean isNetworkMessage(RemoteMessage message) {
		return message instanceof RemoteNetworkMessage;
	}

	public static RemoteNetworkMessage asNetworkMessage(RemoteMessage message) {
		return (RemoteNetworkMessage) message;
	}

	public static boolean isCommitMessage(RemoteMessage message) {
		return message instanceof CommitMessage;
	}

	public static CommitMessage asCommitMessage(RemoteMessage message) {
		return (CommitMessage) message;
	}

}
