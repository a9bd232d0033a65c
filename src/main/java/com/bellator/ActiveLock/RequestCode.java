package com.bellator.ActiveLock;

/**
 * Request codes of ActiveLock's startActivityForResult calls; the ordinal is the code.
 */
public enum RequestCode {
	AddAppWidget,
	CompleteAppWidget,
	SetColor,
	AddShortcut
}
