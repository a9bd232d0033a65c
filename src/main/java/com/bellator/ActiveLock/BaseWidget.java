package com.bellator.ActiveLock;

/**
 * Request codes of ActiveLock's startActivityForResult calls; the ordinal is the code.
 */
public enum BaseWidget {
	AddAppWidget,
	CompleteAppWidget,
	SetColor,
	AddShortcut
}
