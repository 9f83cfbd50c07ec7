package com.elvilix.core.ui.views;

import com.elvilix.core.IImageKeys;
import com.elvilix.core.SessionManager;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.events.IServerConnectionListener;
import com.elvilix.core.events.ServerConnectionEvent;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.Activator;
import com.elvilix.core.ui.UIMessages;
import com.elvilix.core.ui.UIUtils;
import com.elvilix.core.ui.dialogs.KBSConnectionErrorDialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.part.PageBook;

/**
 * <code>AbstractServerDataView.java</code>
 *
 */
public abstract class AbstractServerDataView extends AbstractView 
	implements IServerConnectionListener, IModelChangedListener {
	
	protected Composite parent; 
	protected DataParent root = null;

	private String dataTypeName = "";
	private IToolBarManager toolBarManager;
	
	/**
	 * These are the message kinds setMessageText accepts. Any other value leaves the text
	 * unchanged and only switches to the message page.
	 */
	private static final int LOAD_MSG = 0;
	private static final int FAILED_KBS_CONNECT_MSG = 1;
	private static final int NO_MORE_RELOAD_ATTEMPTS_MSG = 2;	
	protected PageBook pageBook; 
	protected StructuredViewer viewer;
	protected Composite viewerComposite;
	
	protected FormText explorerMessageText;

	int connectionCnt = 1;
		
	/**
	 * Constructor
	 * When the view is initialized, the abstract method getDataTypeName() is called
	 * here in order to get the name of the data type being shown.
	 * This data type name is then used to set the message that will shown
	 * in the view if there is no data.
	 *  
	 */
	public AbstractServerDataView() {
		
		super();
		
		// getDataTypeName runs inside the superclass constructor, before subclass fields are
		// initialised, so implementations must not depend on their own instance state.
		dataTypeName = getDataTypeName();
		SessionManager.getSession().addServerConnectionListener(this);
	}
	
	/**
	 *  Create and initalize the viewer
	 */
	public void createPartControl(Composite parent) {
		
  	this.parent = parent;
		      	
		//tree viewer fill content of view
		parent.setLayout(new FillLayout(SWT.VERTICAL));

		// The page book holds the message page and viewerComposite, and only one of them is shown
		// at a time.
		pageBook = new PageBook(parent, SWT.NONE);
				
		// Init the message
		createMessage(pageBook);
				
		// Sub-classes can modify the default layout of the viewerComposite  
		// to accommodate additional widgets.
		viewerComposite = new Composite( pageBook, SWT.NONE);
		viewerComposite.setLayout( new FillLayout( SWT.VERTICAL));
		// Pre-content, the viewer and post-content are created in this order, so their children
		// keep that order inside viewerComposite.
		createPreViewerContent( viewerComposite);
		
		viewer = createStructuredViewer( viewerComposite);

		createPostViewerContent( viewerComposite);
		viewerComposite.layout();
	
		makeActions(getToolBarManager());
		makeDefaultActions();

		// If the auto-load preference is not set and the data has not yet been loaded,
		// the view will show the default or "no-data" message.
		// Otherwise, will attempt to load the data in, including fetching it from
		// the server if needed.
		if ( !getAutoLoadPreference() && !dataAlreadyLoaded())
			setViewerInput();
		else
			loadData( false);
		
		initListeners();
	}
	
	private void createMessage( Composite parent) {
		explorerMessageText = new FormText( parent, SWT.WRAP);
		explorerMessageText.marginWidth = 5;
		explorerMessageText.marginHeight = 5;
		explorerMessageText.setEnabled( true);
		explorerMessageText.setVisible( true);
		// Set before any load, so a message page exists to show if root stays null.
		setMessageText( LOAD_MSG);
		explorerMessageText.addHyperlinkListener( 
		new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) {
                // Hyperlink hrefs in the message forms must be "load" or "reconnect"; any other
                // href is ignored.
                if ( e.data.equals( "load")) {
                  loadData( false);
                } else if ( e.data.equals( "reconnect")) {
                  // Forces a new server session, then loads without forcing a data reload.
                  reconnectServer( false);
                }
			}

			public void linkEntered(HyperlinkEvent e) {}

			public void linkExited(HyperlinkEvent e) {}
		
		});
	}
 
 /**
  * createStructuredViewer is called as part of the view initialization.
  * Sub-classes implement this method to create the viewer shown in the view.
  */
  
	protected abstract StructuredViewer 
		createStructuredViewer( Composite parent);

	
    private void setMessageText ( int type) {
    	switch ( type) { 
		case LOAD_MSG :
            // Replaces every !!DATA_NAME!! placeholder with the data type name. replaceAll treats
            // that name as a replacement string, so any $ or \ in it is interpreted.
            explorerMessageText.setText( 
                 UIMessages.explorer_no_data_form.replaceAll( "!!DATA_NAME!!", dataTypeName), true, false);	
    		break;
		case FAILED_KBS_CONNECT_MSG :
		{
            String msg = UIMessages.explorer_failed_kbs_connection_form.replaceAll( "!!DATA_NAME!!", dataTypeName);
            explorerMessageText.setText( msg, true, false);
			break;
		}
		case NO_MORE_RELOAD_ATTEMPTS_MSG:
		{
			explorerMessageText.setText( UIMessages.explorer_exceeded_kbs_connection_attempts_form, true, false);		
			break;
		}
        }
       showExplorerMessage();
	}
  
   /**
	* Attempt to add the root DataParent to the viewer's model.
	* If the root is null, the message is shown instead.
	*/
	private void setViewerInput() {
      // With no root, the last message set stays visible. Filters, sorters and the model listener
      // are added only once input exists.
      if ( root == null) {
		  showExplorerMessage();
          return;
      } else {
          showViewerWidget( pageBook);
      }
      viewer.setInput(root);     
      addDefaultFilters();
      addDefaultSorters();            
   	  UIUtils.addModelListenerToViewer( this, viewer);
	}
  
  /**
   * Show the last message that was set for this viewer.
   */
	protected void showExplorerMessage() {
      pageBook.showPage( explorerMessageText);    
    }
  
  /**
   * Show the viewer widget.
   */
	protected void showViewerWidget( PageBook pageBook) {
      pageBook.showPage( viewerComposite);
    }

	/**
	 * Calls loadData( forceReload, false)
	 */
    protected void loadData( final boolean forceReload) {
      loadData( forceReload, false);
    }
	
  /**
   * Loads the data that will be shown in the explorer using a IRunnableWithProgress
   * while showing a progress dialog.
   * Also calls setViewerInput()
   */
    protected void loadData( final boolean forceReload, final boolean forceOpenOnRun) {
		IRunnableWithProgress loadDataProgress = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				try {
					// The task has 800 units in total and only 200 are reported here. The
					// remaining 600 are available to getRootDataParent through the shared monitor.
					monitor.beginTask( "Retrieving Data: " + getDataTypeName(), 800);
					root = getRootDataParent( forceReload, monitor);          
				} catch ( DataException de) {
					root = null;
					// Only DataException type -1 opens the connection error dialog. Other types
					// leave root null, so the message page is shown.
					if ( de.getType() == -1) {
						int rc = KBSConnectionErrorDialog.openError( getSite().getShell());
						// A successful reconnect retries the fetch once, and a failed one shows the
						// failed-connection message. Any other result keeps the current message.
						if ( rc == KBSConnectionErrorDialog.RECONNECT_SUCCESS) {
							try {
								root = getRootDataParent( forceReload, monitor);
							} catch ( DataException e) {
								// This text stays visible because root is still null when
								// setViewerInput runs below.
								explorerMessageText.setText( ("Errors happened while retrieving " 
									+ dataTypeName + " data from the Knowledge Base Server: Please see the LogView for detail."), false, false);											  
								root = null;
							}
						} else if ( rc == KBSConnectionErrorDialog.RECONNECT_FAIL) {
							setMessageText(FAILED_KBS_CONNECT_MSG);
						}
					} 
				} catch (NullPointerException npe) {
					Activator.log( "Caught null pointer exception", IStatus.ERROR, npe);
				}
				// Reached on every path, so a failed load also switches the page book to the
				// message page.
				monitor.worked(200);
				setViewerInput();
				viewer.refresh();
				monitor.done();
			}
		};
      ProgressMonitorDialog loadDataDialog = new ProgressMonitorDialog( getViewSite().getShell());
      try {
		  	// The progress dialog is shown only for the first load or when a caller forces it.
		  	loadDataDialog.setOpenOnRun( forceOpenOnRun || !dataAlreadyLoaded());
			// With fork and cancelable both false, the load runs on the UI thread with no cancel
			// button. This lets the runnable open dialogs and update widgets directly.
			loadDataDialog.run( false, false, loadDataProgress);
		} catch (InvocationTargetException e) {
			Activator.log( "Caught InvocationTargetException when loading " + getDataTypeName() + " Data: " 
						+ e.getMessage());
			// root is cleared so that a later setViewerInput shows the message page.
			root = null;
		} catch (InterruptedException e) {
			Activator.log( "Caught InterruptedException when loading " + getDataTypeName() + " Data: " 
						+ e.getMessage());
			root = null;
		}
    }
    
    
    private void reconnectServer( boolean forceServerConnection, boolean forceReload, boolean forceOpenDialog) {
		UIUtils.showBusyCursor( getViewSite().getShell());

		// Only a forced connection calls reconnect; otherwise the current session state is checked
		// as it is.
		if ( forceServerConnection)
			SessionManager.getSession().reconnect();
			
		if ( SessionManager.getSession().establishedKBServerConnection()) {
			loadData( forceReload, forceOpenDialog);
			setViewerInput();
		} else
			setMessageText( FAILED_KBS_CONNECT_MSG);
			
		UIUtils.showDefaultCursor( getViewSite().getShell());

    }
    
   /**
    * 	Calls reconnectServer( forceServerConnection, forceReload, false);
    */
    private void reconnectServer( boolean forceServerConnection, boolean forceReload) {
		reconnectServer( forceServerConnection, forceReload, false);
	}
	   
	/**
	 * Calls reconnectServer( true, forceReload, false)
	 */
	private void reconnectServer( boolean forceReload) {
		reconnectServer( true, forceReload, false);
	}
 

	/**
	* Adds a separator and a RELOAD action.
	*/
	private void makeDefaultActions() {
		// Added after makeActions, so Reload always sits last on the toolbar, behind a separator.
		getToolBarManager().add( new Separator());
		getToolBarManager().add( createRefreshAction());
	}
	
	protected IToolBarManager getToolBarManager() {
		// Cached on first use, because createPartControl fetches the manager twice and both calls
		// must return the same instance.
		if ( toolBarManager == null) {
			IActionBars bars = getViewSite().getActionBars();
			toolBarManager = bars.getToolBarManager();
		}
		return toolBarManager;
	}
 
	/**
	 * 	Creates a RELOAD action to "reload" data from the server. 
	 *	@return the reload action.
	 */
	private Action createRefreshAction() {
		Action action = new Action("Reload", SessionManager.getImageDescriptor(IImageKeys.REFRESH_ICON)) { //$NON-NLS-1$
			public void run() {
			    // Forces a refetch, but the progress dialog stays hidden if data has been loaded
			    // before.
			    loadData( true);
			}
		};
		action.setToolTipText("Reload data from the Knowledge Base Server...");
		return action;
	}

	public void dispose() {
		if ( viewer != null)
			UIUtils.removeModelListenerFromViewer( root, viewer);
		SessionManager.getSession().removeServerConnectionListener(this);
		super.dispose();
	}
 	
 /**
  * getRootDataParent gets the data to display from the server.
  */
	protected abstract DataParent getRootDataParent( boolean forceReload, IProgressMonitor monitor) throws DataException;
	
  /**
   * 	getDataTypeName or "type" of data that is being shown. e.g. libraries, subscriptions, etc.
   */
   
	protected abstract String getDataTypeName();
   
	/**
	 * getAutoLoadPreference indicates whether data should be fetched from the server at the 
	 * start.
	 */
	
	protected abstract boolean getAutoLoadPreference();
	
	/**
	 *  Indicates whether this type of data has already previously been fetched from the server.
	 */
	
	protected abstract boolean dataAlreadyLoaded();

	/**
	 * createPreViewerContent gets called before the viewer is initialized. This allows Sub-classes 
	 * to set the viewerComposite of the view.
	 */
	
    protected abstract void createPreViewerContent( Composite parent);

	/**
	 * createPostViewerContent gets called after the viewer is initialized. This allows Sub-classes 
	 * to set the viewerComposite of the view.
	 */

	protected abstract void createPostViewerContent( Composite parent);

	/**
	 * makeActions gets called after the viewer is initialized. This allows Sub-classes 
	 * to setup additional actions. 
	 */
	protected abstract void makeActions( IToolBarManager toolBarManager);

	/**
	 * 	addDefaultFilters can be implemented by Sub-classes.
	 */
	protected abstract void addDefaultFilters();

	/**
	 * 	addDefaultSorters can be implemented by Sub-classes.
	 */
	
	protected abstract void addDefaultSorters();


   /**
    *  Handles the attempts-exceeded and server-connected events of the Knowledge Base Server.
    */
    
    public void serverConnectionEventOccurred(ServerConnectionEvent evt) {
		// Only events of the Knowledge Base Server are handled.
		if ( evt.getServerType() != ServerConnectionEvent.KB_SERVER)
			return;
		// Exceeded attempts show the no-more-attempts message. A new server reconnects without
		// forcing the session and forces a data reload. All other types are ignored.
		if ( evt.getEventType() == ServerConnectionEvent.EXCEEDED_CONNECTION_ATTEMPTS)
		    setMessageText( NO_MORE_RELOAD_ATTEMPTS_MSG);
		else if ( evt.getEventType() == ServerConnectionEvent.CONNECT_NEWSERVER_ATTEMPTED)
			reconnectServer( false, true);	
    }

	public void setFocus() {}

	public void modelChanged(IModelChangedEvent event) {}

	/* (non-Javadoc)
	 * @see com.elvilix.core.ui.views.AbstractView#initListeners()
	 */
	protected void initListeners() {}


}// AbstractServerDataView
