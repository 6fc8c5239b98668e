// Stand-in, not the maker's real library: the callback type of a reporter's shutdown.
package one.core.dsl.callbacks;

public interface WhenShutdown {

}
