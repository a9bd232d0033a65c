/*
 * Exposes TouchDownProvider's cached email data as a cursor. Rows are copied at construction and
 * copied again on each requery, but only while the cursor is open; a closed cursor's requery
 * returns false.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;

import com.bellator.ActiveLock.Logger;

class EmailCursor extends RowBufferCursor
{
  Context context;

  EmailCursor(Context context)
  {
    super(DataAccess.emailColumns);
    this.context = context;
    Logger.debug("new TD.EMailCursor");
    addRows();
  }

  public boolean requery()
  {
    Logger.debug("TD.EmailCursor.requery");
    boolean ret = false;
    if(!isClosed())
    {
      reset();
      addRows();
      ret = super.requery();
    }
    return ret;
  }

  private void addRows()
  {
    synchronized (TouchDownProvider.cacheLock)
    {
      Logger.debug("TD.getEMail "+TouchDownProvider.cacheData);

      // The cache is one flat array read row by row, with each row taking as many values as there
      // are email columns; with 4 columns, row 2 starts at index 8. It is read while holding
      // cacheLock.
      Object[] dataArray = TouchDownProvider.cacheData;
      int index = 0;
      if(dataArray != null)
      for(int r =0; r< TouchDownProvider.cachedCount; r++)
      {
        RowBuilder row = newRow();
        for(int c = 0; c< DataAccess.emailColumns.length; c++)
          row.put(dataArray[index++]);
      }
    }
  }
}
