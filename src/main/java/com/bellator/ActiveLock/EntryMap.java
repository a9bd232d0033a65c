/*
 * Holds account entries keyed by int in a TreeMap, so entrySet() iterates them in ascending key
 * order.
 */
package com.bellator.ActiveLock;

import java.util.Set;
import java.util.TreeMap;

public class EntryMap {
	TreeMap entries = new TreeMap();
	
	public SyncEntry get(long key) {
		// The long key is cast to int, so a key outside int range wraps; 4294967297L looks up key
		// 1.
		return (SyncEntry) entries.get((int) key);
	}
	
	public SyncEntry get(int key) {
		return (SyncEntry) entries.get(key);
	}
		
	public void put(int key, SyncEntry entry) {
		entries.put(key, entry);
	}

	public void clear() {
		entries.clear();
	}

	public Set entrySet() {
		return entries.entrySet();
	}
	
	public boolean isEmpty() {
		return entries.isEmpty();
	}
}
