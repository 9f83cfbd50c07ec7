/* Stand-in for the Knowledge Base Server's generated SOAP client: compiler/linker reusable options. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class CompilerLinkerManager extends SOAPStub {
	public String[] getCompilerLinkers() throws SOAPStubException { return (String[]) invoke("getCompilerLinkers", new Object[] {}); }
	public CompilerLinker getCompilerLinker(String name) throws SOAPStubException { return (CompilerLinker) invoke("getCompilerLinker", new Object[] { name }); }
}
