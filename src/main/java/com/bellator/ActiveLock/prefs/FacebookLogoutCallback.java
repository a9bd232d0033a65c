/*
 * Receives the result of an asynchronous Facebook logout request. Success is logged at debug
 * level, and each failure kind only prints its stack trace. A failed logout therefore reaches
 * neither the user nor any stored state.
 */
package com.bellator.ActiveLock.prefs;

import com.bellator.ActiveLock.Logger;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class FacebookLogoutCallback implements AsyncFacebookRunner.RequestListener {
    final FacebookToggleListener toggleListener;

    FacebookLogoutCallback(FacebookToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * The response and state arguments are ignored; reaching this method counts as success.
     */
    @Override
    public void onComplete(String response, Object state) {
        Logger.debug("FB Logout success");
    }

    @Override
    public void onFacebookError(FacebookError e, Object state) {
        e.printStackTrace();
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        e.printStackTrace();
    }

    @Override
    public void onIOException(IOException e, Object state) {
        e.printStackTrace();
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object state) {
        e.printStackTrace();
    }
}
