package com.elvilix.core.models.xml;

/**
 * One servlet-mapping entry: the servlet's name and the URL pattern it serves.
 */
public class ServletMapping
{
	private String id;
	private String servletName;
	private String urlPattern;

	public ServletMapping (String id, String servlet_name, String url_pattern)
	{
		this.id = id;
		servletName = servlet_name;
		urlPattern = url_pattern;
	}

	public String getId ()
	{
		return id;
	}

	public String getServletName ()
	{
		return servletName;
	}

	public String getUrlPattern ()
	{
		return urlPattern;
	}
}
