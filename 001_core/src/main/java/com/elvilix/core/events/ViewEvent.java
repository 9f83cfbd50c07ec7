/*
 * Same shape as ActivityEvent but for view notifications: an int code from ViewEventConstants and
 * an optional updated object, both fixed once built because the setters are private.
 */
package com.elvilix.core.events;

import java.util.EventObject;

public class ViewEvent extends EventObject implements ViewEventConstants {

	private int eventType;
	private Object updatedObject;

	public ViewEvent(Object source, int eventType) {
		super(source);
		setEventType(eventType);
	}

	/**
	 * The two-argument constructor leaves the updated object null.
	 */
	public ViewEvent(Object source, int eventType, Object updatedObject) {
		super(source);
		setEventType(eventType);
		setUpdatedObject(updatedObject);
	}

	public int getEventType() {
		return eventType;
	}

	private void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public Object getUpdatedObject() {
		return updatedObject;
	}

	private void setUpdatedObject(Object updatedObject) {
		this.updatedObject = updatedObject;
	}
}
