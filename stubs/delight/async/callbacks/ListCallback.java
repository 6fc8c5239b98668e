// Stand-in, not the maker's real library: receives a list of results.
package delight.async.callbacks;

import java.util.List;

public interface ListCallback<T> {

	public void onSuccess(List<T> value);

}
