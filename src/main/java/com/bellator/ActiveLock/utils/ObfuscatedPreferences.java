package com.bellator.ActiveLock.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.bellator.ActiveLock.LockException;

/**
 * A wrapper around {@link SharedPreferences} that obfuscates the values
 * before they are written and de-obfuscates them before they are read.
 * Note that only the values are obfuscated; the keys themselves remain
 * untouched.
 */
public class ObfuscatedPreferences {
  private static final String TAG = "PreferenceObfuscator";

  /** The SharedPreferences instance used as the backing preference store. */
  private final SharedPreferences prefs;

  /** The obfuscator. */
  private final Obfuscator obfuscator;

  /** The editor that we use to build up changes. */
  private SharedPreferences.Editor editor;

  /**
   * Constructor.
   *
   * @param prefs The SharedPreferences instance to delegate to.
   * @param obfuscator An obfuscator implementation.
   */
  public ObfuscatedPreferences(SharedPreferences prefs, Obfuscator obfuscator) {
    this.prefs = prefs;
    this.obfuscator = obfuscator;
    // There is no pending editor until the first putString.
    editor = null;
  }

  /**
   * Sets a value in memory. Changes must be followed up by a call to
   * commit().
   *
   * @param key The preference key.
   * @param value The (unobfuscated) preference value.
   */
  public void putString(String key, String value) {
    // The first put opens one editor, and every later put reuses it until commit(). Values set
    // before that are neither visible through getString nor persisted.
    if (editor == null) {
      editor = prefs.edit();
    }

    String obfuscatedValue = obfuscator.obfuscate(value);
    editor.putString(key, obfuscatedValue);
  }

  /**
   * Synchronously reads a value from the preferences.
   *
   * @param key The preference key.
   * @param defValue The default value to use if the preference is not found.
   * @return The (deobfuscated) value, or the default value if it is not found
   *         or cannot be deobfuscated.
   */
  public String getString(String key, String defValue) {
    String result;
    String value = prefs.getString(key, null);
    if (value != null) {
      try {
        result = obfuscator.deobfuscate(value);
      } catch (LockException e) {
        // The original value can't be re-created, so log a warning and
        // return the default value.
        Log.w(TAG, "Validation error while reading preference: " + key);
        result = defValue;
      }
    } else {
      result = defValue;
    }

    return result;
  }

  /**
   * Commits the preferences, flushing the in-memory changes to disk.
   */
  public void commit() {
    // Does nothing if nothing was put. Editor.commit writes synchronously. Clearing the editor
    // makes the next put start a fresh batch.
    if (editor != null) {
      editor.commit();
      editor = null;
    }
  }
}
