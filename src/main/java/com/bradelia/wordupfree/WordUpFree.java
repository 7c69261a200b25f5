/*
 * Hosts the game's OpenGL view, backed by a native library, and connects it to the platform
 * services the game asks for: Play Billing purchases, adverts from AdMob, Ogury and ironSource
 * behind UMP consent, Play Games sign-in and leaderboards, and PubNub tournament messaging. The
 * renderer posts messages to a Handler made in onCreate, and displayDialog passes each request id
 * and parameter to doDisplayDialog, which routes it to one of these services. Results return to
 * the view through iGLView setters or renderer commands queued onto its GL thread. Advert
 * readiness is tracked per provider in KAdState integers and gated by iAdsEnabled, which moves
 * from disabled, to asking consent, to enabled. Tournament requests wait in info objects whose
 * non-null iUserId marks them pending until their club channel reaches status 2, and are then
 * published.
 */
package com.bradelia.wordupfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdListener;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryInterstitialAdListener;
import com.ogury.ed.OguryOptinVideoAd;
import com.ogury.ed.OguryOptinVideoAdListener;
import com.ogury.ed.OguryReward;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PurchasesUpdatedListener because onCreate registers the activity itself with the
 * billing client, so every purchase flow launched by handlePurchaseIAPItem reports back to
 * onPurchasesUpdated.
 */
public class WordUpFree extends Activity implements PurchasesUpdatedListener
{
   /**
    * Shared advert switch: 0 disabled, 1 while enableAdverts waits for consent info, 2 once
    * consent info succeeds or startSdk runs. fetchInterstitialAdvert and displayInterstitalAd
    * return while it is below 2, and enableAdverts starts only from 0. It is public static, so
    * onCreate resets it to 0 for each new instance.
    */
   public static int iAdsEnabled;

   /**
    * Screen size in pixels, taken from the default display in onCreate; static so other classes
    * can read it without holding the activity.
    */
   public static int iDisplayWidth;
   public static int iDisplayHeight;
   /**
    * 1 when the screen diagonal computed in onCreate is over six inches, else 0. It is also handed
    * to the view constructor.
    */
   public static int iDisplayIsTablet;
   /**
    * Counts AdMob banner load failures with the no-fill code. onStop acts once the count is above
    * 1, so on the second such failure.
    */
   int iFinishRequiredCount;
   /**
    * Holds one of the KSuggestPurchase values. displayInterstitalAd moves it from enabled to
    * next-ad on a plain advert, and at next-ad with billing ready it launches the remove-adverts
    * purchase in place of that advert.
    */
   int iSuggestPurchase;
   /**
    * Set when onKeyDown forwards a key to the view, so that onKeyUp forwards the matching release
    * and the view sees both halves of the key press.
    */
   boolean iDispatchedKeyToView;
   /**
    * Tournament id request copied from the view. A non-null iUserId means it has not been
    * published yet, and the channel status handlers check this before sending it or failing it.
    */
   TournamentIdRequestInfo iTournamentIdRequestInfo;
   ResultRequestInfo iResultRequestInfo;
   /**
    * Chooses what the shared iResultRequestInfo slot publishes when its channel connects: the
    * debug info request when true, the results request when false.
    */
   boolean iResultRequestIsDebugInfo;
   /**
    * True while channelStartChannels waits for a batch subscribe. It ends with
    * fromPnbConnectionsEstablished(0) when all club channels connect, or with -1 when any of them
    * fails.
    */
   boolean iBulkStartChannelMode;
   /**
    * Gate checked by displayMarketPlace; while false, store links do nothing.
    */
   boolean iExternalMarketAllowed = true;

   /**
    * Request ids that the renderer sends in EJniMsgShowDialog messages and doDisplayDialog
    * switches on. Ids below KLastDialogId are removed as managed dialogs in onSaveInstanceState.
    * Ids with no case in doDisplayDialog fall to its default and are ignored.
    */
   public static final int KDialogIdSignInSignOut = 0;
   public static final int KDialogIdShareScore = 1;
   public static final int KLastDialogId = 2;
   public static final int KDialogIdGetIAPPrices = 100;
   public static final int KDialogIdPurchaseIAPItem = 101;
   public static final int KDialogIdAppStarted = 102;
   public static final int KDialogIdBackgroundMusicAllowed = 103;
   public static final int KDialogIdShowInterstitialAd = 104;
   public static final int KDialogIdRemoveAdverts = 105;
   public static final int KDialogIdExitApplication = 106;
   public static final int KDialogIdUpdateLeaderboard = 107;
   public static final int KDialogIdDisplayLeaderboard = 108;
   public static final int KDialogIdPrivacyDetails = 109;
   public static final int KDialogIdRateApplication = 110;
   public static final int KDialogIdConsent = 111;
   public static final int KDialogIdEditPlayerName = 112;
   public static final int KDialogIdEditClubName = 113;
   public static final int KDialogIdNewClubName = 114;
   public static final int KDialogIdTournamentId = 115;
   public static final int KDialogIdRequestResults = 116;
   public static final int KDialogTournamentScore = 117;
   public static final int KDialogStartChannels = 118;
   public static final int KDialogStopChannel = 119;
   public static final int KDialogIdReconstructed = 120;
   public static final int KDialogDebugInfo = 121;

   /**
    * Play Games leaderboard ids. Both leaderboard methods pick among the three timed ids using a
    * difficulty index of 0, 1 or 2.
    */
   private static final String GPS_LEADERBOARD_ID_EASY = "YOUR_LEADERBOARD_ID_EASY";
   private static final String GPS_LEADERBOARD_ID_EASY_TIMED = "YOUR_LEADERBOARD_ID_EASY_TIMED";
   private static final String GPS_LEADERBOARD_ID_MEDIUM = "YOUR_LEADERBOARD_ID_MEDIUM";
   private static final String GPS_LEADERBOARD_ID_MEDIUM_TIMED = "YOUR_LEADERBOARD_ID_MEDIUM_TIMED";
   private static final String GPS_LEADERBOARD_ID_HARD = "YOUR_LEADERBOARD_ID_HARD";
   private static final String GPS_LEADERBOARD_ID_HARD_TIMED = "YOUR_LEADERBOARD_ID_HARD_TIMED";

   /**
    * Play Billing product ids. isConsumable treats the three ticket products as consumable. The
    * remove-adverts product is handled as a lasting purchase that is acknowledged rather than
    * consumed.
    */
   static final String IAP_SKU_REMOVEADS = "com.bradelia.wordupfree.removeads";
   static final String IAP_SKU_250_TICKETZ = "com.bradelia.wordupfree.item1";
   static final String IAP_SKU_500_TICKETZ = "com.bradelia.wordupfree.item2";
   static final String IAP_SKU_1000_TICKETZ = "com.bradelia.wordupfree.item3";

   /**
    * Item indexes shared with the view. setIapItemPrice uses them as price slots, and the
    * KDialogIdPurchaseIAPItem parameter uses them to say which product handlePurchaseIAPItem
    * should buy.
    */
   private static final int EIapItemRemoveAdverts = 0;
   private static final int EIapItem_250Ticketz = 1;
   private static final int EIapItem_500Ticketz = 2;
   private static final int EIapItem_1000Ticketz = 3;

   /**
    * PubNub keys and the channel names requests are published to, one channel per request kind.
    * Replies come back on per-club channels, which pnbParseChannelName classifies.
    */
   private static final String KPubnubSubscribeKey = "YOUR_PUBNUB_SUBSCRIBE_KEY";
   private static final String KPubnubPublishKey = "YOUR_PUBNUB_PUBLISH_KEY";
   private static final String KPubnubTournamentIdRequest = "tournament_idv3";
   private static final String KPubnubTournamentResults = "tournament_resultv3";
   private static final String KPubnubTournamentScore = "tournament_scorev3";
   private static final String KPubnubTournamentInfo = "tournament_infov3";
   /**
    * Compared against the channel of every status and message so that events on this channel are
    * logged and otherwise skipped.
    */
   private static final String KPubnubAdvertizeClubChannelName = "PresenceIsDisabledServerSide";
   /**
    * Built once by initPubNubEngine and torn down in onDestroy. It is null until the first
    * tournament or channel request arrives.
    */
   private PubNub iPubNubEngine;
   /**
    * Publish metadata holding this client's uuid. The filter expression set in initPubNubEngine
    * matches against it, so this client's own publications are not delivered back to it.
    */
   private Map<String, Object> iPubNubFilter;
   /**
    * Table of club channels with a status per slot: 0 not connected, 1 connecting, 2 connected.
    * Lookups go by club id or by full channel name.
    */
   private ServerChannelInfo iServerChannelInfo;
   private SubmitResultInfo iTournamentResultInfo;

   /**
    * Values for iSuggestPurchase; see displayInterstitalAd for how they advance.
    */
   private static final int KSuggestPurchaseDisabled = 0;
   private static final int KSuggestPurchaseNextAd = 1;
   private static final int KSuggestPurchaseEnabled = 2;

   public static final int KInitEngineAsTrial = 1;

   /**
    * Values for iAdsEnabled. Callers compare them with less-than and greater-or-equal, so their
    * order matters.
    */
   private static final int KAdsEnabledStateDisabled = 0;
   private static final int KAdsEnabledStateAskingConsent = 1;
   private static final int KAdsEnabledStateEnabled = 2;

   /**
    * Per-provider advert states. Idle and Error both let fetchInterstitialAdvert start a load.
    * Fetching, Available and Displaying block a new load. Disabled keeps AdMob unloaded until
    * startSdk resets it to Idle.
    */
   private static final int KAdStateIdle = 0;
   private static final int KAdStateFetching = 1;
   private static final int KAdStateAvailable = 2;
   private static final int KAdStateDisabled = 3;
   private static final int KAdStateDisplaying = 4;
   private static final int KAdStateError = -1;
   /**
    * Percent chance, tested against nextInt(100), that ironSource wins when it and AdMob both have
    * the same format ready. Draws 0 to 4 pick ironSource; 5 to 99 pick AdMob.
    */
   static final int KOverrideRewardedAdmobWithIronSource = 5;
   static final int KOverrideAdmobWithIronSource = 5;

   /**
    * The game view. Its queueEvent runs renderer commands on the GL thread, and its setters carry
    * prices, names and tournament replies into the game.
    */
   private AppGLSurfaceView iGLView;
   private ConsentForm iAdmobConsentForm;
   private ConsentInformation iAdmobConsentInformation;
   private AdView iAdmobBannerAd;
   private InterstitialAd iAdmobInterstitialAd;
   private RewardedAd iAdmobRewardedAd;
   private OguryBannerAdView iOguryBannerAd;
   private OguryInterstitialAd iOguryInterstitialAd;
   private OguryOptinVideoAd iOguryRewardedAd;
   RelativeLayout iBannerAdLayout;
   private AdSize iAdmobAdSize;
   /**
    * Per-provider switches read by startSdk, addBannerAds and fetchInterstitialAdvert.
    * removeAdsFromDisplay turns off the banner and interstitial ones. Ogury banners start off, so
    * at first only an AdMob banner is built.
    */
   private boolean iAdmobRewardedAdsAllowed = true;
   private boolean iAdmobInterstitialAdsAllowed = true;
   private boolean iAdmobBannerAdsAllowed = true;
   private boolean iOguryRewardedAdsAllowed = true;
   private boolean iOguryInterstitialAdsAllowed = true;
   private boolean iOguryBannerAdsAllowed = false;
   private boolean iIronSourceRewardedAdsAllowed = true;
   private boolean iIronSourceInterstitialAdsAllowed = true;
   /**
    * Set by displayInterstitalAd to say whether the advert on screen was requested as rewarded.
    * Every callback that can grant a reward checks it before sending renderer command 5.
    */
   private boolean iDisplayedRewardedAd = false;
   /**
    * 1 from onCreate and 0 after removeAdsFromDisplay. enableAdverts and updateAdmobConsent return
    * at once when it is 0.
    */
   private int iIsTrialVersion;
   public static int iPrivacyReqd;
   private int iAdmobInterstitialAdState;
   private int iAdmobRewardedAdState;
   private int iOguryInterstitialAdState;
   private int iOguryRewardedAdState;
   private int iIronSourceInterstitialAdState;
   private int iIronSourceRewardedAdState;
   /**
    * Source of the ironSource-versus-AdMob split in displayInterstitalAd.
    */
   private Random iRandNo = new Random();

   /**
    * True between onPause and onResume. While it is set, reward callbacks set iClaimRewardRequired
    * on the renderer instead of queueing a command, and silent sign-in is skipped.
    */
   private boolean iThisActivityPaused;
   private GoogleSignInAccount iGoogleAccount;
   /**
    * Set when manual sign-in fails or silent sign-in throws. It blocks further silent sign-in for
    * the life of this activity instance.
    */
   private boolean iGooglePlayConnectionBroken;
   private BillingClient iBillingClient;
   /**
    * 0 when no price query is running, 1 while getIAPProductPrices is connecting or waiting for
    * product details; the 1 stops overlapping connection attempts.
    */
   private int iBillingStatus;
   /**
    * Both timers fire on their own thread, so their tasks pass the real work to the UI thread with
    * runOnUiThread.
    */
   private ManualBannerAdRefreshTimerTask iManualRefreshTimerTask;
   private Timer iManualBannerRefreshTimer;
   private ManualConsentFormRefreshTimerTask iConsentFormTimerTask;
   private Timer iConsentFormRefreshTimer;

   private String iOguryAppKey = "YOUR_OGURY_APP_KEY";
   private String iOguryInterstitialProductId = "YOUR_OGURY_INTERSTITIAL_AD_UNIT_ID";
   private String iOguryRewardedProductId = "YOUR_OGURY_REWARDED_AD_UNIT_ID";
   private String iOguryBannerProductId = "YOUR_OGURY_BANNER_AD_UNIT_ID";
   private String iIronSourceAppKey = "YOUR_IRONSOURCE_APP_KEY";
   private String iAdmobProductId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
   private String iAdmobBannerId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
   private String iAdmobRewardedProductId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

   static {
      // Loads the native library once, when the class is first initialised, before any instance or
      // its GL view exists.
      System.loadLibrary("wordup");
   }

   /**
    * Request codes for startActivityForResult. onActivityResult handles only the sign-in code; the
    * leaderboard screen's result is not read.
    */
   static final int RC_GOOGLE_PLAY_SIGN_IN = 10402;
   static final int RC_GPS_GET_LEADERBOARD = 10403;


   	/**
   	 * Judges by the first product id only. It returns true for the three ticket products, so the
   	 * remove-adverts id or an unknown id returns false, and callers treat that purchase as
   	 * non-consumable.
   	 */
   	private boolean	isConsumable(Purchase aPurchase)
	{
		boolean result = aPurchase.getProducts().get(0).equals(IAP_SKU_250_TICKETZ);
      	if( !result ) {
      		result = aPurchase.getProducts().get(0).equals(IAP_SKU_500_TICKETZ);
      	}
      	if( !result ) {
      		result = aPurchase.getProducts().get(0).equals(IAP_SKU_1000_TICKETZ);
      	}
      	return result;
	}



	/**
	 * Maps the first product id to a renderer command queued on the GL thread: remove-adverts
	 * sends 1, and the 250, 500 and 1000 ticket products send 7, 8 and 9. Unknown ids are only
	 * logged. It does not consume or acknowledge anything; its callers do that afterwards.
	 */
	private void	deliverPurchase(Purchase purchase)
	{
		if( purchase.getProducts().get(0).equals(IAP_SKU_REMOVEADS) ) {
			Log.i("IAP", "Remove ads");
			iGLView.queueEvent(new Runnable() { public void run() { iGLView.iRenderer.onHandleCommand(1); }});
		}
		else
		if( purchase.getProducts().get(0).equals(IAP_SKU_250_TICKETZ) ) {
			Log.i("IAP", "250 ticketz");
			iGLView.queueEvent(new Runnable() { public void run() { iGLView.iRenderer.onHandleCommand(7); }});
		}
		else
		if( purchase.getProducts().get(0).equals(IAP_SKU_500_TICKETZ) ) {
			Log.i("IAP", "500 ticketz");
			iGLView.queueEvent(new Runnable() { public void run() { iGLView.iRenderer.onHandleCommand(8); }});
		}
		else
		if( purchase.getProducts().get(0).equals(IAP_SKU_1000_TICKETZ) ) {
			Log.i("IAP", "1000 ticketz");
			iGLView.queueEvent(new Runnable() { public void run() { iGLView.iRenderer.onHandleCommand(9); }});
		}
		else {
			Log.i("IAP", "Unknown SKU:"+purchase.getProducts().get(0));
		}
	}

  	/**
  	 * Billing callback for flows started by launchBillingFlow. A null result or a null list
  	 * returns at once. Response codes other than OK and ITEM_ALREADY_OWNED, such as a cancelled
  	 * flow, fall through both branches and change nothing.
  	 */
  	@Override
  	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
  	{
   	if( billingResult == null ) {
    		return;
   	}
   	if( purchases == null ) {
    		return;
   	}
   	// Already owned: a consumable still held is consumed without being delivered, which frees it
   	// for a new purchase. Anything else, such as remove-adverts, is delivered again so the game
   	// reflects ownership.
   	if( billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED ) {
     		for( Purchase purchase : purchases ) {
         		if( isConsumable(purchase) ) {
					ConsumeParams consumeParams = ConsumeParams.newBuilder()
              		.setPurchaseToken(purchase.getPurchaseToken())
              		.build();
	    				// The consume result is not acted on; a failed consume leaves the item
	    				// owned, and the next outstanding-purchase check consumes it again.
	    				ConsumeResponseListener listener = new ConsumeResponseListener() {
	        				@Override
	        			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
	            			if( billingResult.getResponseCode() == BillingResponseCode.OK ) {
	           			}
	        			}
					};
					iBillingClient.consumeAsync(consumeParams, listener);
         		}
         		else {
         			deliverPurchase(purchase);
         		}
      		}
     		}
     		else
     		if( billingResult.getResponseCode() == BillingResponseCode.OK ) {
      		for( Purchase purchase : purchases ) {
      			if( purchase.getPurchaseState() == PurchaseState.PURCHASED ) {
      				// Delivery happens before the consume or acknowledge call, so the renderer
      				// command is queued whether or not that later call succeeds.
      				deliverPurchase(purchase);
         			if( isConsumable(purchase) ) {
							ConsumeParams consumeParams = ConsumeParams.newBuilder()
	              			.setPurchaseToken(purchase.getPurchaseToken())
	              			.build();
	    					ConsumeResponseListener listener = new ConsumeResponseListener() {
	        				@Override
	        				public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
	            				if( billingResult.getResponseCode() == BillingResponseCode.OK ) {
	           				}
	        				}
						};
						iBillingClient.consumeAsync(consumeParams, listener);
         			}
         			else
         			if( !purchase.isAcknowledged() ) {
			       		AcknowledgePurchaseParams acknowledgePurchaseParams =	AcknowledgePurchaseParams.newBuilder()
          						.setPurchaseToken(purchase.getPurchaseToken())
          						.build();
       					AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
    							@Override
    							public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        						if( billingResult.getResponseCode() == BillingResponseCode.OK ) {
									Log.i("IAP", "onAcknowledgePurchaseResponse:OK");
		        				}
    							}
                		};
					  	iBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
		     			}
      			}
      		}
     		}
  	}



  	// check for an in-complete purchase:
  	private void	checkOutstandingPurchases()
  	{
		// Asks billing for owned in-app purchases and settles each one. Consumables are consumed,
		// and everything else is redelivered, so the remove-adverts command is sent again each
		// time this runs. It returns silently when the client is missing or not connected;
		// getIAPProductPrices calls it once setup has succeeded.
		Log.i("IAP", "check outstanding purchases");
		PurchasesResponseListener purchasesResponseListener;
		if( iBillingClient == null ) {
			return;
		}
		if( !iBillingClient.isReady() ) {
			return;
		}
		purchasesResponseListener = new PurchasesResponseListener() {
  			@Override
  			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
   			{
	   		if( billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null ) {
 					Log.i("IAP", "Outstanding list is non-null");
						if( !purchases.isEmpty() ) {
							Log.i("IAP", "Outstanding list is non-empty");
				        for( Purchase purchase : purchases ) {
							Log.i("IAP", "Outstanding item:"+purchase.getProducts());
		      			// Consumables found here are consumed but not passed to deliverPurchase;
		      			// only onPurchasesUpdated delivers a consumable.
		      			if( isConsumable(purchase) ) {
								Log.i("IAP", "Just consume item:"+purchase.getProducts());
								ConsumeParams consumeParams = ConsumeParams.newBuilder()
		              					.setPurchaseToken(purchase.getPurchaseToken())
		              					.build();
		    						ConsumeResponseListener listener = new ConsumeResponseListener() {
		        							@Override
		        					public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
		            						if( billingResult.getResponseCode() == BillingResponseCode.OK ) {
		           							}
		        							}
									};
									iBillingClient.consumeAsync(consumeParams, listener);
		      			}
		      			else {
 								Log.i("IAP", "Deliver item:"+purchase.getProducts());
	   							// The ownership list includes acknowledged purchases, so a
	   							// remove-adverts purchase reaches deliverPurchase on every check,
	   							// which restores the advert-free state after a restart.
	   							deliverPurchase(purchase);
			      		}
      				}
						}
						else {
							Log.i("IAP", "Outstanding list is empty");
						}
   			}
   			else {
					Log.i("IAP", "getPurchaseList is NULL");
   			}
  			}
 		};
 		iBillingClient.queryPurchasesAsync(
  			QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
  			purchasesResponseListener
 		);
  	}


  	// function to get and store prices for all of our IAP items:
  	private void	getIAPProductPrices()
  	{
		// Connects the billing client, then on a good setup fetches prices for all four products
		// and checks outstanding purchases. It returns early when there is no client, or while an
		// earlier call is still in progress (iBillingStatus is 1).
		if( iBillingClient == null ) {
			return;
		}
		if( iBillingStatus != 0 ) {
			return;
		}
		Log.i("IAP", "billing getIAPProductPrices");
		// Set before startConnection, so a second call during setup returns at the check above. It
		// goes back to 0 only after a successful product details reply or a service disconnect, so
		// a failed setup leaves it at 1.
		iBillingStatus = 1; // obtaining prices
		BillingClientStateListener listener = new BillingClientStateListener () {
  			@Override
  			public void onBillingSetupFinished(BillingResult billingResult) {
 					Log.i("IAP", "billing setup finished");
 					if( billingResult == null ) {
						return;
					}
					if( iBillingClient == null ) {
						return;
					}
					// Non-OK setup results do nothing further, and iBillingStatus stays at 1.
					if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
			 			ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
        					@Override
        					public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) 
        					{
 								if( billingResult == null ) {
									return;
								}
								if( productDetailsList == null ) {
									return;
								}
				     		if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
	 								for( ProductDetails productDetails : productDetailsList ) {
		 									// The store-formatted price string goes to the view
		 									// under the item's index. A product missing from the
		 									// reply leaves its price slot untouched.
		 									String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
		 									Log.i("IAP", "Price for"+productDetails.getProductId()+" is "+price);
		 									// The four ids are distinct, so at most one of these
		 									// tests matches each product; equalsIgnoreCase also
		 									// accepts an id returned in different case.
		 									if( productDetails.getProductId().equalsIgnoreCase(IAP_SKU_REMOVEADS) ) {
				 								iGLView.setIapItemPrice(EIapItemRemoveAdverts, price);
				 							}
		 									if( productDetails.getProductId().equalsIgnoreCase(IAP_SKU_250_TICKETZ) ) {
				 								iGLView.setIapItemPrice(EIapItem_250Ticketz, price);
				 							}
		 									if( productDetails.getProductId().equalsIgnoreCase(IAP_SKU_500_TICKETZ) ) {
				 								iGLView.setIapItemPrice(EIapItem_500Ticketz, price);
				 							}
		 									if( productDetails.getProductId().equalsIgnoreCase(IAP_SKU_1000_TICKETZ) ) {
				 								iGLView.setIapItemPrice(EIapItem_1000Ticketz, price);
				 							}
			 						}
			 					// Reset only here and on disconnect, so a details reply with a
			 					// non-OK code keeps further price requests blocked.
			 					iBillingStatus = 0;
		         			}
        					}
			        		};
			        		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
	 						productList.add(QueryProductDetailsParams.Product.newBuilder()
                      .setProductId(IAP_SKU_REMOVEADS)
                      .setProductType(BillingClient.ProductType.INAPP)
                      .build());
	 						productList.add(QueryProductDetailsParams.Product.newBuilder()
                      .setProductId(IAP_SKU_250_TICKETZ)
                      .setProductType(BillingClient.ProductType.INAPP)
                      .build());
	 						productList.add(QueryProductDetailsParams.Product.newBuilder()
                      .setProductId(IAP_SKU_500_TICKETZ)
                      .setProductType(BillingClient.ProductType.INAPP)
                      .build());
	 						productList.add(QueryProductDetailsParams.Product.newBuilder()
                      .setProductId(IAP_SKU_1000_TICKETZ)
                      .setProductType(BillingClient.ProductType.INAPP)
                      .build());
	 						QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                     .setProductList(productList)
                     .build();
			        		Log.i("IAP", "obtain product prices");
	 						iBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);

                	// Called just after the details query is sent, without waiting for its reply;
                	// both calls need only a ready client.
                	checkOutstandingPurchases();
      			}
			}
  			@Override
  			public void onBillingServiceDisconnected() {
					Log.i("IAP", "disconnected");
					iBillingStatus = 0;
			}
  		};
  		iBillingClient.startConnection(listener);
  	}


	/**
	 * Starts a purchase for an EIapItem index. It needs a connected client; an unknown index
	 * builds no product, and the method returns without querying. Product details are fetched
	 * first because launchBillingFlow takes them; the outcome then arrives in onPurchasesUpdated.
	 */
	private void	handlePurchaseIAPItem(int aIndex)
	{
		Log.i("IAP", "handlePurchaseIAPItem");
		if( !iBillingClient.isReady() ) {
			return;
		}
      QueryProductDetailsParams.Product product = null;
		switch( aIndex ) {
		case EIapItemRemoveAdverts:
			product = QueryProductDetailsParams.Product.newBuilder()
                     .setProductId(IAP_SKU_REMOVEADS)
                     .setProductType(BillingClient.ProductType.INAPP)
                     .build();
			break;

		case EIapItem_250Ticketz:
			product = QueryProductDetailsParams.Product.newBuilder()
                     .setProductId(IAP_SKU_250_TICKETZ)
                     .setProductType(BillingClient.ProductType.INAPP)
                     .build();
			break;

		case EIapItem_500Ticketz:
			product = QueryProductDetailsParams.Product.newBuilder()
                     .setProductId(IAP_SKU_500_TICKETZ)
                     .setProductType(BillingClient.ProductType.INAPP)
                     .build();
			break;

		case EIapItem_1000Ticketz:
			product = QueryProductDetailsParams.Product.newBuilder()
                     .setProductId(IAP_SKU_1000_TICKETZ)
                     .setProductType(BillingClient.ProductType.INAPP)
                     .build();
			break;
		}
		if( product != null ) {
     		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
     		productList.add(product);
     		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
         			.setProductList(productList)
         			.build();
	     	iBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
        			@Override
        			public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> products) 
        			{
						if( billingResult == null ) {
							return;
						}
						if( products == null ) {
							return;
						}
						// An empty reply, for example when the store does not know the id, ends
						// here and no purchase screen opens.
						if( products.isEmpty() ) {
							return;
						}
						if( iBillingClient == null ) {
							return;
						}
			     	List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
	        			productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                  .setProductDetails(products.get(0))
                  .build());
				     BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                  .setProductDetailsParamsList(productDetailsParamsList)
                  .build();
	     		// Uses the first details entry, which is the only product asked for.
	     		iBillingClient.launchBillingFlow(WordUpFree.this, billingFlowParams);
        			}
			});
		}
	}

   
   // provider bits: 1 = AdMob, 2 = Ogury, 8 = ironSource
   private void	setInterstitialAvailable()
   {
      // Builds two provider masks from the state fields and gives them to the view: one for
      // interstitial readiness, one for rewarded readiness. A loaded Ogury interstitial sets bit 2
      // in both masks, because displayInterstitalAd also shows it for rewarded requests. Example:
      // AdMob interstitial and ironSource rewarded ready gives 1 and 8; a loaded Ogury
      // interstitial as well gives 3 and 10.
      int lInterstitialFlags = (iAdmobInterstitialAdState==KAdStateAvailable) ? 1 : 0;
      int lRewardedFlags = (iAdmobRewardedAdState==KAdStateAvailable) ? 1 : 0;
      if( iOguryInterstitialAdState == KAdStateAvailable ) {
         lInterstitialFlags |= 2;
         lRewardedFlags |= 2;
      }
      if( iOguryRewardedAdState == KAdStateAvailable ) {
         lRewardedFlags |= 2;
      }
      if( iIronSourceInterstitialAdState == KAdStateAvailable ) {
         lInterstitialFlags |= 8;
      }
      if( iIronSourceRewardedAdState == KAdStateAvailable ) {
         lRewardedFlags |= 8;
      }
      iGLView.setInterstitialAvailable(lInterstitialFlags, lRewardedFlags);
   }

   /**
    * Starts a load for each provider whose state is Idle or Error and leaves the others alone.
    * This lets it run from onResume and after every advert closes without duplicating requests.
    * Nothing happens until iAdsEnabled reaches enabled.
    */
   private void fetchInterstitialAdvert()
   {
      if( iAdsEnabled < KAdsEnabledStateEnabled ) {
         Log.i("fetchInterstitialAdvert", "Rejected, state:"+iAdsEnabled);
         return;
      }
      // AdMob starts Disabled in onCreate and returns to Disabled on consent changes or advert
      // removal, so it loads only after startSdk resets it to Idle.
      if( iAdmobInterstitialAdState != KAdStateDisabled ) {
         if( iAdmobInterstitialAdState == KAdStateIdle || iAdmobInterstitialAdState == KAdStateError ) {
            // The state is marked Fetching before the asynchronous load, so a call arriving before
            // the callback does not start a second request.
            iAdmobInterstitialAd = null;
            iAdmobInterstitialAdState = KAdStateFetching;
            // The same thirteen-keyword list is built for every AdMob request in this class:
            // interstitial, rewarded and banner.
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addKeyword("sports");
            builder.addKeyword("games");
            builder.addKeyword("spa");
            builder.addKeyword("phone");
            builder.addKeyword("camera");
            builder.addKeyword("shoes");
            builder.addKeyword("clothes");
            builder.addKeyword("jewellery");
            builder.addKeyword("cars");
            builder.addKeyword("gadgets");
            builder.addKeyword("food");
            builder.addKeyword("resturants");
            builder.addKeyword("offers");
            AdRequest adRequest = builder.build();
            InterstitialAd.load(this, iAdmobProductId, adRequest,
                new InterstitialAdLoadCallback() {
                   @Override
                   public void onAdFailedToLoad(LoadAdError loadAdError) {
                      super.onAdFailedToLoad(loadAdError);
                      Log.i("admob interstial", "Load failed:"+loadAdError.getMessage());
                      iAdmobInterstitialAd = null;
                      iAdmobInterstitialAdState = KAdStateError;
                   }

                   @Override
                   public void onAdLoaded(InterstitialAd interstitialAd) {
                      super.onAdLoaded(interstitialAd);
                      Log.i("admob interstial", "Loaded OK");
                      iAdmobInterstitialAd = interstitialAd;
                      iAdmobInterstitialAdState = KAdStateAvailable;
                      setInterstitialAvailable();
                      // Copies the TCF preference keys into the l snapshot fields each time an
                      // interstitial loads; onStop can later write that snapshot back with
                      // setPrefs.
                      getPrefs();
                      iAdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                         @Override
                         public void onAdDismissedFullScreenContent() {
                            Log.i("admob interstial", "dismissed");
                         }

                         @Override
                         public void onAdFailedToShowFullScreenContent(AdError aAdError) {
                            Log.i("admob interstial", "failed to show");
                            iAdmobInterstitialAd = null;
                            iAdmobInterstitialAdState = KAdStateIdle;
                         }

                         // An AdMob interstitial is shown only once, so the reference is dropped
                         // and the state set to Idle as soon as it shows. The fetch at the end of
                         // this callback then requests the next one at once.
                         @Override
                         public void onAdShowedFullScreenContent() {
                            Log.i("admob interstial", "displayed");
                            iAdmobInterstitialAd = null;
                            iAdmobInterstitialAdState = KAdStateIdle;
                            // An interstitial shown for a rewarded request grants the reward when
                            // it appears, since no reward callback exists for this format.
                            if( iDisplayedRewardedAd ) {
                               if( iThisActivityPaused ) {
                                  iGLView.iRenderer.iClaimRewardRequired = 1;
                               }
                               else {
                                  iGLView.queueEvent(new Runnable() {
                                     public void run() {
                                        iGLView.iRenderer.onHandleCommand(5);
                                     }});
                               }
                            }
                            fetchInterstitialAdvert();
                         }
                      });
                   }
                });
         }
      }

      // Rewarded AdMob loading follows the same rules as the interstitial above: skipped when
      // Disabled, started only from Idle or Error.
      if( iAdmobRewardedAdState != KAdStateDisabled ) {
         if( iAdmobRewardedAdState == KAdStateIdle || iAdmobRewardedAdState == KAdStateError ) {
            Log.i("fetchInterstitialAdvert", "AdmobRewardedVideoAd");
            iAdmobRewardedAd = null;
            iAdmobRewardedAdState = KAdStateFetching;
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addKeyword("sports");
            builder.addKeyword("games");
            builder.addKeyword("spa");
            builder.addKeyword("phone");
            builder.addKeyword("camera");
            builder.addKeyword("shoes");
            builder.addKeyword("clothes");
            builder.addKeyword("jewellery");
            builder.addKeyword("cars");
            builder.addKeyword("gadgets");
            builder.addKeyword("food");
            builder.addKeyword("resturants");
            builder.addKeyword("offers");
            AdRequest adRequest = builder.build();
            RewardedAd.load(this, iAdmobRewardedProductId, adRequest,
                new RewardedAdLoadCallback() {
                   @Override
                   public void onAdLoaded(RewardedAd rewardedAd) {
                      super.onAdLoaded(rewardedAd);
                      Log.i("AdMobRewarded", "onAdLoaded");
                      iAdmobRewardedAd = rewardedAd;
                      iAdmobRewardedAdState = KAdStateAvailable;
                      setInterstitialAvailable();
                      iAdmobRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                         @Override
                         public void onAdShowedFullScreenContent() {
                            Log.i("AdMobRewarded", "ad displayed");
                            // The state stays Displaying while the advert is up and returns to
                            // Idle only on dismissal or a show failure, so no new rewarded load
                            // starts while one is on screen.
                            iAdmobRewardedAd = null;
                         }

                         @Override
                         public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.i("AdMobRewarded", "ad failed to show");
                            iAdmobRewardedAdState = KAdStateIdle;
                            iAdmobRewardedAd = null;
                         }

                         @Override
                         public void onAdDismissedFullScreenContent() {
                            Log.i("AdMobRewarded", "ad dismissd");
                            iAdmobRewardedAd = null;
                            // Nothing is reloaded here; the next fetchInterstitialAdvert call sees
                            // Idle and requests a new rewarded advert.
                            iAdmobRewardedAdState = KAdStateIdle;
                         }
                      });
                   }

                   @Override
                   public void onAdFailedToLoad(LoadAdError loadAdError) {
                      super.onAdFailedToLoad(loadAdError);
                      Log.i("AdMobRewarded", "Load failed:"+loadAdError.getMessage());
                      iAdmobRewardedAd = null;
                      iAdmobRewardedAdState = KAdStateError;
                   }
                });

         }
      }

      // Ogury ad objects exist only after startSdk creates them. Consent updates and advert
      // removal set them to null, which skips Ogury here entirely.
      if( iOguryInterstitialAd != null ) {
         if( iOguryInterstitialAdState == KAdStateIdle || iOguryInterstitialAdState == KAdStateError ) {
            iOguryInterstitialAdState = KAdStateFetching;
            iOguryInterstitialAd.load();
         }
      }
      if( iOguryRewardedAd != null ) {
         if( iOguryRewardedAdState == KAdStateIdle || iOguryRewardedAdState == KAdStateError ) {
            iOguryRewardedAdState = KAdStateFetching;
            iOguryRewardedAd.load();
         }
      }

      // ironSource is gated on its allowed flag rather than a Disabled check, but Disabled still
      // blocks it because only Idle and Error start a load. Rewarded videos are not requested
      // here; their availability arrives through the listener registered in startSdk.
      if( iIronSourceInterstitialAdsAllowed ) {
         // preload an interstitial advert
         if( iIronSourceInterstitialAdState == KAdStateIdle || iIronSourceInterstitialAdState == KAdStateError ) {
            iIronSourceInterstitialAdState = KAdStateFetching;
            IronSource.loadInterstitial();
         }
      }

      // Reports readiness even when no load finished, so the view sees states that other code
      // changed since the last report.
      setInterstitialAvailable();
   }

   /**
    * Detaches the banner container from the content view and destroys whichever banner exists,
    * leaving iBannerAdLayout and the banner reference null. With no banner present it only logs.
    */
   private void removeBannerAds()
   {
      Log.i("removeBannerAds", "removeBannerAds");
      if( iAdmobBannerAd != null ) {
         Log.i("removeBannerAds", "adMob");
         iBannerAdLayout.setVisibility(View.GONE);
         ((ViewGroup)iBannerAdLayout.getParent()).removeView(iBannerAdLayout);
         iBannerAdLayout = null;
         Log.i("removeBannerAds", "destroyAdmob");
         iAdmobBannerAd.destroy();
         iAdmobBannerAd = null;
      }
      if( iOguryBannerAd != null ) {
         Log.i("removeBannerAds", "ogury");
         iBannerAdLayout.setVisibility(View.GONE);
         ((ViewGroup)iBannerAdLayout.getParent()).removeView(iBannerAdLayout);
         iBannerAdLayout = null;
         Log.i("removeBannerAds", "destroyogury");
         iOguryBannerAd.destroy();
         iOguryBannerAd = null;
      }
   }

   /**
    * Builds a banner for each allowed provider. Each banner goes into a full-size RelativeLayout,
    * anchored to the bottom and laid over the GL content by addContentView. The AdMob banner uses
    * the adaptive size worked out in onCreate.
    */
   private void addBannerAds()
   {
      Log.i("addBannerAds", "addBannerAds");
      if( iAdmobBannerAdsAllowed ) {
         Log.i("EnableAds", "iAdmobBannerAdsAllowed");
         iAdmobBannerAd = new AdView(this);
         iAdmobBannerAd.setAdSize(iAdmobAdSize);
         iAdmobBannerAd.setAdUnitId(iAdmobBannerId);

         iAdmobBannerAd.setAdListener(new AdListener() {
            // Called when an ad is clicked.
            public void onAdClicked() {
            }

            // Called when the user is about to return to the application after clicking on an ad.
            public void onAdClosed() {
            }

            // Called when an ad fails to load.
            public void onAdFailedToLoad(LoadAdError adError) {
                // Only no-fill failures are counted. Other error codes leave iFinishRequiredCount
                // unchanged, so they never trigger the onStop handling.
                if( adError.getCode() == AdRequest.ERROR_CODE_NO_FILL ) {
                   ++iFinishRequiredCount;
                }
            }

            // Called when an ad is displayed.
            public void onAdImpression() {
            }

            // Called when an ad is loaded.
            public void onAdLoaded() {
            }

            // Called when an ad opens an overlay that covers the screen.
            public void onAdOpened() {
            }
         });

         // The container fills the screen so the bottom-alignment rule can place the banner at the
         // screen's lower edge.
         iBannerAdLayout = new RelativeLayout(this);
         iBannerAdLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         iAdmobBannerAd.setLayoutParams(params);

         iBannerAdLayout.addView(iAdmobBannerAd);
         addContentView(iBannerAdLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         // A transparent background lets the game show around the banner.
         iAdmobBannerAd.setBackgroundColor(0);
         AdRequest.Builder builder = new AdRequest.Builder();
            builder.addKeyword("sports");
            builder.addKeyword("games");
            builder.addKeyword("spa");
            builder.addKeyword("phone");
            builder.addKeyword("camera");
            builder.addKeyword("shoes");
            builder.addKeyword("clothes");
            builder.addKeyword("jewellery");
            builder.addKeyword("cars");
            builder.addKeyword("gadgets");
            builder.addKeyword("food");
            builder.addKeyword("resturants");
            builder.addKeyword("offers");
            AdRequest adRequest = builder.build();

         iAdmobBannerAd.loadAd(adRequest);
      }
      if( iOguryBannerAdsAllowed ) {
         Log.i("OguryBanners", "allowed");
         iOguryBannerAd = new OguryBannerAdView(this);
         iOguryBannerAd.setListener(new OguryBannerAdListener() {
            @Override
            public void onAdLoaded() {
               Log.i("OguryBanners", "onAdLoaded");
               // Ogury banners are refreshed by tearing down and rebuilding all banners 40 seconds
               // after each load.
               scheduleBannerRefresh(40); // refresh manually
            }

            @Override
            public void onAdDisplayed() {
               Log.i("OguryBanners", "onAdDisplayed");
            }

            @Override
            public void onAdClicked() {
               Log.i("OguryBanners", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
               Log.i("OguryBanners", "onAdClosed");
            }

            @Override
            public void onAdError(OguryError oguryError) {
               Log.i("OguryBanners", "onAdError:"+oguryError.getErrorCode()+" msg:"+oguryError.getMessage());
               // On an Ogury error, AdMob banners are allowed and the banners are rebuilt.
               // addBannerAds builds every banner whose flag is set, and iOguryBannerAdsAllowed
               // stays true, so a new Ogury banner is also created.
               removeBannerAds();
               iAdmobBannerAdsAllowed = true;
               addBannerAds();
            }
         });
         iOguryBannerAd.setAdUnit(iOguryBannerProductId);
         iOguryBannerAd.setAdSize(OguryBannerAdSize.SMALL_BANNER_320x50);
         iBannerAdLayout = new RelativeLayout(this);
         iBannerAdLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         iOguryBannerAd.setLayoutParams(params);
         iBannerAdLayout.addView(iOguryBannerAd);
         addContentView(iBannerAdLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

         iOguryBannerAd.loadAd();
      }
   }

   /**
    * Schedules one rebuild after aSeconds; 40 becomes 40,000 ms. Each call creates a new Timer and
    * overwrites the stored reference.
    */
   private void scheduleBannerRefresh(int aSeconds) {
      iManualBannerRefreshTimer = new Timer();
      iManualRefreshTimerTask = new ManualBannerAdRefreshTimerTask();
      iManualBannerRefreshTimer.schedule(iManualRefreshTimerTask, aSeconds*1000);
   }
   
   /**
    * Runs on the timer's thread and posts the rebuild to the UI thread, because views may only be
    * changed there.
    */
   class ManualBannerAdRefreshTimerTask extends TimerTask
   {
      public final void run()
      {
         runOnUiThread(new Runnable () {
            public void run() {
               // Skips the rebuild once Ogury banners are switched off, for example after
               // removeAdsFromDisplay, so a purchase that removes adverts also ends the refresh
               // cycle.
               if( iOguryBannerAdsAllowed ) {
                  removeBannerAds();
                  iOguryBannerAdsAllowed = true;
                  addBannerAds();
               }
            }
         });
      }
   }

   /**
    * Deletes the IAB TCF keys from the default shared preferences and commits synchronously, so
    * the keys are gone before the next read. IABTCF_AddtlConsent is not among the keys removed. It
    * runs when deletePrefsIfOutOfDate finds the stored string over a year old, and in onStop.
    */
   private void clearTestPrefs()
   {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor preferencesEditor = preferences.edit();
      preferencesEditor.remove("IABTCF_CmpSdkID");
      preferencesEditor.remove("IABTCF_CmpSdkVersion");
      preferencesEditor.remove("IABTCF_PolicyVersion");
      preferencesEditor.remove("IABTCF_gdprApplies");
      preferencesEditor.remove("IABTCF_PublisherCC");
      preferencesEditor.remove("IABTCF_PurposeOneTreatment");
      preferencesEditor.remove("IABTCF_UseNonStandardTexts");
      preferencesEditor.remove("IABTCF_TCString");
      preferencesEditor.remove("IABTCF_VendorConsents");
      preferencesEditor.remove("IABTCF_VendorLegitimateInterests");
      preferencesEditor.remove("IABTCF_PurposeConsents");
      preferencesEditor.remove("IABTCF_PurposeLegitimateInterests");
      preferencesEditor.remove("IABTCF_SpecialFeaturesOptIns");
      preferencesEditor.remove("IABTCF_PublisherConsent");
      preferencesEditor.remove("IABTCF_PublisherLegitimateInterests");
      preferencesEditor.remove("IABTCF_PublisherCustomPurposesConsents");
      preferencesEditor.remove("IABTCF_PublisherCustomPurposesLegitimateInterests");
      preferencesEditor.commit();
   }

   /**
    * Logs every TCF key, using -1 or "n/a" for keys that are absent. doDisplayDialog calls it
    * before reopening consent.
    */
   private void	logPrefs()
   {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      Log.i("TCF Consent Info", "IABTCF_CmpSdkID:"+preferences.getInt("IABTCF_CmpSdkID", -1));
      Log.i("TCF Consent Info", "IABTCF_CmpSdkVersion:"+preferences.getInt("IABTCF_CmpSdkVersion", -1));
      Log.i("TCF Consent Info", "IABTCF_PolicyVersion:"+preferences.getInt("IABTCF_PolicyVersion", -1));
      Log.i("TCF Consent Info", "IABTCF_gdprApplies:"+preferences.getInt("IABTCF_gdprApplies", -1));
      Log.i("TCF Consent Info", "IABTCF_PublisherCC:"+preferences.getString("IABTCF_PublisherCC", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_PurposeOneTreatment:"+preferences.getInt("IABTCF_PurposeOneTreatment", -1));
      Log.i("TCF Consent Info", "IABTCF_UseNonStandardTexts:"+preferences.getInt("IABTCF_UseNonStandardTexts", -1));
      Log.i("TCF Consent Info", "IABTCF_TCString:"+preferences.getString("IABTCF_TCString", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_VendorConsents:"+preferences.getString("IABTCF_VendorConsents", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_VendorLegitimateInterests:"+preferences.getString("IABTCF_VendorLegitimateInterests", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_PurposeConsents:"+preferences.getString("IABTCF_PurposeConsents", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_PurposeLegitimateInterests:"+preferences.getString("IABTCF_PurposeLegitimateInterests", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_SpecialFeaturesOptIns:"+preferences.getString("IABTCF_SpecialFeaturesOptIns", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_PublisherConsent:"+preferences.getString("IABTCF_PublisherConsent", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_PublisherLegitimateInterests:"+preferences.getString("IABTCF_PublisherLegitimateInterests", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_PublisherCustomPurposesConsents:"+preferences.getString("IABTCF_PublisherCustomPurposesConsents", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_PublisherCustomPurposesLegitimateInterests:"+preferences.getString("IABTCF_PublisherCustomPurposesLegitimateInterests", "n/a"));
      Log.i("TCF Consent Info", "IABTCF_AddtlConsent:"+preferences.getString("IABTCF_AddtlConsent", "n/a"));
   }

   /**
    * Snapshot of the TCF keys, filled by getPrefs and written back by setPrefs. All fields stay 0
    * or null until getPrefs first runs.
    */
   private int lCmpSdkID;
   private int lCmpSdkVersion;
   private int lPolicyVersion;
   private int lgdprApplies;
   private String lPublisherCC;
   private int lPurposeOneTreatment;
   private int lUseNonStandardTexts;
   private String lTCString;
   private String lVendorConsents;
   private String lVendorLegitimateInterests;
   private String lPurposeConsents;
   private String lPurposeLegitimateInterests;
   private String lSpecialFeaturesOptIns;
   private String lPublisherConsent;
   private String lPublisherLegitimateInterests;
   private String lPublisherCustomPurposesConsents;
   private String lPublisherCustomPurposesLegitimateInterests;
   private String lAddtlConsent;

   /**
    * Writes the snapshot back, but only when getPrefs found both a CMP SDK id and a policy
    * version. If either is still 0, because getPrefs never ran or the keys were absent, nothing is
    * written. IABTCF_AddtlConsent is read into the snapshot but not written here.
    */
   private void setPrefs()
   {
      if( lCmpSdkID != 0 && lPolicyVersion != 0 ) {
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
         SharedPreferences.Editor preferencesEditor = preferences.edit();
         preferencesEditor.putInt("IABTCF_CmpSdkID", lCmpSdkID);
         preferencesEditor.putInt("IABTCF_CmpSdkVersion", lCmpSdkVersion);
         preferencesEditor.putInt("IABTCF_PolicyVersion", lPolicyVersion);
         preferencesEditor.putInt("IABTCF_gdprApplies", lgdprApplies);
         preferencesEditor.putString("IABTCF_PublisherCC", lPublisherCC);
         preferencesEditor.putInt("IABTCF_PurposeOneTreatment", lPurposeOneTreatment);
         preferencesEditor.putInt("IABTCF_UseNonStandardTexts", lUseNonStandardTexts);
         preferencesEditor.putString("IABTCF_TCString", lTCString);
         preferencesEditor.putString("IABTCF_VendorConsents", lVendorConsents);
         preferencesEditor.putString("IABTCF_VendorLegitimateInterests", lVendorLegitimateInterests);
         preferencesEditor.putString("IABTCF_PurposeConsents", lPurposeConsents);
         preferencesEditor.putString("IABTCF_PurposeLegitimateInterests", lPurposeLegitimateInterests);
         preferencesEditor.putString("IABTCF_SpecialFeaturesOptIns", lSpecialFeaturesOptIns);
         preferencesEditor.putString("IABTCF_PublisherConsent", lPublisherConsent);
         preferencesEditor.putString("IABTCF_PublisherLegitimateInterests", lPublisherLegitimateInterests);
         preferencesEditor.putString("IABTCF_PublisherCustomPurposesConsents", lPublisherCustomPurposesConsents);
         preferencesEditor.putString("IABTCF_PublisherCustomPurposesLegitimateInterests", lPublisherCustomPurposesLegitimateInterests);
         preferencesEditor.commit();
      }
   }

   /**
    * Reads every TCF key into the snapshot, with 0 or an empty string for missing keys. A zero id
    * then tells setPrefs there is nothing worth writing back.
    */
   private void getPrefs()
   {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      lCmpSdkID = preferences.getInt("IABTCF_CmpSdkID", 0);
      lCmpSdkVersion = preferences.getInt("IABTCF_CmpSdkVersion", 0);
      lPolicyVersion = preferences.getInt("IABTCF_PolicyVersion", 0);
      lgdprApplies = preferences.getInt("IABTCF_gdprApplies", 0);
      lPublisherCC = preferences.getString("IABTCF_PublisherCC", "");
      lPurposeOneTreatment = preferences.getInt("IABTCF_PurposeOneTreatment", 0);
      lUseNonStandardTexts = preferences.getInt("IABTCF_UseNonStandardTexts", 0);
      lTCString = preferences.getString("IABTCF_TCString", "");
      lVendorConsents = preferences.getString("IABTCF_VendorConsents", "");
      lVendorLegitimateInterests = preferences.getString("IABTCF_VendorLegitimateInterests", "");
      lPurposeConsents = preferences.getString("IABTCF_PurposeConsents", "");
      lPurposeLegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
      lSpecialFeaturesOptIns = preferences.getString("IABTCF_SpecialFeaturesOptIns", "");
      lPublisherConsent = preferences.getString("IABTCF_PublisherConsent", "");
      lPublisherLegitimateInterests = preferences.getString("IABTCF_PublisherLegitimateInterests", "");
      lPublisherCustomPurposesConsents = preferences.getString("IABTCF_PublisherCustomPurposesConsents", "");
      lPublisherCustomPurposesLegitimateInterests = preferences.getString("IABTCF_PublisherCustomPurposesLegitimateInterests", "");
      lAddtlConsent = preferences.getString("IABTCF_AddtlConsent", "");
   }

   /**
    * Clears the TCF keys when the timestamp encoded near the start of the stored TC string is more
    * than 365 days old. onCreate calls it before any advert SDK starts, so an expired string never
    * reaches them.
    */
   public void deletePrefsIfOutOfDate()
   {
      boolean lDelete = false;
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      String lTcstr = preferences.getString("IABTCF_TCString", "");
      // An absent or empty string means no consent is stored, so there is nothing to age out.
      if( lTcstr.length() == 0 ) {
         return;
      }
      // Takes the six characters after the first. At six bits each they form a 36-bit value.
      String lTimeField = lTcstr.substring(1, 7);
      // A character's position in this 64-symbol alphabet is its six-bit value.
      final String lEncodeDictionary = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
      long lUnpackedTimeValue = 0;
      for( int j = 0 ; j < lTimeField.length() ; ++j ) {
         long lDictVal = lEncodeDictionary.indexOf(lTimeField.charAt(j));
         // Shifting left six bits before adding reads the characters most significant first.
         lUnpackedTimeValue = (lUnpackedTimeValue<<6) + lDictVal;
      }
      lUnpackedTimeValue *= 100; // decoded time is in 1/10 seconds, we want mS
      long lTimeNowMs = System.currentTimeMillis(); // android is in ms
      long lDifference = lTimeNowMs - lUnpackedTimeValue;
      // Converts to whole days by dividing by 86,400,000 ms. Example: a timestamp 40,000,000,000
      // ms behind the clock gives 462 days, over 365, so the keys are cleared; 20,000,000,000 ms
      // gives 231 days and nothing changes.
      lDifference = lDifference / (24L*60L*60L*1000L);
      if( lDifference > 365 ) {
         lDelete = true;
      }
      if( lDelete ) {
         clearTestPrefs();
      }
   }

   /**
    * Every consent path ends here. It marks adverts enabled, creates each allowed provider's
    * objects and listeners, initialises ironSource, and then adds banners and starts loading. It
    * can run again after updateAdmobConsent; that run builds fresh Ogury objects and banners in
    * place of the ones the consent update discarded.
    */
   private void startSdk()
   {
      Log.i("startSDK", "incoming iAdsEnabled:"+iAdsEnabled);
      iAdsEnabled = KAdsEnabledStateEnabled;

      // initialize ogury ads engine
      if( iOguryInterstitialAdsAllowed || iOguryRewardedAdsAllowed || iOguryBannerAdsAllowed ) {
         // Ogury is started when any Ogury format is allowed, before its ad objects are created
         // below.
         Ogury.start(new OguryConfiguration.Builder(this, iOguryAppKey).build());
      }
      if( iOguryInterstitialAdsAllowed ) {
         // Create Ad
         iOguryInterstitialAd = new OguryInterstitialAd(this, iOguryInterstitialProductId);
         // Setting Idle lets the fetchInterstitialAdvert call at the end of this method load it.
         iOguryInterstitialAdState = KAdStateIdle;
         // Create and define your listener
         OguryInterstitialAdListener oguryInterstitialAdListener = new OguryInterstitialAdListener() {
            @Override
            public void onAdLoaded() {
               Log.i("Oguryinterstitial", "onAdLoaded");
               iOguryInterstitialAdState = KAdStateAvailable;
               setInterstitialAvailable();
            }

            @Override
            public void onAdDisplayed() {
               Log.i("Oguryinterstitial", "onAdDisplayed");
            }

            @Override
            public void onAdClicked() {
               Log.i("Oguryinterstitial", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
               Log.i("Oguryinterstitial", "onAdClosed");
               iOguryInterstitialAdState = KAdStateIdle;
               // An Ogury interstitial shown for a rewarded request grants the reward when it
               // closes, not when it opens.
               if( iDisplayedRewardedAd ) {
                  if( iThisActivityPaused ) {
                     iGLView.iRenderer.iClaimRewardRequired = 1;
                  }
                  else {
                     iGLView.queueEvent(new Runnable() {
                        public void run() {
                           iGLView.iRenderer.onHandleCommand(5);
                        }});
                  }
               }
               fetchInterstitialAdvert();
            }

            @Override
            public void onAdError(OguryError error) {
               Log.i("Oguryinterstitial", "onAdError");
               iOguryInterstitialAdState = KAdStateError;
            }
         };
         iOguryInterstitialAd.setListener(oguryInterstitialAdListener);
      }
      if( iOguryRewardedAdsAllowed ) {
         // Create Ad
         iOguryRewardedAd = new OguryOptinVideoAd(this, iOguryRewardedProductId);
         iOguryRewardedAdState = KAdStateIdle;
         OguryOptinVideoAdListener oguryOptinVideoAdListener = new OguryOptinVideoAdListener() {
            @Override
            public void onAdLoaded() {
               Log.i("Oguryrewarded", "onAdLoaded");
               iOguryRewardedAdState = KAdStateAvailable;
               setInterstitialAvailable();
            }

            @Override
            public void onAdDisplayed() {
               Log.i("Oguryrewarded", "onAdDisplayed");
            }

            @Override
            public void onAdClicked() {
               Log.i("Oguryrewarded", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
               Log.i("Oguryrewarded", "onAdClosed");
               iOguryRewardedAdState = KAdStateIdle;
               // Ogury rewarded adverts grant in onAdRewarded, so closing only resets the state
               // and requests the next advert.
               fetchInterstitialAdvert();
            }

            @Override
            public void onAdError(OguryError oguryError) {
               Log.i("Oguryrewarded", "onAdError");
               iOguryRewardedAdState = KAdStateError;
            }

            @Override
            public void onAdRewarded(OguryReward reward) {
               Log.i("Oguryrewarded", "onAdRewarded");
               // As in every reward path: command 5 is queued while the activity runs, and
               // iClaimRewardRequired is set while it is paused. Nothing is granted unless the
               // advert was requested as rewarded.
               if( iDisplayedRewardedAd ) {
                  if( iThisActivityPaused ) {
                     iGLView.iRenderer.iClaimRewardRequired = 1;
                  }
                  else {
                     iGLView.queueEvent(new Runnable() {
                        public void run() {
                           iGLView.iRenderer.onHandleCommand(5);
                        }});
                  }
               }
            }
         };
         iOguryRewardedAd.setListener(oguryOptinVideoAdListener);
      }
      // AdMob formats move from Disabled to Idle so that the fetch at the end of this method loads
      // them.
      if( iAdmobInterstitialAdsAllowed ) {
         iAdmobInterstitialAdState = KAdStateIdle;
      }
      if( iAdmobRewardedAdsAllowed ) {
         iAdmobRewardedAdState = KAdStateIdle;
      }
      if( iIronSourceRewardedAdsAllowed ) {
         IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
               // Invoked when the RewardedVideo ad view is about to be presented.
               // The RewardedVideo ad view will be presented immediately after this callback has been called.
               Log.i("ironSource", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
               // Invoked when the RewardedVideo ad view has been dismissed. A new RewardedVideo can be loaded.
               Log.i("ironSource", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
               // Invoked when there is a change in the ad availability state.
               Log.i("ironSource", "onRewardedVideoAvailabilityChanged");
               // ironSource loads rewarded videos on its own and reports here. This is the only
               // place its rewarded state becomes Available; losing availability drops it to Idle.
               if( available ) {
                  iIronSourceRewardedAdState = KAdStateAvailable;
                  setInterstitialAvailable();
               }
               else {
                  iIronSourceRewardedAdState = KAdStateIdle;
               }
            }

            @Override
            public void onRewardedVideoAdStarted() {
               // The Rewarded Video ad view has started playing to the user.
               Log.i("ironSource", "onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
               Log.i("ironSource", "onRewardedVideoAdEnded");
               // Reset when playback ends, so displayInterstitalAd does not trust a stale
               // Available. The fetch here does not request ironSource rewarded videos; it reloads
               // the other idle providers.
               iIronSourceRewardedAdState = KAdStateIdle;
               fetchInterstitialAdvert();
            }

            @Override
            public void onRewardedVideoAdRewarded(final Placement placement) {
               Log.i("ironSource", "onRewardedVideoAdRewarded");
               if( iDisplayedRewardedAd ) {
                  if( iThisActivityPaused ) {
                     iGLView.iRenderer.iClaimRewardRequired = 1;
                  }
                  else {
                     iGLView.queueEvent(new Runnable() {
                        public void run() {
                           iGLView.iRenderer.onHandleCommand(5);
                        }});
                  }
               }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
               Log.i("ironSource", "onRewardedVideoAdShowFailed");
               iIronSourceRewardedAdState = KAdStateIdle;
            }

            @Override
            public void onRewardedVideoAdClicked(final Placement placement){
               Log.i("ironSource", "onRewardedVideoAdClicked");
            }
         });
      }
      if( iIronSourceInterstitialAdsAllowed ) {
         iIronSourceInterstitialAdState = KAdStateIdle;
         IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
               Log.i("ironSource", "onInterstitialAdReady");
                  iIronSourceInterstitialAdState = KAdStateAvailable;
                  setInterstitialAvailable();
            }

            @Override
            public void onInterstitialAdLoadFailed(final IronSourceError error) {
               Log.i("ironSource", "onInterstitialAdLoadFailed");
               // A load failure returns to Idle rather than Error. fetchInterstitialAdvert retries
               // from either state, so the next call tries again.
               iIronSourceInterstitialAdState = KAdStateIdle;
            }

            @Override
            public void onInterstitialAdOpened() {
               Log.i("ironSource", "onInterstitialAdOpened");
            }

            @Override
            public void onInterstitialAdClosed() {
               Log.i("ironSource", "onInterstitialAdClosed");
               iIronSourceInterstitialAdState = KAdStateIdle;
               fetchInterstitialAdvert();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
               Log.i("ironSource", "onInterstitialAdShowSucceeded");
            }

            @Override
            public void onInterstitialAdShowFailed(final IronSourceError error) {
               Log.i("ironSource", "onInterstitialAdShowFailed");
               iIronSourceInterstitialAdState = KAdStateIdle;
            }

            @Override
            public void onInterstitialAdClicked() {
               Log.i("ironSource", "onInterstitialAdClicked");
            }
         });
      }
      if( iIronSourceRewardedAdsAllowed || iIronSourceInterstitialAdsAllowed ) {
         Log.i("ironSource", "setConsent+attmemptInit");
         // ironSource is told consent is granted and is initialised once for each allowed ad unit.
         IronSource.setConsent(true);
         if( iIronSourceRewardedAdsAllowed )
            IronSource.init(this, iIronSourceAppKey, IronSource.AD_UNIT.REWARDED_VIDEO);
         if( iIronSourceInterstitialAdsAllowed )
            IronSource.init(this, iIronSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
      }
      // Banners and loads start only after every listener above is registered, so no load callback
      // can arrive with no listener in place.
      addBannerAds();
      fetchInterstitialAdvert();
   }

   /**
    * Loads the UMP consent form and shows it when aForcedView is true or consent is required or
    * unknown. Every outcome, including dismissal, no need to show, and a load failure, ends in
    * startSdk, so adverts start even when the form cannot appear.
    */
   public void loadAdmobConsentForm(boolean aForcedView)
   {
      Log.i("Consent", "loadAdmobConsentForm");
      UserMessagingPlatform.OnConsentFormLoadSuccessListener successListener = new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
         @Override
         public void onConsentFormLoadSuccess(ConsentForm consentForm) {
            iAdmobConsentForm = consentForm;
            Log.i("Consent", "onConsentFormLoadSuccess");
            // updateAdmobConsent forces the form so the user can revisit choices; from
            // enableAdverts it appears only when UMP says consent is needed.
            if( aForcedView || (iAdmobConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || iAdmobConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) ) {
               consentForm.show(WordUpFree.this,
                  new ConsentForm.OnConsentFormDismissedListener() {
                     @Override
                        public void onConsentFormDismissed(FormError formError) {
                           Log.i("Consent", "onConsentFormDismissed");
                           Log.i("Consent", "consent status="+iAdmobConsentInformation.getConsentStatus());
                           startSdk();
                     }
                  });
            }
            else {
               Log.i("Consent", "consent status="+iAdmobConsentInformation.getConsentStatus());
               startSdk();
            }
         }
      };

      UserMessagingPlatform.OnConsentFormLoadFailureListener onConsentFormLoadFailureListener  = new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
         @Override
         public void onConsentFormLoadFailure(FormError formError) {
            // Handle the error.
            Log.i("Consent", "onConsentFormLoadFailure");
            startSdk();
         }
      };

      UserMessagingPlatform.loadConsentForm(
            this,
            successListener,
            onConsentFormLoadFailureListener
      );
   }   
   
   /**
    * Reopens consent on request in the trial version. It asks UMP for fresh information, and on
    * success tears down every advert before showing a forced form or restarting directly. It
    * relies on iAdmobConsentInformation, which only enableAdverts creates; doDisplayDialog checks
    * for null before calling.
    */
   private void updateAdmobConsent()
   {
      if( iIsTrialVersion == 0 ) {
         Log.i("updateAdmobConsent", "not a trial version");
         return;
      }
      ConsentRequestParameters params = new ConsentRequestParameters
          .Builder()
          .build();
      ConsentInformation.OnConsentInfoUpdateSuccessListener lInfoUpdateSuccessListener = new ConsentInformation.OnConsentInfoUpdateSuccessListener () {
      	@Override
      	public void onConsentInfoUpdateSuccess()
      	{
        		Log.i("Consent", "onConsentInfoUpdateSuccess");
         	// Banners are removed, loaded adverts dropped and every provider set to Disabled, with
         	// the view told nothing is ready, so no advert shows while consent is changing.
         	// startSdk rebuilds them afterwards.
         	removeBannerAds();
         	iAdmobInterstitialAd = null;
         	iAdmobInterstitialAdState = KAdStateDisabled;
         	iAdmobRewardedAd = null;
         	iAdmobRewardedAdState = KAdStateDisabled;
				iOguryInterstitialAd = null;
         	iOguryInterstitialAdState = KAdStateDisabled;
				iOguryRewardedAd = null;
         	iOguryRewardedAdState = KAdStateDisabled;
				iIronSourceInterstitialAdState = KAdStateDisabled;
				iIronSourceRewardedAdState = KAdStateDisabled;
         	setInterstitialAvailable();
         	if( iAdmobConsentInformation.isConsentFormAvailable() ) {
            	loadAdmobConsentForm(true);
         	}
         	else {
            	startSdk();
		      }
   		}
    	};
    	ConsentInformation.OnConsentInfoUpdateFailureListener lInfoUpdateFailureListener = new ConsentInformation.OnConsentInfoUpdateFailureListener ()
    	{
      	@Override
      	public void onConsentInfoUpdateFailure(
         	FormError formError) {
         	// Handle the error.
         	Log.i("Consent", "onConsentInfoUpdateFailure");
         	// On failure the error message and code are shown in a toast and no advert state is
         	// changed.
         	Toast.makeText(getApplicationContext(), formError.getMessage()+", code:"+formError.getErrorCode(), Toast.LENGTH_LONG).show();
   		}
    	};
      iAdmobConsentInformation.requestConsentInfoUpdate(
         this, params,
         lInfoUpdateSuccessListener, lInfoUpdateFailureListener);
   }

   /**
    * Schedules one enableAdverts attempt after aSeconds. An earlier retry timer is cancelled
    * first, so only one retry is ever pending.
    */
   private void scheduleConsentFormRetry(int aSeconds) {
      if( iConsentFormRefreshTimer != null ) {
         iConsentFormRefreshTimer.cancel();
      }
      iConsentFormRefreshTimer = new Timer();
      iConsentFormTimerTask = new ManualConsentFormRefreshTimerTask();
      iConsentFormRefreshTimer.schedule(iConsentFormTimerTask, aSeconds*1000);
   }

   /**
    * Posts enableAdverts to the UI thread, where the consent calls and advert views are handled.
    */
   class ManualConsentFormRefreshTimerTask extends TimerTask
   {
      public final void run()
      {
         runOnUiThread(new Runnable () {
            public void run() {
					Log.i("Consent", "timer task expired");
               enableAdverts();
            }
         });
      }
   }

   /**
    * Starts the consent flow in the trial version: it requests consent information, then shows the
    * form if one is available, or goes straight to startSdk.
    */
   private void enableAdverts() {
      Log.i("Consent", "enableAdverts");
      if( iIsTrialVersion == 0 ) {
         Log.i("enableAdverts", "not a trial version");
         return;
      }
      if( iAdsEnabled > KAdsEnabledStateDisabled ) {
         // already enabled/asking
         return;
      }
      // The asking state makes repeat calls return at the check above while this request is
      // outstanding.
      iAdsEnabled = KAdsEnabledStateAskingConsent;

      // Set tag for under age of consent. Here false means users are not under age
      ConsentRequestParameters params = new ConsentRequestParameters
          .Builder()
          .setTagForUnderAgeOfConsent(false)
          .build();

      // Kept in a field because loadAdmobConsentForm and updateAdmobConsent read consent status
      // from it later.
      iAdmobConsentInformation = UserMessagingPlatform.getConsentInformation(this);
      ConsentInformation.OnConsentInfoUpdateSuccessListener lInfoUpdateSuccessListener = new ConsentInformation.OnConsentInfoUpdateSuccessListener () {
      	@Override
      	public void onConsentInfoUpdateSuccess()
      	{
        		Log.i("TCF Consent Info", "onConsentInfoUpdateSuccess");
         	// Marked enabled before the form is shown. Fetches in this window find every provider
         	// still Disabled or its Ogury object null, so nothing loads until startSdk.
         	iAdsEnabled = KAdsEnabledStateEnabled;
         	if( iAdmobConsentInformation.isConsentFormAvailable() ) {
            	loadAdmobConsentForm(false);
         	}
        		else {
            	startSdk();
		      }
		   }
    	};
    	ConsentInformation.OnConsentInfoUpdateFailureListener lInfoUpdateFailureListener = new ConsentInformation.OnConsentInfoUpdateFailureListener ()
    	{
      	@Override
      	public void onConsentInfoUpdateFailure(
         	FormError formError) {
         	// Handle the error.
         	Log.i("Consent", "onConsentInfoUpdateFailure");
         	// Back to disabled so the retry in 120 seconds can pass the state check at the top.
         	iAdsEnabled = KAdsEnabledStateDisabled;
         	scheduleConsentFormRetry(120);
         }
    	};
      iAdmobConsentInformation.requestConsentInfoUpdate(
         this, params,
         lInfoUpdateSuccessListener, lInfoUpdateFailureListener);
   }

   /**
    * Switches off banners and interstitials for the rest of this instance. Setting iIsTrialVersion
    * to 0 stops later consent flows. Rewarded adverts are left as they are, so rewarded requests
    * can still show them.
    */
   private void removeAdsFromDisplay()
   {
      removeBannerAds();
      iAdmobBannerAdsAllowed = false;
      iOguryBannerAdsAllowed = false;
      iAdmobInterstitialAd = null;
      iAdmobInterstitialAdState = KAdStateDisabled;
      iAdmobInterstitialAdsAllowed = false;
      iOguryInterstitialAd = null;
      iOguryInterstitialAdState = KAdStateDisabled;
      iOguryInterstitialAdsAllowed = false;
      iIronSourceInterstitialAdState = KAdStateDisabled;
      iIronSourceInterstitialAdsAllowed = false;
      setInterstitialAvailable();
      iIsTrialVersion = 0;
   }

   /**
    * Shows one advert, rewarded when aRewarded is nonzero. It checks each provider's readiness,
    * narrows the candidates by preference, and then displays in a fixed order: Ogury rewarded,
    * ironSource rewarded, AdMob rewarded, Ogury interstitial, ironSource interstitial, AdMob
    * interstitial. The first flag still set after narrowing wins.
    */
   private void displayInterstitalAd(int aRewarded)
   {
      Log.i("displayInterstitalAd", "displayInterstitalAd");
      boolean lDisplayIronSourceInterstitial, lDisplayAdmobInterstitial, lDisplayIronSourceRewarded, lDisplayAdmobRewarded, lDisplayOguryInterstitial, lDisplayOguryRewarded;
      lDisplayIronSourceInterstitial = lDisplayAdmobInterstitial = lDisplayIronSourceRewarded = lDisplayAdmobRewarded = lDisplayOguryInterstitial = lDisplayOguryRewarded = false;
      // Plain requests only: a suggestion in the enabled state moves to next-ad. At next-ad with
      // billing ready, the remove-adverts purchase replaces this advert and the suggestion turns
      // off; if billing is not ready, the advert is shown and the suggestion waits.
      if( aRewarded == 0 ) {
         if( iSuggestPurchase == KSuggestPurchaseNextAd ) {
            if( iBillingClient.isReady() ) {
               iSuggestPurchase = KSuggestPurchaseDisabled;
               handlePurchaseIAPItem(EIapItemRemoveAdverts);
               return;
            }
         }
         else
         if( iSuggestPurchase == KSuggestPurchaseEnabled ) {
            iSuggestPurchase = KSuggestPurchaseNextAd;
         }
      }
      // The purchase suggestion runs even when adverts are off; only the advert display needs the
      // enabled state.
      if( iAdsEnabled < KAdsEnabledStateEnabled ) {
         return;
      }
      // A cached Available is checked again with the SDK; if the SDK has nothing ready, the state
      // drops to Idle and the provider is not chosen.
      if( iIronSourceInterstitialAdState == KAdStateAvailable ) {
         if( IronSource.isInterstitialReady() ) 
            lDisplayIronSourceInterstitial = true;
         else
            iIronSourceInterstitialAdState = KAdStateIdle;
      }
      if( iIronSourceRewardedAdState == KAdStateAvailable ) {
         if( IronSource.isRewardedVideoAvailable() ) 
            lDisplayIronSourceRewarded = true;
         else
            iIronSourceRewardedAdState = KAdStateIdle;
      }

      // Ogury readiness comes from the ad objects themselves, not from the state fields.
      if( iOguryInterstitialAd != null && iOguryInterstitialAd.isLoaded() ) lDisplayOguryInterstitial = true;
      if( iOguryRewardedAd != null && iOguryRewardedAd.isLoaded() ) lDisplayOguryRewarded = true;

      // AdMob references are non-null only between a load and its show, so non-null means ready.
      if( iAdmobRewardedAd != null ) lDisplayAdmobRewarded = true;
      if( iAdmobInterstitialAd != null ) lDisplayAdmobInterstitial = true;

      if( aRewarded == 0 ) {
         // Plain request: an Ogury interstitial is preferred, then ironSource and AdMob
         // interstitials are split, and choosing any interstitial clears the rewarded flags. If no
         // interstitial is ready the rewarded flags survive, so a rewarded advert can be shown
         // with iDisplayedRewardedAd false, and it grants nothing.
         iDisplayedRewardedAd = false;
         // prefer ogury interstitial
         if( lDisplayOguryInterstitial ) {
            lDisplayIronSourceInterstitial = lDisplayAdmobInterstitial = lDisplayIronSourceRewarded = lDisplayAdmobRewarded = lDisplayOguryRewarded = false;
         }
         // otherwise choose between ironsource & google
         else
         if( lDisplayIronSourceInterstitial ) {
            if( lDisplayAdmobInterstitial ) {
               // Example with both interstitials ready: a draw of 3 keeps ironSource, a draw of 42
               // keeps AdMob.
               if( (iRandNo.nextInt(100) < KOverrideAdmobWithIronSource) ) {
                  lDisplayAdmobInterstitial = false; // show iron source advert
               }
               else {
                  lDisplayIronSourceInterstitial = false; // show AdMob advert
               }
            }
            lDisplayIronSourceRewarded = lDisplayAdmobRewarded = lDisplayOguryRewarded = false;
         }
         // an AdMob interstitial takes priority over rewarded adverts
         if( lDisplayAdmobInterstitial ) {
            lDisplayIronSourceRewarded = lDisplayAdmobRewarded = lDisplayOguryRewarded = false;
         }
      }
      else {
         // Rewarded request: any loaded Ogury advert wins, otherwise ironSource and AdMob rewarded
         // are split as above. If no rewarded format is ready, a ready interstitial reaches the
         // display chain; an AdMob interstitial then grants on display, an ironSource interstitial
         // grants nothing.
         iDisplayedRewardedAd = true;
         // ogury - use it if we have it
         if( lDisplayOguryRewarded || lDisplayOguryInterstitial ) {
            lDisplayIronSourceRewarded = lDisplayAdmobRewarded = lDisplayIronSourceInterstitial = lDisplayAdmobInterstitial = false;
         }
         else
         if( lDisplayIronSourceRewarded ) {
            if( lDisplayAdmobRewarded ) {
               if( (iRandNo.nextInt(100) < KOverrideRewardedAdmobWithIronSource) ) {
                  lDisplayAdmobRewarded = false; // show iron source advert
               }
               else {
                  lDisplayIronSourceRewarded = false; // show AdMob advert
               }
            }
         }
         else
         if( lDisplayAdmobRewarded ) {
            lDisplayIronSourceRewarded = lDisplayIronSourceInterstitial = lDisplayAdmobInterstitial = false;
         }
      }

      // Each branch sets Displaying and reports before showing, so the view stops offering that
      // provider and fetchInterstitialAdvert will not replace it mid-show.
      if( lDisplayOguryRewarded ) {
         Log.i("displayInterstitalAd", "OguryRewarded");
         iOguryRewardedAdState = KAdStateDisplaying;
         setInterstitialAvailable();
         iOguryRewardedAd.show();
      }
      else
      if( lDisplayIronSourceRewarded ) {
         Log.i("displayInterstitalAd", "IronSourceRewarded");
         iIronSourceRewardedAdState = KAdStateDisplaying;
         setInterstitialAvailable();
         IronSource.showRewardedVideo();
      }
      else
      if( lDisplayAdmobRewarded ) {
         Log.i("displayInterstitalAd", "AdmobRewarded");
         iAdmobRewardedAdState = KAdStateDisplaying;
         setInterstitialAvailable();
         // AdMob reports the reward through this listener, separately from the content callback
         // set at load time.
         iAdmobRewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem ) {
               Log.i("AdMobRewarded", "rewarded claimed");
               if( iDisplayedRewardedAd ) {
                  if( iThisActivityPaused ) {
                     iGLView.iRenderer.iClaimRewardRequired = 1;
                  }
                  else {
                     iGLView.queueEvent(new Runnable() {
                        public void run() {
                           iGLView.iRenderer.onHandleCommand(5);
                        }});
                  }
               }
            }
         });
      }
      else
      if( lDisplayOguryInterstitial ) {
         Log.i("displayInterstitalAd", "Ogury");
         iOguryInterstitialAdState = KAdStateDisplaying;
         setInterstitialAvailable();
         iOguryInterstitialAd.show();
      }
      else
      if( lDisplayIronSourceInterstitial ) {
         Log.i("displayInterstitalAd", "IronSource");
         iIronSourceInterstitialAdState = KAdStateDisplaying;
         setInterstitialAvailable();
         IronSource.showInterstitial();
      }
      else
      if( lDisplayAdmobInterstitial ) {
         Log.i("displayInterstitalAd", "AdMob");
         iAdmobInterstitialAdState = KAdStateDisplaying;
         setInterstitialAvailable();
         iAdmobInterstitialAd.show(this);
      }
      else {
         // With nothing ready it returns without showing anything or telling the view.
         Log.i("displayInterstitalAd", "no provider");
      }
   }

   /**
    * Hides the status and navigation bars in sticky immersive mode and lays the content out under
    * them. It is reapplied in onResume and when the player name dialog closes.
    */
   private void	hideNavbar()
   {
		getWindow().getDecorView().setSystemUiVisibility(0
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
   }

   /**
    * Handles only the manual sign-in result. Success stores the account and loads the player name;
    * a failure or cancel sets iGooglePlayConnectionBroken, which stops later silent attempts.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      if( requestCode == RC_GOOGLE_PLAY_SIGN_IN ) {
         Log.i("WordUp", "ManualSignIn - activityResult");
         GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
         if( signInResult.isSuccess() ) {
            Log.i("WordUp", "ManualSignIn ok");
            iGoogleAccount = signInResult.getSignInAccount();
            updatePlayerInfoFromGoogleAccount();
         }
         else {
            Log.i("WordUp", "ManualSignIn failed/cancelled");
            iGooglePlayConnectionBroken = true;
         }
      }
   }

   /**
    * Gives Play Games the GL view to anchor its popups and copies the player's display name into
    * the view when the lookup succeeds. It does nothing when no account is held.
    */
   private void     updatePlayerInfoFromGoogleAccount()
   {
      if( iGoogleAccount != null ) {
         Games.getGamesClient(this, iGoogleAccount).setViewForPopups(iGLView);
         Games.getPlayersClient(this, iGoogleAccount).getCurrentPlayer()
         .addOnCompleteListener(new OnCompleteListener<Player>() {
            public void onComplete(Task<Player> task) {
               if( task.isSuccessful() ) {
                  Log.i("WordUp", "Update player name:"+task.getResult().getDisplayName());
                  iGLView.setPlayerName(task.getResult().getDisplayName());
               }
               else {
                  Log.i("WordUp", "Failed to get a name");
               }
            }
         });
      }
   }

   /**
    * Opens the interactive Play Games sign-in; the result comes back through onActivityResult.
    */
   private void     googlePlayStartManualSignIn()
   {
      Log.i("WordUp", "googlePlayStartManualSignIn");
      GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
      Intent signInIntent = GoogleSignIn.getClient(this, signInOptions).getSignInIntent();
      startActivityForResult(signInIntent, RC_GOOGLE_PLAY_SIGN_IN);
   }

   // signs in to Google Play Games without UI, falling back to the manual sign in when required
   private void    googlePlaySignInSilently()
   {
      Log.i("WordUp", "googlePlaySignInSilently");
      // Gives up without trying when Play services are unavailable, an account is already held, an
      // earlier attempt broke, or the activity is paused.
      int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
      if( result != ConnectionResult.SUCCESS ) {
         return;
      }
      if( iGoogleAccount != null ) {
         return;
      }
      if( iGooglePlayConnectionBroken ) {
         return;
      }
      if( iThisActivityPaused ) {
         return;
      }
      Log.i("WordUp", "need to sign in");
      // handles play games sign in
      try {
         GoogleSignInOptions signInOption= new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
         GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
         // A cached account that already holds the games scopes is used directly, with no sign-in
         // call.
         if( GoogleSignIn.hasPermissions(signInAccount, signInOption.getScopeArray()) ) {
            // already signed in
            Log.i("WordUp", "signInSilently - alreadySigned in");
            iGoogleAccount = signInAccount;
            updatePlayerInfoFromGoogleAccount();
         }
         else {
            Log.i("WordUp", "not already signed in");
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
            signInClient.silentSignIn().addOnCompleteListener(this,
                   new OnCompleteListener<GoogleSignInAccount>() {
                      @Override
                      public void onComplete(Task<GoogleSignInAccount> task) {
                         Log.i("WordUp", "Signed in task completed");
                         if( task.isSuccessful() ) {
                            Log.i("WordUp", "now signed in");
                            iGoogleAccount = task.getResult();
                            updatePlayerInfoFromGoogleAccount();
                         }
                         else {
                            // Only SIGN_IN_REQUIRED falls back to the interactive flow. Other
                            // failures leave the account null and the broken flag clear, so a
                            // later call tries again.
                            if( task.getException() instanceof ApiException ) {
                               ApiException ae = (ApiException)task.getException();
                               if( ae.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED ) {
                                  googlePlayStartManualSignIn();
                               }
                            }
                         }
                      }
                   });
         }
      }
      catch( Exception e ) {
         // Any exception here marks the connection broken, so no further silent attempt is made.
         Log.i("WordUp", "Sign in exception:"+e.getMessage());
         iGooglePlayConnectionBroken = true;
      }
   }

   /**
    * Sets up display information, advert state, the view and the billing client, but starts no
    * advert, billing connection or sign-in. Those start from doDisplayDialog cases the renderer
    * sends through the Handler built here.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      Log.i("WordUp", "onCreate");
      super.onCreate(savedInstanceState);
    	hideNavbar();
    	// Runs before any advert SDK starts, so an expired consent string is cleared before
    	// anything can read it.
    	deletePrefsIfOutOfDate();
		iServerChannelInfo = new ServerChannelInfo();
     	iTournamentIdRequestInfo = new TournamentIdRequestInfo();
     	iResultRequestInfo = new ResultRequestInfo();
     	iTournamentResultInfo = new SubmitResultInfo();
      Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      iDisplayWidth = size.x;
      iDisplayHeight = size.y;
      // determine if it is a tablet
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // Screen size in inches from pixels over dpi. Example: 1080 by 1920 at 420 dpi is about 2.57
      // by 4.57, a 5.2-inch diagonal, so not a tablet; 1600 by 2560 at 320 dpi is 5 by 8, about
      // 9.4 inches, so a tablet.
      double x = (double)metrics.widthPixels / metrics.densityDpi;
      double y = (double)metrics.heightPixels / metrics.densityDpi;
      double diagonalInches = Math.sqrt(x * x + y * y);
      if( diagonalInches > 6.0 ) {
         // tablet if the screen diagonal is over 6 inches
         iDisplayIsTablet = 1;
      }
      else {
         iDisplayIsTablet = 0;
      }
      float adWidthPixels = metrics.widthPixels;
      float density = metrics.density;
      // Banner width in dp; for example 1080 px at density 2.625 gives 411. The adaptive size it
      // yields is also passed to the view in pixels.
      int adWidth = (int) (adWidthPixels / density);
      iAdmobAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

      // Every provider starts Disabled and adverts off, so nothing loads before the consent flow
      // reaches startSdk.
      iIsTrialVersion = 1;
      iAdmobBannerAd = null;
      iAdmobInterstitialAd = null;
      iAdmobRewardedAd = null;
      iOguryBannerAd = null;
      iOguryInterstitialAd = null;
      iOguryRewardedAd = null;
      iAdmobInterstitialAdState = KAdStateDisabled;
      iAdmobRewardedAdState = KAdStateDisabled;
      iOguryInterstitialAdState = KAdStateDisabled;
      iOguryRewardedAdState = KAdStateDisabled;
      iIronSourceInterstitialAdState = KAdStateDisabled;
      iIronSourceRewardedAdState = KAdStateDisabled;
      iAdsEnabled = KAdsEnabledStateDisabled;
      iPrivacyReqd = 1;
      iFinishRequiredCount = 0;
    	iSuggestPurchase = KSuggestPurchaseDisabled;
    	iDispatchedKeyToView = false;

      // The Handler is created on the UI thread here, so handleMessage, and every request the
      // renderer posts through it, runs on the UI thread. Messages of other kinds are ignored.
      iGLView = new AppGLSurfaceView(this, new Handler()
         {
         @Override
         public void handleMessage(Message msg)
         {
         switch( msg.what ) {
            case AppRenderer.EJniMsgShowDialog:
               displayDialog(msg.arg1, msg.arg2); //retrieve the properties from the message
               break;
            case AppRenderer.EJniMsgLaunchMarketPlace:
               displayMarketPlace(msg.arg1, msg.arg2); //retrieve the properties from the message
               break;
            default:
               break;
         }
   			}}, iAdmobAdSize.getWidthInPixels(this), iAdmobAdSize.getHeightInPixels(this), iDisplayIsTablet, iPrivacyReqd);
      // Keeps the GL context across pause so the scene does not have to be rebuilt on resume.
      iGLView.setPreserveEGLContextOnPause(true);
      setContentView(iGLView);
      iBillingStatus = 0; // 0 = not connected, 1 = obtaining prices
      // The activity is the purchases listener. The connection itself is opened later by
      // getIAPProductPrices.
      iBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
      iGoogleAccount = null;
      iGooglePlayConnectionBroken = false;
   }

   /**
    * Releases the banner, the advert references, the billing connection, the consent retry timer
    * and the PubNub client before the activity goes away.
    */
   @Override
   protected void onDestroy()
   {
      Log.i("WordUp", "onDestroy");
      // Destroy the AdMob Adview.
      if( iAdmobBannerAd != null )
         iAdmobBannerAd.destroy();
      iAdmobInterstitialAd = null;
      iAdmobRewardedAd = null;
      iOguryInterstitialAd = null;
      iOguryRewardedAd = null;
    	if( iBillingClient != null ) {
    		iBillingClient.endConnection();
    		iBillingClient = null;
    	}
      if( iConsentFormRefreshTimer != null ) {
         iConsentFormRefreshTimer.cancel();
      }
      // Unsubscribes every channel before destroying the client so no callback arrives for a dead
      // activity.
      if( iPubNubEngine != null ) {
         iPubNubEngine.unsubscribeAll();
         iPubNubEngine.forceDestroy();
      }
      super.onDestroy();
   }

   @Override
   protected void onStart() {
      Log.i("WordUp", "onStart");
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // After two or more no-fill banner failures, this clears the TCF keys, rewrites them from
      // the getPrefs snapshot (only when the snapshot holds an id and policy version), and
      // finishes the activity.
      if( iFinishRequiredCount > 1 ) {
         clearTestPrefs();
    	   setPrefs();
         finish();
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      // ironSource is told about pause only when it may have been initialised; this matches the
      // allowed flags startSdk checks before calling init.
      if( iAdsEnabled >= KAdsEnabledStateEnabled && (iIronSourceRewardedAdsAllowed || iIronSourceInterstitialAdsAllowed ) ) { // pass onPause on to the iron source module
        IronSource.onPause(this);
      }
    	// Set after the view is told nothing yet but before it pauses, so reward callbacks from
    	// this point flag the renderer instead of queueing a command.
    	iThisActivityPaused = true;
      iGLView.onPause();
   }

   @Override
   protected void onResume() 
   {
      super.onResume();
    	iThisActivityPaused = false;
    	hideNavbar();
      iGLView.onResume();
      if( iAdsEnabled >= KAdsEnabledStateEnabled && (iIronSourceRewardedAdsAllowed || iIronSourceInterstitialAdsAllowed ) ) { // pass onResume on to the iron source module
         IronSource.onResume(this);
      }
         // Restarts any advert loads that finished or failed while paused; nothing happens before
         // adverts are enabled.
         fetchInterstitialAdvert();
   }

   /**
    * Back goes to the view first and finishes the activity only if the view does not consume it.
    * Digits, letters, pound, star and delete go to the view and mark the next key-up for it; any
    * other key takes the default path.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      if( keyCode == KeyEvent.KEYCODE_BACK ) { //back button
         if( iGLView.onKeyDown(keyCode, event) ) {
            return true;
         }
         finish();
         return true;
      }
      else
      if( keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ) {
         iDispatchedKeyToView = true;
         return iGLView.onKeyDown(keyCode, event);
      }
      else
      if( keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z ) {
         iDispatchedKeyToView = true;
         return iGLView.onKeyDown(keyCode, event);
      }
      else
      if( keyCode == KeyEvent.KEYCODE_POUND || keyCode == KeyEvent.KEYCODE_STAR || keyCode == KeyEvent.KEYCODE_DEL ) {
         iDispatchedKeyToView = true;
         return iGLView.onKeyDown(keyCode, event);
      }
      return super.onKeyDown(keyCode, event);
   }

   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
   	// The flag, not the key code, decides: the first key-up after a forwarded key-down goes to the
   	// view whatever key it is.
   	if( iDispatchedKeyToView ) {
   		iDispatchedKeyToView = false;
         return iGLView.onKeyUp(keyCode, event);
   	}
      return super.onKeyUp(keyCode, event);
   }

   /**
    * Removes managed dialogs 0 and 1, the ids below KLastDialogId.
    */
   protected void onSaveInstanceState(Bundle aSaveBuffer)
   {
      for( int j = 0 ; j < KLastDialogId ; ++j ) {
         removeDialog(j);
      }
   }

   /**
    * Style 1 runs the in-app review flow and returns. Any other style opens the store listing, and
    * falls back to the web listing when no app handles the market scheme; a second failure is
    * ignored.
    */
   private void handleRateApplication(int aStyle)
   {
      Log.i("WordUp", "handleRateApplication:"+aStyle);
      if( aStyle == 1 ) {
         try {
            final ReviewManager reviewManager = ReviewManagerFactory.create(this);
            reviewManager.requestReviewFlow().addOnCompleteListener(aReviewInfoTask -> {
                  if( aReviewInfoTask.isSuccessful() ) {
                     Log.i("WordUp", "handleRateApplication launchReviewFlow");
                     reviewManager.launchReviewFlow(WordUpFree.this, aReviewInfoTask.getResult()).addOnCompleteListener(aReviewFlowTask -> {
                        Log.i("WordUp", "handleRateApplication completed");
                     });
                  }
                  else {
                     Log.i("WordUp", "handleRateApplication FAILED");
                  }
               });
         }
         catch( Exception e ) {
            Log.i("WordUp", "More undocumented exceptions");
         }
         return;
      }
      try {
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
         // No-history and new-document flags open the store in its own task, leaving the game's
         // back stack unchanged.
         intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
         startActivity(intent);
      }
      catch( ActivityNotFoundException aNfEx ) {
         try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
         }
         catch( ActivityNotFoundException ex ) { }
      }
   }

   /**
    * Prompts with the view's current player name and writes the edited text back only on OK. Both
    * buttons reapply immersive mode after closing.
    */
   private void editPlayerName()
   {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getText(R.string.R_STR_PLAYER_NAME));

      final EditText editor = new EditText(this);
      editor.setText(iGLView.getPlayerNameText());
      editor.setInputType(InputType.TYPE_CLASS_TEXT);
      builder.setView(editor);

      builder.setPositiveButton(getResources().getText(R.string.R_STR_OK),
         new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               iGLView.setPlayerNameText(editor.getText().toString());
               dialog.dismiss();
               hideNavbar();
            }
         });
      builder.setNegativeButton(getResources().getText(R.string.R_STR_CANCEL),
         new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               dialog.cancel();
               hideNavbar();
            }
         });
      builder.show();
   }

   /**
    * Routes a renderer request by id; the meaning of aParam depends on the id, and ids without a
    * case are ignored. It runs on the UI thread through the Handler and displayDialog.
    */
   private void doDisplayDialog(int aDialogId, int aParam)
   {
      Log.i("doDisplayDialog", "aDialogId:"+aDialogId+" param:"+aParam);
      switch( aDialogId ) {
         case  KDialogIdReconstructed:
            {
               googlePlaySignInSilently();
               // Silent sign-in is always attempted; adverts start only when aParam is 0.
               if( aParam == 0 ) {
                  enableAdverts();
               }
            }
            break;

         case KDialogIdAppStarted:
            {
            // Background music state 0 selects one handlePauseResumeBackgroundMusic argument pair;
            // any other value selects the reversed pair.
            if( iGLView.getBackgroundMusicState() == 0 ) iGLView.iRenderer.handlePauseResumeBackgroundMusic(2, 0);
            else iGLView.iRenderer.handlePauseResumeBackgroundMusic(0, 2);
            // A nonzero parameter removes banners and interstitials before prices are fetched and
            // purchases checked.
            if( aParam != 0 ) removeAdsFromDisplay();
            getIAPProductPrices();
            }
            break;

         case KDialogIdBackgroundMusicAllowed:
            {
            if( aParam == 0 ) iGLView.iRenderer.handlePauseResumeBackgroundMusic(2, 0);
            else iGLView.iRenderer.handlePauseResumeBackgroundMusic(0, 2);
            }
            break;

         // aParam is the rewarded flag that displayInterstitalAd reads.
         case KDialogIdShowInterstitialAd:
            displayInterstitalAd(aParam);
            break;

         case KDialogStartChannels:
            channelStartChannels(aParam);
            break;

         case KDialogStopChannel:
            channelStopChannel();
            break;

         case KDialogIdExitApplication:
            finish();
            break;

         case KDialogIdDisplayLeaderboard:
            handleDisplayLeaderboard(aParam);
            break;

         case KDialogIdUpdateLeaderboard:
            handleUpdateLeaderboard(aParam);
            break;

         case KDialogIdGetIAPPrices:
            getIAPProductPrices();
            break;

         case KDialogIdRemoveAdverts:
             removeAdsFromDisplay();
             break;

         case KDialogIdPrivacyDetails:
            {
             googlePlaySignInSilently();
             enableAdverts();
             // A negative parameter skips the privacy page; sign-in and advert consent still run.
             if( aParam >= 0 ) {
            	   displayWebPage(aParam);
             }
            }
            break;

         case KDialogIdRateApplication:
            handleRateApplication(aParam);
            break;

         case KDialogIdConsent:
            {
               Log.i("Consent", "pre edit settings");
               logPrefs();
            	// The consent information exists only after enableAdverts has run, so before that
            	// this request only logs.
            	if( iAdmobConsentInformation != null ) {
               	updateAdmobConsent();
            	}
            }
            break;

         case KDialogTournamentScore:
            channelSubmitTournamentScore();
            break;

         case KDialogIdPurchaseIAPItem:
            handlePurchaseIAPItem(aParam);
            break;

         case KDialogIdRequestResults:
            channelResultsRequest();
            break;

         case KDialogDebugInfo:
            channelDebugInfo();
            break;

         case KDialogIdTournamentId:
            channelTournamentIdRequest();
            break;

         case KDialogIdEditPlayerName:
            editPlayerName();
            break;

         default:
            break;
      }
   }

   /**
    * Wraps doDisplayDialog so that an exception from any handler is logged and does not escape
    * handleMessage.
    */
   private void displayDialog(int aDialogId, int aParam)
   {
      try {
         doDisplayDialog(aDialogId, aParam);
      }
      catch( Exception e ) {
         Log.i("displayDialog", "exception:"+e.getMessage());
      }
   }

   /**
    * Opens the privacy policy page in a browser. aParam is not used, and a missing browser is
    * ignored.
    */
   private void displayWebPage(int aParam)
   {
   	try {
    	Uri uri = Uri.parse("http://www.games-maker.example/about-1/privacy-policy");
    	startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
      catch (ActivityNotFoundException ex) {
      }
   }

   /**
    * Parameters 0, 1 and 2 choose the easy, medium and hard timed leaderboards; any other value is
    * logged and ignored. Without an account it starts interactive sign-in instead, and the
    * leaderboard is not shown after signing in.
    */
   private void handleDisplayLeaderboard(int aParam)
   {
       String leaderboardId;
       switch( aParam ) {
       default:
           Log.i("WordUpFree", "unknown Leaderboard");
           leaderboardId = null;
           break;
       case 0:
           leaderboardId = GPS_LEADERBOARD_ID_EASY_TIMED;
           break;
       case 1:
           leaderboardId = GPS_LEADERBOARD_ID_MEDIUM_TIMED;
           break;
       case 2:
           leaderboardId = GPS_LEADERBOARD_ID_HARD_TIMED;
           break;
       }
       if( leaderboardId != null ) {
            if( iGoogleAccount == null ) {
                googlePlayStartManualSignIn(); // not signed in
                return;
            }
            Games.getLeaderboardsClient(this, iGoogleAccount).getLeaderboardIntent(leaderboardId).addOnSuccessListener(
                new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent i) {
                        // The leaderboard screen is launched for a result that onActivityResult
                        // does not read.
                        startActivityForResult(i, RC_GPS_GET_LEADERBOARD);
                    }
                }
            );
       }
   }

   /**
    * Unpacks aParam and submits the level count to the timed leaderboard for its difficulty. It is
    * skipped silently when no account is held.
    */
   private void handleUpdateLeaderboard(int aParam)
   {
      LeaderboardsClient client;

       Log.i("WordUp", "KDialogIdUpdateLeaderboard");
       if( iGoogleAccount == null ) {
           return; // not signed in
       }
       client = Games.getLeaderboardsClient(this, iGoogleAccount);
       // Example: aParam 67,108,901 is (1<<26)+37, which gives 37 levels at difficulty 1,
       // submitted to the medium board. Difficulties 3 to 63 submit nothing.
       int levels = aParam & ((1<<26)-1); // bottom 26 bits we treat as number of levels
       int difficulty = (aParam>>26)&((1<<6)-1); // hi 6 bits is difficulty
       switch( difficulty ) {
       default:
           break;
       case 0:
           client.submitScore(GPS_LEADERBOARD_ID_EASY_TIMED, levels);
           break;
       case 1:
           client.submitScore(GPS_LEADERBOARD_ID_MEDIUM_TIMED, levels);
           break;
       case 2:
           client.submitScore(GPS_LEADERBOARD_ID_HARD_TIMED, levels);
           break;
       }
       Log.i("WordUpFree", "updatedScore");
   }

   /**
    * aParam1 from 0 to 11 opens one of twelve fixed store listings, and any other value opens a
    * store search. If no app handles the market scheme, a web search page is tried, and a second
    * failure is ignored. aParam2 is not used, and nothing happens while iExternalMarketAllowed is
    * false.
    */
   private void displayMarketPlace(int aParam1, int aParam2)
   {
       if( iExternalMarketAllowed ) {
           Intent intent;
           try {
               switch( aParam1 ) {
                   case 0:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.bridgevfree"));
                       startActivity(intent);
                       break;
                   case 1:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.homerunvfree"));
                       startActivity(intent);
                       break;
                   case 2:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.xblokzfree"));
                       startActivity(intent);
                       break;
                   case 3:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.hexblokzfree"));
                       startActivity(intent);
                       break;
                   case 4:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.getto7free"));
                       startActivity(intent);
                       break;
                   case 5:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.mahjongvfree"));
                       startActivity(intent);
                       break;
                   case 6:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.fialvfree"));
                       startActivity(intent);
                       break;
                   case 7:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.checkersvfree"));
                       startActivity(intent);
                       break;
                   case 8:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.chessvfree"));
                       startActivity(intent);
                       break;
                   case 9:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.WordUpFree"));
                       startActivity(intent);
                       break;
                   case 10:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.enigmafree"));
                       startActivity(intent);
                       break;
                   case 11:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.sudokuvfree"));
                       startActivity(intent);
                       break;
                   default:
                       intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=ExampleGames"));
                       startActivity(intent);
                       break;
               }
           }
           catch( ActivityNotFoundException aNfEx ) {
               try {
                   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=ExampleGames")));
               }
               catch( ActivityNotFoundException ex ) { }
           }
       }
   }

	/**
	 * Club ids are the first 16 characters of a channel name; shorter names make substring throw.
	 */
	String pnbExtractClubId(String aChannelName) {
        return (aChannelName.substring(0, 16));
    }

    /**
     * User ids are characters 17 to 32, after a one-character separator at index 16; names need at
     * least 33 characters.
     */
    String pnbExtractUserId(String aChannelName) {
        return (aChannelName.substring(17, 33));
    }

	/**
	 * Returns -1 for text that does not parse, so callers treat negative results as invalid; a
	 * real -1 looks the same as a failure.
	 */
	int pnbObtainInteger(String text)
	{
	int result;
		try {
			result = Integer.parseInt(text);
		}
		catch( Exception e ) {
			result = -1;
		}
		return result;
	}

	/**
	 * Same as pnbObtainInteger for long values, with -1 on failure.
	 */
	long pnbObtainLong(String text)
	{
	long result;
		try {
			result = Long.parseLong(text);
		}
		catch( Exception e ) {
			result = -1;
		}
		return result;
	}

    /**
     * Parses whatever follows the first 37 characters of the channel name. A suffix with
     * underscores and exactly three fields sets type, sub-tournament and result time. A suffix
     * with no underscore becomes the type, kept only within 0 to 999. Example: "12_3_456" gives
     * 12, 3 and 456; "1500" gives type -1; "4_5" changes nothing.
     */
    void pnbExtractTournamentInfo(String aChannelName, ServerTournamentInfo aInfo) {
		int	baseLength = 16+1+16+1+2+1;
	    // A name of 37 characters or fewer has no suffix, and aInfo is left as the caller set it.
	    if( aChannelName.length()-baseLength < 1 ) {
	        return;
	    }
	    aChannelName = aChannelName.substring(baseLength);
	    if( aChannelName.contains("_") ) {
		    String[] parts = aChannelName.split("_");
		    if( parts.length == 3 ) {
			    aInfo.iTournamentType = pnbObtainInteger(parts[0]);
			    aInfo.iSubTournament = pnbObtainInteger(parts[1]);
			    aInfo.iResultTime = pnbObtainLong(parts[2]);
		    }
	    }
	    else {
		    aInfo.iTournamentType = pnbObtainInteger(aChannelName);
		    if( aInfo.iTournamentType < 0 || aInfo.iTournamentType >= 1000 ) {
			    aInfo.iTournamentType = -1;
			}
	    }
    }

    /**
     * Classifies a channel by the first of ".result", ".nt" or ".info" it contains, giving 1, 2 or
     * 3. Names shorter than 34 characters, or containing none of these, give 0, and the listeners
     * ignore them.
     */
    int pnbParseChannelName(String aChannelName) {
        int result = 0;
        int	baseLength = 16+1+16+1;
        if( aChannelName.length() >= baseLength ) {
            if (aChannelName.contains(".result")) {
                result = 1;
            } else if (aChannelName.contains(".nt")) {
                result = 2;
            } else if (aChannelName.contains(".info")) {
                result = 3;
            }
        }
        return result;
    }

    // .nt API
    void handleNewTournamentId(String aChannelName, JsonElement aMsg)
    {
        // Builds tournament info from the channel name and the message's TID field, then tells the
        // view of success or failure. A valid type with a message that is not a JSON object
        // becomes a failure.
        ServerTournamentInfo lServerTournamentInfo;

        Log.i("PNP", "handleNewTournamentId");
        lServerTournamentInfo = new ServerTournamentInfo();
        lServerTournamentInfo.Reset();
        lServerTournamentInfo.iClubId = pnbExtractClubId(aChannelName);
        lServerTournamentInfo.iUserId = pnbExtractUserId(aChannelName);
        pnbExtractTournamentInfo(aChannelName, lServerTournamentInfo);
        if( lServerTournamentInfo.iTournamentType >= 0 ) {
	    		if( aMsg == null || !aMsg.isJsonObject() ) {
		        lServerTournamentInfo.iTournamentType = -1;
	    		}
	    		else {
		    		// get TID from aMsg
	    			lServerTournamentInfo.iTournamentId = aMsg.getAsJsonObject().get("TID").getAsInt();
	    		}
        }
        // A negative type, either from the name or set above, reports a failed tournament id
        // request.
        if (lServerTournamentInfo.iTournamentType >= 0 ) {
            Log.i("PNP", "calling fromPnbNewTournamentId");
            iGLView.fromPnbNewTournamentId(lServerTournamentInfo);
        }
        else {
            Log.i("PNP", "calling fromPnbRequestFailed");
            iGLView.fromPnbRequestFailed(AppGLSurfaceView.EServerRequestTournamentId);
        }
    }

    // result object: TID, TT, PLY and RES, an array of player objects (ICON, SCORE, NAME, UID), up to 10 are used
    void handleTournamentResult(String aChannel, JsonElement aSet) {
        // Converts one result object into an entry, takes club and user ids from the channel, and
        // passes it to the view. Anything that is not a JSON object is skipped. Only the first 10
        // players are copied: a list of 14 fills slots 0 to 9.
        int lIndex;

        Log.i("PNP", "handleTournamentResult");
        if( aSet != null && aSet.isJsonObject() ) {
            TournamentResultEntry lResult = new TournamentResultEntry();
            lResult.iClubId = pnbExtractClubId(aChannel);
            lResult.iUserId = pnbExtractUserId(aChannel);
            Log.i("PNP", "TournamentResult:"+lResult.iClubId+" uid:"+lResult.iUserId);
            JsonObject lObject = aSet.getAsJsonObject();
            if( lObject != null ) {
                lResult.iTournamentId = lObject.get("TID").getAsInt();
                lResult.iTournamentType = lObject.get("TT").getAsInt();
                lResult.iParticipantCount = lObject.get("PLY").getAsInt();
                lIndex = 0;
                JsonElement jElement  = lObject.get("RES");
                // When RES is not an array the entry is still sent, with no players filled in.
                if( jElement.isJsonArray() ) { // Its a sequence of elements
                    Log.i("PNP", "TournamentResult RES is an array");
                    JsonArray jArray = lObject.get("RES").getAsJsonArray();
                    int listsize = jArray.size();
                    Log.i("PNP", "TournamentResult player list count:"+listsize);
                    if( listsize > 0 ) {
                        JsonObject playerObject;
                        if( listsize > 10 ) {
                            listsize = 10;
                        }
                        for( lIndex = 0 ; lIndex < listsize ; ++lIndex ) {
                            playerObject =  jArray.get(lIndex).getAsJsonObject();
                            Log.i("PNP", "TournamentResult player object:"+playerObject);
                            TournamentResultPlayerInfo lEntry = new TournamentResultPlayerInfo();
                            lEntry.iPlayerIcon = playerObject.get("ICON").getAsInt();
                            lEntry.iScore = playerObject.get("SCORE").getAsInt();
                            lEntry.iPlayerName = playerObject.get("NAME").getAsString();
                            lEntry.iPlayerUid = playerObject.get("UID").getAsString();
                            lResult.iPlayerInfo[lIndex] = lEntry;
                            Log.i("PNP", "result idx:"+lIndex+" score:"+lResult.iPlayerInfo[lIndex].iScore+" Name:"+lResult.iPlayerInfo[lIndex].iPlayerName+" UID:"+lResult.iPlayerInfo[lIndex].iPlayerUid);
   						}
					}
				}
                iGLView.fromPnbTournamentResult(lResult);
            }
        }
    }

    void handleTournamentResultMessage(String aChannelName, JsonElement aMsg)
    {
        // Accepts either a single result or a SET array of them. Command 16 is queued once, after
        // the whole message is handled, not once per result. Messages that are not JSON objects
        // return before the command.
        JsonArray lArray;

        Log.i("PNP", "handleTournamentResultMessage");
        if( aMsg == null || !aMsg.isJsonObject() ) {
            return;
        }
        // ok handle this block
        JsonElement lSet = aMsg.getAsJsonObject().get("SET");
        if( lSet == null ) {
            // single object
            handleTournamentResult(aChannelName, aMsg);
        }
        else {
            // array object
            lArray = lSet.getAsJsonArray();
            if( lArray != null ) {
                Log.i("PNP", "set of "+lArray.size()+" results");
                int listsize = lArray.size();
                for( int j = 0 ; j < listsize ; ++ j ) {
                    JsonElement  jElement = lArray.get(j);
                    handleTournamentResult(aChannelName, jElement);
                }
            }
        }
        iGLView.queueEvent(new Runnable() {
            public void run() {
                iGLView.iRenderer.onHandleCommand(16);
            }});
    }

    void handleTournamentInfo(String aChannel, JsonElement aSet) {
        // Parses the same fields as handleTournamentResult but only logs them; nothing reaches the
        // view.
        int lIndex;

        Log.i("PNP", "handleTournamentInfo");
        if( aSet != null && aSet.isJsonObject() ) {
            TournamentResultEntry lResult = new TournamentResultEntry();
            lResult.iClubId = pnbExtractClubId(aChannel);
            lResult.iUserId = pnbExtractUserId(aChannel);
            Log.i("PNP", "TournamentInfo:"+lResult.iClubId+" uid:"+lResult.iUserId);
            JsonObject lObject = aSet.getAsJsonObject();
            if( lObject != null ) {
                lResult.iTournamentId = lObject.get("TID").getAsInt();
                lResult.iTournamentType = lObject.get("TT").getAsInt();
                lResult.iParticipantCount = lObject.get("PLY").getAsInt();
                Log.i("PNP", "TournamentInfo, TID:"+lResult.iTournamentId+" TT:"+lResult.iTournamentType+" PLY:"+lResult.iParticipantCount);
                lIndex = 0;
                JsonElement jElement  = lObject.get("RES");
                if( jElement.isJsonArray() ) { // Its a sequence of elements
                    JsonArray jArray = lObject.get("RES").getAsJsonArray();
                    int listsize = jArray.size();
                    Log.i("PNP", "TournamentInfo player list count:"+listsize);
                    if( listsize > 0 ) {
                        JsonObject playerObject;
                        if( listsize > 10 ) {
                            listsize = 10;
                        }
                        for( lIndex = 0 ; lIndex < listsize ; ++lIndex ) {
                            playerObject =  jArray.get(lIndex).getAsJsonObject();
                            Log.i("PNP", "TournamentInfo player object:"+playerObject);
                            TournamentResultPlayerInfo lEntry = new TournamentResultPlayerInfo();
                            lEntry.iPlayerIcon = playerObject.get("ICON").getAsInt();
                            lEntry.iScore = playerObject.get("SCORE").getAsInt();
                            lEntry.iPlayerName = playerObject.get("NAME").getAsString();
                            lEntry.iPlayerUid = playerObject.get("UID").getAsString();
                            lResult.iPlayerInfo[lIndex] = lEntry;
                            Log.i("PNP", "Info Result idx:"+lIndex+" score:"+lResult.iPlayerInfo[lIndex].iScore+" Name:"+lResult.iPlayerInfo[lIndex].iPlayerName+" UID:"+lResult.iPlayerInfo[lIndex].iPlayerUid);
                        }
                    }
                    else { // an empty player list means the tournament timed out
                        // An empty player list builds a timed-out label from the type; type 7
                        // gives "TournamentTimedOut_7", which is only logged.
                        String lTimedOutMessage = "TournamentTimedOut_"+lResult.iTournamentType;
						Log.i("PNP", "Tournament timed out:"+lTimedOutMessage);
                    }
                }
            }
        }
    }

    void handleTournamentInfoMessage(String aChannelName, JsonElement aMsg)
    {
        // Same single-or-SET dispatch as handleTournamentResultMessage, with no renderer command
        // at the end.
        JsonArray lArray;

        Log.i("PNP", "handleTournamentInfoMessage");
		if( aMsg == null || !aMsg.isJsonObject() ) {
		    return;
		}
	    // ok handle this block
	    JsonElement lSet = aMsg.getAsJsonObject().get("SET");
	    if( lSet == null ) {
		    // single object
			handleTournamentInfo(aChannelName, aMsg);
	    }
	    else {
			// array object
		    lArray = lSet.getAsJsonArray();
			if( lArray != null ) {
				Log.i("PNP", "set of "+lArray.size()+" results");
				int listsize = lArray.size();
				int j;
				for( j = 0 ; j < listsize ; ++ j ) {
					JsonElement  jElement = lArray.get(j);
					handleTournamentInfo(aChannelName, jElement);
	     		}
			}
	    }
    }


    /**
     * For each affected club channel, fails whatever request was waiting on it, resets the channel
     * slot, and ends a pending batch start with -1. A request is waiting while its iUserId is
     * non-null; clearing iUserId drops it. A waiting results or debug request is dropped without
     * telling the view.
     */
    void handleUnsubscribeDisconnectedStatus(PNStatus aStatus) {
        int lChanIndex;
        int lListCount = aStatus.getAffectedChannels().size();
        int lClubChannelIndex;
        for ( lChanIndex = 0; lChanIndex < lListCount; ++lChanIndex ) {
            System.out.println("Disconnect chan name: " + aStatus.getAffectedChannels().get(lChanIndex));
            if( aStatus.getAffectedChannels().get(lChanIndex).equals(KPubnubAdvertizeClubChannelName) ) {
                // ignore advertize channel disconnect
            }
            else {
                // Channels not in the table return a negative index and are skipped.
                lClubChannelIndex = iServerChannelInfo.SciContainsChannelName(aStatus.getAffectedChannels().get(lChanIndex));
                if( lClubChannelIndex >= 0 ) {
                    // fail any request still pending on this club channel
                    if (iTournamentIdRequestInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iTournamentIdRequestInfo.iClubId)) {
                        iGLView.fromPnbRequestFailed(AppGLSurfaceView.EServerRequestTournamentId);
                        iTournamentIdRequestInfo.iUserId = null;
                    }
                    if (iResultRequestInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iResultRequestInfo.iClubId)) {
                        iResultRequestInfo.iUserId = null;
                    }
                    if (iTournamentResultInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iTournamentResultInfo.iClubId)) {
                        iGLView.fromPnbSubmitScoreResult(-1); // error
                        iTournamentResultInfo.iUserId = null;
                    }
                    iServerChannelInfo.SciResetChannel(lClubChannelIndex);
                    if( iBulkStartChannelMode ) {
                        iBulkStartChannelMode = false;
                        iGLView.fromPnbConnectionsEstablished(-1);
                    }
                }
            }
        }
    }

    /**
     * Same handling as handleUnsubscribeDisconnectedStatus, applied to any subscribe status other
     * than connected or reconnected.
     */
    void handleSubscribeErrorStatus(PNStatus aStatus) {
        int lChanIndex;
        int lListCount = aStatus.getAffectedChannels().size();
        int lClubChannelIndex;
        for ( lChanIndex = 0; lChanIndex < lListCount; ++lChanIndex ) {
            System.out.println("Disconnect chan name: " + aStatus.getAffectedChannels().get(lChanIndex));
            if( aStatus.getAffectedChannels().get(lChanIndex).equals(KPubnubAdvertizeClubChannelName) ) {
                // ignore advertize channel disconnect
            }
            else {
                lClubChannelIndex = iServerChannelInfo.SciContainsChannelName(aStatus.getAffectedChannels().get(lChanIndex));
                if( lClubChannelIndex >= 0 ) {
                    // fail any request still pending on this club channel
                    if (iTournamentIdRequestInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iTournamentIdRequestInfo.iClubId)) {
                        iGLView.fromPnbRequestFailed(AppGLSurfaceView.EServerRequestTournamentId);
                        iTournamentIdRequestInfo.iUserId = null;
                    }
                    if (iResultRequestInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iResultRequestInfo.iClubId)) {
                        iResultRequestInfo.iUserId = null;
                    }
                    if (iTournamentResultInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iTournamentResultInfo.iClubId)) {
                        iGLView.fromPnbSubmitScoreResult(-1); // error
                        iTournamentResultInfo.iUserId = null;
                    }
                    iServerChannelInfo.SciResetChannel(lClubChannelIndex);
                    if( iBulkStartChannelMode ) {
                        iBulkStartChannelMode = false;
                        iGLView.fromPnbConnectionsEstablished(-1);
                    }
                }
            }
        }
    }

    /**
     * Marks each connected club channel as 2 and sends any request waiting on that club, then
     * clears it so it is not sent twice. Reconnects land here too. A batch start finishes with 0
     * once SciAllClubChannelsConnected holds.
     */
    void handleSubscribeConnectedStatus(PNStatus aStatus) {
        int lChanIndex;
        int lListCount = aStatus.getAffectedChannels().size();
        int lClubChannelIndex;
        for ( lChanIndex = 0; lChanIndex < lListCount; ++lChanIndex ) {
            System.out.println("Connect chan name: " + aStatus.getAffectedChannels().get(lChanIndex));
            if( aStatus.getAffectedChannels().get(lChanIndex).equals(KPubnubAdvertizeClubChannelName) ) {
                Log.i("PNP", "Subscribe on advertize channel!");
            }
            else {
                Log.i("PNP", "Subscribe on club channels");
                lClubChannelIndex = iServerChannelInfo.SciContainsChannelName(aStatus.getAffectedChannels().get(lChanIndex));
                if( lClubChannelIndex >= 0 ) {
                    iServerChannelInfo.iChannelStatus[lClubChannelIndex] = 2; // connected
                    if( iTournamentIdRequestInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iTournamentIdRequestInfo.iClubId) ) {
                        handleTournamentIdRequest();
                        iTournamentIdRequestInfo.iUserId = null;
                    }
                    if( iResultRequestInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iResultRequestInfo.iClubId) ) {
                        // One shared request slot: the flag set by channelResultsRequest or
                        // channelDebugInfo chooses which publish to run.
                        if( iResultRequestIsDebugInfo ) {
                            handleDebugInfoRequest();
                        }
                        else {
                            handleResultsRequest();
                        }
                        iResultRequestInfo.iUserId = null;
                    }
                    if( iTournamentResultInfo.iUserId != null && iServerChannelInfo.iClubId[lClubChannelIndex].equals(iTournamentResultInfo.iClubId) ) {
                        handleSubmitTournamentScore();
                        iTournamentResultInfo.iUserId = null;
                    }
                    if( iBulkStartChannelMode && iServerChannelInfo.SciAllClubChannelsConnected()) {
                        iBulkStartChannelMode = false;
                        iGLView.fromPnbConnectionsEstablished(0);
                    }
                }
            }
        }
    }

    /**
     * Creates the PubNub client once; later calls do nothing, even with another uid. The first uid
     * becomes the owner id, the client uuid and the filter value used on every publish.
     */
    void initPubNubEngine(String aUid)
    {
        int lIndex;

        Log.i("PNP", "initPubNubEngine");
        if( iPubNubEngine == null ) {
            iServerChannelInfo.iOwnerId = aUid;
            // All channel slots are reset before the client exists, so no state from earlier use
            // remains.
            for( lIndex = 0; lIndex < ServerChannelInfo.KMaxClubChannels; ++lIndex ) {
                iServerChannelInfo.SciResetChannel(lIndex);
            }

            PNConfiguration pnConfiguration = new PNConfiguration();
            pnConfiguration.setSubscribeKey(KPubnubSubscribeKey);
            pnConfiguration.setPublishKey(KPubnubPublishKey);
            pnConfiguration.setLogVerbosity(PNLogVerbosity.BODY);
            pnConfiguration.setUuid(iServerChannelInfo.iOwnerId);
            // The server-side filter drops messages whose meta uuid equals this client's. It
            // matches the meta attached to every publish, so replies from others arrive but the
            // client's own publications do not.
            pnConfiguration.setFilterExpression("uuid!='"+iServerChannelInfo.iOwnerId+"'");
            // a relay on this machine stands in for the PubNub network when this setting is given
            String lOrigin = System.getProperty("pubnub.origin");
            if( lOrigin != null ) {
                pnConfiguration.setOrigin(lOrigin);
                pnConfiguration.setSecure(false);
            }
            iPubNubFilter = new HashMap<String, Object>();
            iPubNubFilter.put("uuid", iServerChannelInfo.iOwnerId);
            System.out.println("pnConfig uid: " + iServerChannelInfo.iOwnerId);

            iPubNubEngine = new PubNub(pnConfiguration);
            iPubNubEngine.addListener(new SubscribeCallback() {
                @Override
                public void status(PubNub pubnub, PNStatus status) {
                    Log.i("PNP", "Statusinfo:"+status.toString());
                    // A subscribe status that is connected or reconnected marks channels
                    // connected. Any other subscribe category, and an unsubscribe disconnect, fail
                    // the affected club channels; other operations are ignored.
                    switch (status.getOperation()) {
                        case PNUnsubscribeOperation: {
                            Log.i("PNP", "Unsubscribe operation");
                            switch( status.getCategory() ) {
                                case PNDisconnectedCategory:
                                    System.out.println("Disonnected uid: " + status.getUuid());
                                    System.out.println("Disonnect chan count: " + status.getAffectedChannels().size());
                                    handleUnsubscribeDisconnectedStatus(status);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case PNSubscribeOperation:
                        {
                            Log.i("PNP", "StatusOP:"+status.getOperation().name()+" Cat:"+status.getCategory().name());
                            switch (status.getCategory()) {
                            case PNConnectedCategory:
                            case PNReconnectedCategory:
                                System.out.println("Connected uid: " + status.getUuid());
                                System.out.println("Connect chan count: " + status.getAffectedChannels().size());
                                handleSubscribeConnectedStatus(status);
                                break;
                            default:
                                handleSubscribeErrorStatus(status);
                                break;
                            }
                            break;
                        }
                        default: {
                        }
                    }
                }

                @Override
                public void message(PubNub pubnub, PNMessageResult message) {
                    String lPublisher = message.getPublisher();
                    System.out.println("Message publisher: " + lPublisher);
                    System.out.println("Message Payload: " + message.getMessage());
                    System.out.println("Message Subscription: " + message.getSubscription());
                    System.out.println("Message Channel: " + message.getChannel());
                    System.out.println("Message timetoken: " + message.getTimetoken());
                    if( message.getChannel().equals(KPubnubAdvertizeClubChannelName) ) { // advertize club on .info
                        Log.i("PNP", "Msg on advertize club channel!");
                    }
                    else {
                        // Messages are routed by the suffix found in the channel name; type 0 is
                        // dropped.
                        int lChannelType = pnbParseChannelName(message.getChannel());
                        if (lChannelType == 1) { // .result API
                            handleTournamentResultMessage(message.getChannel(), message.getMessage());
                        } else if (lChannelType == 2) { // .nt API
                            handleNewTournamentId(message.getChannel(), message.getMessage());
                        } else if (lChannelType == 3) { // .info API
                            handleTournamentInfoMessage(message.getChannel(), message.getMessage());
                        }
                    }
                }

                @Override
                public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                    System.out.println("Presence event:" + presence.getEvent()+"uid:" + presence.getUuid()+"chan:" + presence.getChannel());
                    // Presence events are only logged; no branch changes any state.
                    if( presence.getEvent().equals("join") ) {
                    }
                    else
                    if( presence.getEvent().equals("leave") ) {
                        if( presence.getChannel().equals(KPubnubAdvertizeClubChannelName) ) {
                        }
                    }
                    else
                    if( presence.getEvent().equals("timeout") ) {
                        if( presence.getChannel().equals(KPubnubAdvertizeClubChannelName) ) {
                        }
                    }
                    else
                    if( presence.getEvent().equals("state-change") ) {
                        if( presence.getChannel().equals(KPubnubAdvertizeClubChannelName) ) {
                            Log.i("PNP", "SHOULD STILL BE DISABLED");
                            JsonElement lState = presence.getState();
                            if( lState != null && lState.isJsonObject() ) {
                                JsonObject lObj = lState.getAsJsonObject();
                                if( lObj != null ) {
                                }
                            }
                            else {
                                Log.i("PNP", "not Json Obj");
                            }
                        }
                        else {
                            Log.i("PNP", "unknown state chg channel");
                        }
                    }
                }

                @Override
                public void signal(PubNub pubnub, PNSignalResult signal) {
                    System.out.println("Signal publisher: " + signal.getPublisher());
                    System.out.println("Signal payload: " + signal.getMessage());
                    System.out.println("Signal subscription: " + signal.getSubscription());
                    System.out.println("Signal channel: " + signal.getChannel());
                    System.out.println("Signal timetoken: " + signal.getTimetoken());
                    // Signals are routed exactly like messages, but without the advertising
                    // channel check.
                    int lChannelType = pnbParseChannelName(signal.getChannel());
                    if (lChannelType == 1) { // .result API
                        handleTournamentResultMessage(signal.getChannel(), signal.getMessage());
                    } else if (lChannelType == 2) { // .nt API
                        handleNewTournamentId(signal.getChannel(), signal.getMessage());
                    } else if (lChannelType == 3) { // .info API
                        handleTournamentInfoMessage(signal.getChannel(), signal.getMessage());
                    }
                }

                @Override
                public void membership(PubNub pubnub, PNMembershipResult membership) {

                }

                @Override
                public void messageAction(PubNub pubnub, PNMessageActionResult message) {

                }

                @Override
                public void space(PubNub pubnub, PNSpaceResult space) {

                }

                @Override
                public void user(PubNub pubnub, PNUserResult user) {

                }
            });
        }
    }

    /**
     * Subscribes a club's channel unless it is already connecting or connected. A known but
     * disconnected club is resubscribed; a new club is added first. The caller's request stays
     * pending until handleSubscribeConnectedStatus sends it.
     */
    private void subscribeToClubChannel(String aClubId, String aChannelName)
    {
        int lExistingChannelId = iServerChannelInfo.SciContainsClubId(aClubId);
        // A club at status 1 or 2 gets no new subscribe. Its pending request goes out when the
        // connect status arrives, or was already sent directly by the caller.
        if( lExistingChannelId >= 0 ) {
            if (iServerChannelInfo.iChannelStatus[lExistingChannelId] == 0) { // its disconnected, add it now
                iServerChannelInfo.iChannelStatus[lExistingChannelId] = 1;  //connecting
                // unconnected, sub to it
                List<String> lList = new ArrayList<String>();
                lList.add(aChannelName);
                Log.i("PNP", "subscribeToClubChannel disconnected:"+lList);
                iPubNubEngine.subscribe().channels(lList).execute();
            }
        }
        else {
            int lClubChannelIndex = iServerChannelInfo.SciAddClubId(aClubId, aChannelName);
            iServerChannelInfo.iChannelStatus[lClubChannelIndex] = 1;  //connecting
            List<String> lList = new ArrayList<String>();
            lList.add(aChannelName);
            Log.i("PNP", "subscribeToClubChannel, new channel:"+lList);
            iPubNubEngine.subscribe().channels(lList).execute();
        }
    }

	/**
	 * Publishes the view's JSON request on the id request channel, with the filter meta. A publish
	 * error reports failure to the view; success is only logged, and the view keeps waiting for a
	 * reply.
	 */
	private void handleTournamentIdRequest()
	{
		JsonObject lParsedMsg = JsonParser.parseString(iTournamentIdRequestInfo.iJson).getAsJsonObject();
		iPubNubEngine.publish().channel(KPubnubTournamentIdRequest).meta(iPubNubFilter).message(lParsedMsg).async(
                new PNCallback<PNPublishResult>() {
        				@Override
        				public void onResponse(PNPublishResult aResult, PNStatus aStatus)
    					{
    						if (aStatus.isError()) {
		    					Log.i("PNP", "Tournament Id request failed: " + aStatus.toString());
                            iGLView.fromPnbRequestFailed(AppGLSurfaceView.EServerRequestTournamentId);
    						} else {
		    					Log.i("PNP", "Tournament Id request sent: " + aStatus.toString());
    						}
					}
               }
               );
	}

	/**
	 * Copies the request from the view and makes sure the client exists. It publishes at once if
	 * the club channel is connected; otherwise it subscribes and leaves iUserId set, so the
	 * connect status sends it later.
	 */
	private void channelTournamentIdRequest()
	{
		// server - ask for tournament ID
   		// copy out the message to send to the server
        iGLView.obtainTournamentIdRequestInfo(iTournamentIdRequestInfo);

        initPubNubEngine(iTournamentIdRequestInfo.iUserId);

        int lClubChannelIndex = iServerChannelInfo.SciContainsClubId(iTournamentIdRequestInfo.iClubId);
		// Only status 2 counts as connected; a channel still connecting waits for the status
		// callback.
		if( lClubChannelIndex >= 0 && iServerChannelInfo.iChannelStatus[lClubChannelIndex] == 2 ) {
			handleTournamentIdRequest();
            iTournamentIdRequestInfo.iUserId = null;
		}
		else {
            Log.i("PNP", "Need channel: "+iTournamentIdRequestInfo.iChannelName+"before request TID");
            subscribeToClubChannel(iTournamentIdRequestInfo.iClubId, iTournamentIdRequestInfo.iChannelName);
		}
	}

	/**
	 * Publishes the results request on the results channel. Errors are only logged, and the view
	 * is not told.
	 */
	private void handleResultsRequest()
	{
        // parse the request JSON and publish it
        Log.i("PNP", "handleResultsRequest try to parse:"+iResultRequestInfo.iJson);
        JsonElement lElement = JsonParser.parseString(iResultRequestInfo.iJson);
        Log.i("PNP", "parsed as object:"+lElement.isJsonObject());
        JsonObject lParsedMsg = lElement.getAsJsonObject();
        Log.i("PNP", "parsed ok:");
		iPubNubEngine.publish().channel(KPubnubTournamentResults).meta(iPubNubFilter).message(lParsedMsg).async(
        	new PNCallback<PNPublishResult>() {
        		@Override
        		public void onResponse(PNPublishResult aResult, PNStatus aStatus)
				{
					if (aStatus.isError()) {
						Log.i("PNP", "Results request failed: " + aStatus.toString());
					} else {
						Log.i("PNP", "Results request sent data: " + aStatus.toString());
                    }
				}
			}
        );
	}

	/**
	 * Marks the shared slot as a results request before the possible wait for the channel, so the
	 * connect handler publishes the right one.
	 */
	private void channelResultsRequest()
	{
        iGLView.obtainResultsRequestInfo(iResultRequestInfo);
        iResultRequestIsDebugInfo = false;
        initPubNubEngine(iResultRequestInfo.iUserId);
        int lClubChannelIndex = iServerChannelInfo.SciContainsClubId(iResultRequestInfo.iClubId);
        if( lClubChannelIndex >= 0 && iServerChannelInfo.iChannelStatus[lClubChannelIndex] == 2 ) {
            handleResultsRequest();
            iResultRequestInfo.iUserId = null;
        }
        else {
            Log.i("PNP", "Need channel: "+iResultRequestInfo.iChannelName+"before request results");
            subscribeToClubChannel(iResultRequestInfo.iClubId, iResultRequestInfo.iChannelName);
        }
    }

    /**
     * Publishes the same request object on the info channel instead of the results channel; errors
     * are only logged.
     */
    private void handleDebugInfoRequest()
    {
        // parse the request JSON and publish it
        Log.i("PNP", "handleDebugInfoRequest try to parse:"+iResultRequestInfo.iJson);
        JsonElement lElement = JsonParser.parseString(iResultRequestInfo.iJson);
        Log.i("PNP", "parsed as object:"+lElement.isJsonObject());
        JsonObject lParsedMsg = lElement.getAsJsonObject();
        Log.i("PNP", "parsed ok:");

        iPubNubEngine.publish().channel(KPubnubTournamentInfo).meta(iPubNubFilter).message(lParsedMsg).async(
                new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult aResult, PNStatus aStatus)
                    {
                        if (aStatus.isError()) {
                            Log.i("PNP", "DbgInfo request failed: " + aStatus.toString());
                        } else {
                            Log.i("PNP", "DbgInfo request sent data: " + aStatus.toString());
                        }
                    }
                }
        );
    }

    /**
     * Shares iResultRequestInfo with channelResultsRequest; the debug flag set here makes the
     * connect handler call handleDebugInfoRequest.
     */
    private void channelDebugInfo()
    {
        iGLView.obtainResultsRequestInfo(iResultRequestInfo);
        iResultRequestIsDebugInfo = true;
        initPubNubEngine(iResultRequestInfo.iUserId);
        int lClubChannelIndex = iServerChannelInfo.SciContainsClubId(iResultRequestInfo.iClubId);
        if( lClubChannelIndex >= 0 && iServerChannelInfo.iChannelStatus[lClubChannelIndex] == 2 ) {
            handleDebugInfoRequest();
            iResultRequestInfo.iUserId = null;
        }
        else {
            Log.i("PNP", "Need channel: "+iResultRequestInfo.iChannelName+"before debug info");
            subscribeToClubChannel(iResultRequestInfo.iClubId, iResultRequestInfo.iChannelName);
        }
    }

	/**
	 * Publishes the score and reports the publish outcome to the view: 0 when sent, -1 on error.
	 */
	private void handleSubmitTournamentScore()
	{
        // parse the score JSON and publish it
        Log.i("PNP", "handleSubmitTournamentScore try to parse:"+iTournamentResultInfo.iJson);
        JsonElement lElement = JsonParser.parseString(iTournamentResultInfo.iJson);
        Log.i("PNP", "parsed as object:"+lElement.isJsonObject());
        JsonObject lParsedMsg = lElement.getAsJsonObject();
        Log.i("PNP", "parsed ok:");
		iPubNubEngine.publish().channel(KPubnubTournamentScore).meta(iPubNubFilter).message(lParsedMsg).async(
        	new PNCallback<PNPublishResult>() {
        	@Override
        	public void onResponse(PNPublishResult aResult, PNStatus aStatus)
			{
				if (aStatus.isError()) {
					Log.i("PNP", "Tournament score failed: " + aStatus.toString());
					iGLView.fromPnbSubmitScoreResult(-1);
				} else {
					Log.i("PNP", "Tournament score sent: " + aStatus.toString());
					iGLView.fromPnbSubmitScoreResult(0);
            }}});
	}

	/**
	 * Same send-now-or-wait pattern as channelTournamentIdRequest, for score submissions.
	 */
	private void channelSubmitTournamentScore()
	{
        iGLView.obtainTournamentScoreInfo(iTournamentResultInfo);
        initPubNubEngine(iTournamentResultInfo.iUserId);
        int lClubChannelIndex = iServerChannelInfo.SciContainsClubId(iTournamentResultInfo.iClubId);
        if( lClubChannelIndex >= 0 && iServerChannelInfo.iChannelStatus[lClubChannelIndex] == 2 ) {
            handleSubmitTournamentScore();
            iTournamentResultInfo.iUserId = null;
        }
        else {
            Log.i("PNP", "Need channel: "+iTournamentResultInfo.iChannelName+"before submit score");
            subscribeToClubChannel(iTournamentResultInfo.iClubId, iTournamentResultInfo.iChannelName);
        }
    }

    /**
     * Subscribes a batch of club channels named by the view in one call, taking the owner id from
     * the first name. Channels already connecting or connected are left out; new names get a club
     * entry from their first 16 characters. Example: three names, one connected, one disconnected
     * and one new, give a two-channel subscribe with batch mode on.
     */
    private void channelStartChannels(int aChannelCount)
	{
		ServerChannelInfo lServerChannelInfo = new ServerChannelInfo();
  		iGLView.obtainStartChannelNames(lServerChannelInfo, aChannelCount);
		// take the owner id from the first channel name
        initPubNubEngine(pnbExtractUserId(lServerChannelInfo.iChannelNames[0]));
        int lClubChannelIndex;
    		iServerChannelInfo.SciResetAllDisconnectedChannels();
    		int lIndex;
		List<String> lList = new ArrayList<String>();
        // Stops at aChannelCount or at the first null name, whichever comes first.
        for( lIndex = 0; lIndex < aChannelCount && lServerChannelInfo.iChannelNames[lIndex] != null; ++lIndex ) {
            lClubChannelIndex = iServerChannelInfo.SciContainsChannelName(lServerChannelInfo.iChannelNames[lIndex]);
            if( lClubChannelIndex >= 0 ) {
                if (iServerChannelInfo.iChannelStatus[lClubChannelIndex] == 0) { // its disconnected, add it now
                    iServerChannelInfo.iChannelStatus[lClubChannelIndex] = 1;  //connecting
                    // unconnected, sub to it
                    lList.add(lServerChannelInfo.iChannelNames[lIndex]);
                }
            }
            else {
                String lNewClubId = pnbExtractClubId(lServerChannelInfo.iChannelNames[lIndex]);
                lClubChannelIndex = iServerChannelInfo.SciAddClubId(lNewClubId, lServerChannelInfo.iChannelNames[lIndex]);
                iServerChannelInfo.iChannelStatus[lClubChannelIndex] = 1;  //connecting
                lList.add(lServerChannelInfo.iChannelNames[lIndex]);
            }
        }
   		Log.i("PNP", "channelStartChannels"+lList);
        // With nothing to subscribe, the view hears 0 at once, because no status callback will
        // come.
        if( lList.size() > 0 ) {
        		iBulkStartChannelMode = true;
   			iPubNubEngine.subscribe().channels(lList).execute();
        }
        else {
        		iBulkStartChannelMode = false;
        	iGLView.fromPnbConnectionsEstablished(0);
        }
	}

	/**
	 * Unsubscribes the channel the view names if it is connecting or connected, and marks it 0. A
	 * known entry already at 0 is reset instead. It returns when the view names no channel or no
	 * client exists; unknown names are ignored.
	 */
	private void channelStopChannel()
	{
        Log.i("PNP", "channelStopChannel");
  		String lChannelName = iGLView.obtainStopChannelName();
  		if( lChannelName == null ) {
  			return; // no channel to stop
  		}
  		if( iPubNubEngine == null ) {
  			return;
  		}
        int lClubChannelIndex;
		lClubChannelIndex = iServerChannelInfo.SciContainsChannelName(lChannelName);
		if( lClubChannelIndex >= 0 ) {
			if( iServerChannelInfo.iChannelStatus[lClubChannelIndex] != 0 ) { // 0 is not connected, 1 is connecting, 2 is connected/subscribed
				List<String> lList = new ArrayList<String>();
				lList.add(lChannelName);
				Log.i("PNP", "channelStartChannels"+lList);
   			iPubNubEngine.unsubscribe().channels(lList).execute();
   			// Marked 0 right after the unsubscribe call, so a later start request for the same
   			// channel sees it as disconnected and subscribes again.
   			iServerChannelInfo.iChannelStatus[lClubChannelIndex] = 0;
			}
			else {
				// channel is disconnected, clean up
				iServerChannelInfo.SciResetChannel(lClubChannelIndex);
			}
		}
	}
}
