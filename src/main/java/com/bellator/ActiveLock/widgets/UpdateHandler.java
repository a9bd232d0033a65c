/*
 * Handles each message on this Handler's looper: it shows the license notification when
 * ActiveLock.preloadEnabled is true and cancels it otherwise, using the service's appContext. The
 * message's contents are not read.
 */
package com.bellator.ActiveLock.widgets;

import android.os.Handler;
import android.os.Message;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.GettingStartedDialog;

class UpdateHandler extends Handler {

    final WidgetUpdateService service;

    UpdateHandler(WidgetUpdateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Show or cancel the notification depending on the preload flag
        if (ActiveLock.preloadEnabled) {
            GettingStartedDialog.showLicenseNotification(service.appContext);
        } else {
            GettingStartedDialog.cancelLicenseNotification(service.appContext);
        }
    }
}
