/*
 * Collects build history records for one workflow and owner from a web server.
 * getConsolidatedHistory reads a listing of run locations, then SAX-parses each location's
 * Summary/History.xml with this object as the handler. The element callbacks write into instance
 * fields that the loop resets before each parse and copies into an LlHistory after it, so calls on
 * one instance must not overlap.
 */
package com.elvilix.core.models;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HistorySaxParser extends DefaultHandler {

	private String url;
	private Vector histList;
	private String BuildNumber;
	private String Results;
	private String StartTime;
	private String Duration;
	private String PublicBuildJob;
	private String LogLabel;
	private StringBuffer tempVal;
	private LlHistory tempHist;

	public HistorySaxParser(String url) {
		this.url = url;
	}

	/**
	 * Returns an empty array when the listing can't be read or is empty, and returns null as soon
	 * as any single history file fails to open or parse.
	 */
	public LlHistory[] getConsolidatedHistory(String url, String Workflow,
			String Owner, boolean isPublic) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(false);
		// Keep the remote history files from pulling in external entities
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
		}
		histList = new Vector();
		// Owner must be non-null even when isPublic is set, because it is lowercased first; public
		// runs are listed under the owner "public".
		String ownerDir = Owner.toLowerCase();
		if (isPublic) {
			ownerDir = "public";
		}
		Vector dirlist = new Vector();
		String addr = url + "/reports/getHistory.jsp?workflow=" + Workflow;
		addr += '&';
		addr += "owner=" + ownerDir;
		// Spaces become %20, and no other character is escaped.
		addr = addr.replaceAll(" ", "%20");
		BufferedReader in = null;
		try {
			URL dirurl = new URL(addr);
			in = new BufferedReader(new InputStreamReader(
					dirurl.openStream()));
			String line = "";
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0)
					dirlist.add(line);
			}

		} catch (Exception e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}

		for (int i = 0; i < dirlist.size(); i++) {
			LogLabel = (String) dirlist.get(i);
			String FileName = LogLabel + "/Summary/History.xml";
			FileName = FileName.replaceAll(" ", "%20");
			try {
				// The reset makes an element missing from this file give an empty string instead
				// of the previous file's value.
				BuildNumber = "";
				Results = "";
				StartTime = "";
				Duration = "";
				PublicBuildJob = "";
				SAXParser sp = spf.newSAXParser();
				URL furl = new URL(FileName);
				sp.parse(furl.openStream(), this);
				tempHist = new LlHistory();
				tempHist.BuildNumber = BuildNumber;
				tempHist.Duration = Duration;
				LogLabel = LogLabel.replace('\\', '/');
				String[] parts = LogLabel.split("\\/");
				// Keeps only the last path segment, with backslashes treated as slashes, so
				// logs\nightly\Build 12 becomes Build 12.
				tempHist.LogLabel = parts[parts.length - 1];
				tempHist.Owner = Owner;
				// True only for the text true in any case; an empty or absent PublicBuildJob gives
				// false.
				tempHist.PublicBuildJob = new Boolean(PublicBuildJob)
						.booleanValue();
				tempHist.Results = Results;
				tempHist.StartTime = StartTime;
				histList.addElement(tempHist);
			} catch (SAXException se) {
				se.printStackTrace();
				return null;
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
				return null;
			} catch (IOException ie) {
				ie.printStackTrace();
				return null;
			}
		}
		LlHistory llHist[] = new LlHistory[histList.size()];
		histList.toArray(llHist);
		return llHist;
	}

	/**
	 * Text before an element's own text, such as the indentation after the previous end tag, is
	 * dropped.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		tempVal = null;
	}

	/**
	 * SAX may split one text node over several calls, so the pieces are joined until the element
	 * ends.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if (tempVal == null)
			tempVal = new StringBuffer(s);
		else
			tempVal.append(s);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An element with no text of its own stores an empty string. Names match without regard to
		// case, and a repeated element keeps its last value.
		if (tempVal == null)
			tempVal = new StringBuffer("");
		if (qName.equalsIgnoreCase("BuildNumber")) {
			BuildNumber = tempVal.toString();
		} else if (qName.equalsIgnoreCase("Results")) {
			Results = tempVal.toString();

		} else if (qName.equalsIgnoreCase("StartTime")) {
			StartTime = tempVal.toString();
		}
		else if (qName.equalsIgnoreCase("Duration")) {
			Duration = tempVal.toString();
		}
		else if (qName.equalsIgnoreCase("PublicBuildJob")) {
			PublicBuildJob = tempVal.toString();
		}

		tempVal = null;
	}
}
