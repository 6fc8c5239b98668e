/*
 * Checks the updater built by NxServerQuotaPolicy.newQuoataUpdater against recording fakes: a
 * reporter that logs each report as a string and then succeeds or fails depending on the failure
 * field, and an inner connection that keeps the batch it receives and answers at once with the
 * shared response list. Every fake calls back before returning, so each test can assert on the
 * fields right after send or stop. The tests pin down how a batch is charged per realm, how
 * getRealm maps node URIs, that stop is passed through, that an invalid node stops a batch before
 * any report or forwarding, and that a failed report makes call throw.
 */
package nx.server.quotapolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.callbacks.ListCallback;
import delight.rpc.RemoteConnection;
import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nx.remote.messages.CommitMessage;
import nx.remote.messages.CommitMessage.Kind;
import nx.remote.messages.RemoteNetworkMessage;

import one.core.dsl.callbacks.WhenShutdown;

import org.junit.Test;

public class NxServerQuotaPolicyTest {

	private static final String ACME = "http://q.test/acme/docs";
	private static final String BETA = "http://q.test/beta/docs";

	/**
	 * JUnit 4 builds a fresh instance for every test method, so these fields start empty or null
	 * in each test and nothing carries over between tests.
	 */
	private final List<String> reports = new ArrayList<String>();
	/**
	 * Kept as one object so a test can check by identity that the updater returns the inner answer
	 * itself.
	 */
	private final List<RemoteResponse> response = new ArrayList<RemoteResponse>();
	private List<RemoteMessage> forwarded;
	private List<RemoteResponse> answer;
	/**
	 * When non-null, every report fails with this throwable instead of succeeding.
	 */
	private Throwable failure;
	private ShutdownCallback stopped;

	/**
	 * Declared before updater because field initializers run in order; the updater is built with
	 * this reporter and would receive null if the two were swapped.
	 */
	private final QuotaReporter reporter = new QuotaReporter() {

		@Override
		public void reportIoDelta(String nodeId, Integer delta, When.QuotaReported callback) {
			answer("io " + nodeId + " " + delta, callback);
		}

		@Override
		public void reportNodesDelta(String nodeId, Integer delta, When.QuotaReported callback) {
			answer("nodes " + nodeId + " " + delta, callback);
		}

		@Override
		public void shutdown(WhenShutdown callback) {
		}
	};

	/**
	 * The fake writes the outer fields, so forwarded stays null unless the updater actually
	 * forwards a batch.
	 */
	private final RemoteConnection updater = NxServerQuotaPolicy.newQuoataUpdater(reporter, new RemoteConnection() {

		@Override
		public void call(List<RemoteMessage> messages, ListCallback<RemoteResponse> callback) {
			forwarded = messages;
			callback.onSuccess(response);
		}

		@Override
		public void stop(ShutdownCallback callback) {
			stopped = callback;
		}
	});

	/**
	 * Logs the report before deciding the outcome, so a test can see that a report was made even
	 * when it then fails.
	 */
	private void answer(String report, QuotaReporter.When.QuotaReported callback) {
		reports.add(report);
		if (failure == null) {
			callback.thenDo();
		} else {
			callback.onFailure(failure);
		}
	}

	/**
	 * Only success is recorded, so answer stays null when the updater does not complete the call.
	 */
	private void send(List<RemoteMessage> batch) {
		updater.call(batch, new ListCallback<RemoteResponse>() {

			@Override
			public void onSuccess(List<RemoteResponse> value) {
				answer = value;
			}
		});
	}

	@Test
	public void chargesEachRealmOnceThenForwardsTheBatch() {
		// Eight messages over two realms: ACME gets a read, a write, and APPEND, PUT and REMOVE
		// commits; BETA gets INSERT and REMOVEFROMNETWORK; the anonymous RemoteMessage has no node
		// and is still forwarded with the batch.
		final List<RemoteMessage> batch = Arrays.asList(
				new RemoteNetworkMessage(ACME + "/a", false),
				new RemoteNetworkMessage(ACME + "/b/c", true),
				new CommitMessage(ACME + "/d", Kind.APPEND),
				new CommitMessage(ACME + "/e", Kind.PUT),
				new CommitMessage(ACME + "/f", Kind.REMOVE),
				new RemoteMessage() {
				},
				new CommitMessage(BETA + "/g", Kind.INSERT),
				new CommitMessage(BETA + "/h", Kind.REMOVEFROMNETWORK));

		send(batch);

		// Sorting makes the check independent of the order in which the updater reports realms and
		// kinds.
		Collections.sort(reports);
		// Each realm gets exactly one io report with its total, 9 for ACME and 4 for BETA, and
		// only ACME gets a nodes report, with 1.
		assertEquals(Arrays.asList("io " + ACME + " 9", "io " + BETA + " 4", "nodes " + ACME + " 1"), reports);
		// The inner connection must receive the very same list, not a filtered copy.
		assertSame(batch, forwarded);
		assertSame(response, answer);
	}

	@Test
	public void findsTheRealmOfANode() {
		// A deeper path and a trailing slash both reduce to the docs-level URI, while a URI with a
		// single path segment comes back whole.
		assertEquals(ACME, NxServerQuotaPolicy.getRealm(ACME + "/a/b"));
		assertEquals(ACME, NxServerQuotaPolicy.getRealm(ACME + "/"));
		assertEquals("http://q.test/acme", NxServerQuotaPolicy.getRealm("http://q.test/acme"));
	}

	@Test
	public void rejectsANodeWithoutRealm() {
		// One node has no scheme and the other has no path after the host; each must throw a
		// RuntimeException whose message quotes the node in brackets.
		for (final String node : Arrays.asList("q.test/acme/docs", "http://q.test")) {
			try {
				NxServerQuotaPolicy.getRealm(node);
				fail(node);
			} catch (final RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("[" + node + "]"));
			}
		}
	}

	@Test
	public void stopReachesTheWrappedConnection() {
		final ShutdownCallback callback = new ShutdownCallback() {

			@Override
			public void onSuccess() {
			}
		};

		updater.stop(callback);

		assertSame(callback, stopped);
	}

	@Test
	public void aBatchWithAnInvalidNodeIsNeitherChargedNorSent() {
		try {
			// The first node is valid and the second has no scheme, so the checks below prove that
			// every node is resolved before any report is made or the batch is sent.
			send(Arrays.<RemoteMessage>asList(new RemoteNetworkMessage(ACME, true), new RemoteNetworkMessage("q.test", false)));
			fail();
		} catch (final RuntimeException e) {
			assertEquals(Arrays.asList(), reports);
			assertNull(forwarded);
			assertNull(answer);
		}
	}

	@Test
	public void aFailedReportMakesTheCallThrow() {
		// Every report now fails, and call must rethrow the failure wrapped in a RuntimeException
		// with this exact cause.
		failure = new Exception("quota exceeded");
		try {
			send(Arrays.<RemoteMessage>asList(new RemoteNetworkMessage(ACME, false)));
			fail();
		} catch (final RuntimeException e) {
			assertSame(failure, e.getCause());
		}
	}

}
