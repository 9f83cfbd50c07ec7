/* Stand-in for the Knowledge Base Server's generated SOAP client: build types (build services) per operating system. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class BuildTypeManager extends SOAPStub {
	public BuildType[] getBuildType4OS(String os) throws SOAPStubException { return (BuildType[]) invoke("getBuildType4OS", new Object[] { os }); }
	public BuildType getBuildType(String os, String name) throws SOAPStubException { return (BuildType) invoke("getBuildType", new Object[] { os, name }); }
	public void setBuildType(BuildType buildType) throws SOAPStubException { invoke("setBuildType", new Object[] { buildType }); }
	public void delBuildType(BuildType buildType) throws SOAPStubException { invoke("delBuildType", new Object[] { buildType }); }
}
