/*
 * Turns each account item into a list row that shows its name and the label of its type, and
 * attaches listeners for the name, a color button and an enabled checkbox, each built from this
 * adapter and the item. Rows are inflated with the layout inflater of the owning task's accounts
 * object.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

import java.util.List;

class AccountAdapter extends ArrayAdapter {
	
	
	LayoutInflater inflater;
	
	AccountAdapter( final LoadAccountsTask owner, Context context, int textViewResourceId, List objects ) {
		super( context, textViewResourceId, objects );
		this.owner = owner;

		// owner.accounts must already be set when this adapter is built, since the inflater is
		// taken from it here.
		inflater = owner.accounts.getLayoutInflater();
   		
	}
    final LoadAccountsTask owner;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = inflater.inflate( LayoutIds.account_item, null );
        AccountItem acct = (AccountItem)getItem(position);

		TextView textName = (TextView) v.findViewById( ViewIds.account_name );
        TextView textAccountType = (TextView) v.findViewById( ViewIds.account_type );
        
		textName.setText( acct.name );
        
        String typeLabel = Prefs.appContext.getString( acct.type.labelId );
        textAccountType.setText( typeLabel );

        textName.setOnClickListener( new ProviderClickListener( this, acct ) );
        Button colorButton = (Button) v.findViewById( ViewIds.color_button );
        ColorCallback swatch = new ColorSwatchListener( this, acct, colorButton);
        // Runs the callback once with the stored color before the button's click listener is
        // attached; that listener is given the same callback.
        swatch.onColorPicked( acct.color );
        colorButton.setOnClickListener( new AccountClickListener( this, swatch ) );

        CheckBox enabledCheckBox = (CheckBox) v.findViewById( ViewIds.enabled_checkbox );
        // The checked state is set before the listener is attached, so this setChecked call does
        // not fire it.
        enabledCheckBox.setChecked( acct.enabled );
        enabledCheckBox.setOnCheckedChangeListener( new CheckedChangeListener( this, acct, enabledCheckBox ) );
		return v;
   }
}
