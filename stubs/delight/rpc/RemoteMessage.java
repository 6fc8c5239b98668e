// Stand-in, not the maker's real library: a message sent over a connection.
package delight.rpc;

public interface RemoteMessage {

}
