package com.elvilix.core;

import com.idoox.soap.SOAPStubException;
import com.elvilix.generated.User;
import com.elvilix.generated.UserManager;
import com.elvilix.integration.BuildJobAdapter;
import com.elvilix.integration.CredentialsManager;
import com.elvilix.integration.OMClient;
import com.elvilix.integration.OMEnvironment;
import com.elvilix.integration.OMFileManager;
import com.elvilix.integration.OMServerInterface;
import com.elvilix.integration.ServerInterfaceException;

import java.net.InetAddress;
import java.net.URL;

import javax.swing.event.EventListenerList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.Preferences;

/**
 * 
 * SessionManager is a singleton class that mainly holds application information to be used anywhere in the application. Its major components/child classes are OMClient, OMServerInterface,
 * BuildJobAdapter, OMFileManager, CredentialsManager and DataManager (caches users, groups, etc on the client side). It contains the user name, which the user is logged on, the Knolwedge
 * Base Server address, and the local machine name.
 */
public class SessionManager extends AbstractServerManager implements IImageKeys {
    // reference to SessionManager so that it can just be constructed once
    private static SessionManager SESSION_MGR;

    // main components of the SessionManager
    protected OMClient omClient;
    protected OMServerInterface omSI;
    protected OMFileManager omFileManager;
    protected BuildJobAdapter buildJobAdapter;
    protected CredentialsManager credsMgr;

    // the manager of the data, caches data implemented in the DataManager
    protected DataManager dataManager;

    // session characteristics such as html and Knwoledge Base Server addresses, user name, and local machine name
    protected String htmlServer, kbAddress, userName, machineName;

    // reference to the workbench window
    protected IWorkbenchWindow workbenchWindow;
    private boolean isUserAnAdmin;

    // Indicates which Plug-In is the "host"
    private int applicationType = 0x0000;
    public static final int MOJO_APPLICTAION = 0x0004;
    public static final int MEISTER_APPLICTAION = 0x0008;

    // List of listeners
    protected EventListenerList listenerList;

    /* Used to store the set of images */
    private ImageRegistry imageRegistry;

    /** The path for the icon files. */
    private static final String ICON_PATH = "icons/";

    String installDir = null;

    private SessionManager() {
        super(KB_SERVER);

        // Save the reference to itself so it doesn't need to be constructed again
        SESSION_MGR = this;

        // Determine which type of application is being used
        Activator.log("Determining the application type...");
        setApplicationType();

        Activator.log("Constructing disconnected OMClient...");
        // Construct OMClient so it can be used by all other controls
        omClient = OMClient.getInstance();
        Activator.log("OMClient constructed", IStatus.INFO);

        // Provide access to the Om FileManager
        Activator.log("Retrieving OMFileManager...");
        omFileManager = omClient.getFileManager();
        Activator.log("OMFileManager retrieved", IStatus.INFO);

        // Provide access to the Om FileManager
        Activator.log("Retrieving OMFileManager...");
        omFileManager = omClient.getFileManager();
        Activator.log("OMFileManager retrieved", IStatus.INFO);

        // Make sure the OMEnvironment is initialize by the time you call this.
        Activator.log("Initializing OMEnvironment...");
        OMEnvironment.init(Activator.getInstance(), Utils.getInstallDir());
        Activator.log("OMEnvironment initialized", IStatus.INFO);

        // Resolve server address
        setServerAddress();

        // Construct the CredentialsManager
        Activator.log("Constructing CredentialsManager...");
        credsMgr = new CredentialsManager(Activator.getInstance(), this.getHtmlServer());
        Activator.log("CredentialsManager constructed.", IStatus.INFO);

        // Get the preference to see if we should default to auto-connect on startup
        Preferences prefs = Activator.getInstance().getPluginConfigurationPreferences();
        boolean autoConnect = prefs.getBoolean(PreferencesMessages.auto_connect_pref, Activator.getInstance().getPluginPreferences().getDefaultBoolean(PreferencesMessages.auto_connect_pref));
        Activator.log("Preference: " + PreferencesMessages.auto_connect_pref + " = " + autoConnect);
        boolean installUpToDate = prefs.getBoolean(PreferencesMessages.install_up_to_date_pref, false);
        Activator.log("Preference: " + PreferencesMessages.install_up_to_date_pref + " = " + installUpToDate);
        if(autoConnect && installUpToDate) {
            connect(true);
        }
    }

    /**
     * Attempts a connection to the KB Server as long as those clients require it.
     */
    @Override
    protected void connect(boolean fromPreference) {
        // First mark the connection attempt
        connectAttempt(fromPreference);
        
        Activator.log("Starting Knowledge Base Server connection...");

        // Make sure we've resolved the ELVILIX_SERVER by this point.
        if(htmlServer == null || htmlServer.equals("") || !htmlServer.endsWith("elvilix")) {
            Activator.log("Unable to connect to the Knowledge Base Server because ELVILIX_SERVER could not be retrieved.", IStatus.ERROR);
            connectFailed();
            return;
        } else {
            // Set the KBAddress and HTMLServer on the OMClient. These will be used if user switches over to 
            // the KMB View.

            omClient.setKBAddress(kbAddress);
            omClient.setHTMLServer(htmlServer);

            // Attempt to set user on the OMClient
            try {
                // Retrieve user name as lowercase.
                if(userName == null) {
                    userName = System.getProperty("user.name");
                    if(userName == null) {
                        Activator.log("User from system property is NULL.");
                    } else {
                        userName = userName.toLowerCase();
                        Activator.log("User from system property is : " + userName);
                    }
                }

                User user = omClient.setUser(userName);
                
                // Check to see if this user is a member of the administrators group
                validateUserForAppType(user);

                Activator.log("Set user successful.", IStatus.INFO);

                // Attempt to connect to the server.
                Activator.log("Getting OMServerInterface through omClient.connect()...");
                omSI = omClient.connect();
                if(omSI == null) {
                    Activator.log("OMServerInterface is NULL", IStatus.ERROR);
                } else {
                    Activator.log("OMServerInterface retrieved: ", IStatus.INFO);
                }

                // Retrieve the user we just connected as.
                Activator.log("Retrieving user through omClient.getUser()");
                Activator.log("Retrieved user = " + userName, IStatus.INFO);

                // Determine the user's administrator status.
                setIsUserAnAdmin();
                Activator.log("Retrieved user security ", IStatus.INFO);
                connectEstablished();
            } catch(ServerInterfaceException sie) {
                Activator.log("Caught ServerInterfaceException while connecting to Knowledge Base Server: " + sie.getMessage(), IStatus.ERROR, sie);
                connectFailed();
                if(sie.getMessage().indexOf("License Expired:") >= 0) {
                    // Construct a message box and open it
                    MessageBox messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
                    messageBox.setMessage("Your license has expired.");
                    // Show message box
                    messageBox.open();
                }
            } catch(Exception ex) {
                Activator.log("Caught Exception while connecting to Knowledge Base Server: " + ex.getMessage(), IStatus.ERROR, ex);
                connectFailed();
            }
        }
    }

    /**
     * Sets the Server address.
     *
     */
    private void setServerAddress() {
        // Retrieve ELVILIX_SERVER from OMEnvironment.
        Activator.log("Retrieving ELVILIX_SERVER...");
        htmlServer = OMEnvironment.getOMProperty("ELVILIX_SERVER");

        // Two Cases:
        // If valid, derive the KB address from it.
        // If not, log why.
        if(htmlServer != null && !htmlServer.equals("") && htmlServer.endsWith("elvilix")) {
            // Case 1
            Activator.log("ELVILIX_SERVER = " + htmlServer, IStatus.INFO);
            int idx = htmlServer.lastIndexOf("elvilix");
            if(idx != 0) kbAddress = htmlServer.substring(0, idx) + "soap/servlet/openmakeserver";
        } else {
            // Case 2
            if(htmlServer == null) Activator.log("ELVILIX_SERVER is NULL", IStatus.ERROR);
            else if(htmlServer.equals("")) Activator.log("ELVILIX_SERVER is an empty String", IStatus.ERROR);
            else if(!htmlServer.endsWith("elvilix")) Activator.log("ELVILIX_SERVER does not end with \"elvilix\"", IStatus.ERROR);
        }
    }

    /**
     * Sets the Server address.
     * @param elvilixServer the HTTP information of the KBSever to which to connect
     * @return true if the value of the new address differed from the old
     */
    public boolean overrideServerAddress(String elvilixServer) {
        // Ovveride ELVILIX_SERVER with value passed in
        Activator.log("Overriding ELVILIX_SERVER...");
        
        // Two Cases:
        // If valid, set htmlServer to this.
        // If not, log why.
        if(elvilixServer != null && !elvilixServer.equals("") && elvilixServer.endsWith("elvilix")) {
            if(this.htmlServer != null && this.htmlServer.compareTo(elvilixServer) == 0) {
                // Case 1
                Activator.log("ELVILIX_SERVER = " + elvilixServer + " is the same as before", IStatus.INFO);
                return false;
            }
            Activator.log("ELVILIX_SERVER = " + elvilixServer, IStatus.INFO);
            this.htmlServer = elvilixServer;
            int idx = htmlServer.lastIndexOf("elvilix");
            if(idx != 0) this.kbAddress = htmlServer.substring(0, idx) + "soap/servlet/openmakeserver";
            return true;
        } else {
            // Case 2
            if(elvilixServer == null) Activator.log("ELVILIX_SERVER is NULL", IStatus.ERROR);
            else if(elvilixServer.equals("")) Activator.log("ELVILIX_SERVER is an empty String", IStatus.ERROR);
            else if(!elvilixServer.endsWith("elvilix")) Activator.log("ELVILIX_SERVER does not end with \"elvilix\"", IStatus.ERROR);
            return false;
        }
    }

    /**
     * @return true if connected to the KB Server
     */
    public boolean establishedKBServerConnection() {
        return establishedServerConnection();
    }

    /**
     * @return true if this client is NOT connected to the KB Server
     */
    public boolean failedKBServerConnection() {
        return failedServerConnection();
    }

    /**
     * @return true if connected to the KB Server, connecting first if no connection is established or in progress
     */
    public boolean validateRequiredKBServerConnection() {
        // if we're already connected, then good
        if(this.establishedKBServerConnection()) {
            return true;
        }

        // if we're in test mode do not validate this state
        if((connectionStatus & CONNECTION_FAILED) == CONNECTION_FAILED) {
            return false;

            // see if we're in the midst of connecting or were not explicitly told we're not attempting to connect
        } else if((connectionStatus & AUTO_CONNECT_ATTEMPTED) != AUTO_CONNECT_ATTEMPTED && (connectionStatus & MANUAL_CONNECT_ATTEMPTED) != MANUAL_CONNECT_ATTEMPTED) {
            
            // do not validate connectivity if the install is not up to date
            Preferences prefs = Activator.getInstance().getPluginConfigurationPreferences();
            boolean autoConnect = prefs.getBoolean(PreferencesMessages.install_up_to_date_pref, false);
            Activator.log("Preference: " + PreferencesMessages.install_up_to_date_pref + " = " + autoConnect);

            if(!autoConnect) {
            	Activator.log("Failing connection validation");
                return false;
            } else {
                this.connect(false);
                // recursive call to get the result and so it validates more
                return validateRequiredKBServerConnection();
            }

            // else we're probably connecting
        } else {
            return false;
        }
    }
    

    private void validateUserForAppType(User user) {
        // If this is Meister, there are no specific requirements
        if( getApplicationType() == MEISTER_APPLICTAION ) {
            return;
        }
        
        // If not Meister, make sure the user is a member of the Administrators group
        try {
            boolean addAdminGroup = true;
            String groups[] = user.getGroups();
            if ( groups == null ) {
                groups = new String[0];
            }
            for( int i=0; i < groups.length; i++ ) {
                if( groups[i].equals("Administrators") ) {
                    addAdminGroup = false;
                    break;
                }
            }
            if( addAdminGroup ) {
                String newGroups[] = new String[groups.length + 1];
                System.arraycopy( groups, 0, newGroups, 0, groups.length );
                newGroups[groups.length] = "Administrators";
                user.setGroups(newGroups);
                UserManager um = new UserManager();
                um.setAddress( getKbAddress() );
                um.setUser( user );
            }
        } catch ( SOAPStubException e) {
            System.err.println( e.getMessage() );
            e.printStackTrace();
        }
    }
    

    @Override
    protected void reinitServerManagers() {
        // Reset the data manager first
        dataManager = null;
        getDataManager();
    }

    /**
     * Retrieve the reference to this object.
     * 
     * @return SessionManager
     */
    public static SessionManager getSession() {
        // the manager will automatically construct the components
        if(SESSION_MGR == null) {
            Activator.log("DEBUG: SESSION MANAGER CONSTRUCTED");
            new SessionManager();
        }
        return SESSION_MGR;
    }

    /**
     * 
     * @return    the application type
     */
    public int getApplicationType() {
        return applicationType;
    }

    /**
     * Determines the application type
     */
    public void setApplicationType() {
        
        // See if we're within the Meister Application
        Bundle meister = Platform.getBundle("com.elvilix.meister.ui");
        if( meister == null || meister.getState() == Bundle.UNINSTALLED ) {
            applicationType = MOJO_APPLICTAION;
            Activator.log("Application Type = " + MOJO_APPLICTAION );
        } else {
            applicationType = MEISTER_APPLICTAION;
            Activator.log("Application Type = " + MEISTER_APPLICTAION );
        }
    }

    /**
     * 
     * @return String Knowledge Base Server address (http://machineName:58080/elvilix)
     */
    public String getKbAddress() {
        if((this.kbAddress == null) || (this.kbAddress == "")) {
            this.kbAddress = "http://" + Utils.getLocalHostName() + ":58080/elvilix";
        }
        return this.kbAddress;
    }

    /**
     * 
     * @return String Knowledge Base Server machine address (either IP or machine name, e.g., 10.10.0.134)
     */
    public String getKbHost() {
        if(this.getKbAddress() == null) {
            return Utils.getLocalHostName();
        }
        String host = this.getKbAddress();
        host = host.substring("http://".length());
        // the host ends at its port's colon, or at the path's slash when no port is given
        int end = host.indexOf(":");
        if(end < 0) end = host.indexOf("/");
        if(end >= 0) host = host.substring(0, end);
        return host;
    }

    /**
     * 
     * @return String Knowledge Base Server port number (e.g., 58080)
     */
    public String getKbPort() {
        if(this.getKbAddress() == null) {
            return "58080";
        }
        String port = this.getKbAddress();
        port = port.substring("http://".length());
        // the port lies between the host's colon and the next slash; without one it is HTTP's 80
        if(port.indexOf(":") < 0) return "80";
        int start = port.indexOf(":") + 1;
        int end = port.indexOf("/", start);
        if(end < 0) end = port.length();
        port = port.substring(start, end);
        return port;
    }

    /**
     * 
     * @return OMClient the main client object
     */
    public OMClient getOmClient() {
        return omClient;
    }

    /**
     * 
     * @return OMFileManager that does file transfer
     */
    public OMFileManager getOmFileManager() {
        return omFileManager;
    }

    /**
     * 
     * @return OMServerInterface the object connected to the Knowledge Base Server
     */
    public OMServerInterface getOMServerInterface() {
        // Connect if necessary
        if(omSI == null) connect(false);
        return omSI;
    }

    /**
     * 
     * @return BuildJobAdapter that does the building
     */
    public BuildJobAdapter getBuildJobAdapter() {
        if(buildJobAdapter == null) {
            buildJobAdapter = new BuildJobAdapter();
        }
        return buildJobAdapter;
    }

    /**
     * 
     * @return CredentialsManager that holds the credentials
     */
    public CredentialsManager getCredentialsManager() {
        return credsMgr;
    }

    /**
     * 
     * @return String the name of the user to connect to the Knowledge Base Server
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 
     * @return the machine's name, {@link java.net.InetAddress#getHostName()}
     */
    public String getMachineName() {
        if(machineName == null) {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                machineName = addr.getHostName();

            } catch(Exception e) {
                machineName = "localhost";
            }
        }
        return machineName;
    }

    /**
     * Sets the user name to connect to the OM Knowledge Base Server. If user changes to a different name, then it has to be reconnected
     * 
     * @param user
     */
    public void setUserName(String user) {
        // If user changes to a different name, then it has to be reconnected
        // Name must be lowercased in order to match users from KBM
        userName = user.toLowerCase();
        if(establishedServerConnection()) reconnect();
    }

    /**
     * Sets the Workbench Window
     * 
     * @param workbenchWindow IWorkbenchWindow
     */
    public void setWorkbenchWindow(IWorkbenchWindow workbenchWindow) {
        this.workbenchWindow = workbenchWindow;
    }

    /**
     * Retrieves the DataManager to get user/group/s.
     * 
     * @return DataManager
     */
    public DataManager getDataManager() {
        if(dataManager == null) {
            dataManager = new DataManager(this);
        }
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * @return the htmlServer
     */
    public String getHtmlServer() {
        return htmlServer;
    }
    
    private void setIsUserAnAdmin() {
        // Without a server interface the user cannot be checked.
        if(omSI == null) {
            isUserAnAdmin = false;
            return;
        }
        try {
            User user;
            user = omSI.getUser();
            if(user != null && user.getGroups() != null) {
                String groups[] = user.getGroups();
                for(int i = 0; i < groups.length; i++) {
                    if(groups[i].equalsIgnoreCase("Administrators")) {
                        isUserAnAdmin = true;
                        return;
                    }
                }
            }
        }catch(Exception ex) {
            Activator.log("Caught Exception while determining User's Administrator status: " + ex.getMessage(), IStatus.ERROR, ex);
        }
        
        isUserAnAdmin = false;
    }
    
    public boolean isUserAnAdmin() {
        return isUserAnAdmin;
    }
    
    /** 
     * Retrieves the list to which views should register themselves in order
     * to be alerted when server is recycled
     */
    public EventListenerList getViewListenerList() {
        if(listenerList == null) {
            listenerList = new EventListenerList();
        }
        return listenerList;
    }

    /**
     * Defines all of the standard object manager and view icons. These icons can be accessed throughout the program by using the static method {@link #getImage(String key)}
     */
    protected void initializeImages() {
        // Cycle through all of the known images and build descriptors for them
        for(int i = 0; i < IImageKeys.ALL_ICONS.length; i++) {
            createImageDescriptor(IImageKeys.ALL_ICONS[i]);
        }
    }

    /**
     * Creates an image descriptor and places it in the image registry.
     */
    protected void createImageDescriptor(String id) {
        URL url = Activator.getInstance().getBundle().getEntry((ICON_PATH + id));
        if(url != null) {
            imageRegistry.put(id, ImageDescriptor.createFromURL(url));
        }
    }

    /**
     * Retrieves the registry that contains all standard view/editor icons.
     */
    public ImageRegistry getImageRegistry() {
        if(imageRegistry == null) {
            imageRegistry = new ImageRegistry();
            initializeImages();
        }
        return imageRegistry;
    }

    /**
     * Returns the image decscriptor with the given key in this registry.
     * 
     * @param key the image's key
     * @return keyed image decscriptor, or <code>null</code> if none
     */
    public static ImageDescriptor getImageDescriptor(String key) {
        return getSession().getImageRegistry().getDescriptor(key);
    }

    /**
     * Returns the image associated with the given key in this registry, or <code>null</code> if none.
     */
    public static Image getImage(String key) {
        return getSession().getImageRegistry().get(key);
    }

}
