/*
 * Callback interface through which ActivityEvent notifications reach their observers.
 */
package com.elvilix.core.events;

import java.util.EventListener;

public interface IActivityEventListener extends EventListener {

	public void activityEventOccurred (ActivityEvent activityEvent);
}
