/*
 * Pairs an id with one welcome file name; the no-argument constructor leaves both null until the
 * setters fill them.
 */
package com.elvilix.core.models.xml;

public class WelcomeFileList
{
	private String id;
	private String welcomeFile;	
	
	public WelcomeFileList (String id, String welcomeFile)
	{
		this.id = id;
		this.welcomeFile = welcomeFile;
	}
	
	public WelcomeFileList ()
	{
	}
	
	public String getId ()
	{
		return id;
	}
	
	public void setId (String id)
	{
		this.id = id;
	}
	
	public String getWelcomeFile ()
	{
		return welcomeFile;
	}
	
	public void setWelcomeFile (String welcomeFile)
	{
		this.welcomeFile = welcomeFile;
	}
}
