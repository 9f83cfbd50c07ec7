/* Stand-in for the Knowledge Base Server's generated SOAP client: users and their personal workflow and project lists. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class UserManager extends SOAPStub {
	public User[] getUsers() throws SOAPStubException { return (User[]) invoke("getUsers", new Object[] {}); }
	public User getUser(String name) throws SOAPStubException { return (User) invoke("getUser", new Object[] { name }); }
	public void delUser(User user) throws SOAPStubException { invoke("delUser", new Object[] { user }); }
	public void setUser(User user) throws SOAPStubException { invoke("setUser", new Object[] { user }); }
	public String[] getMyWorkflowNames(String owner) throws SOAPStubException { return (String[]) invoke("getMyWorkflowNames", new Object[] { owner }); }
	public void setMyWorkflowNames(String owner, String[] names) throws SOAPStubException { invoke("setMyWorkflowNames", new Object[] { owner, names }); }
	public String[] getMyProjects(String owner) throws SOAPStubException { return (String[]) invoke("getMyProjects", new Object[] { owner }); }
	public void setMyProjects(String owner, String[] names) throws SOAPStubException { invoke("setMyProjects", new Object[] { owner, names }); }
}
