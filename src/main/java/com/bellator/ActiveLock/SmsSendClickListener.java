/*
 * Click listener that sends the text typed in an EditText through SmsHelper, passing the ViewMms
 * activity and the given message data.
 */
package com.bellator.ActiveLock;

import android.view.View;
import android.widget.EditText;

import com.bellator.ActiveLock.sms.SmsHelper;

class SmsSendClickListener implements View.OnClickListener 
{
	final ViewMms mms;
	private final SmsHelper.MessageData data;
	private final EditText input;

	SmsSendClickListener(ViewMms mms, EditText input, SmsHelper.MessageData data)
	{
		this.mms = mms;
		this.input = input;
		this.data = data;
	}

	@Override
	public void onClick(View v)
	{
		String message = input.getText().toString();
		// Empty input is rejected with a message instead of sending a blank text; whitespace-only
		// text is still sent.
		if(message.length() == 0)
		{
			SmsHelper.showMessage(mms.getString(StringIds.emptyInputMessage));
		} 
		else
		{
			SmsHelper.sendMessage(mms, data, message);
		}
	}
}
