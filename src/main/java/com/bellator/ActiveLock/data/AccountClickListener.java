/*
 * Opens the account color picker when clicked, passing the owner's accounts object and the color
 * callback given at construction.
 */
package com.bellator.ActiveLock.data;

import android.view.View;

class AccountClickListener implements View.OnClickListener {
  final AccountAdapter adapter;
  AccountClickListener(AccountAdapter adapter, ColorCallback colorCallback)
  {
    this.adapter=adapter;
    this.colorCallback = colorCallback;
  }

  private final ColorCallback colorCallback;
  
  @Override
  public void onClick(View v)
  {
    Accounts.showColorPicker(adapter.owner.accounts, colorCallback);
  }
}
