/* Stand-in for the Knowledge Base Server's generated SOAP client: projects and their search paths. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class ProjectManager extends SOAPStub {
	public Project getProject(String name) throws SOAPStubException { return (Project) invoke("getProject", new Object[] { name }); }
	public void setProject(Project project) throws SOAPStubException { invoke("setProject", new Object[] { project }); }
	public void delProject(Project project) throws SOAPStubException { invoke("delProject", new Object[] { project }); }
	public SearchPath getSearchPath(String project, String searchPath) throws SOAPStubException { return (SearchPath) invoke("getSearchPath", new Object[] { project, searchPath }); }
	public void setSearchPath(String project, SearchPath sp) throws SOAPStubException { invoke("setSearchPath", new Object[] { project, sp }); }
	public void delSearchPath(String project, String searchPathName) throws SOAPStubException { invoke("delSearchPath", new Object[] { project, searchPathName }); }
}
