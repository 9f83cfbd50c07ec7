/* Stand-in for the Knowledge Base Server's generated SOAP client: activity descriptors. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class ActivityDescriptorManager extends SOAPStub {
	public ActivityDescriptor[] getActivityDescriptors() throws SOAPStubException { return (ActivityDescriptor[]) invoke("getActivityDescriptors", new Object[] {}); }
}
