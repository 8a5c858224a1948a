/*
 * Hosts the Unity game view in an Android activity and connects it to the CMSMain ad library,
 * Flurry analytics and the alarm service. The ad methods take an action ID and report their result
 * not as a return value but through UnitySendMessage, usually as a status word, a '#', and the ID.
 * CMSMain calls back through the CMSMainInterface methods, which forward banner, interstitial and
 * reward events to Unity and may close the activity. Lifecycle and input events are passed on to
 * the UnityPlayer. exitID and startInterstitialID decide which ad events finish the app or hide
 * the loading screen.
 */
package com.ZalnoRen.HighSchool.For.Teenage.Girls;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.kovacnicaCmsLibrary.CMSMain;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity implements CMSMain.CMSMainInterface {
	
    /**
     * The Unity view is the activity's whole content. Every lifecycle and input override below
     * forwards to it.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * When true, onCreate tells the Unity side to turn off its logging.
     */
    boolean disableUnityLog = true;
    
    /**
     * Container for the current banner. It sits inside the Unity view, centered at the top, and
     * holds at most one banner because ShowBanner clears it before adding.
     */
    private LinearLayout layout;
    
    /**
     * Action ID that ends the app once its interstitial is hidden or fails to show. onCreate sets
     * it to "3".
     */
    String exitID;
    /**
     * Holds "0" until startInterstitialAvaiableForActionID stores the real ID. Until then,
     * takeoverADdisplayedForActionID hides the loading screen only for an ad with ID "0".
     */
    String startInterstitialID = "0";
    // Setup activity layout
    
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // The title feature must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        getWindow().setFormat(PixelFormat.RGBX_8888);

        //Dodavanje views za CMS
        mUnityPlayer = new UnityPlayer(this);
        // The layout params are FrameLayout ones because the banner container is added as a child
        // of the Unity view.
        layout = new LinearLayout(UnityPlayer.currentActivity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layout.setLayoutParams(lp);
        mUnityPlayer.addView(layout);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
     
        //TODO: PROMENITI POD ID-JEM ZAVISNO OD POSTAVKA setuape
        exitID = "3";
        
        //Incijalizacija Flurry Agenta
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, getString(R.string.FlurryKey));
        
		// Register test devices for AdMob and Facebook Audience Network
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		.addTestDevice("99633A9B9397F32DA5BE37BA14786937")
		.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E")
		.addTestDevice("20F7432278FFD0F9AB5E78B6CB211BAB")
		.addTestDevice("95C3C1E186DF0F9500274EB91FE3A7E7")
		.addTestDevice("7E4B7D82F48244F9C2BCB4C588C031CF")
		.addTestDevice("B2F714811B11FEA5144FF60BC8F4D8BA")
		.addTestDevice("53FF8377EE7EA2FF9491AD13AA1B685E")
		.addTestDevice("C6998A1ACB135552A7B11590C6F89142")
		.addTestDevice("73E7A1A1708E4344079B34BBC60FE039")
		.addTestDevice("9A0A4BFF5E63B3A117F835057F3778DE")
		.addTestDevice("DD56A0F0E8E53A98889BDA7C405FFCFC")
		.addTestDevice("DCCBCFEC6ECB046803FC44F5BE605909")
		.build();
		
		AdSettings.addTestDevice("c4af294cb3140b7bb7e8d3cbf50073bb");
		AdSettings.addTestDevice("f15aaa3904fe00b14a4ecf7d7d22a19f");

		// Runs last in onCreate, after the Unity player exists.
		DisableUnityLogMethod();
    }
    
    /**
     * Schedules a one-shot broadcast to AlarmReceiver carrying the message and ID. idBroj is both
     * the extra and the PendingIntent request code. With FLAG_UPDATE_CURRENT, a second call with
     * the same ID updates the existing PendingIntent, so its alarm replaces the earlier one.
     */
    void SendNotification(String time, String message, int idBroj)
    {
        Intent intent = new Intent("stopBugging", Uri.parse("www.google.com"), getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("alarm_message", message);
        intent.putExtra("alarm_id", idBroj);
        
        PendingIntent sender = PendingIntent.getBroadcast(this, idBroj, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // time is a decimal count of seconds; a non-numeric string makes parseInt throw. For
        // example, "60" gives 60 * 1000 = 60000 ms, so the alarm fires one minute from now and
        // wakes the device. The product is int arithmetic.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (Integer.parseInt(time) * 1000), sender);
    }
    
    /**
     * Cancels the alarm scheduled by SendNotification with the same idBroj. PendingIntent matching
     * compares the action, data, component and request code but not extras, so this extra-less
     * intent still matches.
     */
    void CancelNotification(int idBroj)
    {
        Intent intent = new Intent("stopBugging", Uri.parse("www.google.com"), getApplicationContext(), AlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(this, 1112332, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender2 = PendingIntent.getBroadcast(this, idBroj, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender2);
    }
    
    @Override 
    protected void onDestroy ()
    {
        mUnityPlayer.quit();
        super.onDestroy();
    }
    
	@Override
    protected void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }
    
	@Override
    protected void onStop()
    {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // CMSMain is paused before the Unity player. onResume resumes them in the same order.
        CMSMain.pause(this);
        mUnityPlayer.pause();
    }
    
    @Override protected void onResume()
    {
    	super.onResume();
    	// This activity is passed both as the context and as the CMSMainInterface that receives
    	// the ad callbacks below.
    	CMSMain.resume(this,this);
        mUnityPlayer.resume();
    }
    
    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent (KeyEvent event)
    {
        // ACTION_MULTIPLE events carry repeated keys or a character string in one event, and they
        // go to Unity directly instead of through the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        
        return super.dispatchKeyEvent(event);
    }
    
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp     (int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown   (int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent        (MotionEvent event)    { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent (MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

	
	@Override
	public void optionsReady() {
		// Tells the Unity side that CMS options are loaded and ads can be requested.
		UnityPlayer.UnitySendMessage("WebelinxCMS","OnCMSReady", "true");	
	}

	@Override
	public void cmsStarted() {
		
	}

	@Override
	public void takeoverADdisplayedForActionID(String actionID) {
       
		Log.v("Unity","UDJE U AD DISPLAYED ZA ID: "+actionID );
		
		// The loading screen is hidden only when the displayed takeover is the start interstitial;
		// other interstitials leave it as is.
		if(startInterstitialID.equalsIgnoreCase(actionID))
		{
			CMSMain.loadingHidden();
			UnityPlayer.UnitySendMessage("WebelinxCMS","HideFakeLoadingCallback", "");
		}
		
	}

	@Override
	public void takeoverADhiddenForActionID(String actionID) {
        
		Log.v("Unity","UDJE U AD HIDDEN ZA ID! " + actionID );
		
		// The loading screen is hidden for every hidden ad. If the ad was the exit one, the
		// activity finishes; otherwise Unity gets "Finished#" plus the ID, for example
		// "Finished#5".
		UnityPlayer.UnitySendMessage("WebelinxCMS","HideFakeLoadingCallback", "");
		
		if(actionID.equalsIgnoreCase(exitID))
		{
			finish();
		}
		else
		UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus", "Finished#"+ actionID);
		
		
        
	}

	@Override
	public void nativeAvaiableForActionID(String actionID) {
		
	}

	@Override
	public void nativeUnavaiableForActionID(String actionID) {
		
	}

	@Override
	public void nativeDidClick(String actionID) {
		
	}

	@Override
	public void bannerAvaiableForActionID(String actionID) {
		
		UnityPlayer.UnitySendMessage("WebelinxCMS","BannerAvailable", "");
		
	}

	@Override
	public void bannerUnavaibleForActionID(String actionID) {
		
		UnityPlayer.UnitySendMessage("WebelinxCMS","BannerUnavailable", "");
		
	}

	@Override
	public void startInterstitialAvaiableForActionID(String actionID) {
        
		Log.v("Unity","START INTERSTITIAL AVAILABELE");
		
		// The ID is stored before showing, so that the display callback can recognise this ad as
		// the start interstitial.
		startInterstitialID = actionID;
		
		ShowStartInterstitial(actionID);
		
	}

	@Override
	public void startInterstitialUnavaiableForActionID(String actionID) {
		
		Log.v("Unity","START INTERSTITIAL UNAVAVALIBALE");
		
		// No start ad will appear, so the loading screen is dismissed here. Otherwise nothing else
		// in this class would dismiss it.
		CMSMain.loadingHidden();
		
		UnityPlayer.UnitySendMessage("WebelinxCMS","HideFakeLoadingCallback", "");
		
	}

	@Override
	public void videoRewardedForActionID(String actionID) {
		
		// Unity grants the reward on "Reward#" plus the ID, for example "Reward#7".
		UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus", "Reward#"+actionID);

		
	}

	@Override
	public void videoRewardedAvaiableForActionID(String actionID) {	}

	@Override
	public void videoRewardedUnavaiableForActionID(String actionID) {	}


	void CMSLoadingStarted()
	{
		CMSMain.loadingStarted();
	}
	
	void CMSLoadingHidden()
	{
		CMSMain.loadingHidden();
	}
	
	/**
	 * Like the other Show methods, this posts to the UI thread, so it returns before the ad is
	 * shown. The outcome arrives in Unity later.
	 */
	public void ShowStartInterstitial(final String ID)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(CMSMain.showStartInterstitialForActionID(UnityPlayerActivity.this,ID))
				{
					UnityPlayer.UnitySendMessage("WebelinxCMS","ShowMessage", "Prikazan je start interstitial sa ID-jem "+ID);
				}
				else
				   {
					   UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus", "NotReady#"+ID);
				   }
			}
		});
	}
	
	public void ShowExitInterstitial(final String ID)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// When the ad shows, the activity is finished later, in
				// takeoverADhiddenForActionID. When it fails for the exit ID, the activity
				// finishes at once, so exiting never waits on an ad that did not show.
				if(CMSMain.showExitInterstitialForActionID(UnityPlayerActivity.this,ID))
				{
					UnityPlayer.UnitySendMessage("WebelinxCMS","ShowMessage", "Prikazan je interstitial sa ID-jem "+ID);
				}
				else
				   {
					   UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus", "NotReady#"+ID);
					   
					   if(ID.equalsIgnoreCase(exitID))
					   finish();
				   }
			}
		});
	}
	
	/**
	 * Runs on the calling thread, unlike the Show methods. The answer, "Ready" or "NotReady", goes
	 * to Unity's "BannerStatus" without the ID.
	 */
	public void IsBannerAvailable(String ID)
	{
		if(CMSMain.isADreadyForActionID(this, ID))
		{
			UnityPlayer.UnitySendMessage("WebelinxCMS","BannerStatus", "Ready");
		}
		else
		   {
			   UnityPlayer.UnitySendMessage("WebelinxCMS","BannerStatus", "NotReady");
		   }
	}
	
	public void ShowBanner(final String ID)
	{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					final ViewGroup banner = CMSMain.bannerViewForActionID(UnityPlayerActivity.this,ID);
					if(banner!=null){
					    layout.setVisibility(View.VISIBLE);
	                    // Any previous banner is removed first, so the container holds only the
	                    // newest one.
	                    layout.removeAllViews();
	                    layout.addView(banner);
	                  	
	                  	// Posting to the banner delays the height read until after layout, when
	                  	// the container has been measured. Read at once, it could still be 0.
	                  	banner.post(new Runnable(){

							@Override
							public void run() {
								
		          				UnityPlayer.UnitySendMessage("WebelinxCMS","BannerShowned", String.valueOf(layout.getHeight()));
							
							}
	                  		
	                  	});
	                  
				   }
				   else
					   UnityPlayer.UnitySendMessage("WebelinxCMS","BannerStatus", "NotReady");
				}
			});
	}
	
	public void HideBanner()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Only the banner views are removed; the container stays visible but wraps no
				// content.
				layout.removeAllViews();
			}
		});
	}
	
	public void IsInterstitialAvailable(String ID)
	{
		if(CMSMain.isADreadyForActionID(this, ID))
		{
		   UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus", "Ready#"+ID);
		}
		else
			UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus", "NotReady#"+ID);
		   
	}
	
	/**
	 * Apart from the log line, this matches ShowExitInterstitial, including finishing the app when
	 * the exit-ID ad cannot be shown.
	 */
	public void ShowInterstitial(final String ID)
	{
		Log.v("Unity","POKUSAJJJ INTERSTITIAL ZA ID: "+ID);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(CMSMain.showInterstitialForActionID(UnityPlayerActivity.this,ID))
				{
					UnityPlayer.UnitySendMessage("WebelinxCMS","ShowMessage", "Prikazan je interstitial sa ID-jem "+ID);
					
				}
				else
				   {
					   UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus", "NotReady#"+ID);
					   
					   if(ID.equalsIgnoreCase(exitID))
						   finish();
					   
				   }
			}
		});
	}
	
	public void IsVideoRewardAvailable(String ID)
	{
       if(CMSMain.isADreadyForActionID(this, ID))
		{
		   UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus", "Ready#"+ID);
		}
		else
			UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus", "NotReady#"+ID);
		   
	}
	
	public void ShowVideoReward(final String ID)
	{
	    Log.v("Unity","TREBA MALO DA PUSTI VIDEO");
	    
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(CMSMain.showVideoRewardlForActionID(UnityPlayerActivity.this,ID))
				{
               	   Log.v("Unity","VIDEO PUSTIJO");
					UnityPlayer.UnitySendMessage("WebelinxCMS","ShowMessage", "Prikazan je VideoReward sa ID-jem "+ID);
					
				}
				else
				   {
					   Log.v("Unity","VIDEO FEJLOVAO");
					   UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus", "NotReady#"+ID);
				   }
			}
		});
	}
	
	/**
	 * Same readiness check as the other Is methods, reported to "StickeeStatus".
	 */
	public void IsStickeeAdsAvailable(String ID)
	{
       if(CMSMain.isADreadyForActionID(this, ID))
		{
		   UnityPlayer.UnitySendMessage("WebelinxCMS","StickeeStatus", "Ready#"+ID);
		}
		else
			UnityPlayer.UnitySendMessage("WebelinxCMS","StickeeStatus", "NotReady#"+ID);
		   
	}
	
	
	/**
	 * General readiness check for any action ID. For example, a ready ID "2" sends "Ready#2" to
	 * "ADstatus".
	 */
	public void IsADreadyForActionForID(String ID)
	{
		
		if(CMSMain.isADreadyForActionID(this, ID))
		{
		   UnityPlayer.UnitySendMessage("WebelinxCMS","ADstatus", "Ready#"+ID);
		}
		else
			UnityPlayer.UnitySendMessage("WebelinxCMS","ADstatus", "NotReady#"+ID);
		   
	}
	
	/**
	 * Expects "event#key#value", for example "LevelDone#level#4", which logs event "LevelDone"
	 * with parameter level=4. Fewer than three parts throws ArrayIndexOutOfBoundsException, and
	 * parts after the third are ignored.
	 */
	public void FlurryEvents(String events){
		
		String [] separatedEvents = events.split("#");
		
		Map<String,String> parameters = new HashMap<String, String>();
        parameters.put(separatedEvents[1], separatedEvents[2]);
		
		FlurryAgent.logEvent(separatedEvents[0], parameters);
		
	}
	
    void DisableUnityLogMethod()
    {
    	// Sends a message to the Unity object named "GlobalVariables" only while disableUnityLog
    	// is true.
    	if(disableUnityLog){
    	 UnityPlayer.UnitySendMessage("GlobalVariables","DisableLog", "");
    	}
    }
	
}
