/* Stand-in for the Knowledge Base Server's generated SOAP client: reports. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class ReportManager extends SOAPStub {
	public Report[] getReports() throws SOAPStubException { return (Report[]) invoke("getReports", new Object[] {}); }
}
