/*
 * Receives each model change event fired by a provider it is registered with.
 */
package com.elvilix.core.events;

public interface IModelChangedListener {
	
	public void modelChanged (IModelChangedEvent event);
	
}
