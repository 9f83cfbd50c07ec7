/*
 * Holds a servlet's id, names, description, class and load-on-startup value, plus an ordered list
 * of init parameters. Parameters are looked up or removed by id, and the first match wins.
 */
package com.elvilix.core.models.xml;

import java.util.ArrayList;
import java.util.Iterator;

public class Servlet 
{
	private String id;
	private String servletName;
	private String displayName;
	private String description;
	private String servletClass;
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int loadOnStartup;
	
	/**
	 * The getter hands out this list itself, so changes a caller makes to it affect the servlet.
	 */
	private ArrayList initParams = new ArrayList();
	
	public Servlet (String id, String servlet_name, String display_name, String description, String servlet_class, int load_on_startup)
	{
		this.id = id;
		servletName = servlet_name;
		displayName = display_name;
		this.description = description;
		servletClass = servlet_class;
		loadOnStartup = load_on_startup;		
	}
	
	public Servlet ()
	{
	}
	
	public void addInitParam (InitParam initParam)
	{
		initParams.add (initParam);
	}
	
	public ArrayList getInitParams ()
	{
		return initParams;
	}
	
	/**
	 * Returns null when no parameter has the id.
	 */
	public InitParam getInitParam (String id)
	{
		ArrayList initParams = getInitParams ();
		
		Iterator iterParams = initParams.iterator ();
		
		while (iterParams.hasNext ())
		{
			InitParam initParam = (InitParam) iterParams.next ();
			
			// Every stored parameter needs a non-null id, since equals is called on it; a null
			// argument simply matches nothing.
			if (initParam.getId ().equals (id))
				return initParam;		
		}
		
		return null;
	}
	
	public void removeInitParam (String id)
	{
		int i = 0;
		
		ArrayList initParams = getInitParams ();
		
		Iterator iterParams = initParams.iterator ();
		
		while (iterParams.hasNext ())
		{
			InitParam initParam = (InitParam) iterParams.next ();
			
			if (initParam.getId ().equals (id))
			{
				// Removing by the counted index and returning at once means the iterator is never
				// used after the list changes, which would otherwise throw
				// ConcurrentModificationException on its next call.
				initParams.remove (i);
				return;
			}
			
			i++;		
		}
	}
	
	public String getDescription ()
	{
		return description;
	}
	
	public void setDescription (String description)
	{
		this.description = description;
	}
	
	public String getDisplayName ()
	{
		return displayName;
	}
	
	public void setDisplayName (String display_name)
	{
		displayName = display_name;
	}
	
	public String getId ()
	{
		return id;
	}
	
	public void setId (String id)
	{
		this.id = id;
	}
	
	public int getLoadOnStartup ()
	{
		return loadOnStartup;
	}
	
	public void setLoadOnStartup (int load_on_startup)
	{
		loadOnStartup = load_on_startup;
	}
	
	public String getServletClass ()
	{
		return servletClass;
	}
	
	public void setServletClass (String servlet_class)
	{
		servletClass = servlet_class;
	}
	
	public String getServletName ()
	{
		return servletName;
	}
	
	public void setServletName (String servlet_name)
	{
		servletName = servlet_name;
	}

}
