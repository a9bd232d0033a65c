/*
 * Tracks, for one account sync, whether any message is newer than the stored last-modified date
 * and which message is newest. The constructor loads the stored date and checkMessage runs once
 * per message. finish must run last: it saves the newest date and notifies if allowed, or cancels
 * the email notification when the count changed without new mail.
 */
package com.bellator.ActiveLock.data;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;

// Tracks the newest message seen while syncing an account
public class AccountSyncState
{
  public AccountSyncState(int currentAccount, int oldTotal)
  {
    accountId = currentAccount;     
    lastModified=Prefs.prefs.getString(PrefKeys.lastModifiedKey(accountId), "");
    this.oldTotal=oldTotal;
    Logger.debug("lastModified "+lastModified);
    Logger.debug("currentAccount "+accountId);
    Logger.debug("oldTotal "+oldTotal);
  }
  
  public void checkMessage(String date, String from, String subject)
  {
    Logger.debug("check "+date);
    messageCount++;
    // Dates are compared as plain strings. A missing stored value loads as an empty string, so
    // every non-empty date counts as new.
    if(date.compareTo(lastModified)>0)
    {
      hasNew=true;
      if(date.compareTo(newModified)>0)
      {
        newModified=date;
        newestSubject=subject;
        newestFrom=from;
      }
    }
  }
  
  public void finish()
  {
    Logger.debug("newModified "+newModified);
    if(hasNew)
    {
      lastModified = newModified;
      Logger.debug( "HAVE NEW");
      Prefs.prefs.edit().putString(PrefKeys.lastModifiedKey(accountId), lastModified).commit();
      if(Prefs.prefs.getBoolean("notify_email", false))
      {
        // send notification
        App.notifyNewEmail(accountId, messageCount, newestFrom + ": " + newestSubject);
      }
    }
    else if (oldTotal != messageCount)
    {
      // No newer message but a different count, e.g. oldTotal 5 with 4 messages checked now,
      // clears this account's email notification.
      App.cancelNotification(Tab.email, accountId, true);
    }
  }

  public String lastModified;
  public int messageCount;
  public int accountId;
  boolean hasNew;
  String newModified="";
  String newestFrom;
  String newestSubject;
  public int oldTotal;
}
