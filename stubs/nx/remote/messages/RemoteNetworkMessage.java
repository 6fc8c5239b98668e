// Stand-in, not the maker's real library: a message that reads or writes one node.
package nx.remote.messages;

import delight.rpc.RemoteMessage;

public class RemoteNetworkMessage implements RemoteMessage {

	public static class Node {

		private final String uri;

		public Node(String uri) {
			this.uri = uri;
		}

		public String getURI() {
			return uri;
		}

	}

	private final Node node;
	private final boolean writing;

	public RemoteNetworkMessage(String nodeUri, boolean writing) {
		this.node = new Node(nodeUri);
		this.writing = writing;
	}

	public Node getNode() {
		return node;
	}

	public boolean isWriting() {
		return writing;
	}

}
