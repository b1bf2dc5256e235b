/*
 * Hosts the Cocos2d-x JavaScript game and bridges it to native services. Script calls the static
 * js* methods, and results go back by evaluating window.* functions through runOnGLThread. After
 * jsInitAd, two timers keep asking loadRewardVideo and loadInteraction, on the UI thread, to fill
 * per-type queues of preloaded AppLovin MAX ads, and one banner is created and loaded. Show
 * requests poll a queue, store the taken entry in a static current-ad field, and post one of the
 * small Show*Runnable classes, which read that field. Startup asks for runtime permissions before
 * starting MPSDK, and the lifecycle callbacks are forwarded to SDKWrapper.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.catopia.furistascondo.R;
import com.game.send.photo;
import com.gametool.game.Base;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;
import com.qmo.game.mpsdk.utils.OnInitCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All ad state is static and is reached through mCtx, so it is shared by whichever instance was
 * created last rather than owned by one activity.
 */
public class AppActivity extends Cocos2dxActivity {
   private static final String TAG = "CATUP";

   /**
    * Pairs an ad unit code and a channel label with the MAX object created for it. Reward entries
    * get rwAd, interstitial entries get intAd and the banner entry gets bannerAd, so only the
    * field for the entry's own list is ever set.
    */
   class XRwVdoAd
   {
      public MaxRewardedAd rwAd;
      public MaxAdView bannerAd;
      public String code;
      public String channel;
      public MaxInterstitialAd intAd;


      XRwVdoAd(String adid, String adChannel)
      {
         code = adid;
         channel = adChannel;
      }
   };
   /**
    * Set in onCreate. Every static method dereferences it, so none of them may run before the
    * first onCreate.
    */
   private static AppActivity mCtx = null;


   /**
    * Configured reward unit codes. The queue holds entries whose ad has finished loading and is
    * waiting to be shown. The loading flag keeps at most one reward load in flight.
    */
   private static ArrayList<XRwVdoAd> mRwICodes = new ArrayList<XRwVdoAd>();
   private static Queue<XRwVdoAd> mQueueRewardVideo = new LinkedList<XRwVdoAd>();
   private static boolean mLoadingRewardVideo = false;
   /**
    * Cleared before each show and set by onUserRewarded, so onAdHidden can tell a completed view
    * from an early close.
    */
   private static boolean sAdReward = false;
   /**
    * Reward entry taken off the queue for the current show. ShowRewardVideoRunnable reads it and
    * onAdHidden clears it; getUsableAdCode skips its code while it is set.
    */
   static XRwVdoAd mCurRwVdo = null;

   /**
    * Interstitial counterparts of the reward fields; mCurInter is read by ShowInteractionRunnable
    * and cleared on hide or click.
    */
   private static ArrayList<XRwVdoAd> mInterICodes = new ArrayList<XRwVdoAd>();
   private static Queue<XRwVdoAd> mQueueInteraction= new LinkedList<XRwVdoAd>();
   private static boolean mLoadingInteraction = false;	
   static XRwVdoAd mCurInter = null;

   private static ArrayList<XRwVdoAd> mFullVdoICodes = new ArrayList<XRwVdoAd>();
   private static boolean mLoadingFullVideo = false;
   private static Queue<XRwVdoAd> mQueueFullVideo = new LinkedList<XRwVdoAd>();
   private static XRwVdoAd mCurFullVdo = null;

   /**
    * mBannerLoaded gates showBannerAd and hideBannerAd. mLoadingBanner makes a second loadBanner
    * return while a load is pending.
    */
   static XRwVdoAd mCurBannerAd = null;
   private static boolean mBannerLoaded = false;
   private static boolean mLoadingBanner=false;

   /**
    * True from onAdDisplayed until onAdHidden of a reward ad. The background report methods return
    * early while it is false.
    */
   private static boolean mShowingVdoAd = false;
   /**
    * Guards jsInitAd so the code lists, timers and banner are set up only once per process.
    */
   private static boolean mInitAded = false;
   private Timer mRewardVideoTimer;
   private Timer mInteractionTimer;
   private static int mAdPosition = 0;


   private static UpdateApk mUpdateApk;

   private static int mDoingKwaiAppTask = 0;
   private static int screenWidth;
   private static int screenHeight;
   private static String mGameLev = "0";
    /**
     * Checked at startup. If any of them is missing, the whole array is requested again, not only
     * the missing entries.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    List<String> mPermissionList = new ArrayList<>();

    AlertDialog mInstallDialog;
    AlertDialog mPermissionDialog;
    String mPackName = "com.catopia.furistascondo";
    /**
     * Matched in onRequestPermissionsResult to choose between starting MPSDK and showing the
     * denial dialog.
     */
    private final int mRequestCode = 100;
    private static String REPORT_TYPE_AD_VEDIO = "1";
    private static String REPORT_TYPE_AD_RWVEDIO = "2";

    /**
     * Becomes 1 in the MPSDK init callback. jsJavaMpsdk returns it so that script can poll for
     * readiness.
     */
    private int mMpsdkLoaded = 0;
    private static final int APK_VERCODE = 105;
    private final String MPSDK_GAMEID = "6494";

    /**
     * The first code is matched in onRequestPermissionsResult; the second marks the return from
     * the unknown-sources settings screen in onActivityResult.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;


   /**
    * The flag is sent through runOnGLThread, so the script handler runs on the engine's thread
    * rather than on the UI or timer thread.
    */
   private static void noticeLoadAdUsable()
   {
      Log.i("CAT","noticeLoadAdUsable true");
      mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.setVedioAdUsable(true);");
         }
      });
   }

   private static void noticeLoadAdDisable()
   {
      Log.i("CAT","noticeLoadAdDisable false");
      mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.setVedioAdUsable(false);");
         }
      });
   }

   private static void noticeLoadAdBannerUsable()
   {
      Log.i("CAT","noticeLoadAdBannerUsable true");
      mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.setBannerAdUsable(true);");
         }
      });
   }

    /**
     * Maps a channel label to a numeric string: "gdt" gives "3", while "csj" and every other label
     * give "2". A null channel throws from compareTo.
     */
    private static String rwAdidChannel(String channel)
    {
      if (channel.compareTo("csj") == 0)
         return "2";
      else if (channel.compareTo("gdt") == 0)
         return "3";
      else
         return "2";
    }


    /**
     * Returns UpdateApk's app code cast to int. mUpdateApk is only set in onCreate.
     */
    public static int jsChannelId() {
        return (int)mUpdateApk.getAppCode();
    }

    /**
     * Expects JSON with an integer vercode and a string apkurl. Whatever checkNeedUpgradeApk
     * returns is passed back to script. A parse error or a missing key leaves the default 0.
     */
    public static int jsCheckApk(String jstr)	{
        Log.i(TAG, "js call jsCheckApk..." + jstr);
        int bhave = 0;
        try {
            JSONObject jsApkParm = new JSONObject(jstr);
            int vercode = jsApkParm.getInt("vercode");
            String apkurl = jsApkParm.getString("apkurl");
            bhave = mUpdateApk.checkNeedUpgradeApk(vercode, apkurl);
        } catch (JSONException e) {
            Log.i("CAT", "Json parse fail=>" + e.toString());
        }
        return bhave;
    }

    public static int jsJavaMpsdk() {
        Log.i("CAT", "js call javampsdk ad...");
        return mCtx.mMpsdkLoaded;
    }

    public static void jsUpdateApk() {
        Log.i(TAG, "js call jsUpdateApk...");
        mUpdateApk.updateVersion();
    }

    public static void jsLoadBoxAppList() {
        Log.i("KBOX", "js call jsLoadBoxAppList...");
        mCtx.loadBoxAppList();
    }

    /**
     * The string is only logged. loadRwAdids ignores its argument and appends the built-in unit
     * codes to both lists again.
     */
    public static void jsUpdateUmsAds(String jstr) {
        Log.i("TTAD", "js call jsUpdateUmsAds:"+jstr);
        mCtx.loadRwAdids(jstr);
    }

    
	/**
	 * The flag is set before parsing, so a malformed payload still counts as the init call. In
	 * that case mGameLev keeps its previous value, and the code lists and ad loading are still set
	 * up.
	 */
	public static void jsInitAd(String jstr) {
        Log.i("AppLovin", "js call init ad..." + jstr);
        if (mInitAded)
			return;
		mInitAded = true;
        try {
            JSONObject jsobj = new JSONObject(jstr);
            mGameLev = jsobj.getString("gamelev");
        } catch (JSONException e) {
            Log.i("AppLovin", "Json parse fail=>" + e.toString());
        }
        mCtx.loadRwAdids("");
        mCtx.initAd();
    }

    /**
     * adpos is only stored. The show always takes the oldest loaded reward ad, whatever the
     * position.
     */
    public static void jsShowAd(int adpos) {
        Log.i("CAT", "js call show ad in pos=" + adpos);
		mAdPosition = adpos;
        showRewardVideoAd();
    }

	public static void jsShowBanner() {
        Log.i("CAT", "Ajs call show banner.");
        showBannerAd();
    }

	public static void jsHideBanner() {
        Log.i("CAT", "Ajs call hide banner.");
        hideBannerAd();
    }

	public static void jsShowAdButton(int nbottom) {
    }


    public static void jsShowFullVideoAd() {
        Log.i("TTAD", "###Ajs call show full video ad.");
        showFullVideoAd();
    }

    public static void jsShowInteractionAd() {
        Log.i("TTAD", "###Ajs call show interaciton ad.");
       showInteractionAd();
    }

    public static int jsDoBoxTask(String jstr) {
       return 0;
    }

    public static int jsKBoxTaskOpened(){
        return 0;
    }

    public static void jsKBoxEntryShow(){
    }

    public static void jsLogout(String jstr)
    {
    }

    public static void jsLaunchEnd(){

    }


    /**
     * jstr is placed between single quotes without escaping, so for the script to parse it, it
     * must not contain a quote or a backslash. The same holds for the other methods that quote a
     * string into evalString.
     */
    private static void gotKBoxTasks(final String jstr) {
        Log.i("KBOX","gotKBoxTasks jstr=" + jstr);
      mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.gotKBoxTasks('" + jstr + "');");
         }
      });
   }

    private static void reportVdoShow(String jstr) {
        Log.i("CAT","reportVdoShow mpsdk");
        mCtx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.mpsdkReportEventVideoAdShow('" + jstr + "');");
            }
        });
    }

	private static void updateKboxTaskProgress(final String jstr,final int p){
		mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.updateKboxTaskProgress('" + jstr + "'," + p +");");		
         }
      });
	}


	private static void KboxTaskInstalled(final String jstr){
        Log.i("KBOX","KboxTaskInstalled " + jstr);
        mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.KboxTaskInstalled('" + jstr + "');");		
         }
      });
	}

    /**
     * Builds the argument list for window.onPlatformAuth. The exact string cancel passes the bare
     * token cancel. Otherwise the openid, nickname and icon fields become three quoted strings,
     * e.g. {"openid":"a","nickname":"b","icon":"c"} gives 'a','b','c'. A parse failure or missing
     * field keeps the cancel fallback.
     */
    private static void onPlatformAuth(String jstr) {
       String jscall = "cancel";	
       if (jstr.compareTo("cancel") != 0) {
			try {
       		   JSONObject obj = new JSONObject(jstr);
	    	   jscall = "'"+obj.getString("openid") + "','"+obj.getString("nickname") +"','"+obj.getString("icon")+"'";
			}catch (JSONException e) {
        		Log.i("ShareSDK", "Json parse fail=>" + e.toString());
			}

		}
        Log.i("ShareSDK", "call window.onPlatformAuth=>" + jscall);
        final String params = jscall;
        mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.onPlatformAuth(" + params +");");
         }
      });
    }

	public static int apkVercode() {
		return APK_VERCODE;
	}

    private void initKBOX(){

    }

    private void loadBoxAppList(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        photo.r(this);
        super.onCreate(savedInstanceState);
        mCtx = this;


        // Created before any script can run, because jsChannelId, jsCheckApk and jsUpdateApk all
        // use it without a null check.
        mUpdateApk = new UpdateApk(this);
        // Above Lollipop, permissions are checked first and MPSDK starts only after they are
        // granted. On older versions it starts at once.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            initPermission();
        } else {
            initMpsdk();
        }
        // An activity that is not the root of its task returns here, so SDKWrapper and the ad SDKs
        // are started only for the root instance.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
        initAppLovin();
    }

    private void initPermission(){
        // The list is cleared first, so repeated calls do not accumulate earlier entries.
        mPermissionList.clear();
        for(int i=0;i<permissions.length;i++){
            if(ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);
                Log.i("CAT", "init没有权限--->"+permissions[i] );
            }
        }
        // With nothing missing, MPSDK starts straight away. Otherwise the outcome arrives in
        // onRequestPermissionsResult under mRequestCode.
        if(mPermissionList.size()>0){
            ActivityCompat.requestPermissions(this,permissions,mRequestCode);
        }else{
            initMpsdk();
        }


    }

   /**
    * Starts Google Mobile Ads and AppLovin. The mediation provider is set before initializeSdk.
    * Both callbacks only log, so ad loading does not wait for either SDK to finish.
    */
   private void initAppLovin()
   {
      MobileAds.initialize(this, new OnInitializationCompleteListener()
      {
         @Override
         public void onInitializationComplete(InitializationStatus status)
         {
         }
      });

      AppLovinSdk.getInstance(this).setMediationProvider( "max");

      AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener()
      {
         @Override
         public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
         {
            Log.i("AppLovin", "AppLovin init ok...");
         }
      });

		
	}

    private void initMpsdk(){
        MpsdkNativeUtils.initMPSDK(this, MPSDK_GAMEID, new OnInitCallbackListener() {
            @Override
            public void complete() {
                Log.i("CAT", "MPSDK初始成功 GAMEID=" + MPSDK_GAMEID + " APK_VERCODE=" + APK_VERCODE + "CHANNEL=" + jsChannelId() + " jsKBoxTaskOpened" + jsKBoxTaskOpened());
                // Written through mCtx, which is the same object as this unless a newer instance
                // has been created since.
                mCtx.mMpsdkLoaded = 1;
            }
        });
    }

    /**
     * The argument is ignored. Each call appends one reward code and one interstitial code, so
     * calling it twice leaves two entries per list with the same code.
     */
    public void loadRwAdids(String jstr)	{
		String[][] tmaxRwICodes =	{{"213bc9700dae79e8", "rw-default"}};
		for (int i = 0; i < tmaxRwICodes.length; ++i)
		 mRwICodes.add(new XRwVdoAd(tmaxRwICodes[i][0], tmaxRwICodes[i][1]));

		String[][] tmaxInterICodes = {{"2c21122952e36b57", "Interstitial_default"}};
		for (int i = 0; i < tmaxInterICodes.length; ++i)
		 mInterICodes.add(new XRwVdoAd(tmaxInterICodes[i][0], tmaxInterICodes[i][1]));
    }

    private void bindAdListener(){
	}


    
	/**
	 * Reward loads are tried every 6 s and interstitial loads every 8 s, starting after 1 ms. The
	 * timer threads only post to the UI thread, where the MAX objects and their listeners are
	 * used. The banner is loaded once here.
	 */
	private void initAd()
   {
      Log.i("AppLovin", "Call initAd >>>>>>");
    mRewardVideoTimer = new Timer();
    mRewardVideoTimer.schedule(new TimerTask() {
        public void run() {
          mCtx.runOnUiThread(new Runnable() {
              public void run() {
                  mCtx.loadRewardVideo();
              }
          });
        }
     }, 1, 6000 );

    mInteractionTimer = new Timer();
    mInteractionTimer.schedule(new TimerTask() {
        public void run() {
          mCtx.runOnUiThread(new Runnable() {
              public void run() {
                  mCtx.loadInteraction();
              }
          });

        }
       }, 1, 8000 );


        mCtx.loadBanner();
   }

   // First code that is neither the ad being shown nor already loaded in the queue
   private XRwVdoAd getUsableAdCode(XRwVdoAd curAd, ArrayList<XRwVdoAd> codeList, Queue<XRwVdoAd> queueAd)
   {
      // Codes are compared by string, so duplicate list entries count as already queued. Example:
      // for codes [A, B], current A and queue [B], both are skipped and null is returned.
      for (int i = 0; i < codeList.size(); ++i)
      {
         String icode = codeList.get(i).code;
			if (curAd != null && curAd.code.compareTo(icode) == 0)
				continue;
			boolean inQue = false;						
			for (XRwVdoAd itr : queueAd)
			{
				if (itr.code.compareTo(icode) == 0)
				{
					inQue = true;
					break;
				}
			}
			if (!inQue) return codeList.get(i);
      }

		return null;
   }


    public void loadTTFullVdo(XRwVdoAd codeInfo){

    }

    public void loadTTInteractionAd(XRwVdoAd codeInfo){

    }

    private void loadFullVideo(){

    }

    public void loadGdtRwAd(XRwVdoAd codeInfo){

    }
    public void loadTTRwAd(XRwVdoAd codeInfo)
    {

    }

    /**
     * Starts at most one reward load. It returns while a load is in flight or when the queue
     * already holds as many ads as there are codes. With one code and one ad queued, no load
     * starts until that ad is shown.
     */
    private void loadRewardVideo()
    {
		Log.d("AppLovin", "loadRewardVideo.... mLoadingRewardVideo=" + mLoadingRewardVideo + ",mQueueRewardVideo=" + mQueueRewardVideo.size() + ",mCurRwVdo=" + mCurRwVdo);
		if (mLoadingRewardVideo)
			return;
		if (mQueueRewardVideo.size() < mRwICodes.size())
		{
			final XRwVdoAd codeInfo = getUsableAdCode(mCurRwVdo, mRwICodes, mQueueRewardVideo);
				if (codeInfo == null)
					return;

			{
				// Set before loadAd, so timer ticks during the load return early. Both load
				// callbacks clear it, so a failure lets the next tick try again.
				mLoadingRewardVideo=true;
				codeInfo.rwAd = MaxRewardedAd.getInstance( codeInfo.code, this );
				codeInfo.rwAd.setListener(new MaxRewardedAdListener() {
		
				@Override
				public void onRewardedVideoStarted(MaxAd ad) {
					Log.d("AppLovin", "onRewardedVideoStarted："+ad.getAdUnitId());
				}
		
				@Override
				public void onRewardedVideoCompleted(MaxAd ad) {
					Log.d("AppLovin", "onRewardedVideoCompleted："+ad.getAdUnitId());
				}
		
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
					Log.d("AppLovin", "onUserRewarded："+ad.getAdUnitId());
					// Read in onAdHidden to pick the script callback. showRewardVideoAd resets it
					// before each show.
					sAdReward = true;
                    reportAppsFlyEvent("video_reward_success");
				}
		
                @Override
				public void onAdLoaded(MaxAd ad) {
					Log.d("AppLovin", "MaxRewardedAd onAdLoaded："+"unitid="+ad.getAdUnitId()+",networkname="+ad.getNetworkName());
						mLoadingRewardVideo = false;
						// Only a fully loaded ad enters the queue. Script is then told a video is
						// available.
						mQueueRewardVideo.offer(codeInfo);
						updateRewardVideoUsable();
                    reportAppsFlyEvent("video_reward_request");
				}
		
				@Override
				public void onAdLoadFailed(String adUnitId, int errorCode) {
					Log.d("AppLovin", "MaxRewardedAd onAdLoadFailed："+adUnitId+","+errorCode);
						mLoadingRewardVideo = false;
				}
		
				@Override
				public void onAdDisplayed(MaxAd ad) {
					Log.d("AppLovin", "onAdDisplayed："+ad.getAdUnitId());
					mShowingVdoAd = true;
                    reportAppsFlyEvent("video_reward_imp");
				}
		
				@Override
				public void onAdHidden(MaxAd ad) {
					Log.d("AppLovin", "onAdHidden："+ad.getAdUnitId());
					
					// Reports a close with or without reward. It then clears the current ad and
					// reloads at once instead of waiting for the next timer tick.
					if (sAdReward)
						noticeAdCloseWell();
					else
						noticeAdCloseBad();
					mShowingVdoAd = false;
					mCurRwVdo = null;
					loadRewardVideo();
				}
		
				@Override
				public void onAdClicked(MaxAd ad){
					Log.d("AppLovin", "onAdClicked："+ad.getAdUnitId());
                    reportAppsFlyEvent("video_reward_click");
				}
		
				@Override
				public void onAdDisplayFailed(MaxAd ad, int errorCode){
					Log.d("AppLovin", "onAdDisplayFailed："+ad.getAdUnitId());
				}
			});

			codeInfo.rwAd.loadAd();
		}
      }
    }

    /**
     * Tells script whether at least one reward ad is queued. It is called only after a successful
     * load.
     */
    private void updateRewardVideoUsable()
    {
		if (mQueueRewardVideo.size() > 0)
		{
            noticeLoadAdUsable();
		}
        else
            noticeLoadAdDisable();
    }

	private void loadBanner()
	{
		Log.i("AppLovin", "#########loadBanner..." + mLoadingBanner + "," + mBannerLoaded);
	// loadBanner is called once from initAd. The guard stops a repeat call while a load is
	// pending.
	if (mLoadingBanner) return;


		mLoadingBanner = true;
		
		mCurBannerAd = new XRwVdoAd("6c8d11fa59efe311", "Banner_default");

      mCurBannerAd.bannerAd = new MaxAdView(mCurBannerAd.code,  this); 
      mCurBannerAd.bannerAd.setListener(new MaxAdViewAdListener() {
		
				@Override
				public void onAdExpanded(MaxAd ad) {
					Log.d("AppLovin", "MaxAdView onAdExpanded");
				}
		
				@Override
				public void onAdCollapsed(MaxAd ad) {
					Log.d("AppLovin", "MaxAdView onAdCollapsed");
			}
		

				@Override
				public void onAdLoaded(MaxAd ad) {
					Log.d("AppLovin", "MaxAdView onAdLoaded");
						mBannerLoaded = true;
						mLoadingBanner = false;
                  // A freshly loaded banner stays hidden until showBannerAd makes it visible.
                  mCurBannerAd.bannerAd.setVisibility(View.GONE);       
				}
		
				@Override
				public void onAdLoadFailed(String adUnitId, int errorCode) {
					Log.d("AppLovin", "MaxAdView onAdLoadFailed");
						mBannerLoaded = false;
						mLoadingBanner = false;
				}
		
				@Override
				public void onAdDisplayed(MaxAd ad) {
					Log.d("AppLovin", "MaxAdView onAdDisplayed");
				}
		
				@Override
				public void onAdHidden(MaxAd ad) {
					Log.d("AppLovin", "MaxAdView onAdHidden");
				}
		
				@Override
				public void onAdClicked(MaxAd ad){
					Log.d("AppLovin", "MaxAdView onAdClicked");
				}
		
				@Override
				public void onAdDisplayFailed(MaxAd ad, int errorCode){
					Log.d("AppLovin", "MaxAdView onAdDisplayFailed");
				}
		});

		// Height comes from a dimension resource passed through dpToPx. Width fills the parent,
		// and the banner sits at the bottom of the content view with a transparent background.
		int height = AppLovinSdkUtils.dpToPx( this, (int) getResources().getDimension( R.dimen.mintegral_video_common_alertview_button_radius ) );
      
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height ); 
		params.gravity = Gravity.BOTTOM; 
		mCurBannerAd.bannerAd.setLayoutParams( params );

      mCurBannerAd.bannerAd.setBackgroundColor( Color.TRANSPARENT );
      // addView is posted to the UI thread, since view changes must happen there.
      mCtx.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                 ((ViewGroup)  findViewById(android.R.id.content)).addView(mCurBannerAd.bannerAd);
               }
         });

		mCurBannerAd.bannerAd.loadAd();
		// Reset after loadAd is started, so showBannerAd and hideBannerAd stay no-ops until
		// onAdLoaded sets the flag.
		mBannerLoaded = false;
		return;
		
		
	}

    private void loadInteraction()
    {
		// Same scheme as loadRewardVideo, but a successful interstitial load does not notify
		// script.
		Log.i("AppLovin", "loadInteraction..." + mLoadingInteraction + "," + mQueueInteraction.size());
		if (mLoadingInteraction)
			return;
		if (mQueueInteraction.size() < mInterICodes.size())
		{
			final XRwVdoAd codeInfo = getUsableAdCode(mCurInter, mInterICodes, mQueueInteraction);
				if (codeInfo == null) return;

				mLoadingInteraction=true;
				
				codeInfo.intAd = new MaxInterstitialAd( codeInfo.code, this );
        codeInfo.intAd.setListener(new MaxAdListener() {
				@Override
				public void onAdLoaded(MaxAd ad) {
					Log.d("AppLovin", "MaxInterstitialAd onAdLoaded："+"unitid="+ad.getAdUnitId()+",networkname="+ad.getNetworkName());
						mLoadingInteraction = false;
						// The loaded interstitial waits in the queue until showInteractionAd polls
						// it.
						mQueueInteraction.offer(codeInfo);
				}
		
				@Override
				public void onAdLoadFailed(String adUnitId, int errorCode) {
					Log.d("AppLovin", "MaxInterstitialAd onAdLoadFailed:"+adUnitId+","+errorCode);
						mLoadingInteraction = false;
				}
		
				@Override
				public void onAdDisplayed(MaxAd ad) {
					Log.d("AppLovin", "MaxInterstitialAd onAdDisplayed:"+ad.getAdUnitId());
				}
		
		
				@Override
				public void onAdHidden(MaxAd ad) {
					Log.d("AppLovin", "MaxInterstitialAd onAdHidden:"+ad.getAdUnitId());
					// Hiding and clicking both clear the current interstitial and start a new load
					// at once.
					mCurInter = null;
					loadInteraction();
				}
		

                @Override
				public void onAdClicked(MaxAd ad) {
					Log.d("AppLovin", "MaxInterstitialAd onAdClicked:"+ad.getAdUnitId());
					mCurInter = null;
					loadInteraction();
				}
		
				@Override
				public void onAdDisplayFailed(MaxAd ad, int errorCode) {
					Log.d("AppLovin", "MaxInterstitialAd onAdDisplayFailed:"+ad.getAdUnitId());
				}
		});

				codeInfo.intAd.loadAd();
        
		}
    }


	public static void showBannerAd()
	{
		// A no-op until the banner has loaded. Visibility and auto refresh are changed on the UI
		// thread by ShowBannerRunnable.
		if (!mBannerLoaded) return;
		mCtx.runOnUiThread(new ShowBannerRunnable());
	}

	public static void hideBannerAd()
	{
		Log.i("AppLovin", "2222@@@@hideBannerAd...");
		// Hides the banner and stops its auto refresh. Like show, it needs a loaded banner.
		if (!mBannerLoaded) return;
      mCtx.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  mCurBannerAd.bannerAd.setVisibility(View.GONE);
					mCurBannerAd.bannerAd.stopAutoRefresh();
               }
         });
	}

    private static void noticeAdCloseWell()
    {
      Log.i("CAT","noticeAdCloseWell");
        mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.sdkVedioAdCloseWell();");
         }
      });
    }

    private static void noticeAdCloseBad()
    {
      Log.i("CAT","noticeAdCloseBad");
        mCtx.runOnGLThread(new Runnable() {
         @Override
         public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.vedioAdCloseBad();");
         }
      });
    }

    public static void showRewardVideoAd(){
        // Takes the oldest loaded reward ad. With none queued, window.sdkVedioAdCloseWell is
        // evaluated directly on the calling thread, and no ad is shown.
        mCurRwVdo = mQueueRewardVideo.poll();
        if (mCurRwVdo == null) {
            Cocos2dxJavascriptJavaBridge.evalString("window.sdkVedioAdCloseWell();");
            return;
        }
        // Reset before the show so a reward from the previous ad is not carried over.
        sAdReward = false;
        mCtx.runOnUiThread(new ShowRewardVideoRunnable());
    }

	public static void showInteractionAd()
	{
		// Taken off the queue before the show. With an empty queue nothing happens and script gets
		// no callback.
		mCurInter = mQueueInteraction.poll();
		if (mCurInter == null) return;
		mCtx.runOnUiThread(new ShowInteractionRunnable());
	}

    public static void showFullVideoAd()
    {
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil sizes: RGB 5-6-5, no alpha, a
        // 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic load attempts. The timers would otherwise keep posting loads through
        // the static mCtx.
        if (mRewardVideoTimer != null) mRewardVideoTimer.cancel();
        if (mInteractionTimer != null) mInteractionTimer.cancel();
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Return from the unknown-sources screen. On Android O and later, the install goes ahead
        // if installs are now allowed; otherwise the exit dialog is shown.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = getContext().getPackageManager().canRequestPackageInstalls();
                if (hasInstallPermission) {
                    mUpdateApk.installApk(null);
                } else {
                    showInstallPermissionDialog();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // SDKWrapper is notified before super.onStart, and Base.postRequest runs with this
        // activity each time it starts.
        SDKWrapper.getInstance().onStart();
        Base.postRequest(this);
        super.onStart();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denial is enough to show the dialog. MPSDK starts only when every requested
        // permission is granted.
        if(mRequestCode==requestCode){
            boolean hasPermissionDismiss=false;
            for(int i=0;i<grantResults.length;++i){
                Log.i("CAT", "申请的权限为："+permissions[i]+",申请结果："+grantResults[i]);
                if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                    hasPermissionDismiss=true;
                }
            }
            if(hasPermissionDismiss){
                showPermissionDialog();
            }else{
                initMpsdk();
            }

        } else if(requestCode == INSTALL_PACKAGES_REQUESTCODE){
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Log.i(TAG, "onRequestPermissionsResult Allow");
            }else{
                // A denied install permission on O and later opens this app's unknown-sources
                // settings page. The result comes back to onActivityResult as
                // GET_UNKNOWN_APP_SOURCES.
                if (getContext() != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and forwarded to script as window.onKeyDown, so the default
        // back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("CAT", "onKeyDown=>" + keyCode);
            mCtx.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.onKeyDown({keyCode:" + KeyEvent.KEYCODE_BACK + "});");
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showInstallPermissionDialog(){
        // Built once and reused. Its only button cancels the dialog and asks script to exit the
        // game.
        if(mInstallDialog==null){
            mInstallDialog=new AlertDialog.Builder(this)
                    .setMessage("拒绝了安装未知来源应用，暂时无法升级！")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInstallDialog.cancel();
                            mCtx.exitGame();
                        }
                    }).create();
        }
        mInstallDialog.show();
    }
    private void showPermissionDialog(){
        // The positive button opens this app's details page, found through mPackName, and exits.
        // The negative button exits through cancelPermissionDialog as well, so both choices end
        // the game.
        if(mPermissionDialog==null){
            mPermissionDialog=new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);

                            mCtx.exitGame();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog(){
        mPermissionDialog.cancel();
        exitGame();
    }

    public void exitGame(){
        // Leaves the exit to script: window.exitgame is evaluated on the GL thread.
        mCtx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.exitgame();");
            }
        });
    }

    private void sharesdkWechatAuth() {

    }

    public static void jsRqsWechatAuth(){
        Log.i("ShareSDK", "###Ajs call show jsRqsWechatAuth.");
        mCtx.sharesdkWechatAuth();
    }

    private static void ksReport(String eventName,Map<String, String> json) {

    }

    private static void ksReportMoneyflow(int source, int cost, int coinlev, int level, String extra) {

    }

    private static void ksReportLevelUp()
    {
    }

    private static void ksReportActionflow(int actiontype,int adtype) {

    }

    private static void ksReportAd(XRwVdoAd codeInfo,String adtype,String state)
    {
    }

    private static void ksReportAdGain(int gain)
    {
    }

    private static void ksReportGuide(int stepId)
    {

    }

    public static void ksReportAdBgHide()
    {
        // Does nothing unless a reward ad is on screen, then passes state "23" with the report
        // type. ksReportAdBgShow below follows the same rule with state "27".
        Log.i("TTAD", "jsBgReportAdHide: ->" + mShowingVdoAd);
        if ( !mShowingVdoAd ) return;
        if (mCurRwVdo != null) {
            ksReportAd(mCurRwVdo,REPORT_TYPE_AD_RWVEDIO,"23");
        }else if (mCurFullVdo != null){
            ksReportAd(mCurRwVdo,REPORT_TYPE_AD_VEDIO,"23");
        }
    }

    public static void ksReportAdBgShow()
    {
        if ( !mShowingVdoAd ) return;
        if (mCurRwVdo != null) {
            ksReportAd(mCurRwVdo,REPORT_TYPE_AD_RWVEDIO,"27");
        }else if (mCurFullVdo != null){
            ksReportAd(mCurRwVdo,REPORT_TYPE_AD_VEDIO,"27");
        }
    }

    public static void jsReportAdGain(int gain)
    {
        Log.i("CAT", "jsReportAdGain: ->" + gain);
        ksReportAdGain(gain);
    }

    public static void jsReportMonneyflow(int source,int level,int cost,int balance,String extra)
    {
        Log.i("CAT", "jsReportMonneyflow:" + source+","+level+","+cost+","+balance+","+extra);
        // Arguments are reordered: balance goes into the coinlev slot of ksReportMoneyflow.
        ksReportMoneyflow(source,cost,balance,level,extra);
    }

    public static void jsReportLevelUp(int lev)
    {
        Log.i("CAT", "jsReportLevelUp:" + lev);
        // Stored as a string so that jsReportActionflow sends it as the level value.
        mGameLev = Integer.toString(lev);
        ksReportLevelUp();
    }

    public static void jsReportGuide(int step)
    {
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("step", step);
        // Sends an AppsFlyer event named guide with the step number.
        AppsFlyerLib.getInstance().trackEvent(mCtx, "guide", eventMap);
    }

    public static void jsReportActionflow(int actiontype,int adtype)
    {
        // Sends action_flow with the action type, the ad type and the last known game level.
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("sid", actiontype);
        eventMap.put("aid", adtype);
        eventMap.put("level", mGameLev);
        AppsFlyerLib.getInstance().trackEvent(mCtx, "action_flow", eventMap);
    }

    public static void jsOpenWebUrl(String url)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        mCtx.startActivity(intent);
    }

    public static void jsAppsFlyerReportReg(int userId)
    {
        Map<String, Object> eventMap = new HashMap<String, Object>();
        // A userId of -1 records a registration with no values. Any other id records a login with
        // the id under ncat.
        if (-1 == userId)
        {
            AppsFlyerLib.getInstance().trackEvent(mCtx, AFInAppEventType.COMPLETE_REGISTRATION, eventMap);
        }
        else
        {
            eventMap.put("ncat", userId);
            AppsFlyerLib.getInstance().trackEvent(mCtx, AFInAppEventType.LOGIN, eventMap);
        }
    }

    /**
     * Sends a named AppsFlyer event with an empty value map. The reward listener uses it for
     * request, impression, click and reward events.
     */
    public static void reportAppsFlyEvent(String event)
    {
        Map<String, Object> eventMap = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(mCtx, event, eventMap);
    }

}
