/* Stand-in for the Knowledge Base Server's generated SOAP client: build machines. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class BuildMachinesManager extends SOAPStub {
	public BuildMachine[] getBuildMachines() throws SOAPStubException { return (BuildMachine[]) invoke("getBuildMachines", new Object[] {}); }
}
