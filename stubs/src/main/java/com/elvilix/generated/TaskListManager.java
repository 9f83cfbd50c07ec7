/* Stand-in for the Knowledge Base Server's generated SOAP client: workflows (task lists) and their continuous integration settings. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class TaskListManager extends SOAPStub {
	public TaskList[] getTaskLists(String owner) throws SOAPStubException { return (TaskList[]) invoke("getTaskLists", new Object[] { owner }); }
	public String[] getTaskListNames(String owner) throws SOAPStubException { return (String[]) invoke("getTaskListNames", new Object[] { owner }); }
	public TaskList getTaskList(String owner, String name) throws SOAPStubException { return (TaskList) invoke("getTaskList", new Object[] { owner, name }); }
	public ContinuousIntegration getContinuousIntegration(String owner, String workflowName) throws SOAPStubException { return (ContinuousIntegration) invoke("getContinuousIntegration", new Object[] { owner, workflowName }); }
	public void setTaskList(TaskList taskList) throws SOAPStubException { invoke("setTaskList", new Object[] { taskList }); }
	public void delTaskList(TaskList taskList) throws SOAPStubException { invoke("delTaskList", new Object[] { taskList }); }
	public void setContinuousIntegration(ContinuousIntegration ci) throws SOAPStubException { invoke("setContinuousIntegration", new Object[] { ci }); }
	public void delContinuousIntegration(ContinuousIntegration ci) throws SOAPStubException { invoke("delContinuousIntegration", new Object[] { ci }); }
}
