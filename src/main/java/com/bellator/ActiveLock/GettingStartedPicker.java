/*
 * Shows a non-cancelable alert whose message is chosen from ActiveLock.startMode, and finishes the
 * activity when OK is pressed. onCreate requests dialog 0, onCreateDialog builds it, and
 * messageForCode maps the code to a string.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class GettingStartedPicker extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showDialog calls onCreateDialog only the first time for id 0 and reuses that dialog
        // afterwards, so startMode is read when the dialog is first built.
        showDialog(0);
    }
    
    @Override 
    protected Dialog onCreateDialog(int id) {
    	super.onCreateDialog(id);
        AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(StringIds.pickerTitle)
        .setMessage(messageForCode(ActiveLock.startMode))
        .setPositiveButton(StringIds.ok, new PickerClickListener(this))
        .setCancelable(false)
        .create();
        return dialog;
    }
    /**
     * Codes 0 and 1 and eleven listed negative codes each pick a message string. 0 and every
     * unlisted code share pickerMessage12, so a code of 5 shows the same text as 0.
     */
    private String messageForCode(int code) {
    	String message;
    	switch (code) {
		case 1:
			message = getString(StringIds.pickerMessage13);
			break;
		case 0:
			message = getString(StringIds.pickerMessage12);
			break;
		case -268435452:
			message = getString(StringIds.pickerMessage1);
			break;
		case -268435448:
			message = getString(StringIds.pickerMessage2);
			break;
		case -268435447:
			message = getString(StringIds.pickerMessage3);
			break;
		case -268435446:
			message = getString(StringIds.pickerMessage4);
			break;
		case -268435444:
			message = getString(StringIds.pickerMessage5);
			break;
		case -268435443:
			message = getString(StringIds.pickerMessage6);
			break;
		case -268435442:
			message = getString(StringIds.pickerMessage7);
			break;
		case -268435439:
			message = getString(StringIds.pickerMessage8);
			break;
		case -268435438:
			message = getString(StringIds.pickerMessage9);
			break;
		case -268435437:
			message = getString(StringIds.pickerMessage10);
			break;
		case -268435436:
			message = getString(StringIds.pickerMessage11);
			break;
		default:
			message = getString(StringIds.pickerMessage12);
		}
    	return message;
    }

    static class PickerClickListener implements DialogInterface.OnClickListener {
        final GettingStartedPicker activity;

        PickerClickListener(GettingStartedPicker activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button press already dismisses the dialog; finishing also closes the picker
            // activity behind it.
            activity.finish();
        }
    }
}
