/*
 * WebView client for the Twitter sign-in dialog. It shows the dialog's progress indicator while a
 * page loads and dismisses it when loading finishes. Any URL with the callback prefix goes to the
 * dialog's handleCallback instead of being loaded.
 */
package com.bellator.ActiveLock.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellator.ActiveLock.Logger;

class TwitterAuthWebClient extends WebViewClient {
    final TwitterAuthDialog dialog;
    public TwitterAuthWebClient(TwitterAuthDialog dialog, Runnable onSuccess)
    {
      this.dialog=dialog;
      this.onSuccess=onSuccess;
    }
    Runnable onSuccess;
    

    @Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
        Logger.debug( "onPageFinished");
		
    	try {
    		// Any error from dismissing the indicator is printed and ignored, so page loading goes
    		// on.
    		dialog.progressDialog.dismiss();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
        dialog.progressDialog.show();
        Logger.debug( "onPageStarted");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("onPageError");
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
	        Logger.debug("shouldOverride "+url);
	        
          boolean handled = false;

          // Returning true stops the WebView from loading the callback URL; all other URLs load
          // normally.
          if(url.startsWith("exec-assist://twitter"))
          {
            dialog.handleCallback(view.getContext(), Uri.parse(url), onSuccess);
            handled = true;
          }


          return handled;
	 }
}
