/*
 * Stand-in for the client library's logger interface (com.elvilix.integration), written from its
 * callers: the core plug-in's Activator implements it and hands it to OMEnvironment.init.
 */
package com.elvilix.integration;

public interface IClientLogger {

	public String getDebugTrace();

	public void WriteException(Exception e);

	public void WriteOutput(String trace, String methodName, String msg);

	public void WriteOutput(String msg);
}
