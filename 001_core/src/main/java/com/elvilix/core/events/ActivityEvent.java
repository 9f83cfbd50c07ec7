/*
 * Carries an activity notification: an int event code from ActivityEventConstants and an optional
 * updated object, both fixed at construction because their setters are private.
 */
package com.elvilix.core.events;

import java.util.EventObject;

public class ActivityEvent extends EventObject implements ActivityEventConstants {

	private int eventType;
	private Object updatedObject;

	public ActivityEvent(Object source, int eventType) {
		super(source);
		setEventType(eventType);
	}

	/**
	 * Use this form when listeners need the changed object; the two-argument form leaves it null.
	 */
	public ActivityEvent(Object source, int eventType, Object updatedObject) {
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
