/* Stand-in for the Knowledge Base Server's generated SOAP client: impact indexes. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class ImpactIndexManager extends SOAPStub {
	public ImpactIndex[] getImpactIndexes(String owner) throws SOAPStubException { return (ImpactIndex[]) invoke("getImpactIndexes", new Object[] { owner }); }
}
