/*
 * Answers privilege questions about objects by asking the session's server interface. A lazily
 * created singleton holds one enabler whose checks read an object's security label and type and
 * pass them to the server; it treats new objects as readable, writable and deletable without
 * asking. The static helpers reach the enabler through getEnabler, which serves only
 * IPrivilegeActionFilter objects, and canWrite and canAdd let admins through first.
 */
package com.elvilix.core.privileges;

import com.elvilix.core.SessionManager;
import com.elvilix.core.models.DataParent;

public class EnablementFactory implements IPrivilegeConstants {

	/**
	 * Created on the first getInstance call; the constructor makes sure the server connection
	 * exists, so that first call may connect.
	 */
	private static EnablementFactory enablementFactory = null;

	private EnablementFactory() {
		//Force connect if not already connected
		SessionManager.getSession().validateRequiredKBServerConnection();
	}

	public static synchronized EnablementFactory getInstance() {
		if(enablementFactory == null)
			enablementFactory = new EnablementFactory();
		return enablementFactory;
	}

	/**
	 * One instance is shared by all callers; it keeps no state of its own and reads the current
	 * session on each call.
	 */
	private IPrivilegeEnabler privilegeEnabler = new  IPrivilegeEnabler() {

		public boolean testAttribute(Object object, String attributeName, String attributeValue) {
			// Any missing input, session or server interface answers false instead of throwing.
			if(	object == null ||
				attributeName == null ||
				SessionManager.getSession() == null || 
				SessionManager.getSession().getOMServerInterface() == null)
				return false;

			// Names match without regard to case, so canWrite and CANWRITE both reach canWrite.
			if(attributeName.equalsIgnoreCase(READ))
				return canRead(object);
			else if(attributeName.equalsIgnoreCase(WRITE))
				return canWrite(object);
			else if(attributeName.equalsIgnoreCase(ADD))
				return canAdd(object);
			else if(attributeName.equalsIgnoreCase(DELETE))
				return canDelete(object);
			else if(attributeName.equalsIgnoreCase(EXECUTE))
				return canExecute(object);
			else if(attributeName.equalsIgnoreCase(ADMIN))
				return isUserAdmin();
			else {
				// Other names go to the object itself, after a DataParent has set up its model.
				// The cast holds for objects passed by the static testAttribute, because
				// getEnabler returns this enabler only for IPrivilegeActionFilter objects.
				if(object instanceof DataParent)
					((DataParent)object).initModel();
				return ((IPrivilegeActionFilter)object).testAttribute(attributeName, attributeValue);
			}
		}

		public boolean canAdd(Object object) {
			String label = ((IPrivilegeActionFilter)object).getSecurityLabel();
			int type = ((IPrivilegeActionFilter)object).getObjectType();
			return canAdd(label, type);
		}

		// Search paths are checked as their project and build types as their OS, using the label
		// text before the first delimiter: label P|src with type SEARCHPATH is checked as P with
		// type PROJECT. A label with no delimiter, or one that starts with it, is sent whole.
		public boolean canAdd(String label, int type) {
			int idx;
			if(type == SEARCHPATH) {
				if((idx = label.indexOf(PRIV_DL)) > 0)
					label = label.substring(0, idx);
				type = PROJECT;
			}
			else if(type == BUILDTYPE) {
				if((idx = label.indexOf(PRIV_DL)) > 0)
					label = label.substring(0, idx);
				type = OS;
			}
			return SessionManager.getSession().getOMServerInterface()
					.canAddSecurityLabel(type, label);
		}

		public boolean canDelete(Object object) {
			// A new object may always be deleted
			if(	((IPrivilegeActionFilter)object).isNewObject())
				return true;

			String label = ((IPrivilegeActionFilter)object).getSecurityLabel();
			int type = ((IPrivilegeActionFilter)object).getObjectType();
			return SessionManager.getSession().getOMServerInterface()
					.getDeleteSecurity(type, label);
		}

		public boolean canExecute(Object object) {
			String label = ((IPrivilegeActionFilter)object).getSecurityLabel();
			int type = ((IPrivilegeActionFilter)object).getObjectType();
			return SessionManager.getSession().getOMServerInterface()
					.getExecuteSecurity (type, label);
		}

		public boolean canRead(Object object) {
			// A new object may always be read
			if(	((IPrivilegeActionFilter)object).isNewObject())
				return true;

			String label = ((IPrivilegeActionFilter)object).getSecurityLabel();
			int type = ((IPrivilegeActionFilter)object).getObjectType();
			return SessionManager.getSession().getOMServerInterface()
					.canReadSecurityLabel(type, label);
		}

		public boolean canWrite(Object object) {
			// A new object may always be written
			if(	((IPrivilegeActionFilter)object).isNewObject())
				return true;

			String label = ((IPrivilegeActionFilter)object).getSecurityLabel();
			int type = ((IPrivilegeActionFilter)object).getObjectType();
			// Either the object's own canWrite or the server's write privilege is enough, and when
			// the object says yes the server isn't asked.
			if(	object instanceof ICanWriteActionFilter) {
				if(	! ((ICanWriteActionFilter)object).canWrite() &&
					! SessionManager.getSession().getOMServerInterface()
					.getWriteSecurity(type, label))
					return false;
				else
					return true;
			}
			else
				return SessionManager.getSession().getOMServerInterface()
					.getWriteSecurity(type, label);
		}

		public boolean isUserAdmin() {
			return SessionManager.getSession().isUserAnAdmin();
		}
	};

	/**
	 * Returns null unless the requested type is exactly IPrivilegeEnabler and the object supports
	 * privileges; a match may connect to the server through getInstance.
	 */
	public static Object getEnabler(Object enablementObject, Class enablerType) {
		if(	enablerType == IPrivilegeEnabler.class &&
			enablementObject instanceof IPrivilegeActionFilter)
			return getInstance().privilegeEnabler;
		return null;
	}

	/**
	 * Gives false when the object doesn't support privileges.
	 */
	public static boolean testAttribute(Object enablementObject, String attributeName, String attributeValue) {
		IPrivilegeEnabler enabler = (IPrivilegeEnabler)getEnabler(enablementObject, IPrivilegeEnabler.class);
		if(enabler != null)
			return enabler.testAttribute(enablementObject, attributeName, attributeValue);
		else
			return false;
	}

	public static boolean canWrite(Object enablementObject) {
		// Objects without privilege support are always writable; same for canAdd() below
		if(!(enablementObject instanceof IPrivilegeActionFilter))
			return true;

		IPrivilegeEnabler enabler = (IPrivilegeEnabler)getEnabler(enablementObject, IPrivilegeEnabler.class);
		// Admins may write anything, while other users need the enabler's write check.
		if(enabler != null)
			if(enabler.isUserAdmin())
				return true;
			else
				return enabler.canWrite(enablementObject);
		else
			return false;
	}

	public static boolean canAdd(Object enablementObject) {

		if(!(enablementObject instanceof IPrivilegeActionFilter))
			return true;

		IPrivilegeEnabler enabler = (IPrivilegeEnabler)getEnabler(enablementObject, IPrivilegeEnabler.class);
		if(enabler != null)
			if(enabler.isUserAdmin())
				return true;
			else
				return enabler.canAdd(enablementObject);
		else
			return false;
	}

	/**
	 * Returns null when the connection can't be made, the type is neither PROJECT nor OS, or the
	 * server gives no labels. Otherwise each label loses one trailing delimiter and keeps its
	 * order, so Proj| becomes Proj.
	 */
	public static String[] getAddLabels(int type) {
		if(!SessionManager.getSession().validateRequiredKBServerConnection())
			return null;

		String addLabels[] = null;
		String cleanLabels[] = null;

		if(type == PROJECT || type == OS)
			addLabels = SessionManager.getSession().getOMServerInterface().getAddSecurity(type);

		if(addLabels != null) {
			cleanLabels = new String[addLabels.length];
			for(int i = 0; i < addLabels.length; i++) {
				if(addLabels[i].endsWith(PRIV_DL))
					cleanLabels[i] = addLabels[i].substring(0, addLabels[i].length() -1);
				else
					cleanLabels[i] = addLabels[i];
			}
			return cleanLabels;
		}
		else
			return cleanLabels;
	}

	public static boolean isUserAdmin() {
		// Make sure the server connection is in place first
		if(!SessionManager.getSession().validateRequiredKBServerConnection())
			return false;
		return SessionManager.getSession().isUserAnAdmin();
	}



}
