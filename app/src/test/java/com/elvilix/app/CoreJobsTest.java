/*
 * Exercises the core plug-ins inside a running host, one method per job, against a server whose
 * data lives as files under Host.area. Methods run in name order and share one session and one
 * server data set, so a change a job leaves behind, such as the user and group job05 deletes, is
 * seen by every job after it. Small helpers fetch the data manager, read the workspace log and
 * pull Name fields out of generated beans by reflection. Jobs that change shared settings restore
 * them in finally blocks.
 */
package com.elvilix.app;

import static org.junit.jupiter.api.Assertions.*;

import com.elvilix.core.Activator;
import com.elvilix.core.ClientLogManager;
import com.elvilix.core.DataManager;
import com.elvilix.core.IImageKeys;
import com.elvilix.core.ResourceManager;
import com.elvilix.core.SessionManager;
import com.elvilix.core.Utils;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.events.ServerConnectionEvent;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.models.LlHistory;
import com.elvilix.core.models.StackedDataParent;
import com.elvilix.core.models.xml.InitParam;
import com.elvilix.core.models.xml.Servlet;
import com.elvilix.core.models.xml.ServletMapping;
import com.elvilix.core.models.xml.WebApp;
import com.elvilix.core.models.xml.WelcomeFileList;
import com.elvilix.core.privileges.EnablementFactory;
import com.elvilix.core.privileges.IPrivilegeActionFilter;
import com.elvilix.core.privileges.IPrivilegeConstants;
import com.elvilix.core.privileges.IPrivilegeEnabler;
import com.elvilix.core.startup.EarlyActivation;
import com.elvilix.example.GroupNode;
import com.elvilix.generated.BuildMachine;
import com.elvilix.generated.BuildType;
import com.elvilix.generated.ContinuousIntegration;
import com.elvilix.generated.Group;
import com.elvilix.generated.Project;
import com.elvilix.generated.Schedule;
import com.elvilix.generated.SearchPath;
import com.elvilix.generated.TaskList;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.MetadataFactory;
import org.eclipse.equinox.p2.metadata.Version;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.Preferences;

/**
 * One test a job of the core plug-ins (jobs 1 to 25), run in the host against the KBS stand-in.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class CoreJobsTest {

	/**
	 * Boots the host once for the whole class; every job relies on the session it leaves connected
	 * as user tester, which job01 checks.
	 */
	@BeforeAll
	static void boot() throws Exception {
		Host.boot();
	}

	static DataManager dm() {
		return SessionManager.getSession().getDataManager();
	}

	/**
	 * Reads the whole workspace log as UTF-8 on each call, so a check sees every entry written up
	 * to that moment.
	 */
	static String log() throws Exception {
		return new String(Files.readAllBytes(new File(Host.area, "eclipse/workspace/.metadata/.log").toPath()), "UTF-8");
	}

	/**
	 * Reads the public Name field of each bean by reflection, so it works for any generated type
	 * with that field; a bean without it throws NoSuchFieldException.
	 */
	static List<String> names(Object[] beans) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object o : beans) {
			names.add((String) o.getClass().getField("Name").get(o));
		}
		return names;
	}

	@Test
	void job01_startBuildsTheSessionThatConnectsAndLogs() throws Exception {
		assertEquals(Bundle.ACTIVE, Activator.getInstance().getBundle().getState());
		SessionManager session = SessionManager.getSession();
		assertTrue(session.establishedKBServerConnection());
		assertEquals("tester", session.getUserName());
		// The output call joins its parts with colons, so "DEBUG:", "job01" and "done" are
		// expected in the log as "DEBUG::job01:done".
		Activator.getInstance().WriteOutput("DEBUG:", "job01", "done");
		String log = log();
		assertTrue(log.contains("Preference: auto_connect = true"));
		assertTrue(log.contains("DEBUG::job01:done"));
	}

	@Test
	void job02_preferencesInConfigurationScopeAndSavedOnStop() throws Exception {
		assertTrue(Activator.getInstance().getPluginPreferences().getDefaultBoolean("auto_connect"));
		Preferences core = Activator.getInstance().getPluginConfigurationPreferences();
		assertEquals("/configuration/com.elvilix.core", core.absolutePath());
		// The install flag is expected to be true here; job03 sets it to false and puts it back in
		// its finally block.
		assertTrue(core.getBoolean("install_up_to_date", false));
		Bundle example = Platform.getBundle("com.elvilix.example");
		Platform.getPreferencesService().getRootNode().node("configuration/com.elvilix.example").put("saved", "yes");
		File prefs = new File(Host.area, "eclipse/config/.settings/com.elvilix.example.prefs");
		// The file must be absent before the stop, so finding it afterwards shows that stopping
		// the bundle is what saved the preference.
		assertFalse(prefs.exists());
		example.stop();
		example.start();
		assertTrue(new String(Files.readAllBytes(prefs.toPath())).contains("saved=yes"));
	}

	@Test
	void job03_installActionMarksAFreshInstallNotUpToDate() throws Exception {
		ProvisioningAction action = null;
		// Keeps the last p2 engine action contributed by the core bundle; if none is contributed,
		// action stays null and execute throws NullPointerException.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.equinox.p2.engine.actions")) {
			if ("com.elvilix.core".equals(e.getContributor().getName())) {
				action = (ProvisioningAction) e.createExecutableExtension("class");
			}
		}
		MetadataFactory.InstallableUnitDescription d = new MetadataFactory.InstallableUnitDescription();
		d.setId("com.elvilix.core");
		d.setVersion(Version.create("1.0.0"));
		IInstallableUnit iu = MetadataFactory.createInstallableUnit(d);
		Preferences prefs = Activator.getInstance().getPluginConfigurationPreferences();
		Map<String, Object> upgrade = new HashMap<String, Object>();
		upgrade.put("iu", iu);
		// With an operand the unit is handled as an update and the flag stays true; the call below
		// leaves the operand out, and the flag must then become false and be written to the core
		// preferences file.
		upgrade.put("operand", new InstallableUnitOperand(iu, iu));
		assertEquals(Status.OK_STATUS, action.execute(upgrade));
		assertTrue(prefs.getBoolean("install_up_to_date", false));
		try {
			assertEquals(Status.OK_STATUS, action.execute(Collections.singletonMap("iu", (Object) iu)));
			assertFalse(prefs.getBoolean("install_up_to_date", true));
			String saved = new String(Files.readAllBytes(new File(Host.area, "eclipse/config/.settings/com.elvilix.core.prefs").toPath()));
			assertTrue(saved.contains("install_up_to_date=false"));
		} finally {
			// Restores the flag even when an assertion fails, so the jobs after this one still see
			// an up-to-date install.
			prefs.putBoolean("install_up_to_date", true);
		}
	}

	@Test
	void job04_serverAddressesAndAdministratorMembership() throws Exception {
		SessionManager session = SessionManager.getSession();
		String port = String.valueOf(Host.server.getPort());
		assertEquals("http://127.0.0.1:" + port + "/elvilix", session.getHtmlServer());
		assertEquals("http://127.0.0.1:" + port + "/soap/servlet/openmakeserver", session.getKbAddress());
		assertEquals("127.0.0.1", session.getKbHost());
		assertEquals(port, session.getKbPort());
		assertFalse(session.overrideServerAddress(session.getHtmlServer()));
		assertTrue(session.isUserAnAdmin());
		assertTrue(Host.read("users/tester.xml").contains("<Groups>Administrators</Groups>"));
		List<Integer> events = new ArrayList<Integer>();
		// Records each connection event type in arrival order; the reconnect below must produce
		// exactly the sequence 1, 8, 64.
		session.addServerConnectionListener(e -> events.add(((ServerConnectionEvent) e).getEventType()));
		// Host.ui takes a callable that returns a value, which is why the lambda ends with return
		// null.
		Host.ui(() -> {
			session.connectNewServer();
			return null;
		});
		assertEquals(Arrays.asList(1, 8, 64), events);
		assertTrue(session.validateRequiredKBServerConnection());
		String good = session.getHtmlServer();
		try {
			// An address without a port must report port 80; the finally block puts the working
			// address back so later jobs still reach the server.
			session.overrideServerAddress("http://127.0.0.1/elvilix");
			assertEquals("127.0.0.1", session.getKbHost());
			assertEquals("80", session.getKbPort());
		} finally {
			session.overrideServerAddress(good);
		}
	}

	@Test
	void job05_usersAndGroups() throws Exception {
		DataManager dm = dm();
		// Names come back in alphabetical order; carol and QA exist only until the end of this
		// job.
		assertEquals(Arrays.asList("alice", "carol", "tester"), names(dm.getUsers(true)));
		assertEquals(Arrays.asList("Administrators", "Developers", "QA"), names(dm.getGroups(true)));
		assertEquals(Arrays.asList("alice", "carol", "tester"), Arrays.asList(dm.getUserNames(true)));
		assertEquals(Arrays.asList("Administrators", "Developers", "QA"), Arrays.asList(dm.getGroupNames(true)));
		assertArrayEquals(new String[] { "carol" }, dm.getGroup(false, "QA").Members);
		assertArrayEquals(new String[] { "alice" }, dm.getAdminGroup(true).Members);
		Group qa = dm.getGroup(false, "QA");
		Group testers = dm.getGroup(false, "QA");
		testers.Name = "Testers";
		// the server cannot write the renamed group: the error reaches the caller and QA stays
		Host.file("groups/Testers.xml").mkdirs();
		assertThrows(DataException.class, () -> dm.saveGroup(qa, testers));
		assertTrue(Host.file("groups/QA.xml").exists());
		Host.file("groups/Testers.xml").delete();
		dm.saveGroup(qa, testers);
		assertFalse(Host.file("groups/QA.xml").exists());
		assertArrayEquals(new String[] { "carol" }, dm.getGroup(false, "Testers").Members);
		// Deleting the group first and then carol leaves only alice and tester for every later
		// job.
		dm.deleteGroup(testers);
		dm.deleteUser("carol");
		assertEquals(Arrays.asList("Administrators", "Developers"), Arrays.asList(dm.getGroupNames(true)));
		assertEquals(Arrays.asList("alice", "tester"), Arrays.asList(dm.getUserNames(true)));
	}

	@Test
	void job06_projectsAndDependencyDirectories() throws Exception {
		DataManager dm = dm();
		Hashtable projects = dm.getProjectAndSearchPaths(true);
		// The table maps each project name to a list of its dependency directory names, empty for
		// a project that has none.
		assertEquals(Arrays.asList("src", "inc"), projects.get("P1"));
		assertEquals(Collections.emptyList(), projects.get("P2"));
		assertEquals("src", dm.getSearchPath(false, "P1", "src").Name);
		Project p = new Project();
		p.Name = "P3";
		dm.saveProject(p);
		Project renamed = new Project();
		renamed.Name = "P4";
		// Saving P4 with P3 as the old name moves the project, so the old project file must be
		// gone.
		dm.saveProject("P3", renamed, 1);
		assertFalse(Host.file("projects/P3.xml").exists());
		SearchPath lib = new SearchPath();
		lib.Name = "lib";
		dm.saveSp("", "P4", lib, 0);
		SearchPath lib2 = new SearchPath();
		lib2.Name = "lib2";
		dm.saveSp("lib", "P4", lib2, 1);
		// After the save with old name lib, the old directory no longer resolves, so lib2 has
		// taken its place.
		assertNull(dm.getSearchPath(false, "P4", "lib"));
		dm.saveSp("", "P4", lib2, 3);
		assertEquals("lib2", dm.getSearchPath(false, "P4", "lib2").Name);
		dm.saveSp("", "P4", lib2, 2);
		assertNull(dm.getSearchPath(false, "P4", "lib2"));
		dm.deleteProject(renamed);
		assertFalse(Host.file("projects/P4.xml").exists());
		dm.setMyProjects(new String[] { "P1" });
		assertArrayEquals(new String[] { "P1" }, dm.getMyProjects());
	}

	@Test
	void job07_buildMethods() throws Exception {
		DataManager dm = dm();
		Hashtable os = dm.getOSandBuildType(true);
		assertEquals(Collections.singleton("Linux"), os.keySet());
		// Each operating system maps to an ArrayList whose first element is that system's
		// BuildType array, hence the two casts.
		assertEquals(Arrays.asList("C Make", "Java Jar"), names((BuildType[]) ((ArrayList) os.get("Linux")).get(0)));
		assertEquals("Windows", dm.getBuildType("Windows", "Java Jar").getOperatingSystem());
		BuildType ant = new BuildType();
		ant.Name = "Ant";
		ant.OperatingSystem = "Linux";
		dm.saveBuildType("", "", ant);
		// The second save gives the build method's own name and system as the old values, and the
		// file must then sit in the Linux folder.
		dm.saveBuildType("Ant", "Linux", ant);
		assertTrue(Host.file("buildtypes/Linux/Ant.xml").exists());
		BuildType ant2 = new BuildType();
		ant2.Name = "Ant2";
		ant2.OperatingSystem = "Linux";
		dm.saveBuildType("Ant", "Linux", ant2);
		// Saving Ant2 with Ant as the old name leaves no method under the old name.
		assertNull(dm.getBuildType("Linux", "Ant"));
		dm.deleteBuildType(ant2);
		assertNull(dm.getBuildType("Linux", "Ant2"));
	}

	@Test
	void job08_workflows() throws Exception {
		DataManager dm = dm();
		assertEquals(Arrays.asList("Private Build", "deploy services Mine", "workflow services Mine"), names(dm.getPrivateJobs(true)));
		assertEquals(Arrays.asList("Private Build", "deploy services Mine", "workflow services Mine"), Arrays.asList(dm.getPrivateJobNames(true)));
		assertEquals(Arrays.asList("Nightly", "deploy services Web", "workflow services Ops"), names(dm.getPublicJobs(true)));
		assertEquals(Arrays.asList("Nightly", "deploy services Web", "workflow services Ops"), Arrays.asList(dm.getPublicJobNames(true)));
		assertArrayEquals(new String[] { "deploy services Web" }, dm.getDeployServiceNames(true));
		assertArrayEquals(new String[] { "workflow services Ops" }, dm.getWorkflowServiceNames(true));
		assertArrayEquals(new String[] { "deploy services Mine" }, dm.getPrivateDeployServiceNames(true));
		assertArrayEquals(new String[] { "workflow services Mine" }, dm.getPrivateWorkflowServiceNames(true));
		// The public Nightly workflow is looked up with true as the last argument, while the
		// private Weekly below is looked up with false.
		assertEquals("alice", dm.getTaskList(false, "Nightly", true).getOwner());
		TaskList weekly = new TaskList();
		weekly.Name = "Weekly";
		weekly.Owner = "tester";
		weekly.PublicBuild = "n";
		dm.saveTaskList(weekly, "", "n");
		assertEquals("tester", dm.getTaskList(false, "Weekly", false).getOwner());
		weekly.Name = "Weekly2";
		dm.saveTaskList(weekly, "Weekly", "n");
		assertNull(dm.getTaskList(false, "Weekly", false));
		dm.deleteTaskList(weekly);
		assertNull(dm.getTaskList(false, "Weekly2", false));
		// Order and duplicates are not kept: b, a, b comes back as a, b.
		dm.setMyWorkflows(new String[] { "b", "a", "b" });
		assertArrayEquals(new String[] { "a", "b" }, dm.getMyWorkflows(true));
	}

	@Test
	void job09_continuousIntegration() throws Exception {
		DataManager dm = dm();
		ContinuousIntegration ci = new ContinuousIntegration();
		ci.WorkflowName = "Nightly";
		ci.Machine = "My Computer";
		ci.Owner = "alice";
		ci.PublicBuild = "y";
		// "My Computer" is written to the file as the session's machine name, while reading it
		// back gives "My Computer" again.
		dm.saveContinuousIntegration(ci, "", null, null, null);
		String machine = SessionManager.getSession().getMachineName();
		assertTrue(Host.read("ci/public/Nightly.xml").contains("<Machine>" + machine + "</Machine>"));
		ContinuousIntegration back = dm.getContinuousIntegration(false, "Nightly", true);
		assertEquals("My Computer", back.Machine);
		back.WorkflowName = "Nightly2";
		// The rename passes the old workflow name together with the stored machine, owner and
		// public flag, after which the old name has no entry.
		dm.saveContinuousIntegration(back, "Nightly", machine, "alice", "y");
		assertNull(dm.getContinuousIntegration(false, "Nightly", true));
		assertEquals("My Computer", dm.getContinuousIntegration(false, "Nightly2", true).Machine);
	}

	@Test
	void job10_schedules() throws Exception {
		DataManager dm = dm();
		assertEquals("Daily", dm.getSchedule(dm.getTaskList(false, "Nightly", true)).Name);
		Schedule s = new Schedule();
		s.setName("Weekly");
		s.setOwner("tester");
		s.setPublicBuild("n");
		// The schedule file lands under schedules/<owner>/<name>.xml; here owner tester and name
		// Weekly give schedules/tester/Weekly.xml.
		dm.saveSchedule(s, 0);
		assertTrue(Host.file("schedules/tester/Weekly.xml").exists());
		dm.deleteSchedule(false, "tester", "Weekly");
		assertFalse(Host.file("schedules/tester/Weekly.xml").exists());
	}

	@Test
	void job11_buildMachines() throws Exception {
		BuildMachine local = dm().getLocalBuildMachine();
		assertEquals("My Computer", local.Name);
		assertEquals("UNIX", local.OSType);
		assertTrue(local.LocalMode);
		assertTrue(Host.file("machines/m1.xml").exists());
		// The remote list is null here rather than an empty array, so callers must handle null.
		assertNull(dm().getRemoteBuildMachines(true));
	}

	@Test
	void job12_activityDescriptors() throws Exception {
		assertEquals(Arrays.asList("Compile"), names(dm().getActivityDescriptors(true)));
	}

	@Test
	void job13_reportsAndLogs() throws Exception {
		DataManager dm = dm();
		assertEquals(Arrays.asList("Summary"), names(dm.getServletReports(true)));
		// Report tables map a workflow name to a String array of report file names, so every get
		// needs a cast.
		assertArrayEquals(new String[] { "audit1.htm" }, (String[]) dm.getPublicBARReports(true).get("Nightly"));
		assertArrayEquals(new String[] { "metrics1.htm" }, (String[]) dm.getPublicActReports(true).get("Nightly"));
		assertArrayEquals(new String[] { "bom1.htm" }, (String[]) dm.getPublicBOMReports(true).get("Nightly"));
		assertArrayEquals(new String[] { "bom1.htm" }, (String[]) dm.getPublicDiffReports(true).get("Nightly"));
		assertArrayEquals(new String[] { "a.htm" }, (String[]) dm.getPrivateBARReports(true).get("Private Build"));
		assertTrue(dm.getPrivateActReports(true).isEmpty());
		assertTrue(dm.getPrivateBOMReports(true).isEmpty());
		assertTrue(dm.getPrivateDiffReports(true).isEmpty());
		// Impact reports are keyed by project and directory joined with a hyphen, so project P1
		// and directory src give the key P1-src, with its file names listed in order.
		assertEquals(Arrays.asList("P1-src- -2026-12-01 10_15_00.htm", "P1-src- -2026-12-02 09_00_00.htm"), dm.getPrivateImpactReports(true).get("P1-src"));
		assertEquals(Arrays.asList("P2-lib- -2026-03-04 12_00_00.htm"), dm.getPublicImpactReports(true).get("P2-lib"));
		assertArrayEquals(new String[] { "12-03-2026 080000" }, (String[]) dm.getPrivateLogs(true).get("Private Build"));
		// Adding a History.xml under an extra folder raises the public Nightly log count to three;
		// delLog with that folder name removes it and leaves the original two.
		Host.write("elvilix.war/logs/public/Nightly/old/Summary/History.xml", "<History/>");
		assertEquals(3, ((String[]) dm.getPublicLogs(true).get("Nightly")).length);
		dm.delLog("alice", true, "Nightly", "m1", "old");
		assertArrayEquals(new String[] { "12-01-2026 101500", "12-02-2026 090000" }, (String[]) dm.getPublicLogs(true).get("Nightly"));
	}

	@Test
	void job14_history() throws Exception {
		LlHistory[] h = dm().getHistory("Nightly", true);
		assertEquals(2, h.length);
		assertEquals("1", h[0].BuildNumber);
		assertEquals("Success", h[0].Results);
		assertEquals("83", h[0].Duration);
		// The log label also selects the history tabs below, where it follows the workflow name
		// and a space.
		assertEquals("12-01-2026 101500", h[0].getLogLabel());
		assertTrue(h[0].PublicBuildJob);
		assertEquals("Failed", h[1].Results);
		assertArrayEquals(new String[] { "Summary" }, dm().getHistoryTabs("Nightly 12-01-2026 101500", true, "12-01-2026 101500").Tabs);
	}

	@Test
	void job15_scriptsAndReusableOptions() throws Exception {
		DataManager dm = dm();
		// Scripts read back with \n line endings and a final newline, while setScript stores text
		// unchanged: "echo hi\r\nexit 0" is written as given but read as "echo hi\nexit 0\n".
		assertEquals("echo building\nmake all\n", dm.getScript("build.sh"));
		dm.setScript("new.sh", "echo hi\r\nexit 0");
		assertEquals("echo hi\r\nexit 0", Host.read("elvilix.war/scripts/new.sh"));
		assertEquals("echo hi\nexit 0\n", dm.getScript("new.sh"));
		String[] scripts = dm.getScripts(true);
		// Sorted first so the comparison does not depend on the order the listing returns.
		Arrays.sort(scripts);
		assertArrayEquals(new String[] { "cc", "gcc" }, scripts);
		dm.delScript("new.sh");
		assertFalse(Host.file("elvilix.war/scripts/new.sh").exists());
		assertTrue(dm.containsReusableOptions("gcc"));
		assertFalse(dm.containsReusableOptions("javac"));
		assertArrayEquals(new String[] { "-O2", "-g" }, dm.getReusableFlags("gcc"));
		// cc counts as having reusable options yet yields an empty flag array, so the two calls
		// answer different questions.
		assertTrue(dm.containsReusableOptions("cc"));
		assertArrayEquals(new String[0], dm.getReusableFlags("cc"));
	}

	@Test
	void job16_perlModules() throws Exception {
		assertTrue(dm().getPerlModules().contains("Perl"));
	}

	@Test
	void job17_targetsFromTheFixedFiles() throws Exception {
		// The data manager reads targets from this fixed absolute directory, so the test writes a
		// mapping file and one target file there and removes them afterwards.
		File dir = new File("/Users/jdoe");
		boolean made = dir.mkdirs();
		try {
			Files.write(new File(dir, "clientmap.xml").toPath(), ("<mapping><class name=\"com.elvilix.integration.OMTarget\"><map-to xml=\"target\"/>"
					+ "<field name=\"name\" type=\"string\"><bind-xml name=\"name\" node=\"attribute\"/></field></class></mapping>").getBytes());
			Files.write(new File(dir, "metalworks.jar.tgt").toPath(), "<target name=\"metalworks.jar\"/>".getBytes());
			ArrayList targets = dm().getTargets();
			assertEquals("metalworks.jar", ((com.elvilix.integration.OMTarget) targets.get(0)).getName());
		} finally {
			new File(dir, "clientmap.xml").delete();
			new File(dir, "metalworks.jar.tgt").delete();
			// Only directories this test created are removed, and the parent delete succeeds only
			// when that directory is empty.
			if (made) {
				dir.delete();
				dir.getParentFile().delete();
			}
		}
	}

	@Test
	void job18_registrationIsRefused() {
		assertFalse(Utils.isValidRegistration());
		assertFalse(Utils.isValidRegistration("ABCD-1234"));
		// A refused registration stores nothing, so the key still reads as the default "none".
		assertEquals("none", Activator.getInstance().getPluginConfigurationPreferences().get("registration", "none"));
	}

	@Test
	void job19_utils() throws Exception {
		// 3723 seconds is 1 hour (3600), 2 minutes (120) and 3 seconds, formatted as "1h 2m 3s".
		assertEquals("1h 2m 3s", Utils.calculateHMS_String(3723));
		assertEquals("/a/b", Utils.splitFilename("/a/b/c.txt", Utils.PATH));
		assertEquals("c.txt", Utils.splitFilename("/a/b/c.txt", Utils.FILENAME));
		assertTrue(Utils.isUnix());
		String secret = Utils.encrypt("pass word");
		assertEquals("pass word", Utils.decrypt(secret));
		// Output of encrypt is recognised as already encrypted, while the plain text is not.
		assertTrue(Utils.alreadyEncryptedPassword(secret));
		assertFalse(Utils.alreadyEncryptedPassword("pass word"));
		assertEquals(System.getenv("HOME"), Utils.getEnvironmentVariable("HOME"));
		assertTrue(Utils.firstFoundInPath("sh").endsWith("sh"));
		// The result starts with "0:", then the command's standard output, then a closing colon.
		assertEquals("0:hi\n:", Utils.runCommand("echo hi"));
		File noisy = new File(Host.area, "noisy.sh");
		// The script writes 300000 bytes to standard error before its output; a child that fills
		// its error pipe blocks until the pipe is read, so the preemptive timeout turns such a
		// hang into a failure.
		Files.write(noisy.toPath(), "head -c 300000 /dev/zero >&2\necho done\n".getBytes());
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> assertTrue(Utils.runCommand("sh " + noisy.getPath()).startsWith("0:done\n:")));
		File f = new File(Host.area, "put/out.bin");
		assertEquals(3, Utils.putFile(f, new byte[] { 1, 2, 3 }));
		assertEquals(3, f.length());
		// A bare relative name has no parent directory, so putFile must write it without creating
		// one; the file lands in the working directory and is deleted afterwards.
		File bare = new File("bare.bin");
		try {
			assertEquals(3, Utils.putFile(bare, new byte[] { 1, 2, 3 }));
		} finally {
			bare.delete();
		}
		assertEquals(System.getProperty("user.dir"), Utils.getInstallDir());
		assertEquals("1.0", Utils.getVersion());
		assertEquals("1.0.0", Utils.getPatch());
		assertEquals("1", Utils.getBuildNumber());
		assertNotNull(Utils.getCoreResource("plugin.xml"));
		assertNotNull(Utils.getLibraryResource("com/idoox/soap/SOAPStub.class"));
	}

	@Test
	void job20_resourceManager() throws Exception {
		File res = new File(Host.area, "res.properties");
		// A value may name another key (heading=title resolves to Builds), colors are written as
		// (r, g, b) and fonts as (name, style, size).
		Files.write(res.toPath(), "# captions\ntitle=Builds\nheading=title\ncolor.bg=(255, 0, 0)\nfont.title=(Serif, bold, 14)\n".getBytes());
		ResourceManager rm = new ResourceManager(new ClientLogManager(Host.area.getPath() + "/rmlog/"));
		Hashtable ht = rm.readResourceFile(res.getPath());
		rm.processText(ht);
		rm.processTheme(ht);
		assertEquals("Builds", rm.getText("heading"));
		assertEquals(new Color(255, 0, 0), rm.getColor("color.bg"));
		assertEquals(new Font("Serif", Font.BOLD, 14), rm.getFont("font.title"));
		// A key whose value is not a color triple gives null from getColor.
		assertNull(rm.getColor("title"));
	}

	@Test
	void job21_clientLogFile() throws Exception {
		String dir = Host.area.getPath() + "/logs/";
		new ClientLogManager(dir).println("first");
		new ClientLogManager(dir).println("second");
		// Each new ClientLogManager starts the file over, so only the last line survives, prefixed
		// with "* ".
		assertEquals("* second\n", new String(Files.readAllBytes(new File(dir, "buildmanager.log").toPath())));
		File notADirectory = new File(dir, "buildmanager.log");
		// The path puts a directory beneath an existing file, so the log cannot be opened; println
		// and printex must still return without throwing.
		ClientLogManager unopened = new ClientLogManager(notADirectory.getPath() + "/");
		unopened.println("only on standard output");
		unopened.printex(new Exception("also"));
	}

	@Test
	void job22_models() throws Exception {
		DataParent root = new DataParent(null, "root");
		List<IModelChangedEvent> events = Collections.synchronizedList(new ArrayList<IModelChangedEvent>());
		root.addModelChangedListener(e -> events.add(e));
		DataParent a = new DataParent(root, "a");
		root.addChild(a);
		// Events are collected in a synchronized list and awaited for up to 5000 ms, since the
		// listener may be called on another thread.
		Host.waitFor(() -> events.size() == 1, 5000);
		assertEquals(IModelChangedEvent.ADD_CHILD, events.get(0).getChangeType());
		assertSame(a, events.get(0).getChangedObjects()[0]);
		assertEquals("/root/a", a.getParentPath());
		DataParent other = new DataParent(null, "other");
		other.addChild(new DataParent(other, "o"), false);
		assertEquals(Arrays.asList("o", "a"), names2(new StackedDataParent(null, "s", new DataParent[] { root, other }).getChildren()));
		GroupNode developers = new GroupNode(null, "Developers");
		// After initModel the node holds the Developers group, so getGroup is not null.
		developers.initModel();
		assertEquals("Developers", developers.getGroup().Name);
		WebApp app = new WebApp("app", "App", "web.xml");
		Servlet servlet = new Servlet("s1", "kb", "KB", "", "com.example.KB", 1);
		servlet.addInitParam(new InitParam("p1", "home", "/kb"));
		app.addServlet(servlet);
		app.addServletMapping(new ServletMapping("m1", "kb", "/kb/*"));
		app.addWelcomeFileList(new WelcomeFileList("w1", "index.html"));
		assertEquals("/kb", app.getServlet("s1").getInitParam("p1").getParamValue());
		assertEquals("/kb/*", ((ServletMapping) app.getServletMappings().get(0)).getUrlPattern());
	}

	/**
	 * Like names, but takes the name from tree nodes; every element must be a DataParent or the
	 * cast throws ClassCastException.
	 */
	static List<String> names2(Object[] objects) {
		List<String> names = new ArrayList<String>();
		for (Object o : objects) {
			names.add(((DataParent) o).getName());
		}
		return names;
	}

	/**
	 * Minimal privilege filter with a fixed object type and security label; its own attribute
	 * check is true only for "own", whatever the value.
	 */
	static class Labelled implements IPrivilegeActionFilter {
		String label;
		int type;

		Labelled(int type, String label) {
			this.type = type;
			this.label = label;
		}

		public String getSecurityLabel() {
			return label;
		}

		public int getObjectType() {
			return type;
		}

		public boolean isNewObject() {
			return false;
		}

		public boolean testAttribute(String name, String value) {
			return "own".equals(name);
		}

		public boolean testAttribute(Object target, String name, String value) {
			return testAttribute(name, value);
		}
	}

	@Test
	void job23_privilegesFromTheServersLabels() throws Exception {
		// Labels join a scope and a name with "|"; for this user, public|Nightly allows read,
		// write and execute but not delete, and public|Secret does not allow read.
		Labelled nightly = new Labelled(IPrivilegeConstants.BUILDJOB, "public|Nightly");
		assertTrue(EnablementFactory.testAttribute(nightly, "canRead", null));
		assertTrue(EnablementFactory.testAttribute(nightly, "canWrite", null));
		assertTrue(EnablementFactory.testAttribute(nightly, "canExecute", null));
		assertFalse(EnablementFactory.testAttribute(nightly, "canDelete", null));
		assertFalse(EnablementFactory.testAttribute(new Labelled(IPrivilegeConstants.BUILDJOB, "public|Secret"), "canRead", null));
		assertTrue(EnablementFactory.testAttribute(nightly, "isAdmin", null));
		assertTrue(EnablementFactory.testAttribute(nightly, "own", null));
		IPrivilegeEnabler enabler = (IPrivilegeEnabler) EnablementFactory.getEnabler(nightly, IPrivilegeEnabler.class);
		// Adding is checked against the parent part of the label, so P2 allows a new directory
		// while P1 does not.
		assertTrue(enabler.canAdd(new Labelled(IPrivilegeConstants.SEARCHPATH, "P2|lib")));
		assertFalse(enabler.canAdd(new Labelled(IPrivilegeConstants.SEARCHPATH, "P1|lib")));
		assertTrue(enabler.canAdd(new Labelled(IPrivilegeConstants.BUILDTYPE, "Linux|Ant")));
		// Write on public|Secret is allowed although read was refused above, so each right is
		// checked on its own.
		assertTrue(EnablementFactory.canWrite(new Labelled(IPrivilegeConstants.BUILDJOB, "public|Secret")));
		assertArrayEquals(new String[] { "P2" }, EnablementFactory.getAddLabels(IPrivilegeConstants.PROJECT));
		assertArrayEquals(new String[] { "Linux" }, EnablementFactory.getAddLabels(IPrivilegeConstants.OS));
		assertTrue(EnablementFactory.isUserAdmin());
	}

	@Test
	void job24_imagesFromTheIconsFolder() {
		// Images are created through Host.ui, while descriptors are fetched directly, one per key
		// in ALL_ICONS, with the key as the failure message.
		assertNotNull(Host.ui(() -> SessionManager.getImage(IImageKeys.REFRESH_ICON)));
		for (String key : IImageKeys.ALL_ICONS) {
			assertNotNull(SessionManager.getImageDescriptor(key), key);
		}
	}

	@Test
	void job25_earlyStartupStartsTheMachineconfigBundle() throws Exception {
		assertTrue(log().contains("Early startup running..."));
		assertTrue(log().contains("returned a valid bundle"));
		Bundle machineconfig = Platform.getBundle("com.elvilix.machineconfig.core");
		// Stopping the bundle first shows that earlyStartup itself makes it active again, not the
		// startup already recorded in the log.
		machineconfig.stop();
		new EarlyActivation().earlyStartup();
		assertEquals(Bundle.ACTIVE, machineconfig.getState());
	}
}
