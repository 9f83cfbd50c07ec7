/*
 * Holds a web application's id, display name and description, plus three ordered lists: servlets,
 * servlet mappings and welcome file lists. Entries are only ever appended, and only servlets can
 * be looked up, by id.
 */
package com.elvilix.core.models.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebApp {

	private String id;
	private String displayName;
	private String description;
	
	/**
	 * The getters return these lists themselves, not copies, so callers can change them.
	 */
	private List servlets = new ArrayList ();
	private List servletMappings = new ArrayList ();
	private List welcomeFileLists = new ArrayList ();
	
	public WebApp (String id, String display_name, String description)
	{
		this.id = id;
		displayName = display_name;
		this.description = description;		
	}
	
	/**
	 * Leaves id and the text fields null, while the lists start empty.
	 */
	public WebApp ()
	{		
	}
	
	public void addServlet (Servlet servlet)
	{
		servlets.add (servlet);
	}
	
	public List getServlets ()
	{
		return servlets;
	}
	
	/**
	 * Returns the first servlet with the id, or null; every stored servlet needs a non-null id
	 * because equals is called on it.
	 */
	public Servlet getServlet (String id)
	{
		List servlets = getServlets ();
		
		Iterator iter = servlets.iterator ();
		
		while (iter.hasNext ())
		{
			Servlet servlet = (Servlet) iter.next ();
			
			if (servlet.getId ().equals (id))
				return servlet;
		}
		
		return null;
	}
	
	public void addServletMapping (ServletMapping servletMapping)
	{
		servletMappings.add (servletMapping);
	}
	
	public List getServletMappings ()
	{
		return servletMappings;
	}
	
	public void addWelcomeFileList (WelcomeFileList welcomeFileList)
	{
		welcomeFileLists.add (welcomeFileList);
	}
	
	public List getWelcomeFileLists ()
	{
		return welcomeFileLists;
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
}
