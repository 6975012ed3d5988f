/*
 * Opens one screen chosen by the "menuitem" intent extra. Most values load a page from the app's
 * server into a hidden web view, which is revealed when the page finishes. Other values hand off
 * to the browser, another activity or an offers screen and then finish. Any value not listed is
 * treated as a wallpaper category. The page calls back through JavaScriptInterface to open Main,
 * share an image, save or set a wallpaper, record app ids in preferences, or open the market. The
 * progressBar field is replaced by each flow and closed by onPageFinished or by worker threads.
 * The static bgImage and progressFlag are shared across instances, and progressFlag lets only one
 * wallpaper job run at a time. Link filtering is delegated to Webwindow.openOutside.
 */
package com.telvetix.telvetix1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tapjoy.offers.TapjoyOffers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class WebwindowNew extends Activity {
	
	/**
	 * Name of the private SharedPreferences file that loadApp writes, holding one entry per app
	 * namespace.
	 */
	public static final String PREFS_READ = "PREFS_READ";
	private WebView web;	//	 web view component
	private ProgressDialog progressBar;
	String username;
	/**
	 * Set only in the genericLink branch, after the url has passed the host check.
	 */
	String urlToFollow;	// - any link passed in to be opened in the webview
	String udid;

	/**
	 * Created with the activity on the main thread, so it posts to the main looper; toast() relies
	 * on this to show messages from worker threads.
	 */
	final private Handler mHandler = new Handler();
	
	//menu ids
	public static final int MENU_MORE_OPTIONS = Menu.FIRST+1; 
	/**
	 * Distinct offsets from Menu.FIRST; onOptionsItemSelected's switch tells the three items apart
	 * by these ids.
	 */
	public static final int MENU_REFRESH = Menu.FIRST+2; 
	public static final int MENU_CLOSE = Menu.FIRST+3; 
	
	// Progress Flag
	private static boolean progressFlag = false;
	

	//image source
	private static Bitmap bgImage = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  // inherit from super
		// requestFeature must come before setContentView. This enables the title-bar progress bar
		// that onProgressChanged feeds.
		getWindow().requestFeature(Window.FEATURE_PROGRESS); // this is for the loading bar
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		
		// device id, used as udid
		TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Read once per creation; it is used only by the AppLounge url, where a null id is
		// appended as the text "null".
		udid = mTelephonyMgr.getDeviceId();
		
		final WebwindowNew webwindow = this;
		
		setContentView(R.layout.webwindow);
		web = findViewById(R.id.webview); 
		// Kept hidden so a half-rendered page is never shown; onPageFinished makes it visible.
		web.setVisibility(View.INVISIBLE);	// hide until loaded
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// enable the nice HTML5/AJAX popup boxes		
		web.getSettings().setSupportMultipleWindows(true);
		// make sure zooming is disabled
		web.getSettings().setSupportZoom(false);
		// more very important WebView preferences
		web.getSettings().setAllowFileAccess(true);
		
		// hide the scrollbars
		web.setVerticalScrollBarEnabled(false);
		web.setHorizontalScrollBarEnabled(false);

		web.addJavascriptInterface(new JavaScriptInterface(), "getTheCamera");
		web.addJavascriptInterface(new JavaScriptInterface(), "Android");
		
        // The client set after the menu branch replaces this one before onCreate returns. Both
        // filter hosts, toast on errors, and dismiss and reveal on finish.
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
              return Webwindow.openOutside(webwindow, url);
            }
         	 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
              Toast.makeText(webwindow, "Please verify you are connected to the web to continue. "+description, Toast.LENGTH_SHORT).show();
          }
       	// onPageFinished - called each page load
       	public void onPageFinished(WebView view, String url) {
       		if (progressBar.isShowing()) {progressBar.dismiss();}
       		web.setVisibility(View.VISIBLE);	// page loaded, set to visible
       	}

     });
       
       
       // loading bar up top

       final Activity activity = this;
       web.setWebChromeClient(new WebChromeClient() {
     	   public void onProgressChanged(WebView view, int progress) {
     		   
     		   // Activities and WebViews measure progress with different scales.
     		   // The progress meter will automatically disappear when we reach 100%
     		   // if we supply the progress using the right scale

     		   activity.setTitle("Loading...");
     		   // WebView reports 0 to 100, but Activity.setProgress expects 0 to 10000; for
     		   // example, 45 becomes 4500, and at 10000 the bar hides itself.
     		   activity.setProgress(progress * 100);
     		   if (progress == 100) {
     			   // Restores the app name once loading reaches 100, replacing the "Loading..."
     			   // title set on every update.
     			   activity.setTitle(R.string.app_name);
     		   }
     		}
     		
     		
     	});
     	
		// get passed values
		Bundle b = getIntent().getExtras();
		// Selects one branch below. Every comparison ignores case, so the first branch whose text
		// matches wins.
		final String menuitem = b.getString("menuitem");
     	
     	
     	// Each in-app branch follows the same steps: show a dialog with its own message, hide the
     	// view, start the load. onPageFinished later dismisses the dialog and shows the view.
     	if (menuitem.equalsIgnoreCase("Find More Games")) {
     		progressBar = ProgressDialog.show(this, "", "loading search...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		// The menu text is appended without url encoding, spaces included.
     		web.loadUrl("http://www.app-service.example/android/android_search.php?game="+menuitem);  

    	} else if (menuitem.equalsIgnoreCase("followers")) {
     		progressBar = ProgressDialog.show(this, "", "loading followers...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_friends.php");     		

    	} else if (menuitem.equalsIgnoreCase("profile")) {
     		progressBar = ProgressDialog.show(this, "", "loading profile...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_user.php");     		

     	} else if (menuitem.equalsIgnoreCase("Friend Feed")) {
     		
     		progressBar = ProgressDialog.show(this, "", "loading activity wall...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_wall.php");     				

     	} else if (menuitem.equalsIgnoreCase("Blog")) {
     		// External branches give the uri to whichever app handles ACTION_VIEW and close this
     		// activity; no dialog or page load happens on these paths.
     		Uri uri = Uri.parse("http://blog.fansite.example");
     		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
     		startActivity(intent);
     		finish();
     	} else if (menuitem.equalsIgnoreCase("Wallpapers")) {

     		// Replaces this screen with the category list rather than stacking a web page under
     		// it.
     		Context context = getBaseContext();
  			Intent detail = new Intent(context, CategoryList.class);
  			startActivity(detail);         		
     		finish();

     	} else if (menuitem.equalsIgnoreCase("Feedback")) {
     		
     		Uri uri = Uri.parse("http://getsatisfaction.com/fansite");
     		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
     		startActivity(intent);
     		finish();

     	} else if (menuitem.equalsIgnoreCase("Home")) {
     		// Closing returns to whatever activity launched this one.
     		finish();
     	} else if (menuitem.equalsIgnoreCase("Latest Wallpapers")) {
     		progressBar = ProgressDialog.show(this, "", "loading the latest wallpapers...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_latest.php");     					
     		
     	} else if (menuitem.equalsIgnoreCase("News and Reviews Blog")) {
     		Uri uri = Uri.parse("http://blog.fansite.example");
     		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
     		startActivity(intent);
     		finish();

    	} else if (menuitem.equalsIgnoreCase("Gamers Forum")) {
    		Uri uri = Uri.parse("http://fansite.example/forum/");
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		startActivity(intent);
    		finish();

     	} else if (menuitem.equalsIgnoreCase("Profile")) {
     		progressBar = ProgressDialog.show(this, "", "loading your profile...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_user.php");     	
     		
     	} else if (menuitem.equalsIgnoreCase("Search")) {
     		progressBar = ProgressDialog.show(this, "", "loading search...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_custom_search.php");     	
     		
     	} else if (menuitem.equalsIgnoreCase("Your Uploads")) {
     		progressBar = ProgressDialog.show(this, "", "loading your uploads...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_users_images.php");     	
     		
     	} else if (menuitem.equalsIgnoreCase("About Points")) {
     		progressBar = ProgressDialog.show(this, "", "loading points info...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_xp.php");     	
     		
     	} else if (menuitem.equalsIgnoreCase("Everbadge on Twitter")) {
     		Uri uri = Uri.parse("http://twitter.com/appservice");
     		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
     		startActivity(intent);
     		finish();
     		
     	} else if (menuitem.equalsIgnoreCase("Earn Points")) {
     		
     		// The offers screen is launched from this activity, which then closes.
     		TapjoyOffers.getTapjoyOffersInstance().showOffers(this);
     		finish();

     		
     	} else if (menuitem.equalsIgnoreCase("avatarupload")) {

     		
    		// The username is read only for this branch and appended raw; this url sits on the
    		// site root rather than under /android/.
    		username = b.getString("username");
     		progressBar = ProgressDialog.show(this, "", "Uploading your freshly made avatar... +3 POINTS!");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://app-service.example/android_upload_finalize.php?un="+username);
     		
    	} else if (menuitem.equalsIgnoreCase("followers_feed")) {
     		
     		progressBar = ProgressDialog.show(this, "", "loading friend feed...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_wall.php");     		

       } else if (menuitem.equalsIgnoreCase("genericLink")) {
       		
    		urlToFollow = b.getString("url"); 
    		// Off-site links go to the browser and end this activity. The early return skips the
    		// dialog and the client setup below, which would otherwise leave a dialog with no load
    		// to dismiss it.
    		if (Webwindow.openOutside(this, urlToFollow)) { finish(); return; }
     		progressBar = ProgressDialog.show(this, "", "loading...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl( urlToFollow );
      		
    	} else if (menuitem.equalsIgnoreCase("AppLounge")) {
    		
     		progressBar = ProgressDialog.show(this, "", "loading games & apps exchange...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_apps_listing.php?udid=" + udid);

     		
    	} else if (menuitem.equalsIgnoreCase("Leaderboard")) {
     		
     		progressBar = ProgressDialog.show(this, "", "loading leaderboard...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_leaderboard.php");

    	} else if (menuitem.equalsIgnoreCase("Upgrade to EPIC")) {
     		
     		progressBar = ProgressDialog.show(this, "", "loading...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_upgrade.php");
     		
    	} else if (menuitem.equalsIgnoreCase("Mentions")) {
     		
     		progressBar = ProgressDialog.show(this, "", "loading mentions...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_mentions.php");    		
    		
    	} else if (menuitem.equalsIgnoreCase("Android")) {
     		progressBar = ProgressDialog.show(this, "", "loading mentions...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_search.php?game=is_Android");    		
    		
    	} else  {
     		// This is the category
     		progressBar = ProgressDialog.show(this, "", "loading "+menuitem+" wallpapers...");  
     		web.setVisibility(View.INVISIBLE);	// hide until loaded
     		web.loadUrl("http://www.app-service.example/android/android_search.php?game="+menuitem); 
     		
     		
    	} 
		
     	
        // loadUrl only starts a load, and its callbacks arrive after onCreate returns, so this
        // client is the one that handles the pages started above.
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
              return Webwindow.openOutside(webwindow, url);
            }
         	 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
              Toast.makeText(webwindow, "Please verify you are connected to the web to continue. "+description, Toast.LENGTH_SHORT).show();
          }
       	// onPageFinished - called each page load
         	public void onPageFinished(WebView view, String url) {
         		if (progressBar.isShowing()) {progressBar.dismiss();}
         		web.setVisibility(View.VISIBLE);	// render page, show 
         		
         	}
    });
     	
}
	
	
	
	// * * * * * * * * * BACK BUTTON INTERCEPT * * * * * * * * *
	/**
	* This enables the use of the device's BackButton.  Intercepts the button and checks
	* to see if the Webview can handle it before moving on.
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back first walks the web view's own history; on the first page canGoBack is false and the
	// default handling closes the activity.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
	web.goBack();
	return true;
	}
	return super.onKeyDown(keyCode, event);
	}

	/**
	 * Android calls this only for changes the manifest declares in configChanges; otherwise it
	 * recreates the activity instead.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	}

	private static boolean isInsideFolder(String folder, String name) {
		try {
			// Canonical paths resolve "..", "." and symlinks. A relative folder is resolved
			// against the process's working directory.
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			// The trailing separator requires a strict child. For example, "a.jpg" passes,
			// "../a.jpg" fails, and an empty name fails because the target then equals the base.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// Treats any failure to resolve a path as outside the folder.
			return false;
		}
	}


	// * * * * * * * * * LOAD MORE OPTIONS MENU VIA MENUITEM * * * * * * * * *
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	 menu.add(0, MENU_MORE_OPTIONS, 0, "More Options");
	 menu.add(0, MENU_REFRESH, 0, "Refresh");
	 menu.add(0, MENU_CLOSE, 0, "Close");
	 // Returning true makes the menu visible.
	 return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	 switch (item.getItemId()) {
		case MENU_MORE_OPTIONS:
		
		      // finish only marks the activity for closing, so startActivity on the lines after it
		      // still runs and opens the next screen.
		      finish();
		
			   Context context = getBaseContext();
			   Intent detail = new Intent(context, MoreMenu.class);
			   startActivity(detail);
		
		      return true;
			case MENU_REFRESH:
					
				// Reloads the current page without a dialog; the title-bar progress still shows
				// through onProgressChanged.
				web.reload();
				return true;
			case MENU_CLOSE:
					
				
				finish();
				return true;
		}
	 // Unknown ids return false so other handlers may process them.
	 return false;
	}
	 

   /** 
    JAVASCRIPT bridge methods
   **/
   final class JavaScriptInterface {
	   
	   /************ loadMain *************/
       @JavascriptInterface
       public void loadMain(String username, String uid, String points, String shots) {
    	 		
    	 		// Takes four values, one fewer than Webwindow's loadMain, and sends no followers
    	 		// extra.
    	 		Context context = getBaseContext();
    	 		
    	 		Intent detail = new Intent(context, Main.class);
    	 		detail.putExtra("passed_username", username);
    	 		detail.putExtra("passed_uid", uid);
    	 		detail.putExtra("passed_points", points);
    	 		detail.putExtra("passed_shots", shots);
    	 		
    	 		startActivity(detail); 
    	 		
                if (progressBar.isShowing()) {progressBar.dismiss();}
                
                finish();   		
    	}
       
      
       /************ shareImage *************/
       // We take the image url and use the getRemoteImage to convert to a bitmap and then
       // save that image to the media store and share that stored image
       private void _doInBackgroundPost(String ImgURL) {
    	   // Runs on the worker started by clickShareImage. A malformed url is only logged;
    	   // imageURL stays null, and getRemoteImage returns null for it.
    	   URL imageURL = null;

    		try {
    		imageURL = new URL(ImgURL);
    		} catch (MalformedURLException e1) {
    			e1.printStackTrace();
    		}
    		
    		 // Stored in the static field shared with the wallpaper flow, so each download
    		 // overwrites the last one.
    		 bgImage = getRemoteImage(imageURL);

    	    	// save it to the media store
    		 String thyURL = MediaStore.Images.Media.insertImage(getContentResolver(), bgImage, null, null);
    		 // insertImage returns the new content uri as a string, or null when it cannot store
    		 // the image; on that path the handler runnable posted by clickShareImage still
    		 // dismisses the dialog.
    		 if (thyURL == null) return;	// no image to share
    		
    	    	progressBar.dismiss();
    	    	// FIRE INTENT FOR SHARING
    	            

    	    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	    	sendIntent.setType("image/png");
    	    	sendIntent.putExtra("sms_body", "follow me on Everbadge - http://app-service.example"); 
    	    	
    	    	  sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Follow me on Everbadge");
      	    	sendIntent.putExtra(Intent.EXTRA_TEXT, "Follow me by searching for \"Everbadge\" in the Android Market or find me on http://app-service.example");
    	    	// EXTRA_STREAM carries the media-store uri so the receiving app can read the
    	    	// stored image.
    	    	sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(thyURL));


    	    	// The chooser makes the user pick a target each time, even if a default share app
    	    	// is set.
    	    	WebwindowNew.this.startActivity(Intent.createChooser(sendIntent, "Share this via..."));
    	   
       }
       
       /**
    	* downloads the image in the background and opens a share chooser
    	*/
    	@JavascriptInterface
    	public void clickShareImage(final String ImgURL) {
    		
    		// Bound to the looper of the thread that calls this bridge method; the worker posts
    		// the dismissal through it after sharing is prepared.
    		final Handler uiThreadCallback = new Handler();

	        final Runnable runInUIThread = new Runnable() {  
	            public void run() {  
	                // dismiss  
	    	        progressBar.dismiss();
	            }  
	        };  

	        
	        
	        // Downloading, storing and building the intent all happen off the calling thread; the
	        // dismissal is posted once they finish, including after the early return.
	        Thread background = new Thread() {  
	            public void run() {  
	                	_doInBackgroundPost(ImgURL);
	                	uiThreadCallback.post(runInUIThread);
	            }  
	        };  
	        
        	background.start();
        	
        	// show a progress bar while we handle this
        	progressBar = ProgressDialog.show(WebwindowNew.this, "One second please", "preparing the image to share...");
        	
        	 
    		
    	}
	   // end of sharing
             
       /************ saveimage *************/
       @JavascriptInterface
       public void saveToSD(String ImgURL, String ImgName) {
   		// The page supplies the name, and String.valueOf turns a missing name into "null". Names
   		// that climb out of the folder or resolve to the folder itself end the call with no toast.
   		if (!isInsideFolder("Everbadge", String.valueOf(ImgName))) {
   			return;
   		}
   		// The file is written under the relative path Everbadge/ plus the name, the same form that
   		// the check above validated; the toast follows once the call returns.
   		Utils.WriteToSD(WebwindowNew.this, ImgURL, "Everbadge/"+ImgName);
        Toast.makeText(WebwindowNew.this, "Wallpaper saved as Everbadge/"+ImgName, Toast.LENGTH_LONG).show();          
          
       }
       
       /************ loadCategories **************/
       @JavascriptInterface
       public void loadCategories() {
    	   // this should replace the front page
 			Context context = getBaseContext();
 			// Called from the bridge thread; the category list replaces this screen.
 			Intent detail = new Intent(context, CategoryList.class);
    		startActivity(detail);  
    		finish();
		} 
       
      /************ loadhome **************/
       @JavascriptInterface
       public void loadHome() {
    	   
    	   // Posted to the UI thread so the dialog can be shown; the new dialog replaces the field
    	   // and is dismissed by the home page's onPageFinished.
    	   runOnUiThread(new Runnable() { public void run() {
    	   progressBar = ProgressDialog.show(WebwindowNew.this, "", "loading home...");  
    	   
    	   web.loadUrl("http://www.app-service.example/android/android_login_success.php");
    	   }});

		}
       
       /************ loadApp **************/
       @JavascriptInterface
       public void loadApp(String appUserID, String appNameSpace) {
    	   
    	   /// set this in shared preferences
    	   
    	   SharedPreferences app_preferences = getSharedPreferences(PREFS_READ, Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = app_preferences.edit();
           // The namespace is the key, so a second call for the same app overwrites the stored
           // user id; commit writes synchronously.
           editor.putString(appNameSpace, appUserID);
           editor.commit();   	   
    	 
           
           // open the app in the market
           Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
           // The namespace is appended raw to a market: uri; if no app can handle it,
           // startActivity throws ActivityNotFoundException.
           intent.setData(Uri.parse("market://details?id="+appNameSpace));
           startActivity(intent);
   		
		}
       
       /**
        * Blocking download, so callers run it off the main thread. It returns null for a null url,
        * for an IOException, and for data BitmapFactory cannot decode.
        */
       public Bitmap getRemoteImage(final URL aURL) {  
           Bitmap bm = null;  
           if (aURL == null) return bm;	// the url was malformed
           try {
                  final URLConnection conn = aURL.openConnection();
                  conn.setDoInput(true);
                  conn.connect();
                  final InputStream is = conn.getInputStream();
                  final BufferedInputStream bis = new BufferedInputStream(is);
                  bm = BitmapFactory.decodeStream(bis);
                  bis.close();
                  is.close();
               } catch (IOException e) {
            	   Log.d("DEBUGTAG", "Unable to retrieve the remote image.");
               }
           return bm;           
        }  
       //change wallpaper
       @JavascriptInterface
       public void clickSetAsWallpaper(final String ImgURL) {
    		
    		// The static flag lets only one wallpaper job start at a time; calls made while it is
    		// set are ignored. It is cleared only together with a dismissal, inside the isShowing
    		// checks below and in onPageFinished.
    		if (!progressFlag) {
    		progressFlag = true;
    		// The dialog must be created on the UI thread; the worker thread is started from
    		// inside this runnable.
    		runOnUiThread(new Runnable() { public void run() {
    		progressBar =  ProgressDialog.show(WebwindowNew.this, "Workin it", "Resizing the wallpaper to fit your Android. Depending on the file size this may take a sec.");
    		
    		 new Thread(new Runnable() {
    		        // The function that downloads and saves your image, off the main thread
    		        String newImgURL = ImgURL.replaceAll(" ", "");
    		        public void run() {
    		        
    	                 URL imageURL = null;

    	    	try {
    	    	// Spaces are removed first (newImgURL), so "a b.jpg" becomes "ab.jpg"; a url that
    	    	// is still malformed leaves imageURL null and every attempt returns null.
    	    	imageURL = new URL(newImgURL);
    	    	} catch (MalformedURLException e1) {
    	    	e1.printStackTrace();
    	    	}

    	    	 bgImage = getRemoteImage(imageURL);
    	    	 
    	    	 
    	    	 //** RETRY IF BITMAP ERROR! **** 

    	      	 if (bgImage == null) {
    	      		 // failure - try again up to 19 more times
    	      		 int count = 1;
    	      		 
    	      		 // count starts at 1 and the loop runs while it is below 20, so it makes at
    	      		 // most 19 more tries, 20 downloads in all.
    	      		 while ( (count < 20) && (bgImage == null) ) {
    	      			 
    	      			bgImage = getRemoteImage(imageURL);
    	      			count++;
    	      		 }
    	      	 }
    	    	 

    	      	// get context
    	      
    	      	Context context = getBaseContext();
    	      	

    	      if (bgImage != null) {

    	    	  // Get current dimensions AND the desired bounding box    	      
    	    	  int width = bgImage.getWidth();
    	    	  int height = bgImage.getHeight();
    	    	  // Scaling traced: a 600x400 image on a screen 800 pixels high gets scale 800/400
    	    	  // = 2.0 on both axes, giving 1200x800, which keeps the aspect ratio and fills
    	    	  // the height.
    	    	  int newHeight = getWindowManager().getDefaultDisplay().getHeight(); 

    	    	  // Calculate the scale you need for the bitmap to FILL the desired bounding box, rather than 'fit' into it.
    	    	  float scale = ((float) newHeight) / height;

    	    	  // Create a matrix for the scaling and add the scaling data
    	    	  Matrix matrix = new Matrix();
    	    	  //we only use the height scale to mantain the aspect ratio of the width
    	    	  matrix.postScale(scale, scale);
    	    	  
    	    	  // Create the scaled bitmap
    	    	  bgImage =  Bitmap.createBitmap(bgImage, 0, 0, width, height, matrix, true);

    	    	  // Finally load the bitmap
    	    	  
    	    	  try {
    	    		  // finally set the image as wallpaper

    	    		  context.setWallpaper(bgImage);
    	    		  toast("Wallpaper set, +10 POINTS");
    		      	
    	    	  
    	    	  } catch (IOException e) {
    	  			e.printStackTrace();
    	  		} 
    	    	  finally
    	    	  {
    	    		  // Runs whether setWallpaper succeeds or throws IOException, so the flag can
    	    		  // be released; the success toast appears only when no exception was thrown.
    	    		  if (progressBar.isShowing()) {progressBar.dismiss();  progressFlag = false;}
    	    	  }
    	      } else {
      	    	 
      	    	 
      	    	  // setWallpaper
        	      	bgImage = getRemoteImage(imageURL);
        	      	
        	      	// Reached after all 20 attempts failed: this is one last download, scaled and
        	      	// set the same way as above.
        	      	if (bgImage != null) {
        	      		
        	      		  int width = bgImage.getWidth();
        	        	  int height = bgImage.getHeight();
        	        	  int newHeight = getWindowManager().getDefaultDisplay().getHeight(); 

        	        	  // Calculate the scale you need for the bitmap to FILL the desired bounding box, rather than 'fit' into it.
        	        	  float scale = ((float) newHeight) / height;

        	        	  // Create a matrix for the scaling and add the scaling data
        	        	  Matrix matrix = new Matrix();
        	        	  //we only use the height scale to mantain the aspect ratio of the width
        	        	  matrix.postScale(scale, scale);
        	        	  
        	        	  // Create the scaled bitmap
        	        	  bgImage =  Bitmap.createBitmap(bgImage, 0, 0, width, height, matrix, true);

        	        	  // Finally load the bitmap
        	        	  
        	        	  try {
        	        		  // finally set the image as wallpaper

        	        		  context.setWallpaper(bgImage);
        	        		  toast("Wallpaper set, +10 POINTS");
        	            	
        	        	  
        	        	  } catch (IOException e) {
        	      			e.printStackTrace();
        	      		} 
        	        	  finally
        	        	  {
        	        		  
        	        		  if (progressBar.isShowing()) {progressBar.dismiss(); progressFlag = false;}
        	        		  
        	        	  }
        	        	  
        	        	  // END RETRY WALLPAPER
        	      		 
        	      		 
        	      	} else {
        	      	// still no image: tell the user the file is too large
        	          		if (progressBar.isShowing()) {progressBar.dismiss(); progressFlag = false;}
        	
        	          		// Reported only after every attempt has returned no image.
        	          		toast("Unable to set due to the larger file size, please try again on a wifi connection.");
        	      	}
    	    	  
      	      	}
    		       
    		        } // end run 
    		  }).start();  
    	
    		// Installed on the UI thread while the worker runs; its onPageFinished also clears
    		// progressFlag, so a later page load releases the gate.
    		web.setWebViewClient(new WebViewClient() {
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			return Webwindow.openOutside(WebwindowNew.this, url);
    		}
    	 	// onPageFinished - called each page load
    	   public void onPageFinished(WebView view, String url) {
    	 	if (progressBar.isShowing()) {progressBar.dismiss(); progressFlag = false;}
    	 	
    	   }
    	 	});
    		}});
    		} // end flag
    	}

       /** Shows a short toast from any thread. */
       private void toast(final String text) {
    	   // Posts through mHandler to the main looper, so worker threads such as the wallpaper
    	   // job can show toasts.
    	   mHandler.post(new Runnable() { public void run() { Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show(); } });
       }
       
       
   }
   



}
