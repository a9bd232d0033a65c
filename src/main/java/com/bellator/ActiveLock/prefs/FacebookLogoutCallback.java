package com.bellator.ActiveLock.prefs;

import com.bellator.ActiveLock.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Every overload only logs. The String overload writes a debug line and the others print the stack
 * trace.
 */
class FacebookLogoutCallback implements com.a.a.d {
    final FacebookToggleListener toggleListener;

    FacebookLogoutCallback(FacebookToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void a(String response, Object state) {
        Logger.debug("FB Logout success");
    }

    @Override
    public void a(com.a.a.l e, Object state) {
        e.printStackTrace();
    }

    @Override
    public void a(FileNotFoundException e, Object state) {
        e.printStackTrace();
    }

    @Override
    public void a(IOException e, Object state) {
        e.printStackTrace();
    }

    @Override
    public void a(MalformedURLException e, Object state) {
        e.printStackTrace();
    }
}
