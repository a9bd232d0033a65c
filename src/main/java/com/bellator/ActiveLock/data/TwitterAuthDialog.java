/*
 * Runs the OAuth 1.0a sign-in for Twitter inside a dialog. onCreate fetches a request token,
 * stores it, and loads the authorization page in a WebView whose client sends the callback URL
 * back to handleCallback. handleCallback restores the request token and checks the callback's
 * oauth_token against it. It then trades the verifier for an access token, stores it, clears the
 * request token, runs onSuccess and schedules a tweet update. The dialog is dismissed at the end
 * of every handleCallback run with a matching scheme.
 */
package com.bellator.ActiveLock.data;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

public class TwitterAuthDialog extends Dialog 
{ 
  /**
   * The authorization page redirects here. TwitterAuthWebClient intercepts URLs with this prefix,
   * and handleCallback accepts only URIs with this scheme.
   */
  public static final Uri CALLBACK_URI=Uri.parse("exec-assist://twitter");
  
  /**
   * Shown while the request token is fetched; TwitterAuthWebClient shows it again when each page
   * starts loading and dismisses it when loading finishes.
   */
  ProgressDialog progressDialog;
  

  private String authUrl;
  
  private WebView webView;

    /**
     * Signpost provider with the request-token, access-token and authorize endpoints.
     * setOAuth10a(true) is set before each use so the verifier is accepted when tokens are traded.
     */
    private OAuthProvider oauthService=new DefaultOAuthProvider("https://api.twitter.com/oauth/request_token", "https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize");

      
  Activity activity;
  Runnable onSuccess;
  public TwitterAuthDialog(Activity context, Runnable onSuccess)
  {
        super(context);
        this.activity = context;
        this.onSuccess = onSuccess;
  }
    
    
    
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
        super.onCreate(savedInstanceState);
        
        
    	
        Logger.debug("TwitterAuth onCreate");


        progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    progressDialog.setMessage(getContext().getString(StringIds.loading));
		progressDialog.show();

        oauthService.setOAuth10a(true);
		
        LayoutInflater factory = activity.getLayoutInflater();
		final View view = factory.inflate(LayoutIds.twitterauth, null);

		// Set up the web view that shows the Twitter login page
  		webView = (WebView) view.findViewById(ViewIds.webView);
  		webView.setVerticalScrollBarEnabled(false);
  		webView.setHorizontalScrollBarEnabled(false);
  		// JavaScript is enabled for the login page. The client gets onSuccess so it can pass it on
  		// to handleCallback.
  		webView.setWebViewClient(new TwitterAuthWebClient(this,onSuccess));
  		webView.getSettings().setJavaScriptEnabled(true);


			
		try {
	        // Network call made inside onCreate that returns the authorization URL. On any OAuth
	        // exception authUrl stays null, and the check after the catch blocks closes the
	        // dialog.
	        authUrl = oauthService.retrieveRequestToken(consumer, CALLBACK_URI.toString());
	        progressDialog.dismiss();
	        // The request token is persisted so handleCallback can restore it into the consumer
	        // before trading it for an access token.
	        saveRequestToken(consumer.getToken(), consumer.getTokenSecret());
			
			Logger.debug("authUrl: "+authUrl);
			webView.loadUrl(authUrl);
			
							
			requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
            float displayDensity = activity.getResources().getDisplayMetrics().density;
            float[] size;
            // Portrait is chosen when the display is taller than wide. Sizes are in dp, scaled by
            // density and rounded, e.g. 280 x 420 at density 1.5 gives 420 x 630 pixels.
            if(display.getWidth() < display.getHeight())
              size = portraitSize;
            else
              size = landscapeSize;            
             addContentView(view,new FrameLayout.LayoutParams((int)((size[0] * displayDensity)+0.5F), (int)(((size[1] * displayDensity)+0.5F))));

    } catch (OAuthMessageSignerException e)
    {
      e.printStackTrace();
    } catch (OAuthNotAuthorizedException e)
    {
      e.printStackTrace();
    } catch (OAuthExpectationFailedException e)
    {
      e.printStackTrace();
    } catch (OAuthCommunicationException e)
    {
      e.printStackTrace();
    }
		// Without a request token there is no login page: say so and close, as handleCallback does.
		if(authUrl == null)
		{
			progressDialog.dismiss();
			Toast.makeText(activity, StringIds.twitterAuthFailed, Toast.LENGTH_LONG).show();
			// Posted, since a dialog cannot be dismissed while it is being shown.
			new Handler().post(new Runnable() { public void run() { dismiss(); } });
		}
		
  }
    
    /**
     * Content sizes in dp, width then height, for each orientation.
     */
    static final float[] landscapeSize={460,260};
    static final float[] portraitSize={280,420};
   
    /**
     * Static, so the token state set in onCreate is shared with every instance that later handles
     * a callback.
     */
    private static OAuthConsumer consumer = new DefaultOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");

    
    /**
     * URIs with any other scheme are ignored. For a matching URI the failure toast appears only
     * when an OAuth call throws, and the dialog is dismissed in every case.
     */
    public void handleCallback(Context context, Uri callbackUri, Runnable onSuccess)
    {
      if(CALLBACK_URI.getScheme().equals(callbackUri.getScheme()))
      {
        oauthService.setOAuth10a(true);
        final Toast toast=Toast.makeText(context, StringIds.twitterAuthFailed, Toast.LENGTH_LONG);                     
        try
        {
          // The stored request token is put back into the consumer before the comparison below, so
          // the check does not depend on the consumer still holding it.
          String requestToken=Prefs.prefs.getString("request_token",null);
          String requestSecret=Prefs.prefs.getString("request_secret",null);
          if(requestToken!=null &&requestSecret!=null)
            consumer.setTokenWithSecret(requestToken, requestSecret);
          
          
          
          String oauthToken = callbackUri.getQueryParameter("oauth_token");
          String oauthVerifier = callbackUri.getQueryParameter("oauth_verifier");
          // A missing or different oauth_token means the callback does not match the stored
          // request. It is only logged: no toast, no stored tokens, and the dialog still closes.
          if(oauthToken == null || !oauthToken.equals(consumer.getToken()))
            Logger.debug("Twiter Auth Failed");
          else
          {
            // The verifier is exchanged for the access token, which replaces the request token in
            // the consumer; only then is the request token cleared from storage.
            oauthService.retrieveAccessToken(consumer, oauthVerifier);
            saveUserToken(consumer.getToken(), consumer.getTokenSecret());
            saveRequestToken(null, null);
            if(onSuccess!=null)
              onSuccess.run();
            // A tweet update is scheduled at once with the new credentials.
            AlarmService.scheduleUpdate(context, AlarmType.UpdateTweets);
          }
        }
        catch (OAuthMessageSignerException e)
        {
          e.printStackTrace();
          toast.show();
        }
        catch (OAuthNotAuthorizedException e)
        {
          e.printStackTrace();
          toast.show();
        }
        catch (OAuthExpectationFailedException e)
        {
          e.printStackTrace();
          toast.show();
        }
        catch (OAuthCommunicationException e)
        {
          e.printStackTrace();
          toast.show();
        } 
        finally
        {
          // Any exception from dismiss is printed and dropped, so it never escapes to the web
          // client.
          try
          {
          dismiss();
          }
          catch(Exception e)
          {e.printStackTrace();}
        }
      }
    }
		
    
    
    /**
     * Saves or clears the persisted request token.
     * @param token
     */
    public static void saveRequestToken(String token, String tokenSecret){
        // A null token or secret removes its key, otherwise the value is stored. Both changes go
        // out in a single commit.
        SharedPreferences.Editor editor = Prefs.prefs.edit();
        if(token == null)
        {
            editor.remove("request_token");
            Logger.debug("Clearing Request Token");
        } else {
            editor.putString("request_token", token);
            Logger.debug("Saving Request Token");
        }
        if(tokenSecret == null)
        {
            editor.remove("request_secret");
            Logger.debug("Clearing Request Secret");
        } else {
            editor.putString("request_secret", tokenSecret);
            Logger.debug("Saving Request Secret");
        }
        editor.commit();
    }
    
    /**
     * Same handling for the access token under user_token and user_secret, the keys TwitterUpdater
     * reads.
     */
    public static void saveUserToken(String token, String tokenSecret)
    {
      SharedPreferences.Editor editor = Prefs.prefs.edit();
      if(token == null)
      {
          editor.remove("user_token");
          Logger.debug("Clearing OAuth Token");
      } else {
          editor.putString("user_token", token);
          Logger.debug("Saving OAuth Token");
      }
      if(tokenSecret == null)
      {
          editor.remove("user_secret");
          Logger.debug("Clearing OAuth Secret");
      } else {
          editor.putString("user_secret", tokenSecret);
          Logger.debug("Saving OAuth Secret");
      }

      editor.commit();
    }
  }
