package com.elvilix.core.ui.views;

import com.elvilix.core.IApplicationConstants;
import com.elvilix.core.SessionManager;
import com.elvilix.core.events.ViewEvent;
import com.elvilix.core.events.ViewEventListener;

import javax.swing.event.EventListenerList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;

/**
 * base class needed to add utility functions that all eclipse Views require
 *
 */
public abstract class AbstractView extends ViewPart implements IApplicationConstants,
																											 ISetSelectionTarget
{
	public SessionManager session;
	
	/**
	 * constructor default
	 */
	public AbstractView() 
	{
		// The field has no initializer, so every new view takes its session from SessionManager
		// here.
		if(session == null)
			session = SessionManager.getSession();
	}

	/**
	 * The subclass of ViewPart must at least implement this method.
	 * 
	 * Here the override simply does nothing.
	 */

	public void createPartControl(Composite parent) {}

	/**
	 * Any subclass that may have read/writible controls or data needs to override this method.
	 * 
	 * The subclass of WorkbenchPart may at least implement this method.
	 */
	public void setFocus() {}

	/**
	 * read the preferences or anything else and initialize all valid controls or displayed data
	 */
	protected abstract void initListeners();
	
	/**
	 * Subclasses that can load or post data need to keep a list of PanelEventListener
	 */
	protected EventListenerList listenerList;
	
	/**
	 * register a listener that is listening for ViewEvents, e.g., refill or reselect data in view of Messages
	 * @param listener
	 */
	public void addPanelEventListener(ViewEventListener listener) 
	{
		// The list is fetched lazily from the session on first use, so the session must be set by
		// then.
		if(listenerList == null)
			listenerList = session.getViewListenerList();
		listenerList.add(ViewEventListener.class, listener);
	}
	
	/**
	 * remove a listener that is listening for ViewEvents, if it is listening
	 * @param listener
	 */
	public void removePanelEventListener(ViewEventListener listener)
	{
		if(listenerList == null)
			listenerList = session.getViewListenerList();
		listenerList.remove(ViewEventListener.class, listener);
	}
	
	/**
	 * use to fire ViewEvent to all registered ViewEventListeners
	 * 
	 * @param evt
	 */
	public void firePanelEvent(ViewEvent evt)
	{
		if(listenerList == null)
			listenerList = session.getViewListenerList();
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores flat (class, listener) pairs, so i is the type and i+1 the
		// listener. Listeners registered under other classes are skipped, and the rest are called
		// in the order they were added.
		for (int i = 0; i < listeners.length; i+=2) 
		{
				if (listeners[i]==ViewEventListener.class) 
				{
					((ViewEventListener)listeners[i+1]).panelEventOccurred(evt);
				}               
		}		
	}

	public void selectReveal(ISelection selection) {}
	 
	/**
	 * Package-private flag; false until dispose runs, and reset by init.
	 */
	boolean disposed;

	/**
	 * Marks the view as not disposed and initializes it with the given site.
	 * 
	 * @param site
	 * @throws PartInitException
	 */
	public void init(IViewSite site) throws PartInitException 
	{
		// Reset before super.init so a re-initialised view no longer reports itself disposed.
		disposed = false;
		super.init(site);
	}
	
	public void dispose()
	{
		// Set before super.dispose so code reached during disposal already sees isDisposed() as
		// true.
		disposed = true; 
		super.dispose();
	}
	
	public boolean isDisposed()
	{
		return disposed;
	}
}
