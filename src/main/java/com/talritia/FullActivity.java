/*
 * Bridges the game's script layer to Android services: ads, in-app billing, analytics, sharing,
 * links and a rate dialog. Each static entry point wraps its request in a ProductInfo with an
 * action code and appends it to the static queue, so the caller returns at once. The update
 * runnable is posted on uiHandler from onStart until onDestroy. On each tick it takes one task and
 * runs the matching ThreadSafe method on this instance. Results go back to the script side as
 * JavaScript strings evaluated on the game thread through CocosHelper.runOnGameThread, and the
 * static main field lets static helpers reach the current instance.
 */
package com.talritia;

import res.StringRes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import app.analytics.ContentAnalytics;
import app.billing.BillingManager;
import app.model.ProductInfo;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.talritia.gumballracing.free.NotifyBroadCast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.AdsManager;

import listeners.AdLoadListener;
import listeners.AdShowListener;
import listeners.PurchaseListener;
import listeners.ReadyListener;

public class FullActivity extends BaseActivity {
    /**
     * Gates the System.out traces in the billing callbacks; while it is false, nothing is printed.
     */
    public static boolean DEBUG = false;
    /**
     * Current instance for the static helpers; set in onCreate and cleared in onDestroy.
     * checkSave, consentGDPR and inviteThreadSafe return without effect while it is null.
     */
    private static FullActivity main;
    /**
     * Analytics helper whose start, stop and destroy calls follow the activity's lifecycle; it
     * also logs events and shows the rate dialog.
     */
    private ContentAnalytics serviceHelperActivity = new ContentAnalytics();
    private AdsManager adsHandler = null;
    /**
     * Set by onUserEarnedReward and read in onAdClosed to choose between the earned and the closed
     * callback; cleared at each show and after an earned report.
     */
    private boolean hasBeenRewarded = false;
    /**
     * Static so the static entry points can add tasks without an instance; the copy-on-write list
     * lets any thread add while the loop removes.
     */
    private static CopyOnWriteArrayList<ProductInfo> queue = new CopyOnWriteArrayList<>();
    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity, and
     * every queued task runs there.
     */
    private Handler uiHandler = new Handler();
    /**
     * Runs at most one task per tick, every 100 ms, in order of arrival. The action field holds
     * the code, 0 to 9; any other code is dropped.
     */
    public Runnable update = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            // Only this loop removes from the queue, so the element that isEmpty just saw is still
            // there for remove(0).
            if (!FullActivity.queue.isEmpty()) {
                ProductInfo task = FullActivity.queue.remove(0);
                switch (task.action) {
                    case 0:
                        FullActivity.this.requestOffersThreadSafe();
                        break;
                    case 1:
                        FullActivity.this.showOffersThreadSafe();
                        break;
                    case 2:
                        FullActivity.this.requestInterstitialThreadSafe();
                        break;
                    case 3:
                        FullActivity.this.showInterstitialThreadSafe();
                        break;
                    case 4:
                        FullActivity.this.initPurchaseThreadSafe();
                        break;
                    case 5:
                        FullActivity.this.startPurchaseThreadSafe(task.label);
                        break;
                    case 6:
                        FullActivity.this.sendFlurryThreadSafe(task.label, task.detail);
                        break;
                    case 7:
                        FullActivity.this.openUrlThreadSafe(task.label);
                        break;
                    case 8:
                        FullActivity.this.inviteThreadSafe(task.label);
                        break;
                    case 9:
                        FullActivity.this.reviewThreadSafe();
                        break;
                }
            }
            // The repost happens whether or not a task ran, so the loop keeps polling while the
            // queue is empty.
            FullActivity.this.uiHandler.postDelayed(FullActivity.this.update, 100L);
        }
    };

    /**
     * Each enqueue method builds a fresh task holding its code and any arguments, then returns at
     * once; the work runs on a later tick, and any outcome arrives through a script callback.
     */
    public static void requestOffers() {
        ProductInfo task = new ProductInfo();
        task.action = 0;
        queue.add(task);
    }

    public static void requestInterstitial() {
        ProductInfo task = new ProductInfo();
        task.action = 2;
        queue.add(task);
    }

    public static void showOffers() {
        ProductInfo task = new ProductInfo();
        task.action = 1;
        queue.add(task);
    }

    public static void showInterstitial() {
        ProductInfo task = new ProductInfo();
        task.action = 3;
        queue.add(task);
    }

    public static void initPurchase() {
        ProductInfo task = new ProductInfo();
        task.action = 4;
        queue.add(task);
    }

    /**
     * The product ID travels in label and is echoed back to the script side in the failure and
     * cancel callbacks.
     */
    public static void startPurchase(String productId) {
        ProductInfo task = new ProductInfo();
        task.action = 5;
        task.label = productId;
        queue.add(task);
    }

    /**
     * The event name goes in label and the parameter in detail; the loop forwards both to
     * logSelectContent.
     */
    public static void sendFlurry(String eventName, String param) {
        ProductInfo task = new ProductInfo();
        task.action = 6;
        task.label = eventName;
        task.detail = param;
        queue.add(task);
    }

    public static void sendScore(String eventName, String param) {
    }

    /**
     * When the task runs, only URLs starting with market or http are opened; any other URL is
     * dropped.
     */
    public static void openUrl(String url) {
        ProductInfo task = new ProductInfo();
        task.action = 7;
        task.label = url;
        queue.add(task);
    }

    public static void gotoInvite(String subject) {
        ProductInfo task = new ProductInfo();
        task.action = 8;
        task.label = subject;
        queue.add(task);
    }

    /**
     * Queued as code 9, which opens the analytics helper's rate dialog.
     */
    public static void checkRate(String title, String prompt, String yesLabel, String noLabel, String link) {
        ProductInfo task = new ProductInfo();
        task.action = 9;
        queue.add(task);
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String text) {
        // String.valueOf turns null into the text null instead of throwing. Backslashes are
        // doubled first, so the backslashes added later for quotes and line breaks are not doubled
        // again: a'b becomes a\'b, and a\b becomes a\\b.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * One-time copy of every entry in the second preferences file into the game through
     * supportSaveItem. A flag in the first file marks the copy as done, so later calls return
     * early; with no current instance nothing happens and the flag stays unset.
     */
    public static void checkSave() {
        if (main == null) {
            return;
        }
        SharedPreferences prefs = main.getSharedPreferences("GumballRacing", Context.MODE_PRIVATE);
        if (prefs.getBoolean("saveConverted", false)) {
            return;
        }
        SharedPreferences prefFull = main.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // Values become strings on this thread, so the game-thread task reads a snapshot: a
        // boolean true becomes "true" and an int 5 becomes "5".
        final Map<String, String> map = new HashMap<>();
        Map<String, ?> saveData = prefFull.getAll();
        for (String key : saveData.keySet()) {
            map.put(key, saveData.get(key) + "");
        }
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                for (String key : map.keySet()) {
                    CocosJavascriptJavaBridge.evalString("cc.WrapperX.supportSaveItem('" + escapeJs(key) + "', '" + escapeJs(map.get(key)) + "');");
                }
            }
        });
        // The flag is written right after the copy is scheduled, before the game thread has run
        // it; apply saves it asynchronously.
        prefs.edit().putBoolean("saveConverted", true).apply();
    }

    /**
     * Records consent as granted; once the ads manager calls back, a rewarded load and an
     * interstitial load are both queued.
     */
    public static void consentGDPR() {
        if (main != null && main.adsHandler != null) {
            main.adsHandler.setGdprConsent(main, true, new Runnable() {
                @Override
                public void run() {
                    FullActivity.requestOffers();
                    FullActivity.requestInterstitial();
                }
            });
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = this;
        if (this.serviceHelperActivity != null) {
            this.serviceHelperActivity.init(this);
            this.serviceHelperActivity.setup(this, "GumballRacing");
            this.serviceHelperActivity.register(this, NotifyBroadCast.class);
        }
        // The ads manager exists only from here on, and each ad method checks it for null before
        // use.
        this.adsHandler = new AdsManager();
        // The screen stays on during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        if (this.serviceHelperActivity != null) {
            this.serviceHelperActivity.destroy(this);
        }
        // Ends the connection of the shared billing singleton that initPurchaseThreadSafe
        // prepared.
        BillingManager.getInstance().endConnection();
        // The loop and the static reference end with this instance; queued tasks wait for the
        // next one.
        this.uiHandler.removeCallbacks(this.update);
        // Keeps a newer instance's reference when an older instance is destroyed after the newer
        // one was created.
        if (main == this) {
            main = null;
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onStart() {
        if (this.serviceHelperActivity != null) {
            this.serviceHelperActivity.start(this);
        }
        super.onStart();
        // Removing first keeps repeated onStart calls from running two loops, which would drain
        // the queue twice as fast.
        this.uiHandler.removeCallbacks(this.update);
        this.uiHandler.postDelayed(this.update, 100L);
    }

    @Override // android.app.Activity
    protected void onStop() {
        // The update loop is left running here, so queued tasks still execute while the activity
        // is stopped; only onDestroy ends it.
        if (this.serviceHelperActivity != null) {
            this.serviceHelperActivity.stop(this);
        }
        super.onStop();
    }

    /**
     * Acts only while billing is not ready: it installs a ready listener and then calls
     * prepareBilling. When billing is already ready, nothing is sent to the script side.
     */
    private void initPurchaseThreadSafe() {
        if (!BillingManager.getInstance().isReady()) {
            BillingManager.getInstance().setReadyListener(new ReadyListener() {
                @Override // listeners.ReadyListener
                public void onReady() {
                    List<ProductDetails> list = BillingManager.getInstance().getInappProducts();
                    if (FullActivity.DEBUG) {
                        System.out.println("AZA OnBillingReady1 " + list.size());
                    }
                    // A null product list ends the callback without any script call.
                    if (list == null) {
                        return;
                    }
                    final ArrayList<String> strs = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ProductDetails details = list.get(i);
                        if (FullActivity.DEBUG) {
                            System.out.println("AZA OnBillingReady getProductId " + details.d());
                            System.out.println("AZA OnBillingReady getProductId " + details.g());
                            System.out.println("AZA OnBillingReady getProductId " + details.a());
                            System.out.println("AZA OnBillingReady getProductId " + details.c().a());
                            System.out.println("AZA OnBillingReady getProductId " + details.c().b());
                        }
                        // Six parts are joined by semicolons, with the first accessor's value used
                        // twice: values A, B, C, D and E give A;A;B;C;D;E. Newlines are removed
                        // and the ends trimmed before escaping.
                        String s = details.d() + ";" + details.d() + ";" + details.g() + ";" + details.a() + ";" + details.c().a() + ";" + details.c().b();
                        strs.add(s.replace("\n", "").trim());
                    }
                    if (FullActivity.DEBUG) {
                        System.out.println("AZA OnBillingReady2 ");
                    }
                    // An empty product list sends a single failure call; otherwise the game thread
                    // gets one success call per product, in list order.
                    if (strs.size() == 0) {
                        if (FullActivity.DEBUG) {
                            System.out.println("AZA OnBillingReady3 ");
                        }
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("cc.WrapperX.supportInappOnProductRequestFailure();");
                            }
                        });
                        return;
                    }
                    if (FullActivity.DEBUG) {
                        System.out.println("AZA OnBillingReady4 ");
                    }
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            for (String item : strs) {
                                if (FullActivity.DEBUG) {
                                    System.out.println("AZA OnBillingReady5 " + item);
                                }
                                CocosJavascriptJavaBridge.evalString("cc.WrapperX.supportInappOnProductRequestSuccess( '" + escapeJs(item) + "' );");
                            }
                        }
                    });
                }
            });
            // ProductCatalog supplies the four in-app product IDs; main is the current instance.
            BillingManager.getInstance().prepareBilling(main, new ProductCatalog());
        }
    }

    private void startPurchaseThreadSafe(final String productId) {
        // Each outcome maps to a success, failure or canceled script callback, and every callback
        // runs on the game thread.
        BillingManager.getInstance().startPurchase(this, productId, new PurchaseListener() {
            @Override
            public void onPurchased(Purchase purchase) {
                ProductCatalog catalog = new ProductCatalog();
                // A purchase that fails the catalog's check sends no callback.
                if (catalog.isValidPurchase(purchase)) {
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("cc.WrapperX.supportInappOnSuccess( '" + purchase.c().get(0) + "' );");
                        }
                    });
                }
            }

            @Override
            public void onError(com.android.billingclient.api.BillingResult errorCode) {
                // Failure and cancel both report the requested product ID, not data taken from the
                // billing result.
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("cc.WrapperX.supportInappOnFailure( '" + productId + "' );");
                    }
                });
            }

            @Override
            public void onCancelled() {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("cc.WrapperX.supportInappOnCanceled( '" + productId + "' );");
                    }
                });
            }

            @Override
            public void onConsumed(final Purchase purchase) {
                if (FullActivity.DEBUG) {
                    System.out.println("AZA onConsumeCompleted ");
                }
                if (FullActivity.DEBUG) {
                    System.out.println("AZA onConsumeCompleted1 " + purchase.c().get(0));
                }
                // onConsumed reports success without the catalog check that onPurchased applies.
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("cc.WrapperX.supportInappOnSuccess( '" + purchase.c().get(0) + "' );");
                    }
                });
            }
        });
    }

    /**
     * A null or empty URL is ignored. The prefix check also lets https links through, and any
     * error from startActivity, such as no app handling the link, is swallowed.
     */
    private void openUrlThreadSafe(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            if (url.startsWith("market") || url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Reports 1 to rewardedVideoMsg when a rewarded ad loads and 0 when loading fails.
     */
    private void requestOffersThreadSafe() {
        if (this.adsHandler != null) {
            this.adsHandler.loadRewarded(this, new AdLoadListener() {
                @Override // listeners.AdLoadListener
                public void onAdLoaded() {
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("cc.AdsHandler.rewardedVideoMsg( 1 );");
                        }
                    });
                }

                @Override // listeners.AdLoadListener
                public void onAdFailedToLoad() {
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("cc.AdsHandler.rewardedVideoMsg( 0 );");
                        }
                    });
                }
            });
        }
    }

    private void sendFlurryThreadSafe(String eventName, String param) {
        if (this.serviceHelperActivity != null) {
            this.serviceHelperActivity.logSelectContent(eventName, param);
        }
    }

    private void showOffersThreadSafe() {
        // Cleared before showing so that a reward from an earlier ad cannot count for this one.
        this.hasBeenRewarded = false;
        if (this.adsHandler != null) {
            this.adsHandler.showRewarded(this, new AdShowListener() {
                @Override // listeners.AdShowListener
                public void onAdOpened() {
                }

                @Override // listeners.AdShowListener
                public void onAdClosed() {
                    // A reward that arrived before the close makes the close report earned;
                    // otherwise it reports a plain close. Show failures and opens send nothing.
                    if (FullActivity.this.hasBeenRewarded) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("cc.AdsHandler.rewardedVideoEarnedCallBack();");
                            }
                        });
                        FullActivity.this.hasBeenRewarded = false;
                    } else {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("cc.AdsHandler.rewardedVideoClosedCallBack();");
                            }
                        });
                    }
                }

                @Override // listeners.AdShowListener
                public void onAdShowFailed() {
                }

                @Override // listeners.AdShowListener
                public void onUserEarnedReward() {
                    FullActivity.this.hasBeenRewarded = true;
                }
            });
        }
    }

    /**
     * Same pattern for interstitials, reporting 1 or 0 to interstitialMsg.
     */
    private void requestInterstitialThreadSafe() {
        if (this.adsHandler != null) {
            this.adsHandler.loadInterstitial(this, new AdLoadListener() {
                @Override // listeners.AdLoadListener
                public void onAdLoaded() {
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("cc.AdsHandler.interstitialMsg( 1 );");
                        }
                    });
                }

                @Override // listeners.AdLoadListener
                public void onAdFailedToLoad() {
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("cc.AdsHandler.interstitialMsg( 0 );");
                        }
                    });
                }
            });
        }
    }

    /**
     * Only closing the interstitial is reported; opens and show failures send nothing.
     */
    private void showInterstitialThreadSafe() {
        if (this.adsHandler != null) {
            this.adsHandler.showInterstitial(this, new AdShowListener() {
                @Override // listeners.AdShowListener
                public void onUserEarnedReward() {
                }

                @Override // listeners.AdShowListener
                public void onAdOpened() {
                }

                @Override // listeners.AdShowListener
                public void onAdClosed() {
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("cc.AdsHandler.closeInterstitialCallBack();");
                        }
                    });
                }

                @Override // listeners.AdShowListener
                public void onAdShowFailed() {
                }
            });
        }
    }

    /**
     * Runs on main's UI thread through runOnUiThread. It builds a plain-text share intent with the
     * subject from a string resource and the given message as its text, and shows it through a
     * chooser titled Share.
     */
    private void inviteThreadSafe(final String message) {
        final Activity activity = main;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, main.getResources().getString(StringRes.INVITE_SUBJECT));
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                main.startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
    }

    /**
     * Delegates to the analytics helper's rate dialog.
     */
    private void reviewThreadSafe() {
        if (this.serviceHelperActivity != null) {
            this.serviceHelperActivity.showRateDialog(this);
        }
    }
}
