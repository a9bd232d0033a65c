/*
 * Handles an account row's checkbox. A gmail account for which CalendarSync finds no inbox label
 * is unchecked and removed from the accounts adapter; any other account stores the new checked
 * state in its row.
 */
package com.bellator.ActiveLock.data;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bellator.ActiveLock.Logger;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final AccountAdapter adapter;
  CheckedChangeListener(AccountAdapter adapter, AccountItem accountRow,
      CheckBox checkBox)
  {
    this.adapter=adapter;
    this.accountRow = accountRow;
    this.checkBox=checkBox;
  }
  private final AccountItem accountRow;
  private final CheckBox checkBox;
  @Override
  public void onCheckedChanged(CompoundButton buttonView,
      boolean isChecked)
  {
    Logger.debug("isChecked "+isChecked);
    // The label lookup runs on every toggle, so such a gmail row is removed even when it is being
    // unchecked.
    if(accountRow.type==AccountType.gmail&&CalendarSync.findInboxLabelId(adapter.owner.accounts, accountRow.name)==null)
    {      
      checkBox.setChecked(false);
      adapter.owner.accounts.adapter.remove(accountRow);
    }
    else
      accountRow.enabled=isChecked;
  }
}
