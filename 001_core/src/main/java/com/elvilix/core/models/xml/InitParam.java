/*
 * Holds one init parameter as an id, a name and a value; the no-argument constructor leaves all
 * three null.
 */
package com.elvilix.core.models.xml;

public class InitParam {
	
	/**
	 * Servlet finds and removes parameters by calling equals on this id, so it must not be null
	 * once the parameter is stored.
	 */
	private String id;
	private String paramName;
	private String paramValue;

	public InitParam (String new_id, String new_name, String new_value)
	{
		id = new_id;
		paramName = new_name;
		paramValue = new_value;
	}
	
	public InitParam ()
	{
	}
	
	public String getParamName ()
	{
		return paramName;
	}
	
	public void setParamName (String name)
	{
		paramName = name;
	}
	
	public String getParamValue ()
	{
		return paramValue;
	}
	
	public void setParamValue (String value)
	{
		paramValue = value;
	}
	
	public String getId ()
	{
		return id;
	}
	
	public void setId (String id)
	{
		this.id = id;
	}
	
}
