/* Stand-in for the Knowledge Base Server's generated SOAP client: groups. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class GroupManager extends SOAPStub {
	public Group[] getGroups() throws SOAPStubException { return (Group[]) invoke("getGroups", new Object[] {}); }
	public Group getGroup(String name) throws SOAPStubException { return (Group) invoke("getGroup", new Object[] { name }); }
}
