/*
 * Checks core behaviours against the shared test host: connection retries and failure, how the
 * data manager caches and parses knowledge-base files, edit checks, URL encoding, resource
 * parsing, and the order and events of model children. Host.boot starts the server and workbench
 * once. Each test then writes XML files straight into the knowledge-base copy through Host and
 * reads them back through the session's DataManager, usually with a forced reload. Tests that
 * change shared state, such as the server address or a group file, restore it in a finally block
 * so the later tests see the starting data.
 */
package com.elvilix.app;

import static org.junit.jupiter.api.Assertions.*;

import com.elvilix.core.AbstractServerManager;
import com.elvilix.core.DataManager;
import com.elvilix.core.ResourceManager;
import com.elvilix.core.SessionManager;
import com.elvilix.core.Utils;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.events.ServerConnectionEvent;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.exceptions.EditCheckException;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.models.EditCheckUtils;
import com.elvilix.core.models.LlHistory;
import com.elvilix.generated.ContinuousIntegration;
import com.elvilix.generated.TaskList;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules, branches and error paths that the core jobs rest on.
 */
public class CoreRulesTest {

	/**
	 * Host.boot returns at once after the first successful start, so every test class can call it.
	 * If the first start failed, it throws again.
	 */
	@BeforeAll
	static void boot() throws Exception {
		Host.boot();
	}

	/**
	 * Looked up on each call, so a test always reaches the data manager of the current session.
	 */
	static DataManager dm() {
		return SessionManager.getSession().getDataManager();
	}

	/**
	 * A server manager whose connect attempts all fail. It records the type code of each
	 * connection event it fires and how many times connect ran.
	 */
	static class Counting extends AbstractServerManager {
		List<Integer> events = new ArrayList<Integer>();
		int connects;

		Counting() {
			super(100);
			// Registered in the constructor so that the events of the very first connect are
			// captured.
			addServerConnectionListener(e -> events.add(e.getEventType()));
		}

		/**
		 * Reports an attempt and then its failure, so each call uses up one attempt of the limit
		 * passed to the super constructor.
		 */
		protected void connect(boolean auto) {
			connects++;
			connectAttempt(auto);
			connectFailed();
		}

		/**
		 * Left empty: the tests here only look at attempts and events.
		 */
		protected void reinitServerManagers() {
		}
	}

	/**
	 * Traces the limit. One connectNewServer fires types 1, 16 and 64 and leaves 98 of 100
	 * attempts. Then 98 reconnects bring that to zero and fire type 32 along the way. After that,
	 * a further reconnect does not call connect, while connectNewServer starts over and connects
	 * once more.
	 */
	@Test
	void theAttemptLimitStopsReconnecting() {
		Counting m = new Counting();
		m.connectNewServer();
		assertEquals(Arrays.asList(1, 16, 64), m.events);
		assertEquals(98, m.remainingConnectionAttempts());
		for (int i = 0; i < 98; i++) {
			m.reconnect();
		}
		assertEquals(0, m.remainingConnectionAttempts());
		assertTrue(m.events.contains(32));
		int connects = m.connects;
		m.reconnect();
		assertEquals(connects, m.connects);
		m.connectNewServer();
		assertEquals(connects + 1, m.connects);
	}

	@Test
	void aServerThatCannotBeReachedFailsTheConnectionAndTheData() throws Exception {
		SessionManager session = SessionManager.getSession();
		String good = session.getHtmlServer();
		List<Integer> events = new ArrayList<Integer>();
		session.addServerConnectionListener(e -> events.add(((ServerConnectionEvent) e).getEventType()));
		try {
			// The override is refused for the address ending in nowhere and accepted for the one
			// ending in elvilix. Both point at port 1 on the loopback address, where the test
			// expects no server to answer.
			assertFalse(session.overrideServerAddress("http://127.0.0.1:1/nowhere"));
			assertTrue(session.overrideServerAddress("http://127.0.0.1:1/elvilix"));
			// Run on the UI thread through Host.ui, which rethrows any exception raised there.
			Host.ui(() -> {
				session.connectNewServer();
				return null;
			});
			assertEquals(Arrays.asList(1, 16, 64), events);
			assertTrue(session.failedKBServerConnection());
			assertFalse(session.validateRequiredKBServerConnection());
			// With no server, a data call that needs it throws DataException of type -1. The
			// user-name lookup instead returns an empty array.
			DataException e = assertThrows(DataException.class, () -> dm().getPrivateJobs(true));
			assertEquals(-1, e.getType());
			assertEquals(0, dm().getUserNames(true).length);
		} finally {
			// Restores the real address and reconnects, so later tests see a live server. The
			// assertion after the block checks that this worked.
			session.overrideServerAddress(good);
			Host.ui(() -> {
				session.connectNewServer();
				return null;
			});
		}
		assertTrue(session.establishedKBServerConnection());
	}

	/**
	 * Loads users and groups once, then adds a user and a group file behind the cache. A
	 * non-forced call returns the very same array instance, while a forced reload picks up the new
	 * names.
	 */
	@Test
	void cachedDataUntilForceReload() throws Exception {
		DataManager dm = dm();
		String[] users = dm.getUserNames(true);
		String[] groups = dm.getGroupNames(true);
		Host.write("users/dave.xml", "<User><Name>dave</Name></User>");
		Host.write("groups/Ops.xml", "<Group><Name>Ops</Name></Group>");
		try {
			assertSame(users, dm.getUserNames(false));
			assertSame(groups, dm.getGroupNames(false));
			assertTrue(Arrays.asList(dm.getUserNames(true)).contains("dave"));
			assertTrue(Arrays.asList(dm.getGroupNames(true)).contains("Ops"));
		} finally {
			Host.file("users/dave.xml").delete();
			Host.file("groups/Ops.xml").delete();
		}
	}

	@Test
	void publicWorkflowsOfTheUserNeedNoLabelButTheirNamesDo() throws Exception {
		// A public workflow whose owner is the test user tester.
		Host.write("workflows/public/Mine.xml", "<TaskList><Name>Mine</Name><Owner>tester</Owner><PublicBuild>y</PublicBuild></TaskList>");
		try {
			List<String> jobs = new ArrayList<String>();
			for (TaskList t : dm().getPublicJobs(true)) {
				jobs.add(t.Name);
			}
			assertTrue(jobs.contains("Mine"));
			assertFalse(jobs.contains("Secret"));
			// The workflow is returned as a job but is left out of the public job names.
			assertFalse(Arrays.asList(dm().getPublicJobNames(true)).contains("Mine"));
		} finally {
			Host.file("workflows/public/Mine.xml").delete();
		}
	}

	@Test
	void labelsSplitAtTheFirstDelimiter() throws Exception {
		String developers = Host.read("groups/Developers.xml");
		// Adds two search-path entries to a copy of the group file: P5|x|y and P1| with nothing
		// after the delimiter.
		Host.write("groups/Developers.xml", developers.replace("</Group>", "<SearchPathRead>P5|x|y</SearchPathRead><SearchPathAdd>P1|</SearchPathAdd></Group>"));
		try {
			Hashtable projects = dm().getProjectAndSearchPaths(true);
			// Only the first | splits project from path, so P5 maps to the single path x|y.
			assertEquals(Collections.singletonList("x|y"), projects.get("P5"));
			// The empty path after P1| adds nothing, so P1 keeps just src and inc.
			assertEquals(Arrays.asList("src", "inc"), projects.get("P1"));
		} finally {
			Host.write("groups/Developers.xml", developers);
			// Forces a reload after restoring the file, so the cache no longer holds the altered
			// paths.
			dm().getProjectAndSearchPaths(true);
		}
	}

	@Test
	void onlyThisMachineIsShownAsMyComputer() throws Exception {
		Host.write("ci/public/Remote.xml", "<ContinuousIntegration><WorkflowName>Remote</WorkflowName><Machine>buildhost</Machine><Owner>alice</Owner><PublicBuild>y</PublicBuild></ContinuousIntegration>");
		// A stored machine name is returned as is, and an unknown workflow name gives null.
		assertEquals("buildhost", dm().getContinuousIntegration(false, "Remote", true).Machine);
		assertNull(dm().getContinuousIntegration(false, "None", true));
		ContinuousIntegration ci = dm().getContinuousIntegration(false, "Remote", true);
		// Saving with no machine set makes the next read report My Computer.
		ci.Machine = null;
		dm().saveContinuousIntegration(ci, "Remote", "buildhost", "alice", "y");
		assertEquals("My Computer", dm().getContinuousIntegration(false, "Remote", true).Machine);
	}

	@Test
	void impactReportsOfAnUnreadableDateTakeTheFallbackDate() throws Exception {
		// A report whose DateTime cannot be parsed.
		Host.write("impacts/public/bad.xml", "<ImpactIndex><Project>P9</Project><SearchPath>x</SearchPath><DateTime>yesterday</DateTime></ImpactIndex>");
		try {
			String name = (String) ((ArrayList) dm().getPublicImpactReports(true).get("P9-x")).get(0);
			// The key is project and search path, P9-x. The file name joins that key, a blank and
			// the fallback date 1990-01-01 12_00_00.
			assertEquals("P9-x- -1990-01-01 12_00_00.htm", name);
		} finally {
			Host.file("impacts/public/bad.xml").delete();
		}
	}

	@Test
	void historyFilesMissingElementsAndMissingFiles() throws Exception {
		// A history file holding only PublicBuildJob, in run folder 1.
		Host.write("elvilix.war/logs/public/Sparse/1/Summary/History.xml", "<History><PublicBuildJob>TRUE</PublicBuildJob></History>");
		LlHistory h = dm().getHistory("Sparse", true)[0];
		// Missing elements read as empty strings, not null, and LogLabel comes from the run folder
		// name 1.
		assertEquals("", h.BuildNumber);
		assertEquals("", h.Results);
		assertTrue(h.PublicBuildJob);
		assertEquals("1", h.LogLabel);
		// A second run folder with no History.xml inside.
		Host.file("elvilix.war/logs/public/Sparse/2").mkdirs();
		// Once one run has no history file, the whole lookup returns null. A workflow with no log
		// folder at all gives an empty array.
		assertNull(dm().getHistory("Sparse", true));
		assertEquals(0, dm().getHistory("Nothing", false).length);
	}

	@Test
	void savingAWorkflowKeepsTheServersBuildCounters() throws Exception {
		TaskList t = dm().getTaskList(false, "Private Build", false);
		// The local counter is set below the stored one.
		t.setLastBuildNumber("1");
		dm().saveTaskList(t, "Private Build", "n");
		// After saving, the workflow carries the server's counter of 7 again, and the file on disk
		// holds 7, not 1.
		assertEquals("7", t.getLastBuildNumber());
		assertTrue(Host.read("workflows/tester/Private Build.xml").contains("<LastBuildNumber>7</LastBuildNumber>"));
	}

	@Test
	void editChecks() throws Exception {
		// A value of blanks only counts as empty.
		assertThrows(EditCheckException.class, () -> EditCheckUtils.isNullOrEmpty(this, "Name", "  "));
		EditCheckException e = assertThrows(EditCheckException.class, () -> EditCheckUtils.containsInvalidChars(this, "Name", "a|b:c"));
		// The message names each invalid character found, in the order : then |. The exception
		// carries type -1 and the object under check.
		assertEquals("Name cannot contain the following characters: : | ", e.getMessage());
		assertEquals(-1, e.getType());
		assertSame(this, e.getFailedObject());
		// The folder check accepts /, which the plain character check rejects.
		EditCheckUtils.containsInvalidFolderChars(this, "Folder", "a/b");
		assertThrows(EditCheckException.class, () -> EditCheckUtils.containsInvalidChars(this, "Folder", "a/b"));
		Object[] siblings = { new DataParent(null, "Nightly") };
		// Duplicate names are found regardless of case: NIGHTLY matches the sibling Nightly.
		assertThrows(EditCheckException.class, () -> EditCheckUtils.containsDuplicateName(this, "Name", siblings, "NIGHTLY"));
		EditCheckUtils.containsDuplicateName(this, "Name", siblings, "Weekly");
		assertThrows(EditCheckException.class, () -> EditCheckUtils.containsDoubleQuoteChars(this, "Name", "a\"b"));
		EditCheckUtils.isFullPath(this, "Path", "/home");
		assertThrows(EditCheckException.class, () -> EditCheckUtils.isFullPath(this, "Path", "home"));
		// A bare / is refused as a root path.
		assertThrows(EditCheckException.class, () -> EditCheckUtils.isRootPath(this, "Path", "/"));
		char[] longName = new char[300];
		Arrays.fill(longName, 'x');
		// A 300-character name passes the log-length check without an exception.
		EditCheckUtils.logLength(this, "Name", new String(longName), "machine", "tester");
	}

	@Test
	void restrictedUrlCharactersRoundTrip() {
		// Holds every restricted character, together with plain letters.
		String text = "a b|c+d{e}[f]<g>\"#`&=!$()@^~";
		String encoded = Utils.replaceRestrictedURLChar(text);
		// Space, | and + become %20, %7C and %2B.
		assertEquals("a%20b%7Cc%2Bd", encoded.substring(0, 13));
		// No restricted character is left in the encoded text, and decoding gives back the input
		// exactly.
		assertFalse(encoded.matches(".*[ |+{}\\[\\]<>\"#`&=!$()@^~].*"));
		assertEquals(text, Utils.unreplaceRestrictedURLChars(encoded));
	}

	@Test
	void resourceValues() throws Exception {
		ResourceManager rm = new ResourceManager(null);
		// Components out of range are clamped: 300 becomes 255 and -5 becomes 0. The fourth value
		// is alpha.
		assertEquals(new Color(255, 0, 10, 128), rm.constructColor("(300, -5, 10, 128)"));
		// A component that is not a number reads as 0.
		assertEquals(new Color(1, 2, 0), rm.constructColor("1, 2, x"));
		// Empty fields give a null family, plain style and size 12.
		assertEquals(new Font(null, Font.PLAIN, 12), rm.constructFont("(, , )"));
		// Styles joined by | are combined, so bold|italic gives BOLD | ITALIC.
		assertEquals(new Font("Mono", Font.BOLD | Font.ITALIC, 9), rm.constructFont("Mono, bold|italic, 9"));
		// A key with no image behind it gives null.
		assertNull(rm.getImage("color.x"));
	}

	@Test
	void childOrderAndEventsOfTheModel() throws Exception {
		DataParent root = new DataParent(null, "root");
		// Synchronized, because events may be added from another thread while the test polls.
		List<IModelChangedEvent> events = Collections.synchronizedList(new ArrayList<IModelChangedEvent>());
		com.elvilix.core.events.IModelChangedListener listener = e -> events.add(e);
		root.addModelChangedListener(listener);
		// The same listener is added twice. The event counts checked below show that each change
		// is still recorded only once.
		root.addModelChangedListener(listener);
		DataParent a = new DataParent(root, "a"), b = new DataParent(root, "b"), c = new DataParent(root, "c");
		root.addChild(a);
		root.addChild(b);
		// Inserted at index 0, so c comes before a and b.
		root.addChild(c, 0, true);
		assertEquals(Arrays.asList("c", "a", "b"), CoreJobsTest.names2(root.getChildren()));
		// Moving the first child up or the last child down leaves the order as it is.
		root.upChild(a);
		root.downChild(c);
		assertEquals(Arrays.asList("a", "b", "c"), CoreJobsTest.names2(root.getChildren()));
		root.upChild(a);
		root.downChild(c);
		assertEquals(Arrays.asList("a", "b", "c"), CoreJobsTest.names2(root.getChildren()));
		assertNull(root.getPreviousSibling(a));
		assertSame(c, root.getNextSibling(b));
		assertTrue(root.hasChildNamed("b"));
		// A grandchild added under a, whose event reaches root's listener with a as provider.
		DataParent grandchild = new DataParent(a, "x");
		a.addChild(grandchild);
		// The test expects exactly four events by now: three adds to root and the grandchild's
		// add.
		Host.waitFor(() -> events.size() == 4, 5000);
		root.removeChild(a);
		root.removeChild(b);
		root.removeChild(c);
		// Once the last child is removed, childCount reports -1, not 0.
		assertEquals(-1, root.childCount());
		Host.waitFor(() -> events.size() == 7, 5000);
		// Waits a little longer to prove that no late or duplicate events arrive after the
		// seventh.
		Thread.sleep(200);
		assertEquals(7, events.size());
		assertEquals(IModelChangedEvent.REMOVE_CHILD, events.get(6).getChangeType());
		assertSame(a, events.get(3).getChangeProvider());
		DataParent w = new DataParent(root, "w"), x = new DataParent(root, "x"), y = new DataParent(root, "y"), z = new DataParent(root, "z");
		root.addChild(w, false);
		root.addChild(x, false);
		root.addChild(y, false);
		// a is no longer a child, and moving it changes nothing.
		root.downChild(a);
		root.addChild(z, false);
		// y moves below z, which was added after it, giving w, x, z, y.
		root.downChild(y);
		assertEquals(Arrays.asList("w", "x", "z", "y"), CoreJobsTest.names2(root.getChildren()));
	}
}
