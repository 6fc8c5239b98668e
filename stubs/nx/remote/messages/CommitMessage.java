// Stand-in, not the maker's real library: a write that commits one change to a node.
package nx.remote.messages;

public class CommitMessage extends RemoteNetworkMessage {

	public static enum Kind {
		APPEND, INSERT, REMOVE, PUT, REMOVEFROMNETWORK
	}

	public static class DoStatement {

		private final Kind kind;

		public DoStatement(Kind kind) {
			this.kind = kind;
		}

		public Kind getKind() {
			return kind;
		}

	}

	public static class Version {

		private final DoStatement doStatement;

		public Version(DoStatement doStatement) {
			this.doStatement = doStatement;
		}

		public DoStatement getDoStatement() {
			return doStatement;
		}

	}

	private final Version version;

	public CommitMessage(String nodeUri, Kind kind) {
		super(nodeUri, true);
		this.version = new Version(new DoStatement(kind));
	}

	public Version getVersion() {
		return version;
	}

}
