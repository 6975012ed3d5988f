/*
 * Serves as the app's launch screen, showing the app's own site in a full-screen web view. It
 * first checks that the device has a network link, then probes a test page on the app's server
 * from a worker thread. If the probe succeeds, it loads the sign-in page with the device id
 * appended; if the probe fails, it loads a bundled "down" page; with no link at all, it toasts and
 * closes. Pages call back through JavaScriptInterface, either to hand the user's data to Main or
 * to show a spinner. Every navigation goes through openOutside, which WebwindowNew also uses, so
 * that only the app's own host renders here.
 */
package com.telvetix.telvetix1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

public class Webwindow extends Activity {

	
	private WebView web;
	/**
	 * Shared by onCreate, genericProgress and every page-finish callback: whichever dialog is
	 * currently stored here is dismissed by the next completed page load.
	 */
	private ProgressDialog progressBar;
	String passed_username;
	String passed_points;
	String passed_shots;
	String passed_uid; 
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Held as a final local so the anonymous WebViewClient can pass this activity to
		// openOutside and Toast.
		final Webwindow webwindow = this;
		
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webwindow_noad);
		web = findViewById(R.id.webview2); 
		
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// enable the nice HTML5/AJAX popup boxes		
		web.getSettings().setSupportMultipleWindows(true);
		// make sure zooming is disabled
		web.getSettings().setSupportZoom(false);
		// more very important WebView preferences
		web.getSettings().setAllowFileAccess(true);
		web.setVerticalScrollBarEnabled(false);
		web.setHorizontalScrollBarEnabled(false);
	    web.setBackgroundColor(Color.TRANSPARENT);

		// The same bridge class is registered under two names, so page script can call its
		// @JavascriptInterface methods as either window.getTheCamera or window.Android.
		web.addJavascriptInterface(new JavaScriptInterface(), "getTheCamera");
		web.addJavascriptInterface(new JavaScriptInterface(), "Android");
		// Stays up until the first onPageFinished, or is dismissed directly in the no-network
		// branch below.
		progressBar = ProgressDialog.show(this, "", "loading...");
		
        web.setWebViewClient(new WebViewClient() {
             public boolean shouldOverrideUrlLoading(WebView view, String url){
                       // Returning true cancels the load in this view, so any page off the app's
                       // host opens in the browser instead; false lets the web view load it.
                       return openOutside(webwindow, url);
               }
           	 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                 Toast.makeText(webwindow, "Please verify you are connected to the web to continue. "+description, Toast.LENGTH_SHORT).show();
             }
          	// onPageFinished - called each page load
          	public void onPageFinished(WebView view, String url) {
          		if (progressBar.isShowing()) {progressBar.dismiss();}
          	}

        });
        
        //*************** LAUNCH SECTION *****************
		
		if (isConnected()) {
			// The probe does network I/O, which Android forbids on the main thread; the WebView
			// itself may only be touched on the UI thread, hence the runOnUiThread below.
			new Thread() { public void run() {
	       // On failure, isSiteAlive has already posted the down page, so this branch needs no
	       // else.
	       if (isSiteAlive("http://app-service.example/android/connect-test.php") ) {
	    	   // An internet connection exists! Get the UDID and the url
		        // This here launches the main site for sign-in
		        TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				// Concatenated raw into the query string; a null id becomes the text "null" in the
				// url.
				final String imei = mTelephonyMgr.getDeviceId();
				runOnUiThread(new Runnable() { public void run() {
				web.loadUrl("http://app-service.example/android/index.php?udid="+imei); 
				}});
	       	
		} 
			}}.start();
	    }else{
		// No internet connection available. Warn user.
		web.setWebViewClient(new WebViewClient() {
			// onPageFinished - called each page load
          	public void onPageFinished(WebView view, String url) {
          		if (progressBar.isShowing()) {progressBar.dismiss();}

          	}
		});
		// The dialog is dismissed by hand because no page will load here to trigger
		// onPageFinished; the toast stays visible after finish closes the activity.
		Toast.makeText(this, "An internet connection is needed to use the Everbadge app." ,Toast.LENGTH_LONG).show();
		progressBar.dismiss();
		this.finish();
		
		}
		
	 
	}
	/********************************************************************************
	 * isSiteAlive	- returns true if the remote website is availalbe for viewing, else shows
	 * the down page. It connects, so it runs off the main thread.
	 * @param gotoURL - the url of the website
	 * @return true on success, false on error
	 ********************************************************************************/
	
	public boolean isSiteAlive(String gotoURL) {
	    // only checks the http header response code, not that any html or content loaded
	    boolean resultBoolean=false; // result value we return
	    HttpURLConnection connection;
	    URL url;
	    int code;
	    try{
	        url = new URL(gotoURL);               // URL being checked
	        connection = (HttpURLConnection) url.openConnection(); // Connect
	        // getResponseCode opens the connection and reads the status line; unknown hosts,
	        // timeouts and refused connections throw and land in the catch below.
	        code = connection.getResponseCode();  // get the response code
	        connection.disconnect();

	        // ****** RESPONSES ******
	        // Success!
	        if (code == HttpURLConnection.HTTP_OK){
	            resultBoolean=true;
	        } 
	        // *********** Server Down *********** 
	        else {
		        // Any status other than 200, such as 404 or 500, counts as down; the runnable is
		        // posted because this method runs on the probe thread.
		        runOnUiThread(serverDown);
			}
	        }catch(Exception exc){ 
	    	// connection failed - server is down
	    	runOnUiThread(serverDown);
	    }
	    return resultBoolean;			
	}

	/**
	 * One shared runnable that replaces whatever the view shows with the bundled asset page; that
	 * load still fires onPageFinished, which clears the dialog.
	 */
	private final Runnable serverDown = new Runnable() {
		public void run() { web.loadUrl("file:///android_asset/down.html"); }
	};

	/**
	 * Keeps the app's own site, the only pages that may reach the page bridge, in the web view; any
	 * other page opens in the browser.
	 * @return true when the url was opened in the browser
	 */
	static boolean openOutside(Activity activity, String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// Accepts the bare host and any subdomain; for example "m.app-service.example" stays here,
		// while "xapp-service.example" fails both tests because of the leading dot. Urls with no
		// host, such as file: ones, fall through to the browser.
		if (host != null && (host.equals("app-service.example") || host.endsWith(".app-service.example"))) return false;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
	
	/********************************************************************************
	 * isConnected	- returns true if the device has an active network connection.
	 * @return true on success, false on error due to no internet connection on device
	 ********************************************************************************/
	public boolean isConnected(){
	    // getActiveNetworkInfo returns null when there is no default network, and isConnected is
	    // false while a link is still connecting; neither check proves that the server is
	    // reachable, which is why the site probe follows.
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) {
	    	return true;
	    } else {
	    	return false;
	    }   
	 }
	 
   /** 
    JAVASCRIPT bridge methods
   **/
   final class JavaScriptInterface {
	   
   
	   /************ loadMain *************/
       @JavascriptInterface
       public void loadMain(String username, String uid, String points, String shots, String followers) {
    	   // Bridge methods run on the WebView's bridge thread, not the UI thread; all five values
    	   // arrive as strings from the page and are passed on unchanged as extras.
    	   Context context = getBaseContext();
 	 		 	
   	 		Intent detail = new Intent(context, Main.class);
   	 		detail.putExtra("passed_username", username);
   	 		detail.putExtra("passed_uid", uid);
   	 		detail.putExtra("passed_points", points);
   	 		detail.putExtra("passed_shots", shots);
   	 		detail.putExtra("passed_followers", followers);
                	 		
   	 		startActivity(detail); 
   	 		
            // Dismissed before finish so the dialog's window does not outlive the activity.
            if (progressBar.isShowing()) {progressBar.dismiss();}
            
            finish();
            
   	         		   
		}
       
       @JavascriptInterface
       public void genericProgress() {
    	   // Dialogs and setWebViewClient need the main thread. The new dialog replaces the field,
    	   // and the replacement client keeps host filtering and dismissal but shows no error
    	   // toast.
    	   runOnUiThread(new Runnable() { public void run() {
    	   progressBar = ProgressDialog.show(Webwindow.this, "", "loading...");
    	   web.setWebViewClient(new WebViewClient() {
   			public boolean shouldOverrideUrlLoading(WebView view, String url){
   				return openOutside(Webwindow.this, url);
   			}
   			// onPageFinished - called each page load
             	public void onPageFinished(WebView view, String url) {
             		if (progressBar.isShowing()) {progressBar.dismiss();}

             	}
   		});
    	   }});
    	   
       }
       	
 
   }

}
