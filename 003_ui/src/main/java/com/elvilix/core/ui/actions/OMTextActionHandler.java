package com.elvilix.core.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Cut, copy, paste, select all and delete of the editors, acting on the text control that has the
 * focus. One instance serves every editor.
 */
public class OMTextActionHandler {

	private static OMTextActionHandler instance;

	private static final int CUT = 0, COPY = 1, PASTE = 2, SELECT_ALL = 3, DELETE = 4;

	public static synchronized OMTextActionHandler getInstance() {
		if (instance == null) {
			instance = new OMTextActionHandler();
		}
		return instance;
	}

	/**
	 * Registers the text actions as the global handlers of the editor site's action bars.
	 */
	public void regActionBar(IEditorSite site) {
		IActionBars bars = site.getActionBars();
		bars.setGlobalActionHandler(ActionFactory.CUT.getId(), new TextAction(CUT));
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), new TextAction(COPY));
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), new TextAction(PASTE));
		bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), new TextAction(SELECT_ALL));
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), new TextAction(DELETE));
		bars.updateActionBars();
	}

	private static class TextAction extends Action {
		private int kind;

		TextAction(int kind) {
			this.kind = kind;
		}

		public void run() {
			Control focus = Display.getCurrent().getFocusControl();
			if (!(focus instanceof Text)) {
				return;
			}
			Text text = (Text) focus;
			switch (kind) {
			case CUT:
				text.cut();
				break;
			case COPY:
				text.copy();
				break;
			case PASTE:
				text.paste();
				break;
			case SELECT_ALL:
				text.selectAll();
				break;
			default:
				// Delete removes the selection, or the character after the caret.
				Point sel = text.getSelection();
				if (sel.x == sel.y && sel.y < text.getCharCount()) {
					text.setSelection(sel.x, sel.x + 1);
				}
				text.insert("");//$NON-NLS-1$
			}
		}
	}
}
