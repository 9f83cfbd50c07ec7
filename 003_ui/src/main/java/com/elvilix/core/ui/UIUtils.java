package com.elvilix.core.ui;

import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.views.AbstractServerDataView;

import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Workbench, display and viewer helpers of the UI plug-in.
 */
public class UIUtils {

	private static final String MODEL_LISTENER = "com.elvilix.core.ui.modelListener";//$NON-NLS-1$

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * The active workbench window's shell, else the display's active shell.
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null) {
			return window.getShell();
		}
		return getDisplay().getActiveShell();
	}

	public static Display getDisplay() {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		return display;
	}

	/**
	 * Null when the first selected element is not a DataParent.
	 */
	public static DataParent getFirstSelectedDataParent(StructuredViewer viewer) {
		ISelection selection = viewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			Object first = ((IStructuredSelection) selection).getFirstElement();
			if (first instanceof DataParent) {
				return (DataParent) first;
			}
		}
		return null;
	}

	/**
	 * Refreshes the viewer whenever its root DataParent reports a change. The viewer keeps one
	 * listener, so calling this again adds no second one to the same root.
	 */
	public static void addModelListenerToViewer(final AbstractServerDataView view, final StructuredViewer viewer) {
		if (!(viewer.getInput() instanceof DataParent)) {
			return;
		}
		IModelChangedListener listener = (IModelChangedListener) viewer.getData(MODEL_LISTENER);
		if (listener == null) {
			listener = new IModelChangedListener() {
				public void modelChanged(IModelChangedEvent event) {
					if (!view.isDisposed() && !viewer.getControl().isDisposed()) {
						viewer.refresh();
					}
				}
			};
			viewer.setData(MODEL_LISTENER, listener);
		}
		((DataParent) viewer.getInput()).addModelChangedListener(listener);
	}

	/**
	 * Takes the viewer's listener off the root it was added to and off every DataParent below it,
	 * where addModelListenerToViewer put it. The root is passed in, since a disposed viewer has no
	 * input.
	 */
	public static void removeModelListenerFromViewer(DataParent root, StructuredViewer viewer) {
		IModelChangedListener listener = (IModelChangedListener) viewer.getData(MODEL_LISTENER);
		if (listener != null && root != null) {
			removeModelListener(root, listener);
		}
	}

	private static void removeModelListener(DataParent parent, IModelChangedListener listener) {
		parent.removeModelChangedListener(listener);
		if (parent.getChildrenAsList() != null) {
			Object[] children = parent.getChildrenAsList().toArray();
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof DataParent) {
					removeModelListener((DataParent) children[i], listener);
				}
			}
		}
	}

	public static void showBusyCursor(Shell shell) {
		if (shell != null && !shell.isDisposed()) {
			shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		}
	}

	public static void showDefaultCursor(Shell shell) {
		if (shell != null && !shell.isDisposed()) {
			shell.setCursor(null);
		}
	}

	/**
	 * Selects the item with exactly that text; a null or missing value selects nothing.
	 */
	public static void selectItem(Combo combo, String value) {
		if (value == null) {
			return;
		}
		int index = combo.indexOf(value);
		if (index >= 0) {
			combo.select(index);
		}
	}

	/**
	 * Opens the URL in the workbench browser.
	 */
	public static void launchExternalURL(String url) {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().createBrowser(null).openURL(new URL(url));
		} catch (Exception e) {
			Activator.log("Unable to open " + url, IStatus.ERROR, e);
		}
	}

	/**
	 * Lays out the form that holds the section again, after it was expanded or collapsed.
	 */
	public static void reflowAfterSectionToggle(Section section) {
		Composite c = section.getParent();
		while (c != null && !(c instanceof ScrolledForm)) {
			c = c.getParent();
		}
		if (c != null) {
			((ScrolledForm) c).reflow(true);
		}
	}
}
