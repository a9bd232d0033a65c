package com.bellator.ActiveLock;

/** Array resources: each constant is R's constant of the same name. */
public final class ArrayIds {
	public static final int accountColorArray = R.array.accountColorArray;
	public static final int iconSources = R.array.iconSources;
	public static final int labelArray = R.array.labelArray;
}
