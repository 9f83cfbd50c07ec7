/*
 * Stand-in for the client library's server interface: the connected user's privileges, which are
 * the security label arrays of the user's groups on the Knowledge Base Server, and the writes of
 * the knowledge base objects.
 */
package com.elvilix.integration;

import com.elvilix.generated.BuildType;
import com.elvilix.generated.BuildTypeManager;
import com.elvilix.generated.ContinuousIntegration;
import com.elvilix.generated.Group;
import com.elvilix.generated.GroupManager;
import com.elvilix.generated.Project;
import com.elvilix.generated.ProjectManager;
import com.elvilix.generated.Schedule;
import com.elvilix.generated.ScheduleManager;
import com.elvilix.generated.SearchPath;
import com.elvilix.generated.TaskList;
import com.elvilix.generated.TaskListManager;
import com.elvilix.generated.User;
import com.elvilix.generated.UserManager;
import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

public class OMServerInterface implements OMServerInterfaceConstants {

	// Object types as the client asks them (IPrivilegeConstants of the core plug-in); 10 and 11 are
	// the deploy-services and workflow-services workflows.
	private static final int SEARCHPATH = 0, BUILDTYPE = 1, BUILDJOB = 2, PROJECT = 3, OS = 4, REMOTE = 6, DEPLOY_SERVICES = 10, WORKFLOW_SERVICES = 11;

	private static final String READ = "Read", WRITE = "Write", DELETE = "Delete", ADD = "Add", EXECUTE = "Execute";

	private String kbAddress;
	private String userName;
	private Group[] groups = new Group[0];

	OMServerInterface(String kbAddress, String userName) {
		this.kbAddress = kbAddress;
		this.userName = userName;
	}

	private SOAPStub manager(SOAPStub stub) {
		stub.setAddress(kbAddress);
		return stub;
	}

	/**
	 * The connected user as the server has it now.
	 */
	public User getUser() throws ServerInterfaceException {
		try {
			return ((UserManager) manager(new UserManager())).getUser(userName);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	/**
	 * Reloads the privileges: the groups that the user names and the groups that list the user as
	 * a member.
	 */
	public void getUserSecurity(String user) throws ServerInterfaceException {
		try {
			User u = ((UserManager) manager(new UserManager())).getUser(user);
			Group[] all = ((GroupManager) manager(new GroupManager())).getGroups();
			Vector mine = new Vector();
			for (int i = 0; all != null && i < all.length; i++) {
				if ((u != null && contains(u.Groups, all[i].Name)) || contains(all[i].Members, user)) {
					mine.add(all[i]);
				}
			}
			groups = (Group[]) mine.toArray(new Group[mine.size()]);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	private static boolean contains(String[] values, String value) {
		return values != null && value != null && Arrays.asList(values).contains(value);
	}

	/**
	 * The labels of one privilege of an object type over all of the user's groups, or null when
	 * the type has no such privilege. A dependency directory's project is asked as PROJECT and a
	 * build method's OS as OS.
	 */
	private String[] labels(int type, String privilege) {
		String kind;
		switch (type) {
		case SEARCHPATH:
		case PROJECT:
			kind = "SearchPath";
			break;
		case BUILDTYPE:
		case OS:
			kind = "BuildType";
			break;
		case BUILDJOB:
		case DEPLOY_SERVICES:
		case WORKFLOW_SERVICES:
			kind = "BuildJob";
			break;
		case REMOTE:
			kind = "ServerPool";
			break;
		default:
			return null;
		}
		Field field;
		try {
			field = Group.class.getField(kind + privilege);
		} catch (NoSuchFieldException e) {
			return null;
		}
		Vector result = new Vector();
		for (int i = 0; i < groups.length; i++) {
			String[] values;
			try {
				values = (String[]) field.get(groups[i]);
			} catch (IllegalAccessException e) {
				values = null;
			}
			for (int j = 0; values != null && j < values.length; j++) {
				if (!result.contains(values[j])) {
					result.add(values[j]);
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	private boolean holds(int type, String privilege, String label) {
		return contains(labels(type, privilege), label);
	}

	public Object[] getReadSecurity(int type) {
		return labels(type, READ);
	}

	public String[] getAddSecurity(int type) {
		return labels(type, ADD);
	}

	public boolean canReadSecurityLabel(int type, String label) {
		return holds(type, READ, label);
	}

	/**
	 * A project or OS add label is kept as "name|", and asked either as "name|" or as "name".
	 */
	public boolean canAddSecurityLabel(int type, String label) {
		return holds(type, ADD, label) || holds(type, ADD, label + "|");
	}

	public boolean getWriteSecurity(int type, String label) {
		return holds(type, WRITE, label);
	}

	public boolean getDeleteSecurity(int type, String label) {
		return holds(type, DELETE, label);
	}

	public boolean getExecuteSecurity(int type, String label) {
		return holds(type, EXECUTE, label);
	}

	/**
	 * A licence check: the stand-in never grants a licensed feature.
	 */
	public boolean isLicensedFeature(int feature) throws ServerInterfaceException {
		return false;
	}

	private TaskListManager taskLists() {
		return (TaskListManager) manager(new TaskListManager());
	}

	public void add(TaskList taskList) throws ServerInterfaceException {
		save(taskList);
	}

	public void save(TaskList taskList) throws ServerInterfaceException {
		try {
			taskLists().setTaskList(taskList);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void delete(TaskList taskList) throws ServerInterfaceException {
		try {
			taskLists().delTaskList(taskList);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	/**
	 * Removes the list stored under its old name and public flag, then stores it as it is now.
	 */
	public void rename(String oldPublic, String oldName, TaskList taskList) throws ServerInterfaceException {
		TaskList old = new TaskList();
		old.Name = oldName;
		old.PublicBuild = oldPublic;
		old.Owner = taskList.Owner;
		delete(old);
		save(taskList);
	}

	public void add(ContinuousIntegration ci) throws ServerInterfaceException {
		save(ci);
	}

	public void save(ContinuousIntegration ci) throws ServerInterfaceException {
		try {
			taskLists().setContinuousIntegration(ci);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void rename(String oldOwner, String oldPublic, String oldWorkflowName, String oldMachine, ContinuousIntegration ci) throws ServerInterfaceException {
		ContinuousIntegration old = new ContinuousIntegration();
		old.Owner = oldOwner;
		old.PublicBuild = oldPublic;
		old.WorkflowName = oldWorkflowName;
		old.Machine = oldMachine;
		try {
			taskLists().delContinuousIntegration(old);
			taskLists().setContinuousIntegration(ci);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void add(Schedule schedule) throws ServerInterfaceException {
		try {
			((ScheduleManager) manager(new ScheduleManager())).setSchedule(schedule);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	private BuildTypeManager buildTypes() {
		return (BuildTypeManager) manager(new BuildTypeManager());
	}

	public void add(BuildType buildType) throws ServerInterfaceException {
		save(buildType);
	}

	public void save(BuildType buildType) throws ServerInterfaceException {
		try {
			buildTypes().setBuildType(buildType);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void delete(BuildType buildType) throws ServerInterfaceException {
		try {
			buildTypes().delBuildType(buildType);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void rename(String oldName, String oldOS, BuildType buildType) throws ServerInterfaceException {
		BuildType old = new BuildType();
		old.Name = oldName;
		old.OperatingSystem = oldOS;
		delete(old);
		save(buildType);
	}

	private ProjectManager projects() {
		return (ProjectManager) manager(new ProjectManager());
	}

	public void add(Project project) throws ServerInterfaceException {
		try {
			projects().setProject(project);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void delete(Project project) throws ServerInterfaceException {
		try {
			projects().delProject(project);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void rename(String oldName, Project project) throws ServerInterfaceException {
		Project old = new Project();
		old.Name = oldName;
		delete(old);
		add(project);
	}

	public void add(String projectName, SearchPath searchPath) throws ServerInterfaceException {
		save(projectName, searchPath);
	}

	public void save(String projectName, SearchPath searchPath) throws ServerInterfaceException {
		try {
			projects().setSearchPath(projectName, searchPath);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void delete(String projectName, String searchPathName) throws ServerInterfaceException {
		try {
			projects().delSearchPath(projectName, searchPathName);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException(e.getMessage());
		}
	}

	public void rename(String projectName, String oldName, SearchPath searchPath) throws ServerInterfaceException {
		delete(projectName, oldName);
		save(projectName, searchPath);
	}
}
