/*
 * Shows one received multimedia message from the MessageData parcelable in the intent: a header
 * with contact name and address, the body text, and an image attachment. The image URI comes from
 * querying the message URI and passing the first column of the first row to
 * SmsMessageHandler.getMmsImageUri. Any failure in that lookup is printed and leaves the image
 * empty. The activity then wires the reply button, the root view and the image to their listeners,
 * and publishes itself in the static instance.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.ActiveLock.sms.SmsHelper.MessageData;
import com.bellator.ActiveLock.sms.SmsMessageHandler;

public class ViewMms extends Activity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.mmsLayout);
		MessageData messageData = getIntent().getParcelableExtra("message_data");
		TextView headerText = (TextView)findViewById(ViewIds.headerText);
		// Without a contact name only the address shows; otherwise the name and the address are
		// joined by two spaces.
		headerText.setText(messageData.contactName == null ? messageData.address : messageData.contactName+"  "+messageData.address);
		
		TextView bodyText = (TextView)findViewById(ViewIds.bodyText);
		bodyText.setText(messageData.body);
      ImageView imageView = (ImageView) findViewById(ViewIds.attachmentImage);
		try {
			Uri uri = Uri.parse(messageData.uriString);

			ContentResolver cr = getContentResolver();
	        Cursor cur = cr.query(uri, null, null, null, null);
	        try {
	        	cur.moveToFirst();
	        	attachmentUri = SmsMessageHandler.getMmsImageUri(this.getContentResolver(),cur.getString(0));
	        }
	        finally {
	        	// The cursor is closed in finally, so it is released even when reading the row
	        	// throws.
	        	cur.close();
	        }
	       Logger.log("ViewMms "+attachmentUri);
		    imageView.setImageURI(Uri.parse(attachmentUri));
	    }
		catch (Exception e) {
			e.printStackTrace();
		}
		
        EditText replyInput = (EditText)findViewById(ViewIds.replyInput);
        Button sendButton = (Button)findViewById(ViewIds.sendButton);
        // A gvType of 1 labels the button "Send via GV"; any other value gives plain "Send".
        sendButton.setText(messageData.gvType == 1 ? "Send via GV" : "Send");
		sendButton.setOnClickListener(new SmsSendClickListener(this, replyInput, messageData));
		findViewById(ViewIds.mmsRoot).setOnClickListener(new MmsFinishListener(this));
		imageView.setOnClickListener(new MmsViewLinkListener(this));
	}

String attachmentUri;
public static ViewMms instance = null;

}
