/*
 * Stand-in for the Knowledge Base Server's SOAP services: the server side of the managers of
 * com.elvilix.generated, one public method per manager method and of the same name (the names do
 * not clash across managers). One instance serves one call; everything is read from and written to
 * the home folder laid out as KBServer describes.
 */
package com.elvilix.kbserver;

import com.elvilix.generated.*;
import com.idoox.soap.SOAPStub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

public class KBService {
	private final KBServer server;
	private final File home;
	byte[] attachmentIn;	// the request's attachment, or null
	byte[] attachmentOut;	// the reply's attachment, or null

	KBService(KBServer server, byte[] attachment) {
		this.server = server;
		this.home = server.getHome();
		this.attachmentIn = attachment;
	}

	// ---- UserManager
	public User[] getUsers() throws IOException { return loadAll(User.class, "users"); }
	public User getUser(String name) throws IOException { return load(User.class, "users", name); }
	public void delUser(User u) { delete(xml("users", u.Name)); }
	public void setUser(User u) throws IOException { BeanXml.write(u, xml("users", u.Name)); }
	public String[] getMyWorkflowNames(String owner) throws IOException { return lines(path("my", owner, "workflows.txt")); }
	public void setMyWorkflowNames(String owner, String[] names) throws IOException { writeLines(path("my", owner, "workflows.txt"), names); }
	public String[] getMyProjects(String owner) throws IOException { return lines(path("my", owner, "projects.txt")); }
	public void setMyProjects(String owner, String[] names) throws IOException { writeLines(path("my", owner, "projects.txt"), names); }

	// ---- GroupManager
	public Group[] getGroups() throws IOException { return loadAll(Group.class, "groups"); }
	public Group getGroup(String name) throws IOException { return load(Group.class, "groups", name); }

	// ---- TaskListManager
	public TaskList[] getTaskLists(String owner) throws IOException { return loadAll(TaskList.class, "workflows", owner); }
	public String[] getTaskListNames(String owner) { return list(path("workflows", owner), ".xml"); }
	public TaskList getTaskList(String owner, String name) throws IOException { return load(TaskList.class, "workflows", owner, name); }
	public void setTaskList(TaskList t) throws IOException { BeanXml.write(t, xml("workflows", owner(t.PublicBuild, t.Owner), t.Name)); }
	public void delTaskList(TaskList t) { delete(xml("workflows", owner(t.PublicBuild, t.Owner), t.Name)); }
	public ContinuousIntegration getContinuousIntegration(String owner, String workflow) throws IOException { return load(ContinuousIntegration.class, "ci", owner, workflow); }
	public void setContinuousIntegration(ContinuousIntegration c) throws IOException { BeanXml.write(c, xml("ci", owner(c.PublicBuild, c.Owner), c.WorkflowName)); }
	public void delContinuousIntegration(ContinuousIntegration c) { delete(xml("ci", owner(c.PublicBuild, c.Owner), c.WorkflowName)); }

	// ---- ScheduleManager
	public Schedule getSchedule(String owner, String name) throws IOException { return load(Schedule.class, "schedules", owner, name); }
	public void setSchedule(Schedule s) throws IOException { BeanXml.write(s, xml("schedules", owner(s.PublicBuild, s.Owner), s.Name)); }
	public void delSchedule(Schedule s) { delete(xml("schedules", owner(s.PublicBuild, s.Owner), s.Name)); }

	// ---- ActivityDescriptorManager, BuildMachinesManager, ReportManager, ImpactIndexManager
	public ActivityDescriptor[] getActivityDescriptors() throws IOException { return loadAll(ActivityDescriptor.class, "activities"); }
	public BuildMachine[] getBuildMachines() throws IOException { return loadAll(BuildMachine.class, "machines"); }
	public Report[] getReports() throws IOException { return loadAll(Report.class, "reports"); }
	public ImpactIndex[] getImpactIndexes(String owner) throws IOException { return loadAll(ImpactIndex.class, "impacts", owner); }

	// ---- BuildTypeManager
	public BuildType[] getBuildType4OS(String os) throws IOException { return loadAll(BuildType.class, "buildtypes", os); }
	public BuildType getBuildType(String os, String name) throws IOException { return load(BuildType.class, "buildtypes", os, name); }
	public void setBuildType(BuildType b) throws IOException { BeanXml.write(b, xml("buildtypes", b.OperatingSystem, b.Name)); }
	public void delBuildType(BuildType b) { delete(xml("buildtypes", b.OperatingSystem, b.Name)); }

	// ---- BomManager
	public String[] getBomNames(String owner, String workflow, String kind) { return list(path("boms", owner, workflow, kind), null); }

	// ---- LogManager
	public String[] getLogNames(String owner, String workflow) { return list(path("elvilix.war", "logs", owner, workflow), "/"); }

	public void delLog(String owner, Boolean publicBuildJob, String workflow, String machine, String dateTime) {
		delete(logFolder(owner, publicBuildJob, workflow, dateTime));
	}

	public HistoryTabs getHistoryTabs(String user, Boolean publicBuildJob, String workflow, String dateTime) {
		File dir = logFolder(user, publicBuildJob, workflow, dateTime);
		if (!dir.isDirectory()) {
			return null;
		}
		HistoryTabs tabs = new HistoryTabs();
		tabs.Tabs = list(dir, null);
		return tabs;
	}

	private File logFolder(String owner, Boolean publicBuildJob, String workflow, String dateTime) {
		String o = (publicBuildJob != null && publicBuildJob.booleanValue()) ? "public" : owner;
		return path("elvilix.war", "logs", o, workflow, dateTime);
	}

	// ---- ProjectManager
	public Project getProject(String name) throws IOException { return load(Project.class, "projects", name); }
	public void setProject(Project p) throws IOException { BeanXml.write(p, xml("projects", p.Name)); }
	public void delProject(Project p) { delete(xml("projects", p.Name)); }

	public SearchPath getSearchPath(String project, String name) throws IOException {
		Project p = getProject(project);
		for (int i = 0; p != null && p.SearchPaths != null && i < p.SearchPaths.length; i++) {
			if (p.SearchPaths[i] != null && name != null && name.equals(p.SearchPaths[i].Name)) {
				return p.SearchPaths[i];
			}
		}
		return null;
	}

	public void setSearchPath(String project, SearchPath sp) throws IOException { replace(project, sp.Name, sp); }
	public void delSearchPath(String project, String name) throws IOException { replace(project, name, null); }

	/** Replaces the project's search path of that name by sp (added if new; none deletes it). */
	private void replace(String project, String name, SearchPath sp) throws IOException {
		Project p = getProject(project);
		if (p == null) {
			throw new IOException("no project " + project);
		}
		Vector<SearchPath> v = new Vector<SearchPath>();
		for (int i = 0; p.SearchPaths != null && i < p.SearchPaths.length; i++) {
			boolean same = p.SearchPaths[i] != null && name != null && name.equals(p.SearchPaths[i].Name);
			if (!same || (sp != null && !v.contains(sp))) {
				v.add(same ? sp : p.SearchPaths[i]);
			}
		}
		if (sp != null && !v.contains(sp)) {
			v.add(sp);
		}
		p.SearchPaths = v.toArray(new SearchPath[v.size()]);
		setProject(p);
	}

	// ---- ScriptManager: the text travels as the attachment
	public void getScript(SOAPStub.Wrapper name) throws IOException {
		File f = path("elvilix.war", "scripts", name == null ? null : (String) name.value);
		if (f.isFile()) {
			attachmentOut = Files.readAllBytes(f.toPath());
		}
	}

	public void setScript(String name) throws IOException {
		File f = path("elvilix.war", "scripts", name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), attachmentIn == null ? new byte[0] : attachmentIn);
	}

	// ---- ScriptExecutionManager
	public void setScriptText(String text) { server.scriptText = text; }

	/** Runs the last text set with sh -c (cmd /c on Windows) and returns stdout and stderr. */
	public String runScriptText() throws Exception {
		String text = server.scriptText;
		if (text == null) {
			throw new IOException("no script text set");
		}
		boolean windows = System.getProperty("os.name").toLowerCase().startsWith("windows");
		ProcessBuilder pb = windows ? new ProcessBuilder("cmd", "/c", text) : new ProcessBuilder("sh", "-c", text);
		Process p = pb.redirectErrorStream(true).start();
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	// ---- CompilerLinkerManager
	public String[] getCompilerLinkers() { return list(path("compilers"), ".xml"); }
	public CompilerLinker getCompilerLinker(String name) throws IOException { return load(CompilerLinker.class, "compilers", name); }

	// ---- storage helpers

	/** The file home/parts..., each part checked to be one plain name. */
	File path(String... parts) {
		File f = home;
		for (String p : parts) {
			f = new File(f, checkName(p));
		}
		return f;
	}

	/** Like path, with ".xml" after the last part. */
	File xml(String... parts) {
		parts = parts.clone();
		checkName(parts[parts.length - 1]);
		parts[parts.length - 1] += ".xml";
		return path(parts);
	}

	/** A name that stays inside its folder, or IllegalArgumentException. */
	static String checkName(String name) {
		if (name == null || name.equals("") || name.equals(".") || name.equals("..")
				|| name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0) {
			throw new IllegalArgumentException("invalid name: " + name);
		}
		return name;
	}

	static String owner(String publicBuild, String owner) {
		return "y".equalsIgnoreCase(publicBuild) ? "public" : owner;
	}

	/** The bean in folder.../name.xml, or null when there is no such file. */
	private <T> T load(Class<T> c, String... parts) throws IOException {
		File f = xml(parts);
		return f.isFile() ? BeanXml.read(c, f) : null;
	}

	/** All beans of the folder's *.xml files, sorted by file name. */
	private <T> T[] loadAll(Class<T> c, String... folder) throws IOException {
		File dir = path(folder);
		String[] names = list(dir, ".xml");
		T[] a = (T[]) Array.newInstance(c, names.length);
		for (int i = 0; i < names.length; i++) {
			a[i] = BeanXml.read(c, new File(dir, names[i] + ".xml"));
		}
		return a;
	}

	/**
	 * Sorted entry names of dir (empty when missing): suffix null gives every entry, "/" the
	 * folders, any other suffix the files ending in it, with the suffix cut off.
	 */
	static String[] list(File dir, String suffix) {
		String[] all = dir.list();
		Vector<String> v = new Vector<String>();
		for (int i = 0; all != null && i < all.length; i++) {
			File f = new File(dir, all[i]);
			if (suffix == null) {
				v.add(all[i]);
			} else if (suffix.equals("/")) {
				if (f.isDirectory()) {
					v.add(all[i]);
				}
			} else if (f.isFile() && all[i].endsWith(suffix) && all[i].length() > suffix.length()) {
				v.add(all[i].substring(0, all[i].length() - suffix.length()));
			}
		}
		String[] a = v.toArray(new String[v.size()]);
		Arrays.sort(a);
		return a;
	}

	private static String[] lines(File f) throws IOException {
		if (!f.isFile()) {
			return new String[0];
		}
		Vector<String> v = new Vector<String>();
		for (String s : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (s.length() > 0) {
				v.add(s);
			}
		}
		return v.toArray(new String[v.size()]);
	}

	private static void writeLines(File f, String[] names) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; names != null && i < names.length; i++) {
			sb.append(names[i]).append('\n');
		}
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Deletes a file, or a folder with everything in it. */
	static void delete(File f) {
		File[] kids = f.isDirectory() && !Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
		for (int i = 0; kids != null && i < kids.length; i++) {
			delete(kids[i]);
		}
		f.delete();
	}
}
