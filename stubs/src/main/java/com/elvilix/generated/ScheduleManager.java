/* Stand-in for the Knowledge Base Server's generated SOAP client: schedules. Each call goes to the server through SOAPStub.invoke. */
package com.elvilix.generated;

import com.idoox.soap.SOAPStub;
import com.idoox.soap.SOAPStubException;

public class ScheduleManager extends SOAPStub {
	public Schedule getSchedule(String owner, String name) throws SOAPStubException { return (Schedule) invoke("getSchedule", new Object[] { owner, name }); }
	public void setSchedule(Schedule schedule) throws SOAPStubException { invoke("setSchedule", new Object[] { schedule }); }
	public void delSchedule(Schedule schedule) throws SOAPStubException { invoke("delSchedule", new Object[] { schedule }); }
}
