/* Stand-in for the Knowledge Base Server's generated SOAP client: script files; their text travels as the MIME attachment (MIMESupport.CONTEXT_STREAM in the call context). Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class ScriptManager extends SOAPStub {
	public void getScript(SOAPStub.Wrapper name) throws SOAPStubException { invoke("getScript", new Object[] { name }); }
	public void setScript(String name) throws SOAPStubException { invoke("setScript", new Object[] { name }); }
}
