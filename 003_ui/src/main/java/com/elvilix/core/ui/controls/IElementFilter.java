/*
 * Filters a collection or an array of elements while reporting to a progress monitor. Either
 * overload may abort by throwing InterruptedException.
 */
package com.elvilix.core.ui.controls;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IElementFilter {

	public abstract void filterElements(Collection elements, IProgressMonitor monitor) throws InterruptedException;
	public abstract void filterElements(Object[] elements, IProgressMonitor monitor) throws InterruptedException;

}
