// Stand-in, not the maker's real library: an answer to a message.
package delight.rpc;

public interface RemoteResponse {

}
