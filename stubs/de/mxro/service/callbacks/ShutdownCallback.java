// Stand-in, not the maker's real library: told when a service has stopped.
package de.mxro.service.callbacks;

public interface ShutdownCallback {

	public void onSuccess();

}
