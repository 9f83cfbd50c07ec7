/* Stand-in for the Knowledge Base Server's generated SOAP client: build logs. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class LogManager extends SOAPStub {
	public String[] getLogNames(String owner, String workflow) throws SOAPStubException { return (String[]) invoke("getLogNames", new Object[] { owner, workflow }); }
	public void delLog(String owner, Boolean publicBuildJob, String workflow, String machine, String dateTime) throws SOAPStubException { invoke("delLog", new Object[] { owner, publicBuildJob, workflow, machine, dateTime }); }
	public HistoryTabs getHistoryTabs(String user, Boolean publicBuildJob, String workflow, String dateTime) throws SOAPStubException { return (HistoryTabs) invoke("getHistoryTabs", new Object[] { user, publicBuildJob, workflow, dateTime }); }
}
