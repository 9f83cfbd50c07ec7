/* Stand-in for the Knowledge Base Server's generated SOAP client: bill of materials, audit and metrics report names. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class BomManager extends SOAPStub {
	public String[] getBomNames(String owner, String workflow, String kind) throws SOAPStubException { return (String[]) invoke("getBomNames", new Object[] { owner, workflow, kind }); }
}
