// Stand-in for the ad CMS library and its ad server. No ads are fetched: the action IDs that
// have an ad ready are the system property "cms.ads", a comma list read when asked (none by
// default). A shown ad is closed at once, as by the player, on the main thread.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

/**
 * resume acts only when given a different listener, then reports start, options ready and whether
 * action "0" has a start interstitial. Every show method returns false unless the action is
 * listed, otherwise reporting display and, later on the main thread, reward (video only) then hide
 * to the listener held at call time. Banners are a plain coloured 320×50 dp view.
 */
public class CMSMain {
    public interface CMSMainInterface {
        void cmsStarted();
        void optionsReady();
        void takeoverADdisplayedForActionID(String actionID);
        void takeoverADhiddenForActionID(String actionID);
        void nativeAvaiableForActionID(String actionID);
        void nativeUnavaiableForActionID(String actionID);
        void nativeDidClick(String actionID);
        void bannerAvaiableForActionID(String actionID);
        void bannerUnavaibleForActionID(String actionID);
        void startInterstitialAvaiableForActionID(String actionID);
        void startInterstitialUnavaiableForActionID(String actionID);
        void videoRewardedForActionID(String actionID);
        void videoRewardedAvaiableForActionID(String actionID);
        void videoRewardedUnavaiableForActionID(String actionID);
    }

    static CMSMainInterface listener;

    public static void resume(Context context, CMSMainInterface newListener) {
        Log.i("CMS", "resume");
        if (newListener == listener) return;
        listener = newListener;
        listener.cmsStarted();
        listener.optionsReady();
        if (isADreadyForActionID(context, "0")) listener.startInterstitialAvaiableForActionID("0");
        else listener.startInterstitialUnavaiableForActionID("0");
    }

    public static void pause(Context context) {
        Log.i("CMS", "pause");
    }

    public static boolean isADreadyForActionID(Context context, String actionID) {
        return Arrays.asList(System.getProperty("cms.ads", "").split(",")).contains(actionID);
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return show(activity, actionID, false);
    }

    public static boolean showStartInterstitialForActionID(Activity activity, String actionID) {
        return show(activity, actionID, false);
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return show(activity, actionID, false);
    }

    public static boolean showVideoRewardlForActionID(Activity activity, String actionID) {
        return show(activity, actionID, true);
    }

    private static boolean show(Activity activity, final String actionID, final boolean rewarded) {
        if (!isADreadyForActionID(activity, actionID)) return false;
        final CMSMainInterface shownFor = listener;
        shownFor.takeoverADdisplayedForActionID(actionID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (rewarded) shownFor.videoRewardedForActionID(actionID);
                shownFor.takeoverADhiddenForActionID(actionID);
            }
        });
        return true;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        if (!isADreadyForActionID(activity, actionID)) {
            listener.bannerUnavaibleForActionID(actionID);
            return null;
        }
        listener.bannerAvaiableForActionID(actionID);
        FrameLayout banner = new FrameLayout(activity);
        banner.setBackgroundColor(Color.rgb(255, 193, 7));
        float density = activity.getResources().getDisplayMetrics().density;
        banner.setLayoutParams(new ViewGroup.LayoutParams(Math.round(320 * density), Math.round(50 * density)));
        return banner;
    }

    public static void loadingStarted() {
        Log.i("CMS", "loading started");
    }

    public static void loadingHidden() {
        Log.i("CMS", "loading hidden");
    }
}
