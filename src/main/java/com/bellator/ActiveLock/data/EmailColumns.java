/*
 * Names the columns of the email query. Each constant caches its index from the last cursor passed
 * to resolveColumns, which must run first; missing columns resolve to -1.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;

enum EmailColumns { message_id,Received_at,Subject,Body,BodyFormat,isread,Importance,AttachmentCount,From,To,CC;
  int columnIndex;

  //--------------------------------
  // resolveColumns
  //--------------------------------
  public static void resolveColumns(Cursor cursor) {
    EmailColumns [] args = EmailColumns.values();
    for(EmailColumns arg:args)
      arg.columnIndex =cursor.getColumnIndex(arg.toString());
  } 
}
