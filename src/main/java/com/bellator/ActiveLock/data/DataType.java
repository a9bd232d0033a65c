package com.bellator.ActiveLock.data;

/**
 * The provider's tables; the ordinal is the UriMatcher code and label the table name.
 */
public enum DataType
{
	EMAIL("email"),
	EVENTS("events"),
	WIDGETS("widgets"),
	CALENDARS("calendars"),
	ACCOUNTS("accounts"),
	FEEDS("feeds"),
	SMS("sms");

	public final String label;

	private DataType(String label)
	{
		this.label = label;
	}
}
