package com.elvilix.core.ui.controls;

/**
 * A text entry of a form; IFormEntryListener names it, and no member of it is called.
 */
public class FormEntry {
}
