/*
 * Runs a quota updater against console fakes: a reporter that prints each io or nodes delta and
 * acknowledges it at once, and a connection that prints the batch size and answers with an empty
 * list. NxServerQuotaPolicy.newQuoataUpdater wraps that connection, and one mixed batch is sent
 * through it before it is stopped. Both fakes call back before returning, so nothing here waits or
 * needs a thread.
 */
import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.callbacks.ListCallback;
import delight.rpc.RemoteConnection;
import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nx.remote.messages.CommitMessage;
import nx.remote.messages.CommitMessage.Kind;
import nx.remote.messages.RemoteNetworkMessage;
import nx.server.quotapolicy.NxServerQuotaPolicy;
import nx.server.quotapolicy.QuotaReporter;

import one.core.dsl.callbacks.WhenShutdown;

public class QuotaExample {

	public static void main(String[] args) {
		final QuotaReporter reporter = new QuotaReporter() {

			@Override
			public void reportIoDelta(String nodeId, Integer delta, When.QuotaReported callback) {
				System.out.println("io " + nodeId + " " + delta);
				callback.thenDo();
			}

			@Override
			public void reportNodesDelta(String nodeId, Integer delta, When.QuotaReported callback) {
				System.out.println("nodes " + nodeId + " " + delta);
				callback.thenDo();
			}

			@Override
			public void shutdown(WhenShutdown callback) {
			}
		};

		final RemoteConnection remote = new RemoteConnection() {

			@Override
			public void call(List<RemoteMessage> messages, ListCallback<RemoteResponse> callback) {
				System.out.println("sent " + messages.size() + " messages");
				// Returns no responses; the test asserts that the updater hands the inner answer
				// on unchanged, so the last print shows 0.
				callback.onSuccess(Collections.<RemoteResponse>emptyList());
			}

			@Override
			public void stop(ShutdownCallback callback) {
				callback.onSuccess();
			}
		};

		// Calls go to this wrapper instead of remote: the batch is charged to the reporter, and
		// the test asserts that the same list then reaches remote.
		final RemoteConnection connection = NxServerQuotaPolicy.newQuoataUpdater(reporter, remote);

		// Every URI has a scheme and a path below the host, unlike the forms the test expects
		// getRealm to reject, so this call does not throw.
		connection.call(Arrays.asList(
				new RemoteNetworkMessage("http://q.test/acme/docs/a", false),
				new RemoteNetworkMessage("http://q.test/acme/docs/a", true),
				new CommitMessage("http://q.test/acme/docs/b", Kind.APPEND),
				new CommitMessage("http://q.test/acme/docs/c", Kind.REMOVE),
				new CommitMessage("http://q.test/beta/docs/d", Kind.PUT),
				new RemoteMessage() {
				}), new ListCallback<RemoteResponse>() {

			@Override
			public void onSuccess(List<RemoteResponse> value) {
				System.out.println("answered with " + value.size() + " responses");
			}
		});

		// The test asserts that stop reaches the wrapped connection with the same callback; this
		// fake acknowledges at once, so "stopped" is printed.
		connection.stop(new ShutdownCallback() {

			@Override
			public void onSuccess() {
				System.out.println("stopped");
			}
		});
	}

}
