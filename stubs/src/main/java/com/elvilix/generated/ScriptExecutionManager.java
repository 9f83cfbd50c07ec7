/* Stand-in for the Knowledge Base Server's generated SOAP client: runs a command text on the server. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class ScriptExecutionManager extends SOAPStub {
	public void setScriptText(String text) throws SOAPStubException { invoke("setScriptText", new Object[] { text }); }
	public String runScriptText() throws SOAPStubException { return (String) invoke("runScriptText", new Object[] {}); }
}
