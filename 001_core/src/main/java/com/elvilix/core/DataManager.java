/*
 * Gives the plugin its data from the knowledge-base server. Most getters check the session's
 * server connection, build the SOAP manager stub they need at the session's KB address on first
 * use, fetch the data and keep it in a field until a caller passes forceReload. Report and log
 * getters first refresh the public or private workflow-name cache, then query one stub call per
 * name and key their tables by it. Writes go through the session's OMServerInterface (add, save,
 * rename, delete), through SOAP stubs, or as multipart HTTP posts to JSP pages on the HTML server.
 * User and group names are read as plain text lines from such pages. Most failures are logged and
 * rethrown as DataException by the throwDataException helpers; some methods only print the error
 * and return null or the older cached value.
 */
package com.elvilix.core;

import com.idoox.mime.MIMESupport;
import com.idoox.soap.CallContext;
import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;
import com.idoox.soap.SOAPStubNoAddressException;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.models.HistorySaxParser;
import com.elvilix.core.models.LlHistory;
import com.elvilix.core.privileges.IPrivilegeConstants;
import com.elvilix.generated.ActivityDescriptor;
import com.elvilix.generated.ActivityDescriptorManager;
import com.elvilix.generated.BomManager;
import com.elvilix.generated.BuildMachine;
import com.elvilix.generated.BuildMachinesManager;
import com.elvilix.generated.BuildType;
import com.elvilix.generated.BuildTypeManager;
import com.elvilix.generated.CompilerFlag;
import com.elvilix.generated.CompilerGroup;
import com.elvilix.generated.CompilerLinker;
import com.elvilix.generated.CompilerLinkerManager;
import com.elvilix.generated.ContinuousIntegration;
import com.elvilix.generated.Group;
import com.elvilix.generated.GroupManager;
import com.elvilix.generated.HistoryTabs;
import com.elvilix.generated.ImpactIndex;
import com.elvilix.generated.ImpactIndexManager;
import com.elvilix.generated.LogManager;
import com.elvilix.generated.Project;
import com.elvilix.generated.ProjectManager;
import com.elvilix.generated.Report;
import com.elvilix.generated.ReportManager;
import com.elvilix.generated.Schedule;
import com.elvilix.generated.ScheduleManager;
import com.elvilix.generated.ScriptExecutionManager;
import com.elvilix.generated.ScriptManager;
import com.elvilix.generated.SearchPath;
import com.elvilix.generated.TaskList;
import com.elvilix.generated.TaskListManager;
import com.elvilix.generated.User;
import com.elvilix.generated.UserManager;
import com.elvilix.integration.GroupSaxParser;
import com.elvilix.integration.OMEnvironment;
import com.elvilix.integration.OMServerInterface;
import com.elvilix.integration.OMTarget;
import com.elvilix.integration.OMUtils;
import com.elvilix.integration.ServerInterfaceException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.eclipse.core.runtime.IStatus;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * One instance per SessionManager. Cached arrays and tables stay null until their getter first
 * fills them. Stub fields are created on first use and reused after that, so each keeps the KB
 * address it was built with.
 */
public class DataManager implements IApplicationConstants {
	/**
	 * Supplies the KB address, the HTML server URL, the user name and the OMServerInterface used
	 * throughout; the constructor registers this object back on it.
	 */
	protected SessionManager session;

	/**
	 * TaskListManager stub shared by all workflow getters, getTaskList, getContinuousIntegration
	 * and saveTaskList.
	 */
	TaskListManager tlm;
	ScheduleManager sm;
	ActivityDescriptorManager adm;
	BuildMachinesManager bmm;

	/**
	 * Filled by getPublicJobs and getPrivateJobs. The public array holds only the workflows the
	 * user owns or may read, in comparator order.
	 */
	protected TaskList[] publicJobs;
	protected TaskList[] privateJobs;
	/**
	 * Name caches. The public and private report and log getters refresh these first and then read
	 * the fields directly, so their contents decide which workflows get report entries.
	 */
	protected String[] publicJobNames;
	protected String[] privateJobNames;
	/**
	 * Subsets of the private and public name lists whose names start with "deploy services" or
	 * "workflow services"; the public ones are further limited to readable names.
	 */
	protected String[] privatedeployServicesNames;
	protected String[] deployServicesNames;
	protected String[] privateworkflowServicesNames;
	protected String[] workflowServicesNames;
	protected ActivityDescriptor[] activityDescriptors;
	/**
	 * Left null when the licensed-feature check in getRemoteBuildMachines fails or the server
	 * returns no machines.
	 */
	protected BuildMachine[] remoteBuildMachines;
	protected BuildMachine localBuildMachine;

	ReportManager rlm;
	LogManager lm;
	ProjectManager pm;
	BuildTypeManager btm;
	BomManager bm;
	ImpactIndexManager im;
	UserManager um;
	GroupManager gm;
	ScriptManager scm;
	ScriptExecutionManager sem;
	CompilerLinkerManager clm;

	protected Report[] reports;
	protected Object[] allReports;

	protected User[] users;
	protected Group[] groups;
	protected String[] userNames;
	protected String[] groupNames;
	/**
	 * Each table maps a workflow name to the String[] of file names the server returned for it.
	 * Only workflows with at least one file get an entry. The impact tables instead map
	 * "project-searchPath" keys to ArrayLists of report names.
	 */
	protected Hashtable publicLogs; 
	protected Hashtable privateLogs; 
	protected Hashtable privateBarReports; 
	protected Hashtable publicBarReports;
	protected Hashtable privateBomReports; 
	protected Hashtable publicBomReports;
	protected Hashtable privateDiffReports; 
	protected Hashtable publicDiffReports;
	protected Hashtable privateActReports;
	protected Hashtable publicActReports;
	protected Hashtable privateImpactReports;
	protected Hashtable publicImpactReports;
	/**
	 * Project name to ArrayList of search-path names, built from security labels by
	 * getProjectAndSearchPaths.
	 */
	protected Hashtable Projects;
	/**
	 * OS name to an ArrayList whose elements are whole BuildType[] arrays returned for that OS.
	 */
	protected Hashtable BuildTypes;
	protected Group adminGroup;
	/**
	 * Filled by getScripts from the compiler/linker stub.
	 */
	protected String[] commandScripts;

	/**
	 * Installed Perl module names, deduplicated, in the order the listing script printed them.
	 */
	protected Vector perlModules;
	/**
	 * The user's chosen workflow names, kept deduplicated and sorted by getMyWorkflows and
	 * setMyWorkflows.
	 */
	protected ArrayList<String> showList = null;

	/**
	 * Registers this instance with the session so each can reach the other. No server call happens
	 * until a getter runs.
	 */
	public DataManager(SessionManager session) {
		this.session = session;
		session.setDataManager(this);
	}

	/**
	 * Returns the session's interface when one exists and no reload is asked for. Otherwise it
	 * runs connection validation, throws a type -1 DataException if that fails, and reads the
	 * interface from the session again.
	 */
	public OMServerInterface getOMServerInterface(boolean forceReload) throws DataException {
		OMServerInterface omSI = session.getOMServerInterface();
		if (omSI != null && !forceReload){
			return omSI;
		}

		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		} else {
			omSI = session.getOMServerInterface();
		}
		return omSI;
	}

	/**
	 * Unlike most getters here, it skips connection validation and does not throw. A
	 * SOAPStubException is printed, and the previous cache, possibly null, is returned.
	 */
	public User[] getUsers(boolean forceReload) {
		if (users != null && !forceReload){
			return users;
		}
		// The stub takes the KB address current at the moment it is built.
		if (um == null) {
			um = new UserManager();
			um.setAddress(session.getKbAddress());
		}
		try {
			users = um.getUsers();
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return users;
	}

	public Group[] getGroups(boolean forceReload) {
		if (groups != null && !forceReload){
			return groups;
		}
		if (gm == null) {
			gm = new GroupManager();
			gm.setAddress(session.getKbAddress());
		}
		try {
			groups = gm.getGroups();
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return groups;
	}

	/**
	 * Uses reflection to check whether the UserManager stub class has a no-argument getUserNames
	 * method. Passing null as the parameter types counts as an empty list.
	 */
	public boolean canLazyLoadUsersAndGroups(){
		try {
			UserManager.class.getMethod("getUserNames", null);
			// Method exists
			return true;
		} catch (NoSuchMethodException nsme) {
			// Doesn't exist so can't lazy load
			return false;
		}
	}

	/**
	 * Reads the user-names page line by line, trims each line and drops blank ones, so a reply of
	 * "a\n\n b \n" gives ["a", "b"]. Any failure while connecting or reading is swallowed. An
	 * unreachable server therefore yields an empty array, or the lines read before the failure,
	 * and that result is cached until forceReload.
	 */
	public String[] getUserNames(boolean forceReload) throws DataException {
		if (userNames != null && !forceReload){
			return userNames;
		}
		Vector userlist = new Vector();
		String line = "";
		URL url;
		BufferedReader in = null;

		try {
			// getHtmlServer() is joined directly to the path, so a trailing slash there gives a
			// double slash in the URL.
			url = new URL(session.getHtmlServer() + "/reports/usernames.jsp");     
			in = new BufferedReader(new InputStreamReader(url.openStream()));

			while ((line = in.readLine()) != null){
				line = line.trim();
				if(line.length() > 0){
					userlist.add(line);
				}
			}
		}catch(Exception e){

		} finally {
			// The close happens in finally so the stream is released even when reading stops part
			// way; errors from close are ignored.
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}


		// The array is sized to the vector first, so toArray fills it in place and in reading
		// order.
		userNames = new String[userlist.size()];
		userlist.toArray(userNames);
		return userNames;
	}

	/**
	 * Same line protocol as getUserNames, read from the group-names page and cached in groupNames.
	 */
	public String[] getGroupNames(boolean forceReload) throws DataException {
		if (groupNames != null && !forceReload){
			return groupNames;
		}

		Vector grouplist = new Vector();
		String line = "";
		URL url;
		BufferedReader in = null;

		try {
			url = new URL(session.getHtmlServer() + "/reports/groupnames.jsp");     
			in = new BufferedReader(new InputStreamReader(url.openStream()));

			while ((line = in.readLine()) != null){
				line = line.trim();
				if(line.length() > 0){
					grouplist.add(line);
				}
			}
		}catch(Exception e){

		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}


		groupNames = new String[grouplist.size()];
		grouplist.toArray(groupNames);
		return groupNames;
	}

	/**
	 * Connection validation and the empty-name check both throw before the stub is touched.
	 * Nothing is cached, so forceReload has no effect. A SOAP failure is rethrown with the group
	 * name in the message.
	 */
	public Group getGroup(boolean forceReload, String groupName) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}
		if (groupName == null || groupName.equals("")) {
			throwDataException("Failed Data Retrieval", "Unable to retrieve Group because the specified Name is null or empty");
		}

		Group gr = null;
		try {
			if (gm == null) {
				gm = new GroupManager();
				gm.setAddress(session.getKbAddress());
			}
			gr = gm.getGroup(groupName);
		} catch (SOAPStubException e) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Group: " + groupName + ": " + e.getMessage(), e);
		}
		return gr;
	}

	/**
	 * Validates the connection first, so a disconnected session throws instead of returning the
	 * stored user name.
	 */
	public String getUser() throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		return session.getUserName();
	}

	/**
	 * Builds the project-to-search-path map from security labels, not from a project query. Each
	 * label has the form "project|searchpath". The user's read labels for search paths and add
	 * labels for projects are merged into one list.
	 */
	public Hashtable getProjectAndSearchPaths(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}
		if (Projects != null && !forceReload) {
			return Projects;
		}
		// The cache is replaced before any label is read, so entries from earlier calls are never
		// mixed in.
		Projects = new Hashtable();
		// Only a forced reload asks for the user's security again. Any error there is ignored so
		// that the label reads below still run.
		if (forceReload) {
			try {
				session.getOMServerInterface().getUserSecurity(session.getUserName()); // FORCE RELOAD
			} catch (Exception e) {
				// intentionally ignored
			}
		}
		Object[] readLabels = session.getOMServerInterface().getReadSecurity(IPrivilegeConstants.SEARCHPATH); //SearchPath
		String[] addLabels = session.getOMServerInterface().getAddSecurity(IPrivilegeConstants.PROJECT); // SearchPath
		Object[] nodeLabels = null;
		// Read labels come first, then add labels. For example, read [P|a] and add [P|] give [P|a,
		// P|], which ends as P -> [a]. A search path present in both lists appears twice in that
		// project's list.
		if ((readLabels != null) || (addLabels != null)) {
			if ((readLabels != null) && (addLabels != null)) {
				nodeLabels = new String[readLabels.length + addLabels.length];
				System.arraycopy(readLabels, 0, nodeLabels, 0, readLabels.length);		
				System.arraycopy(addLabels, 0, nodeLabels, readLabels.length, addLabels.length);		
			} else if ((readLabels != null) && (addLabels == null)) {
				nodeLabels = readLabels;
			} else if ((addLabels != null) && (readLabels == null)) {
				nodeLabels = addLabels;
			}
		}
		if (nodeLabels != null && nodeLabels.length > 0){
			String at = "";
			String project = "";
			String searchpath = "";
			int pipe = -1;
			for(int i = 0; i < nodeLabels.length; i++){
				at = (String) nodeLabels[i];
				// Each label needs a '|': without one, indexOf gives -1 and substring(0, -1)
				// throws StringIndexOutOfBoundsException.
				pipe = at.indexOf("|");
				project = at.substring(0, pipe);
				searchpath = at.substring(pipe + 1);
				ArrayList sp = null;
				if ((sp = (ArrayList) Projects.get(project)) == null){
					sp = new ArrayList();
				}
				// A label such as "P|" records project P with its current list, possibly empty,
				// and adds nothing. "P|src" appends "src" to P's list.
				if (at.endsWith("|") || searchpath == null || searchpath.equals("")){
					// ignore the project; just add it
				} else {
					sp.add(searchpath);
				}
				// The put is repeated for every label because a newly created list must be stored
				// the first time a project appears.
				Projects.put(project, sp);
			}
		}
		return Projects;
	}

	/**
	 * Both names must be non-empty. The ProjectManager stub is built on first use; nothing is
	 * cached, so forceReload is not used.
	 */
	public SearchPath getSearchPath(boolean forceReload, String projectName, String spName) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}
		if (projectName == null || projectName.equals("") || spName == null || spName.equals("")) {
			throwDataException("Failed Data Retrieval", "Unable to retrieve DependencyDirectory because the specified Project Name or Dependency Directory Name is null or empty");
		}

		SearchPath sp = null;
		try {
			if (pm == null) {
				pm = new ProjectManager();
				pm.setAddress(session.getKbAddress());
			}
			sp = pm.getSearchPath(projectName, spName);
		} catch (SOAPStubException e) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving DependencyDirectory: " + e.getMessage(), e);
		}
		return sp;
	}

	/**
	 * Builds OS-to-build-type lists from build-type read labels. Only labels ending in '|', such
	 * as "os1|", trigger a server lookup. For those, the whole BuildType[] for that OS is
	 * appended. Labels that name a specific build type after the '|' add nothing.
	 */
	public Hashtable getOSandBuildType(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}
		if (BuildTypes != null && !forceReload) {
			return BuildTypes;
		}

		BuildTypes = new Hashtable();
		try {
			if (btm == null) {
				btm = new BuildTypeManager();
				btm.setAddress(session.getKbAddress());
			}
			// The read labels for the build-type privilege are the only source of OS names here;
			// no labels gives an empty table.
			Object[] readLabels = session.getOMServerInterface().getReadSecurity(IPrivilegeConstants.BUILDTYPE); //BuildType
			Object[] nodeLabels = null;
			if ((readLabels != null)) {
				nodeLabels = readLabels;
			} 
			if (nodeLabels != null && nodeLabels.length > 0){
				String at = "";
				String os = "";
				int pipe = -1;
				for(int i = 0; i < nodeLabels.length; i++){
					at = (String) nodeLabels[i];
					pipe = at.indexOf("|");
					os = at.substring(0, pipe);
					String bt = at.substring(pipe + 1);
					ArrayList btlist = null;
					if (at.endsWith("|")) {
						// ignore the os; add the build types
						BuildType[] osBuildTypes = btm.getBuildType4OS(os);
						if ((btlist = (ArrayList) BuildTypes.get(os)) == null){
							btlist = new ArrayList();
						}
						// The array goes in as a single element, so a label repeated for the same
						// OS leaves two arrays in that OS's list.
						btlist.add(osBuildTypes);
						BuildTypes.put(os, btlist);
					} 

				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Build Methods: " + e.getMessage(), e);
		}
		return BuildTypes;
	}


	/**
	 * Fetches the task lists owned by the session user and sorts them with OMUtils.objectCmp. The
	 * sorted array itself becomes the cache.
	 */
	public TaskList[] getPrivateJobs(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateJobs != null && !forceReload) {
			return privateJobs;
		}

		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			privateJobs = tlm.getTaskLists(session.getUserName());
			if (privateJobs != null && privateJobs.length > 0) {
				Arrays.sort(privateJobs, OMUtils.objectCmp);
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Private Workflows: " + e.getMessage(), e);
		}
		return privateJobs;
	}

	/**
	 * Keeps a public workflow when the user owns it, or can read its label. The label is
	 * PUBLIC_JOB_SECURITY_HEADER followed by the workflow name. Sorting comes before filtering, so
	 * the kept workflows stay in comparator order.
	 */
	public TaskList[] getPublicJobs(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicJobs != null && !forceReload) {
			return publicJobs;
		}

		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			TaskList allPublicJobs[] = tlm.getTaskLists("public");
			if (allPublicJobs != null && allPublicJobs.length > 0) {
				Arrays.sort(allPublicJobs, OMUtils.objectCmp);
			}

			if (allPublicJobs != null) {
				Vector readableJobs = null;
				for (int i = 0; i < allPublicJobs.length; i++) {
					if (allPublicJobs[i].getOwner().compareTo(session.getUserName()) == 0 || session.getOMServerInterface().canReadSecurityLabel(IPrivilegeConstants.BUILDJOB, PUBLIC_JOB_SECURITY_HEADER + allPublicJobs[i].Name)) {
						if (readableJobs == null) {
							readableJobs = new Vector();
						}
						readableJobs.addElement(allPublicJobs[i]);
					}
				}
				// When nothing is readable, publicJobs is not reassigned, so an array cached by an
				// earlier call is returned again. With no earlier cache, the result is null.
				if(readableJobs != null){
					publicJobs = new TaskList[readableJobs.size()];
					readableJobs.toArray(publicJobs);
				}
			}

		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Public Workflows: " + e.getMessage(), e);
		}
		return publicJobs;
	}

	/**
	 * Returns only names, sorted with the same comparator as the TaskList arrays. The private
	 * report and log getters depend on this field.
	 */
	public String[] getPrivateJobNames(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateJobNames != null && !forceReload) {
			return privateJobNames;
		}

		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			privateJobNames = tlm.getTaskListNames(session.getUserName());
			if (privateJobNames != null && privateJobNames.length > 0) {
				Arrays.sort(privateJobNames, OMUtils.objectCmp);
			}
		} catch (SOAPStubException e) {
			Activator.log("Caught SOAPStubException while retrieving Private Workflow Names: " + e.getMessage(), IStatus.ERROR, e);
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Private Workflow Names: " + e.getMessage(), e);
		}
		return privateJobNames;
	}


	/**
	 * Takes the user's private names and keeps only those starting with "deploy services", so
	 * ["build a", "deploy services x"] gives ["deploy services x"]. An empty filtered result is
	 * cached as an empty array. A null reply from the server stays null.
	 */
	public String[] getPrivateDeployServiceNames(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privatedeployServicesNames != null && !forceReload) {
			return privatedeployServicesNames;
		}

		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			privatedeployServicesNames = tlm.getTaskListNames(session.getUserName());

			// Eliminate all but deploy services
			if (privatedeployServicesNames != null && privatedeployServicesNames.length > 0) {

				ArrayList<String> names = new ArrayList<String>();

				for(int x =0; x < privatedeployServicesNames.length; x++){
					if(privatedeployServicesNames[x].startsWith("deploy services")){
						names.add(privatedeployServicesNames[x]);
					}						
				}
				// The field is overwritten with the filtered array, so the cache holds only
				// matching names once this block runs.
				privatedeployServicesNames = new String[names.size()];
				names.toArray(privatedeployServicesNames);

				Arrays.sort(privatedeployServicesNames, OMUtils.objectCmp);
			}
		} catch (SOAPStubException e) {
			Activator.log("Caught SOAPStubException while retrieving Private Workflow Names: " + e.getMessage(), IStatus.ERROR, e);
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Private Workflow Names: " + e.getMessage(), e);
		}
		return privatedeployServicesNames;
	}

	/**
	 * Same steps as getPrivateDeployServiceNames, but keeps names starting with "workflow
	 * services".
	 */
	public String[] getPrivateWorkflowServiceNames(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateworkflowServicesNames != null && !forceReload) {
			return privateworkflowServicesNames;
		}

		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			privateworkflowServicesNames = tlm.getTaskListNames(session.getUserName());

			// Eliminate all but workflow services
			if (privateworkflowServicesNames != null && privateworkflowServicesNames.length > 0) {

				ArrayList<String> names = new ArrayList<String>();

				for(int x =0; x < privateworkflowServicesNames.length; x++){
					if(privateworkflowServicesNames[x].startsWith("workflow services")){
						names.add(privateworkflowServicesNames[x]);
					}						
				}
				privateworkflowServicesNames = new String[names.size()];
				names.toArray(privateworkflowServicesNames);

				Arrays.sort(privateworkflowServicesNames, OMUtils.objectCmp);
			}
		} catch (SOAPStubException e) {
			Activator.log("Caught SOAPStubException while retrieving Private Workflow Names: " + e.getMessage(), IStatus.ERROR, e);
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Private Workflow Names: " + e.getMessage(), e);
		}
		return privateworkflowServicesNames;
	}


	/**
	 * Filters the public names to the "deploy services" prefix, then keeps those whose public-job
	 * label the user can read under privilege type 10. The field is cleared first, so when no name
	 * is readable the method returns null and the next call asks the server again.
	 */
	public String[] getDeployServiceNames(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (deployServicesNames != null && !forceReload) {
			return deployServicesNames;
		}
		deployServicesNames = null;
		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			String[] allPublicJobs = tlm.getTaskListNames("public");

			// Eliminate all but deploy services
			if (allPublicJobs != null && allPublicJobs.length > 0) {

				ArrayList<String> names = new ArrayList<String>();

				for(int x =0; x < allPublicJobs.length; x++){
					if(allPublicJobs[x].startsWith("deploy services")){
						names.add(allPublicJobs[x]);
					}						
				}
				allPublicJobs = new String[names.size()];
				names.toArray(allPublicJobs);

				Arrays.sort(allPublicJobs, OMUtils.objectCmp);
			}

			if (allPublicJobs != null) {
				Vector readableJobs = null;
				// The user's security is requested again before the per-name checks. Errors are
				// ignored so the checks still run on whatever the interface already holds.
				try {
					session.getOMServerInterface().getUserSecurity(session.getUserName()); // Force reload
				} catch (Exception e) {
					// intentionally ignored
				}
				for (int i = 0; i < allPublicJobs.length; i++) {
					if (session.getOMServerInterface().canReadSecurityLabel(10, PUBLIC_JOB_SECURITY_HEADER + allPublicJobs[i])) {
						if (readableJobs == null) {
							readableJobs = new Vector();
						}
						readableJobs.addElement(allPublicJobs[i]);
					}
				}
				if(readableJobs != null){
					deployServicesNames = new String[readableJobs.size()];
					readableJobs.toArray(deployServicesNames);
				}
			}

		} catch (SOAPStubException e) {
			Activator.log("Caught SOAPStubException while retrieving Public Workflow Names: " + e.getMessage(), IStatus.ERROR, e);
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Public Workflow Names: " + e.getMessage(), e);
		}
		return deployServicesNames;
	}

	/**
	 * Same steps as getDeployServiceNames with the "workflow services" prefix and privilege type
	 * 11. An empty readable set also returns null and is not cached.
	 */
	public String[] getWorkflowServiceNames(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (workflowServicesNames != null && !forceReload) {
			return workflowServicesNames;
		}
		workflowServicesNames = null;
		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			String[] allPublicJobs = tlm.getTaskListNames("public");

			// Eliminate all but workflow services
			if (allPublicJobs != null && allPublicJobs.length > 0) {

				ArrayList<String> names = new ArrayList<String>();

				for(int x =0; x < allPublicJobs.length; x++){
					if(allPublicJobs[x].startsWith("workflow services")){
						names.add(allPublicJobs[x]);
					}						
				}
				allPublicJobs = new String[names.size()];
				names.toArray(allPublicJobs);

				Arrays.sort(allPublicJobs, OMUtils.objectCmp);
			}

			if (allPublicJobs != null) {
				Vector readableJobs = null;
				try {
					session.getOMServerInterface().getUserSecurity(session.getUserName()); // Force reload
				} catch (Exception e) {
					// intentionally ignored
				}
				for (int i = 0; i < allPublicJobs.length; i++) {
					if (session.getOMServerInterface().canReadSecurityLabel(11, PUBLIC_JOB_SECURITY_HEADER + allPublicJobs[i])) {
						if (readableJobs == null) {
							readableJobs = new Vector();
						}
						readableJobs.addElement(allPublicJobs[i]);
					}
				}
				if(readableJobs != null){
					workflowServicesNames = new String[readableJobs.size()];
					readableJobs.toArray(workflowServicesNames);
				}
			}

		} catch (SOAPStubException e) {
			Activator.log("Caught SOAPStubException while retrieving Public Workflow Names: " + e.getMessage(), IStatus.ERROR, e);
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Public Workflow Names: " + e.getMessage(), e);
		}
		return workflowServicesNames;
	}

	/**
	 * Sorted public names filtered by build-job read permission on each name's public-job label.
	 * The field is cleared first, so an empty readable set returns null and the report and log
	 * getters then leave their public tables unchanged.
	 */
	public String[] getPublicJobNames(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicJobNames != null && !forceReload) {
			return publicJobNames;
		}
		publicJobNames = null;
		try {
			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			String[] allPublicJobs = tlm.getTaskListNames("public");
			if (allPublicJobs != null && allPublicJobs.length > 0) {
				Arrays.sort(allPublicJobs, OMUtils.objectCmp);
			}

			if (allPublicJobs != null) {
				Vector readableJobs = null;
				try {
					session.getOMServerInterface().getUserSecurity(session.getUserName());
				} catch (Exception e) {
				}
				for (int i = 0; i < allPublicJobs.length; i++) {
					if (session.getOMServerInterface().canReadSecurityLabel(IPrivilegeConstants.BUILDJOB, PUBLIC_JOB_SECURITY_HEADER + allPublicJobs[i])) {
						if (readableJobs == null) {
							readableJobs = new Vector();
						}
						readableJobs.addElement(allPublicJobs[i]);
					}
				}
				if(readableJobs != null){
					publicJobNames = new String[readableJobs.size()];
					readableJobs.toArray(publicJobNames);
				}
			}

		} catch (SOAPStubException e) {
			Activator.log("Caught SOAPStubException while retrieving Public Workflow Names: " + e.getMessage(), IStatus.ERROR, e);
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Public Workflow Names: " + e.getMessage(), e);
		}
		return publicJobNames;
	}

	/**
	 * The owner is "public" for public workflows. Otherwise it is the user from the static
	 * SessionManager.getSession(), not from the session field. Nothing is cached here, so
	 * forceReload is not used.
	 */
	public TaskList getTaskList(boolean forceReload, String taskListName, boolean isPublic) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}
		if (taskListName == null || taskListName.equals("")) {
			throwDataException("Failed Data Retrieval", "Unable to retrieve Workflow because the specified Name is null or empty");
		}
		String owner = "public";
		if (!isPublic) {
			owner = SessionManager.getSession().getUserName();
		}
		TaskList tl = null;
		try {

			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			tl = tlm.getTaskList(owner, taskListName);

		} catch (SOAPStubException e) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving TaskList: " + owner + " - " + taskListName + ": " + e.getMessage(), e);
		}

		return tl;
	}

	/**
	 * Returns null when the server has no CI record for the workflow and also when the stub
	 * reports no address, so callers cannot tell those two cases apart. Other SOAP errors throw.
	 */
	public ContinuousIntegration getContinuousIntegration(boolean forceReload, String WorkflowName, boolean isPublic) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}
		if (WorkflowName == null || WorkflowName.equals("")) {
			throwDataException("Failed Data Retrieval", "Unable to retrieve Workflow because the specified Name is null or empty");
		}
		String owner = "public";
		if (!isPublic) {
			owner = SessionManager.getSession().getUserName();
		}
		ContinuousIntegration CI = null;
		try {

			if (tlm == null) {
				tlm = new TaskListManager();
				tlm.setAddress(session.getKbAddress());
			}
			CI = tlm.getContinuousIntegration(owner, WorkflowName);
			if (CI != null) {
				// Show the local machine name as My Computer
				if (CI.Machine.equals(SessionManager.getSession().getMachineName())) {
					CI.Machine = "My Computer";
				}
			} else {
				// There is no CI workflow associated with the taskName
				return null;
			}		
		} catch (SOAPStubNoAddressException e){
			// This case returns null instead of reaching the general SOAPStubException handler
			// below.
			return null;
		} catch (SOAPStubException e) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving TaskList: " + owner + " - " + WorkflowName + ": " + e.getMessage(), e);
		}

		return CI;
	}


	/**
	 * Without refresh, it returns the cached list after deduplicating and sorting it again. With
	 * refresh, it fetches the user's chosen names, treats a null reply as empty, and dedups and
	 * sorts, so [b, a, b] becomes [a, b]. It returns null, without throwing, when connection
	 * validation fails.
	 */
	public String[] getMyWorkflows(boolean refresh) throws DataException {
		if (!refresh && showList != null) {
			String[] list = new String[showList.size()];
			showList.toArray(list);
			// A HashSet drops duplicates but loses order, which is why every dedup here is
			// followed by a sort.
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(showList);
			showList.clear();
			showList.addAll(hs);
			Collections.sort(showList);
			list = new String[showList.size()];
			showList.toArray(list);
			return list;
		}

		if (!session.validateRequiredKBServerConnection()) {
			return null;
		}

		if (um == null) {
			um = new UserManager();
			um.setAddress(session.getKbAddress());
		}	

		try {
			String owner = SessionManager.getSession().getUserName();

			String[] show = um.getMyWorkflowNames(owner);
			if (show == null) {
				show = new String[0];
			}
			showList = new ArrayList<String>(Arrays.asList(show));
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(showList);
			showList.clear();
			showList.addAll(hs);
			Collections.sort(showList);
			show = new String[showList.size()];
			showList.toArray(show);
			return show;

		} catch (SOAPStubException sse) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Schedule object: " + sse.getMessage(), sse);
		}
		return null;
	}

	/**
	 * Saves the names on the server first, then copies them, deduplicated and sorted, into
	 * showList, so getMyWorkflows(false) can answer without a server call.
	 */
	public void setMyWorkflows(String[] show) throws DataException {	
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}

		if (um == null) {
			um = new UserManager();
			um.setAddress(session.getKbAddress());
		}	

		try {
			String owner = SessionManager.getSession().getUserName();
			um.setMyWorkflowNames(owner, show);

			// showList changes only after the server call returns, so a failed save leaves the
			// cache as it was. A null array makes Arrays.asList throw here, after the server call.
			showList = new ArrayList<String>(Arrays.asList(show));
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(showList);
			showList.clear();
			showList.addAll(hs);
			Collections.sort(showList);

		} catch (SOAPStubException sse) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Schedule object: " + sse.getMessage(), sse);
		}
	}


	/**
	 * Not cached: each call asks the server for the user's project names.
	 */
	public String[] getMyProjects() throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}

		if (um == null) {
			um = new UserManager();
			um.setAddress(session.getKbAddress());
		}	

		try {
			String owner = SessionManager.getSession().getUserName();
			return um.getMyProjects(owner);
		} catch (SOAPStubException sse) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Schedule object: " + sse.getMessage(), sse);
		}
		return null;
	}

	/**
	 * Sends the array to the server as given, with no dedup or local cache.
	 */
	public void setMyProjects(String[] show) throws DataException {	
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.");
		}

		if (um == null) {
			um = new UserManager();
			um.setAddress(session.getKbAddress());
		}	

		try {
			String owner = SessionManager.getSession().getUserName();
			um.setMyProjects(owner, show);
		} catch (SOAPStubException sse) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Schedule object: " + sse.getMessage(), sse);
		}

	}

	/**
	 * The owner is "public" when PublicBuild equals "y" in any case, otherwise the task list's
	 * owner. When the task list names no schedule, no lookup happens and the result is null.
	 */
	public Schedule getSchedule(TaskList tasklist) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (sm == null) {
			sm = new ScheduleManager();
			sm.setAddress(session.getKbAddress());
		}
		Schedule schedule = null;
		try {
			String owner;
			if (tasklist.getPublicBuild().equalsIgnoreCase("y")) {
				owner = "public";
			} else {
				owner = tasklist.getOwner();
			}
			if (owner != null && tasklist.getSchedule() != null){
				schedule = sm.getSchedule(owner, tasklist.getSchedule());
			}
		} catch (SOAPStubException sse) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Schedule object: " + sse.getMessage(), sse);
		}
		return schedule;
	}


	/**
	 * Builds a Schedule with only its name, owner and "y"/"n" public flag set, and passes it to
	 * the stub's delete call.
	 */
	public void deleteSchedule(boolean isPublic, String owner, String scheduleName) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (sm == null) {
			sm = new ScheduleManager();
			sm.setAddress(session.getKbAddress());
		}
		try {
			Schedule delSchedule = new Schedule();
			delSchedule.setName(scheduleName);
			delSchedule.setOwner(owner);
			if (isPublic) {
				delSchedule.setPublicBuild("y");
			} else {
				delSchedule.setPublicBuild("n");
			}
			sm.delSchedule(delSchedule);
		} catch (SOAPStubException sse) {
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while deleting Schedule object: " + sse.getMessage(), sse);
		}
	}

	/**
	 * The cache is cleared on reload, so an unlicensed or empty result returns null. Machines are
	 * sorted, then copied in reverse, so a sorted [m1, m2, m3] is stored as [m3, m2, m1].
	 */
	public BuildMachine[] getRemoteBuildMachines(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (remoteBuildMachines != null && !forceReload) {
			return remoteBuildMachines;
		} else {
			remoteBuildMachines = null;
		}

		try {
			Vector licensedRemoteMachines = new Vector();
			// The stub is contacted only when isLicensedFeature(6) is true. Otherwise the vector
			// stays empty and the method returns null.
			if (session.getOMServerInterface().isLicensedFeature(6)) {
				if (bmm == null) {
					bmm = new BuildMachinesManager();
					bmm.setAddress(session.getKbAddress());
				}
				BuildMachine machines[] = bmm.getBuildMachines();
				if (machines != null) {
					Arrays.sort(machines, OMUtils.objectCmp);
					for (int j = machines.length - 1; j >= 0; j--) { // add in reverse sorted order
						licensedRemoteMachines.addElement(machines[j]);
					}
				}
			}

			// An empty vector leaves the field null, as it was cleared above.
			if (licensedRemoteMachines.size() > 0) {
				remoteBuildMachines = new BuildMachine[licensedRemoteMachines.size()];
				licensedRemoteMachines.toArray(remoteBuildMachines);
			}
		} catch (SOAPStubException e) {
			throwDataException("Data Retrieval Error", "Caught SOAPStubException while retrieving Remote Build Machine objects", e);
		} catch (ServerInterfaceException sie) {
			throwDataException("Data Retrieval Error", "Caught ServerInterfaceException while retrieving Remote Build Machine objects", sie);
		}
		return remoteBuildMachines;
	}


	/**
	 * Built once. Its OS type comes from the os.name system property: any value containing
	 * "windows", in any case, gives Windows; all others give UNIX.
	 */
	public BuildMachine getLocalBuildMachine() {
		if (localBuildMachine == null) {
			localBuildMachine = new BuildMachine();
			localBuildMachine.setName("My Computer");
			if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
				localBuildMachine.setOSType("Windows");
			} else {
				localBuildMachine.setOSType("UNIX");
			}
		}
		// Local mode is set on every call, not only at creation, so the returned object reports
		// local mode even if a caller changed it.
		localBuildMachine.setLocalMode(true);
		return localBuildMachine;
	}

	/**
	 * On a SOAP failure the cache is cleared before throwing, so the next call tries the server
	 * again.
	 */
	public ActivityDescriptor[] getActivityDescriptors(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (activityDescriptors != null && !forceReload) {
			return activityDescriptors;
		}
		try {
			if (adm == null) {
				adm = new ActivityDescriptorManager();
				adm.setAddress(session.getKbAddress());
			}
			activityDescriptors = adm.getActivityDescriptors();
		} catch (SOAPStubException e) {
			activityDescriptors = null;
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Activity Descriptors: " + e.getMessage(), e);
		}
		return activityDescriptors;
	}

	/**
	 * Returns all reports from the ReportManager stub and caches them; a failure throws with the
	 * SOAP message.
	 */
	public Report[] getServletReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}

		if (reports != null && !forceReload) {
			return reports;
		}
		try {
			if (rlm == null) {
				rlm = new ReportManager();
				rlm.setAddress(session.getKbAddress());
			}
			if (forceReload || reports == null) {
				reports = rlm.getReports();
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return reports;
	}

	/**
	 * Maps each readable public workflow name to its "audit" file names from the BOM stub;
	 * workflows with none are left out. If the name list comes back null, the table is not
	 * rebuilt, and the older one, possibly null, is returned.
	 */
	public Hashtable getPublicBARReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicBarReports != null && !forceReload) {
			return publicBarReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPublicJobNames(forceReload);
			// Reads the field rather than a return value; after the refresh above, the two are the
			// same.
			if (publicJobNames != null) {

				// clear old publicBarReports
				publicBarReports = new Hashtable();

				String[] fileNames;
				for (int i = 0; i < publicJobNames.length; i++) {
					fileNames = bm.getBomNames("public", publicJobNames[i], "audit");
					if (fileNames != null && fileNames.length > 0)
						publicBarReports.put(publicJobNames[i], fileNames);
				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return publicBarReports;
	}

	/**
	 * Here the table is replaced before the name check, so a null private name list gives an empty
	 * table rather than the older one.
	 */
	public Hashtable getPrivateBARReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateBarReports != null && !forceReload) {
			return privateBarReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPrivateJobNames(forceReload);

			// clear old privateBarReports
			privateBarReports = new Hashtable();

			if (privateJobNames != null) {

				String[] fileNames;
				for (int i = 0; i < privateJobNames.length; i++) {
					fileNames = bm.getBomNames(session.getUserName(), privateJobNames[i], "audit");
					if (fileNames != null && fileNames.length > 0)
						privateBarReports.put(privateJobNames[i], fileNames);
				}
			}

		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return privateBarReports;
	}

	/**
	 * Same steps as getPublicBARReports but asks for the "metrics" kind and fills
	 * publicActReports.
	 */
	public Hashtable getPublicActReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicActReports != null && !forceReload) {
			return publicActReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPublicJobNames(forceReload);

			if (publicJobNames != null) {
				// clear old publicActReports
				publicActReports = new Hashtable();

				String[] fileNames;
				for (int i = 0; i < publicJobNames.length; i++) {
					fileNames = bm.getBomNames("public", publicJobNames[i], "metrics");
					if (fileNames != null && fileNames.length > 0)
						publicActReports.put(publicJobNames[i], fileNames);
				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return publicActReports;
	}

	/**
	 * Same steps as getPrivateBARReports with the "metrics" kind: the table is cleared before the
	 * name check.
	 */
	public Hashtable getPrivateActReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateActReports != null && !forceReload) {
			return privateActReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPrivateJobNames(forceReload);

			// clear old privateActReports
			privateActReports = new Hashtable();

			if (privateJobNames != null) {

				String[] fileNames;
				for (int i = 0; i < privateJobNames.length; i++) {
					fileNames = bm.getBomNames(session.getUserName(), privateJobNames[i], "metrics");
					if (fileNames != null && fileNames.length > 0)
						privateActReports.put(privateJobNames[i], fileNames);
				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return privateActReports;
	}

	/**
	 * Asks for the "bom" kind for each private workflow. Unlike the BAR and metrics versions, the
	 * table is rebuilt only when the name list is non-null.
	 */
	public Hashtable getPrivateBOMReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateBomReports != null && !forceReload) {
			return privateBomReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPrivateJobNames(forceReload);

			if (privateJobNames != null) {

				// clear old privateBomReports
				privateBomReports = new Hashtable();

				String[] fileNames;
				for (int i = 0; i < privateJobNames.length; i++) {
					fileNames = bm.getBomNames(session.getUserName(), privateJobNames[i], "bom");
					if (fileNames != null && fileNames.length > 0) 
						privateBomReports.put(privateJobNames[i], fileNames);
				}
			}

		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return privateBomReports;
	}

	/**
	 * Asks for the "bom" kind for each readable public workflow; the table is rebuilt only when
	 * the name list is non-null.
	 */
	public Hashtable getPublicBOMReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicBomReports != null && !forceReload) {
			return publicBomReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPublicJobNames(forceReload);
			if (publicJobNames != null) {

				// clear old publicBomReports
				publicBomReports = new Hashtable();

				String[] fileNames;
				for (int i = 0; i < publicJobNames.length; i++) {
					fileNames = bm.getBomNames("public", publicJobNames[i], "bom");
					if (fileNames != null && fileNames.length > 0) 
						publicBomReports.put(publicJobNames[i], fileNames);
				}
			}

		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return publicBomReports;
	}

	/**
	 * Queries the same "bom" kind as getPrivateBOMReports, but stores the result in its own table
	 * and cache.
	 */
	public Hashtable getPrivateDiffReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateDiffReports != null && !forceReload) {
			return privateDiffReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPrivateJobNames(forceReload);

			if (privateJobNames != null) {
				// clear old privateDiffReports
				privateDiffReports = new Hashtable();

				String[] fileNames;
				for (int i = 0; i < privateJobNames.length; i++) {
					fileNames = bm.getBomNames(session.getUserName(), privateJobNames[i], "bom");
					if (fileNames != null && fileNames.length > 0) 
						privateDiffReports.put(privateJobNames[i], fileNames);
				}
			}

		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return privateDiffReports;
	}

	/**
	 * Queries the same "bom" kind as getPublicBOMReports and keeps the result in
	 * publicDiffReports.
	 */
	public Hashtable getPublicDiffReports(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicDiffReports != null && !forceReload) {
			return publicDiffReports;
		}
		try {
			if (bm == null) {
				bm = new BomManager();
				bm.setAddress(session.getKbAddress());
			}

			// get update job names from server
			getPublicJobNames(forceReload);

			if (publicJobNames != null) {
				// clear old publicDiffReports
				publicDiffReports = new Hashtable();

				String[] fileNames;
				for (int i = 0; i < publicJobNames.length; i++) {
					fileNames = bm.getBomNames("public", publicJobNames[i], "bom");
					if (fileNames != null && fileNames.length > 0) 
						publicDiffReports.put(publicJobNames[i], fileNames);
				}
			}

		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return publicDiffReports;
	}

	/**
	 * Empty workflow names are skipped before the log stub is called. Every entry uses the session
	 * user as owner, and workflows with no logs get no entry.
	 */
	public Hashtable getPrivateLogs(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateLogs != null && !forceReload) {
			return privateLogs;
		}
		try {
			if (lm == null) {
				lm = new LogManager();
				lm.setAddress(session.getKbAddress());
			}
			// get update job names from server
			getPrivateJobNames(forceReload);

			if (privateJobNames != null) {
				String[] fileNames;
				String owner = "";
				String jobName = "";
				// clear old privateLogs
				privateLogs = new Hashtable();

				for (int i = 0; i < privateJobNames.length; i++) {
					owner = session.getUserName();
					jobName = privateJobNames[i];
					if (jobName.compareTo("") != 0) {
						fileNames = lm.getLogNames(owner, jobName);
						if (fileNames != null && fileNames.length > 0) {
							privateLogs.put(jobName, fileNames);
						}
					}
				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Logs: " + e.getMessage(), e);
		}
		return privateLogs;
	}

	/**
	 * Log names for each readable public workflow under owner "public". A null name list keeps the
	 * older table.
	 */
	public Hashtable getPublicLogs(boolean forceReload) throws DataException {
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicLogs != null && !forceReload) {
			return publicLogs;
		}
		try {
			if (lm == null) {
				lm = new LogManager();
				lm.setAddress(session.getKbAddress());
			}
			// get update job names from server
			getPublicJobNames(forceReload);   
			if (publicJobNames != null) {
				// clear old publicLogs
				publicLogs = new Hashtable();

				String[] fileNames;
				for (int i = 0; i < publicJobNames.length; i++) {
					fileNames = lm.getLogNames("public", publicJobNames[i]);
					if (fileNames != null && fileNames.length > 0) {
						publicLogs.put(publicJobNames[i], fileNames);
					}
				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Logs: " + e.getMessage(), e);
		}
		return publicLogs;
	}


	/**
	 * Groups the user's impact indexes under "project-searchPath" keys. Each index adds one report
	 * name of the form project-searchPath- -date.htm, so project P and path S give key "P-S". The
	 * date is rewritten from month-day-year with run-together time to year-month-day with
	 * underscores between hour, minute and second.
	 */
	public Hashtable getPrivateImpactReports(boolean forceReload) throws DataException {
		ImpactIndex[] impacts = null;
		ArrayList fileNames = null;
		String dateStr = "";
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (privateImpactReports != null && !forceReload) {
			return privateImpactReports;
		}

		try {
			if (im == null) {
				im = new ImpactIndexManager();
				im.setAddress(session.getKbAddress());
			}

			privateImpactReports = new Hashtable();

			impacts = im.getImpactIndexes(session.getUserName());
			if (impacts != null && impacts.length > 0) {

				for (int i = 0; i < impacts.length; i++) {
					fileNames = null;

					dateStr = impacts[i].getDateTime();
					// Date text that the server's format cannot parse gives the fixed date below.
					Date atDate = new Date();
					// A new formatter is made for each index because applyPattern changes it in
					// place. The cast holds because the JDK's getDateInstance returns a
					// SimpleDateFormat.
					SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
					sdf.applyPattern("MM-dd-yyyy HHmmss");
					try {
						// Text that does not fit the first pattern throws ParseException, and the
						// fixed string in the catch is used. A null date also lands there, through
						// the NullPointerException from trim().
						atDate = sdf.parse(dateStr.trim());
						sdf.applyPattern("yyyy-MM-dd HH_mm_ss");
						dateStr = sdf.format(atDate);
					} catch (Exception e) {

						dateStr = "1990-01-01 12_00_00";
					}

					// Several indexes with the same project and search path share one list, each
					// adding its own dated name.
					if ((fileNames = (ArrayList) privateImpactReports.get(impacts[i].getProject() + "-" + impacts[i].getSearchPath())) == null){
						fileNames = new ArrayList();
					}
					fileNames.add(impacts[i].getProject() + "-" + impacts[i].getSearchPath() + "- -" + dateStr + ".htm"); 
					privateImpactReports.put(impacts[i].getProject() + "-" + impacts[i].getSearchPath() , fileNames);

				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return privateImpactReports;
	}


	/**
	 * Same grouping and date rewriting as getPrivateImpactReports, for the indexes stored under
	 * "public".
	 */
	public Hashtable getPublicImpactReports(boolean forceReload) throws DataException {
		ImpactIndex[] impacts = null;
		ArrayList fileNames = null;
		String dateStr = "";
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (publicImpactReports != null && !forceReload) {
			return publicImpactReports;
		}
		try {
			if (im == null) {
				im = new ImpactIndexManager();
				im.setAddress(session.getKbAddress());
			}

			publicImpactReports = new Hashtable();

			impacts = im.getImpactIndexes("public");
			if (impacts != null && impacts.length > 0) {

				for (int i = 0; i < impacts.length; i++) {
					fileNames = null;

					dateStr = impacts[i].getDateTime();
					Date atDate = new Date();
					SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
					sdf.applyPattern("MM-dd-yyyy HHmmss");
					try {
						atDate = sdf.parse(dateStr.trim());
						sdf.applyPattern("yyyy-MM-dd HH_mm_ss");
						dateStr = sdf.format(atDate);
					} catch (Exception e) {

						dateStr = "1990-01-01 12_00_00";
					}

					if ((fileNames = (ArrayList) publicImpactReports.get(impacts[i].getProject() + "-" + impacts[i].getSearchPath())) == null){
						fileNames = new ArrayList();
					}
					fileNames.add(impacts[i].getProject() + "-" + impacts[i].getSearchPath() + "- -" + dateStr + ".htm"); 
					publicImpactReports.put(impacts[i].getProject() + "-" + impacts[i].getSearchPath() , fileNames);

				}
			}

		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving Reports: " + e.getMessage(), e);
		}
		return publicImpactReports;
	}


	/**
	 * No connection validation or cache. A SOAP failure is printed and gives null.
	 */
	public BuildType getBuildType(String os, String name) {
		try {
			if (btm == null) {
				btm = new BuildTypeManager();
				btm.setAddress(session.getKbAddress());
			}
			return btm.getBuildType(os, name);
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Picks add, save or rename. An empty old name means a new record. An unchanged name, machine
	 * and public flag means an in-place save, even if only the owner changed. Otherwise it
	 * renames, passing the old owner, public flag, name and machine.
	 */
	public void saveContinuousIntegration(ContinuousIntegration CI, String oldWorkflowName, String oldMachine, String oldOwner, String oldPublic) throws DataException {

		if (CI == null) {
			return;
		}

		// A null machine or the local label is turned back into the real host name before the
		// comparisons below. oldMachine must therefore hold the real name for an unchanged machine
		// to match.
		if (CI.Machine == null || CI.Machine.equalsIgnoreCase("My Computer")) {
			CI.Machine = SessionManager.getSession().getMachineName(); // store the actual machine name
		}		
		try {
			// oldWorkflowName must be non-null; "" marks a new record.
			if (oldWorkflowName.equals("")) {
				session.getOMServerInterface().add(CI);
			} else if (CI.WorkflowName.equals(oldWorkflowName) && CI.Machine.equals(oldMachine) && CI.PublicBuild.equals(oldPublic)) {
				session.getOMServerInterface().save(CI);
			} else if (!CI.WorkflowName.equals(oldWorkflowName) || !CI.Machine.equals(oldMachine) || !CI.PublicBuild.equals(oldPublic) || !CI.Owner.equals(oldOwner)) {
				// Need to perform a rename
				session.getOMServerInterface().rename(oldOwner, oldPublic, oldWorkflowName, oldMachine, CI);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while saving TaskList to Knowledge Base Server", e);
		}
	}


	/**
	 * An empty oldName adds the task list. A matching name and public flag save it in place after
	 * first copying the server's last build number and date into it, so the save carries the
	 * server's current counters. Any other change renames from oldPublic and oldName.
	 */
	public void saveTaskList(TaskList taskList, String oldName, String oldPublic) throws DataException {
		if (taskList == null) {
			return;
		}

		try {
			if (oldName.equals("")) {
				session.getOMServerInterface().add(taskList);
			} else if (taskList.Name.equals(oldName) && taskList.PublicBuild.equals(oldPublic)) {
				TaskList tl = null;
				String owner = "public";
				try {

					if (tlm == null) {
						tlm = new TaskListManager();
						tlm.setAddress(session.getKbAddress());
					}
					// The owner lookup matches getTaskList: public task lists are stored under
					// "public", private ones under their Owner.
					if (!taskList.PublicBuild.equalsIgnoreCase("y")) {
						owner = taskList.Owner;
					}
					tl = tlm.getTaskList(owner, taskList.Name);
					if(tl != null){
						taskList.setLastBuildNumber(tl.getLastBuildNumber());
						taskList.setLastBuildDateTime(tl.getLastBuildDateTime());
					}

				} catch (SOAPStubException e) {
					// This DataException is caught by the outer handler below and rethrown with
					// its generic save message.
					throwDataException("Failed Data Retrieval", "Caught SOAPStubException while retrieving TaskList: " + owner + " - " + taskList.Name + ": " + e.getMessage(), e);
				}

				session.getOMServerInterface().save(taskList);
			} else if (taskList.Name.equals(oldName) && taskList.PublicBuild.equals(oldPublic)) {
				if (oldPublic.equals("y") && taskList.PublicBuild.equals("n")) {
					session.getOMServerInterface().delete(taskList);
					session.getOMServerInterface().save(taskList);
				}
			} else {
				session.getOMServerInterface().rename(oldPublic, oldName, taskList);		
			}

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while saving TaskList to Knowledge Base Server", e);
		}
	}

	/**
	 * Any failure, of any exception type, is rethrown as DataException.
	 */
	public void deleteTaskList(TaskList taskList) throws DataException {
		try {
			session.getOMServerInterface().delete(taskList);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while deleting TaskList on Knowledge Base Server", e);
		}
	}

	/**
	 * Only type 0 (add) does anything; other type values are accepted and do nothing.
	 */
	public void saveSchedule(Schedule schedule, int type) throws DataException {
		if (schedule == null) {
			return;
		}
		try {
			switch (type) {
			case 0: // add
				session.getOMServerInterface().add(schedule);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while saving TaskList to Knowledge Base Server", e);
		}
	}

	/**
	 * An empty original name adds. The same name and OS save in place. Otherwise it renames from
	 * origBuildType and origOS, which must both be non-null.
	 */
	public void saveBuildType(String origBuildType, String origOS, BuildType bt) throws DataException {
		if (bt == null) {
			return;
		}

		try {
			if (origBuildType.equals("")) {
				session.getOMServerInterface().add(bt);
			} else if (origBuildType.equals(bt.getName()) && origOS.equals(bt.getOperatingSystem())) {
				session.getOMServerInterface().save(bt);
			} else {
				session.getOMServerInterface().rename(origBuildType, origOS, bt);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while saving Build Method to Knowledge Base Server", e);
		}
	}

	public void deleteBuildType(BuildType buildType) throws DataException {
		try {
			session.getOMServerInterface().delete(buildType);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while deleting Build Service on Knowledge Base Server", e);
		}
	}

	/**
	 * The script body arrives as a MIME attachment on the stub's call context, not as a return
	 * value. Each line, the last included, ends in "\n". With no attachment the result is ""; a
	 * SOAP failure gives null.
	 */
	public String getScript(String ScriptName) {
		SOAPStub.Wrapper w = new SOAPStub.Wrapper(ScriptName);
		String script = "";
		try {
			if (scm == null) {
				scm = new ScriptManager();
				scm.setAddress(session.getKbAddress());
			}
			scm.getScript(w);
			Hashtable context = scm.getCallContext();
			if(context.containsKey(MIMESupport.CONTEXT_STREAM)) {
				System.out.println("An attachment came:");
				// readLine removes "\n", "\r" or "\r\n" endings, so the rebuilt text always uses
				// "\n". Read errors are ignored, keeping the lines joined so far.
				DataInputStream in = new DataInputStream((InputStream)context.get(MIMESupport.CONTEXT_STREAM));
				try
				{
					String line;
					while ( (line = in.readLine()) != null)
						script = script + line + "\n";
					in.close();
				} catch(IOException e) {
				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
		return script;
	}

	public void setScript(String ScriptName, String data) {
		try {
			if (scm == null) {
				scm = new ScriptManager();
				scm.setAddress(session.getKbAddress());
			}
			// The script text is sent as a MIME attachment. It is placed in the CallContext table
			// under CONTEXT_STREAM and set on the stub before setScript makes the call. getBytes()
			// uses the platform default charset, and errors are only printed.
			Hashtable context = CallContext.get();
			context.put(MIMESupport.CONTEXT_STREAM, new ByteArrayInputStream(data.getBytes()));
			scm.setCallContext(context);  
			scm.setScript(ScriptName);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Despite the name, the cached array holds names from
	 * CompilerLinkerManager.getCompilerLinkers. A SOAP failure is printed, and the older cache,
	 * possibly null, is returned.
	 */
	public String[] getScripts(boolean forceReload) throws DataException {
		// Get Scripts synchronously
		if (!session.validateRequiredKBServerConnection()) {
			throwDataException("Invalid Knowledge Base Server Connection", "The Knowledge Base Server connection failed validation. Unable to retrieve requested data.", -1);
		}
		if (commandScripts != null && !forceReload) {
			return commandScripts;
		}
		try {
			if (clm == null) {
				clm = new CompilerLinkerManager();
				clm.setAddress(session.getKbAddress());
			}
			commandScripts = clm.getCompilerLinkers();
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return commandScripts;
	}

	/**
	 * Deletes a script file on the server host. It asks InitServer for the kbHome path, builds a
	 * del or rm command for the file under elvilix.war/scripts/, and runs it through the script
	 * execution service.
	 */
	public void delScript(String ScriptName) {
		// read kbHome from InitServer, then delete the script file through the script execution service
		String addr = session.getKbAddress().substring(7);
		addr = addr.substring(0, addr.indexOf('/'));
		addr = "http://" + addr + "/elvilix/InitServer";
		// The name must be a single path element: not empty, not "." or "..", and with no '/',
		// '\\' or NUL. This keeps the target directly under elvilix.war/scripts/.
		if (ScriptName == null || ScriptName.length() == 0 || ScriptName.equals(".") || ScriptName.equals("..")
				|| ScriptName.indexOf('/') >= 0 || ScriptName.indexOf('\\') >= 0 || ScriptName.indexOf('\0') >= 0) {
			System.err.println("Invalid script name: " + ScriptName);
			return;
		}
		// A relative path for now; the kbHome value read below is put in front of it.
		String FileName = "elvilix.war/scripts/" + ScriptName; 
		try {
			URL u = new URL(addr);
			InputStream in = u.openStream();
			InputStreamReader isr = new InputStreamReader( in );
			BufferedReader br = new BufferedReader( isr );
			String theLine;

			while( (theLine = br.readLine()) != null) {
				// On a line containing -kbHome, everything after the first nine characters is
				// prepended to the path. If several lines match, each adds another prefix.
				if (theLine.indexOf("-kbHome") >= 0) {
					FileName=theLine.substring(9) + FileName;
				}
			}
			br.close();

			String cmd;
			// A backslash in the final path selects the Windows del form: slashes become
			// backslashes and the path is double-quoted, and names with '"' or '%' are refused.
			// Otherwise the path is single-quoted for sh, each ' written as '\'' to close the
			// quote, emit a literal quote and reopen it.
			if (FileName.indexOf("\\") >= 0) {
				if (ScriptName.indexOf('"') >= 0 || ScriptName.indexOf('%') >= 0) {
					System.err.println("Invalid script name: " + ScriptName);
					return;
				}
				FileName = FileName.replace('/','\\');
				cmd = "del " + "\"" + FileName + "\"";
			} else {
				cmd = "rm " + "'" + FileName.replace("'", "'\\''") + "'";
			}

			// Errors from the execution service are only printed; the caller gets no sign that the
			// delete failed.
			try {
				if (sem == null) {
					sem = new ScriptExecutionManager();
					sem.setAddress(session.getKbAddress());
				}
				sem.setScriptText(cmd);
				sem.runScriptText();
			} catch (Exception e) {
				System.out.println(e);
			}
		} catch (IOException e) {
			System.err.println(e);
		}
	}



	/**
	 * Adds the project through the interface; any failure becomes DataException.
	 */
	public void saveProject(Project project) throws DataException {
		try {
			session.getOMServerInterface().add(project);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while saving Project to Knowledge Base Server", e);
		}
	}

	/**
	 * Only type 1 renames from oldName; every other type value does nothing.
	 */
	public void saveProject(String oldName, Project proj, int type) throws DataException {
		if (proj == null) {
			return;
		}
		try {
			switch (type) {
			case 1: // rename
				session.getOMServerInterface().rename(oldName, proj);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while saving Project to Knowledge Base Server", e);
		}
	}
	/**
	 * Type codes: 0 adds sp under the project, 1 renames it from oldName, 2 deletes it by sp.Name,
	 * SAVE saves it in place, and anything else does nothing. SAVE must differ from 0, 1 and 2,
	 * since duplicate case labels would not compile.
	 */
	public void saveSp(String oldName, String projectName, SearchPath sp, int type) throws DataException {
		if (sp == null) {
			return;
		}
		try {
			switch (type) {
			case 0: // add
				session.getOMServerInterface().add(projectName, sp);
				break;

			case 1: // rename
				session.getOMServerInterface().rename(projectName, oldName, sp);
				break;

			case 2: // delete
				session.getOMServerInterface().delete(projectName, sp.Name);
				break;

			case SAVE:
				session.getOMServerInterface().save(projectName, sp);
				break;

			default:
				break;
			}

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Data Retrieval", "Error while saving Dependency Directory to Knowledge Base Server", e);
		}
	}

	/**
	 * Writes newGroup, then deletes origGroup when the names differ other than by case. A
	 * case-only rename is written over the old group. Nothing happens when origGroup is null;
	 * newGroup must not be null.
	 */
	public void saveGroup(Group origGroup, Group newGroup) throws DataException {
		if (origGroup == null) {
			return;
		}

		// The new group is written before the old one is deleted, so a failed post, which
		// raises a DataException, leaves the old group in place.
		setGroup(newGroup);

		if (!origGroup.getName().equalsIgnoreCase(newGroup.getName())) {
			deleteGroup(origGroup);
		}

	}

	/**
	 * Posts action, name and the group's XML body as multipart form fields to the group page. Any
	 * status other than 200, or any error in the post, becomes DataException.
	 */
	public void setGroup(Group group) throws DataException {
		HashMap parameters = new HashMap();

		parameters.put("action", "set");		
		parameters.put("body", GroupAsString(group));
		parameters.put("name", group.getName());

		if (!postMultipartRequest(session.getHtmlServer() + "/reports/groupmgr.jsp", parameters)) {
			throwDataException("Failed Data Retrieval", "Error while saving Group " + group.getName() + " to Knowledge Base Server");
		}
	}

	/**
	 * Sends the full XML body even for a delete, with action "delete" and the group's name.
	 */
	public void deleteGroup(Group group) throws DataException {

		HashMap parameters = new HashMap();

		parameters.put("action", "delete");	
		parameters.put("body", GroupAsString(group));
		parameters.put("name", group.getName());

		if (!postMultipartRequest(session.getHtmlServer() + "/reports/groupmgr.jsp", parameters)) {
			throwDataException("Failed Data Retrieval", "Error while deleting Group " + group.getName() + " from Knowledge Base Server");
		}

	}

	/**
	 * Builds the group XML by hand: the XML declaration, a Name element, then one element per
	 * entry for each non-null array in a fixed order. For example, group g with Members [u1, u2]
	 * and no other arrays gives
	 * <Group><Name>g</Name><Members>u1</Members><Members>u2</Members></Group>.
	 */
	private String GroupAsString(final Group group) {
		StringBuffer body = new StringBuffer();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		body.append("<Group><Name>" + group.Name + "</Name>");
		if (group.Members != null) {
			for (int i = 0; i < group.Members.length; i++) {
				body.append("<Members>" + group.Members[i] + "</Members>");
			}
		}
		if (group.BuildJobDelete != null) {
			for (int i = 0; i < group.BuildJobDelete.length; i++) {
				body.append("<BuildJobDelete>" + group.BuildJobDelete[i] + "</BuildJobDelete>");
			}
		}
		if (group.BuildJobExecute != null) {
			for (int i = 0; i < group.BuildJobExecute.length; i++) {
				body.append("<BuildJobExecute>" + group.BuildJobExecute[i] + "</BuildJobExecute>");
			}
		}
		if (group.ServerPoolExecute != null) {
			for (int i = 0; i < group.ServerPoolExecute.length; i++) {
				body.append("<ServerPoolExecute>" + group.ServerPoolExecute[i] + "</ServerPoolExecute>");
			}
		}
		if (group.BuildJobRead != null) {
			for (int i = 0; i < group.BuildJobRead.length; i++) {
				body.append("<BuildJobRead>" + group.BuildJobRead[i] + "</BuildJobRead>");
			}
		}
		if (group.BuildJobWrite != null) {
			for (int i = 0; i < group.BuildJobWrite.length; i++) {
				body.append("<BuildJobWrite>" + group.BuildJobWrite[i] + "</BuildJobWrite>");
			}
		}
		if (group.BuildTypeDelete != null) {
			for (int i = 0; i < group.BuildTypeDelete.length; i++) {
				body.append("<BuildTypeDelete>" + group.BuildTypeDelete[i] + "</BuildTypeDelete>");
			}
		}
		if (group.BuildTypeAdd != null) {
			for (int i = 0; i < group.BuildTypeAdd.length; i++) {
				body.append("<BuildTypeAdd>" + group.BuildTypeAdd[i] + "</BuildTypeAdd>");
			}
		}
		if (group.BuildTypeRead != null) {
			for (int i = 0; i < group.BuildTypeRead.length; i++) {
				body.append("<BuildTypeRead>" + group.BuildTypeRead[i] + "</BuildTypeRead>");
			}
		}
		if (group.BuildTypeWrite != null) {
			for (int i = 0; i < group.BuildTypeWrite.length; i++) {
				body.append("<BuildTypeWrite>" + group.BuildTypeWrite[i] + "</BuildTypeWrite>");
			}
		}
		if (group.SearchPathDelete != null) {
			for (int i = 0; i < group.SearchPathDelete.length; i++) {
				body.append("<SearchPathDelete>" + group.SearchPathDelete[i] + "</SearchPathDelete>");
			}
		}
		if (group.SearchPathAdd != null) {
			for (int i = 0; i < group.SearchPathAdd.length; i++) {
				body.append("<SearchPathAdd>" + group.SearchPathAdd[i] + "</SearchPathAdd>");
			}
		}
		if (group.SearchPathRead != null) {
			for (int i = 0; i < group.SearchPathRead.length; i++) {
				body.append("<SearchPathRead>" + group.SearchPathRead[i] + "</SearchPathRead>");
			}
		}
		if (group.SearchPathWrite != null) {
			for (int i = 0; i < group.SearchPathWrite.length; i++) {
				body.append("<SearchPathWrite>" + group.SearchPathWrite[i] + "</SearchPathWrite>");
			}
		}
		body.append("</Group>");
		return body.toString();
	}


	/**
	 * Always builds a fresh UserManager stub, replacing the shared one. A null name returns after
	 * that without a server call. Otherwise the user record is fetched and that object is passed
	 * to delete. SOAP errors are printed, not thrown.
	 */
	public void deleteUser(String userName) throws DataException {
		try {
			um = new UserManager();
			um.setAddress(session.getKbAddress());
			if (userName == null) {
				return;
			}
			User user = um.getUser(userName);
			um.delUser(user);
		} catch(SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			return;
		}
	}

	/**
	 * A null SearchPaths array is replaced with an empty one before the delete, so the interface
	 * receives a non-null array.
	 */
	public void deleteProject(Project project) throws DataException {
		try {
			if (project.SearchPaths == null) {
				project.SearchPaths = new SearchPath[0];
			}
			session.getOMServerInterface().delete(project);

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Deletion", "Error while Deleting Project on Knowledge Base Server", e);
		}	
	}


	/**
	 * Deletes one log identified by owner, public flag, workflow, machine and date text; any
	 * exception becomes DataException.
	 */
	public void delLog(String Owner, boolean PublicBuildJob, String BuildJobName, String Machine, String DateTime) throws DataException {
		try {
			if (lm == null) {
				lm = new LogManager();
				lm.setAddress(session.getKbAddress());
			}
			lm.delLog(Owner, new Boolean(PublicBuildJob), BuildJobName, Machine, DateTime);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throwDataException("Failed Deletion", "Error while Deleting Project on Knowledge Base Server", e);
		}	
	}

	public ArrayList getTargets() {
		ArrayList tarList = new ArrayList();
		try {
			String tgt = "/Users/jdoe/metalworks.jar.tgt";
			Mapping mapping = new Mapping();

			mapping.loadMapping("/Users/jdoe/clientmap.xml");
			Unmarshaller unmar = new Unmarshaller(mapping);
			OMTarget newTgt = (OMTarget) unmar.unmarshal(new InputSource(new FileReader(tgt)));
			tarList.add(newTgt);
			System.out.println("Target is: " + newTgt.getName());
		} catch(Exception ex) {
			System.out.println("Failed to unmarshall: " + ex.getMessage());
			ex.printStackTrace();
		}
		return tarList;
	}

	/**
	 * Logs with the cause and throws a DataException whose message ends with the cause's message.
	 * All three overloads always throw, so callers' return statements after a call are never
	 * reached.
	 */
	private void throwDataException(String title, String message, Exception e) throws DataException {
		Activator.log(message, IStatus.ERROR, e);
		throw new DataException(message + ": " + e.getMessage());
	}

	/**
	 * With no cause, the new DataException itself is logged, so the log shows the point where it
	 * was raised.
	 */
	private void throwDataException(String title, String message) throws DataException {
		DataException de = new DataException(message);
		Activator.log(message, IStatus.ERROR, de);
		throw de;
	}

	/**
	 * The int goes into the DataException; every call in this class passes -1, each time for a
	 * failed connection validation.
	 */
	private void throwDataException(String title, String message, int type) throws DataException {
		DataException de = new DataException(message, type);
		Activator.log(message, IStatus.ERROR, de);
		throw de;
	}

	/**
	 * Parses the group named Administrators from the HTML server's /kb/groups/ area with
	 * GroupSaxParser. Errors are printed, and the previous value, possibly null, is returned.
	 */
	public Group getAdminGroup(boolean forceReload) {
		if (adminGroup == null || forceReload) {
			try {
				GroupSaxParser gsp = new GroupSaxParser(session.getHtmlServer() + "/kb/groups/");
				adminGroup = gsp.getGroup("Administrators");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return adminGroup;
	}

	/**
	 * Lists installed Perl modules by running InstalledPerlMods.pl under ELVILIX_HOME, one module
	 * per output line, duplicates dropped. An empty result is not treated as cached, so the script
	 * runs again on the next call.
	 */
	public Vector getPerlModules() throws DataException {
		if (perlModules == null) {
			perlModules = new Vector();
		}

		if (perlModules.size() > 0) {
			return perlModules;
		}
		try {
			// The PERLLIB export command is placed in front of perl so the script sees that
			// library path.
			String perlLib = OMEnvironment.getExportEnvVarCommandForOMProperty("PERLLIB");
			String omHome = OMEnvironment.getOMProperty("ELVILIX_HOME");
			if (omHome == null || omHome.equals("")) {
				throwDataException("Error", "Failed to retrieve the installed Perl Modules because the ELVILIX_HOME Property could not be retrieved.");
			}
			File f = new File(omHome + "/bin/InstalledPerlMods.pl");

			String cmd = "";
			if (OMEnvironment.isWindows()) {
				// On Windows the whole command gets one more pair of quotes for cmd /c, around the
				// already quoted script path.
				cmd = "cmd /c \"" + perlLib + "perl \"" + f.getAbsolutePath() + "\"\"";
			} else {
				// On other systems the command is written to a temporary sh script. The file is
				// removed when the JVM exits, not right after use.
				File tmpScriptFile = File.createTempFile("omtemp_", ".sh");
				tmpScriptFile.deleteOnExit();
				FileWriter fos = new FileWriter(tmpScriptFile);
				cmd = perlLib + "perl \"" + f.getAbsolutePath() + "\"";
				// Each ';' in the command becomes a line break, so each statement from the export
				// prefix sits on its own line in the script.
				cmd = cmd.replace(';', '\n');
				fos.write(cmd);
				fos.close();
				cmd = "sh " + tmpScriptFile.getAbsolutePath();
			}
			System.out.println("CMD=" + cmd);

			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(cmd);
			// stderr is read beside stdout, so that neither pipe fills while the other is read
			StringBuffer errors = new StringBuffer();
			Thread errReader = Utils.readLines(proc.getErrorStream(), errors);

			String sout;
			BufferedReader pStdOut = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while ((sout = pStdOut.readLine()) != null) {
				System.out.println("L=" + sout);
				// Vector.contains is a linear scan; duplicates are dropped and modules keep the
				// order they were first printed in.
				if (!perlModules.contains(sout)) {
					perlModules.add(sout);
				}
			}
			String serr;
			try {
				// Waits for the stderr reader so errors holds all of stderr before it is printed.
				// An interrupt skips the wait.
				errReader.join();
			} catch (InterruptedException e) {
			}
			BufferedReader pStdErr = new BufferedReader(new StringReader(errors.toString()));
			// stderr's lines are printed, not kept.
			while ((serr = pStdErr.readLine()) != null) {
				System.out.println("L=" + serr);
			}
			// closes the process's streams
			proc.destroy();
		} catch(IOException e) {
			// Covers failures from temp-file creation, exec and reading the output.
			throwDataException("Error", "Failed to retrieve the installed Perl Modules due to the following IOException: " + e.getMessage(), e);
		}
		return perlModules;
	}

	/**
	 * True only when the server returns a CompilerLinker for the name; a SOAP error counts as
	 * false.
	 */
	public boolean containsReusableOptions(String compilerName) {
		if (clm == null) {
			clm = new CompilerLinkerManager();
			clm.setAddress(session.getKbAddress());
		}
		try {
			CompilerLinker cl = clm.getCompilerLinker(compilerName);
			if (cl == null) {
				return false;
			}
			return true;
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Flattens every flag of every group of the named compiler/linker, in group then flag order,
	 * skipping null or empty flags. For example, groups [[-O2, ""], [-g]] give [-O2, -g]. The
	 * result is an empty array when the name is unknown or a SOAP error occurs.
	 */
	public String[] getReusableFlags(String compilerName) {
		List optionsList = new ArrayList(1);

		if (clm == null) {
			clm = new CompilerLinkerManager();
			clm.setAddress(session.getKbAddress());
		}

		try {
			CompilerLinker cl = clm.getCompilerLinker(compilerName);
			if (cl != null) {
				CompilerGroup[] compilerGroups = cl.Groups;
				for (int k = 0; k < compilerGroups.length; k++) {
					CompilerFlag[] cflist = compilerGroups[k].getFlags();
					for (int l = 0; l < cflist.length; l++) {
						String atOption = cflist[l].getFlag();
						if (atOption != null && !atOption.equals("")) {
							optionsList.add(atOption);
						}
					}
				}
			}
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		String[] options = (String[])(optionsList.toArray(new String[optionsList.size()]));
		return options;
	}

	/**
	 * Hands the history page URL, HTML server, workflow, user name and public flag to
	 * HistorySaxParser; nothing is cached.
	 */
	public LlHistory[] getHistory(String Workflow, boolean isPublic) throws DataException {
		LlHistory[] history = null;
		HistorySaxParser hsp = new HistorySaxParser(session.getHtmlServer() + "/reports/getHistory.jsp");
		history = hsp.getConsolidatedHistory(session.getHtmlServer(), Workflow, session.getUserName(), isPublic);

		return history;
	}

	/**
	 * If the workflow text contains DateTime, its last DateTime.length() + 1 characters are
	 * removed, cutting a one-character separator and the trailing date; "wf-T" with DateTime "T"
	 * becomes "wf". The cut is taken from the end wherever DateTime occurs.
	 */
	public HistoryTabs getHistoryTabs(String Workflow, boolean isPublic, String DateTime) throws DataException {
		HistoryTabs ht = null; 
		if (lm == null) {
			lm = new LogManager();
			lm.setAddress(session.getKbAddress());
		}
		try {
			String cleanWF = Workflow;
			if(cleanWF.contains(DateTime)) {
				cleanWF = cleanWF.substring(0, cleanWF.length() - DateTime.length() - 1);
			}
			ht = lm.getHistoryTabs(session.getUserName(), new Boolean(isPublic), cleanWF, DateTime);
		} catch (SOAPStubException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}	
		return ht;
	}


	/**
	 * Parses host and port out of the URL by hand, defaulting the port to 80. It rebuilds the
	 * target from them and the path, then sends every map entry as a multipart field over
	 * HTTP/1.0. It returns true only for status 200; any exception, such as a bad URL or a
	 * non-numeric port, gives false.
	 */
	public static boolean postMultipartRequest(String url, HashMap parameters) {

		HttpURL uri = null;
		HttpClient client = new HttpClient();
		try {
			String host = url.substring(7); 
			String port = url.substring(7);
			int pos = host.indexOf(":");
			if (pos >= 0) {
				host = host.substring(0, pos);
			} else {
				pos = host.indexOf("/");
				if (pos >= 0) {
					host = host.substring(0, pos);
				}
			}
			// With no ':' the port is "80". Otherwise the port is the text after ':' up to the
			// next '/'.
			pos = port.indexOf(":");
			if (pos >= 0) {
				port = port.substring(pos + 1);
				pos = port.indexOf("/");
				if (pos >= 0) {
					port = port.substring(0, pos);
				}	
			} else {
				port = "80";
			}

			uri = new HttpURL(url);
			// The first parse only supplies the path; the target is built again from the parsed
			// host and port.
			uri = new HttpURL(host, new Integer(port).intValue(), uri.getPath());

			HostConfiguration hc = new HostConfiguration();
			hc.setHost(uri);
			client.setHostConfiguration(hc);
			client.getParams().setParameter(HttpMethodParams.PROTOCOL_VERSION,HttpVersion.HTTP_1_0);

			MultipartPostMethod mPost = new MultipartPostMethod();
			client.setHostConfiguration(hc);
			try {
				Iterator iterator = parameters.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					// String values become text parts. Any other value is cast to File and sent as
					// a file part, so a value of another type throws ClassCastException, which the
					// outer handler turns into false.
					if (parameters.get(key) instanceof String) {
						mPost.addParameter(key, (String) parameters.get(key));
					} else {
						mPost.addParameter(key, (File) parameters.get(key));
					}
				}

				if(uri != null) {
					mPost.setURI(uri);
				} else {
					System.out.println("URI NULL");
				}

				mPost.getURI(); 		
				int statusCode = client.executeMethod(mPost);
				// The server's response body is printed whatever the status.
				System.out.println(mPost.getResponseBodyAsString());
				if (statusCode == HttpStatus.SC_OK) {
					return true;
				} 
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// The connection is released in finally, whether the post returned a status or
				// threw.
				mPost.releaseConnection();
			}
		} catch (Exception e) {
			System.out.println("Could not set Host Configuration");
			return false;
		}
	}

}
