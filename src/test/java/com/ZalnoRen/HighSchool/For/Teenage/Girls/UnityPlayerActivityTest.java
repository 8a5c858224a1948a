package com.ZalnoRen.HighSchool.For.Teenage.Girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Set by launch; a test that launches again replaces both, and later calls act on the newest
     * activity.
     */
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    /**
     * The property is global to the JVM, so it is removed after each test, or the next test would
     * see this one's ready IDs.
     */
    @After
    public void clearAds() {
        System.clearProperty("cms.ads");
    }

    void launch(String ads) {
        System.setProperty("cms.ads", ads);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the whole log again on each call, so list indices count from the first line the test
     * caused.
     */
    static List<String> game() {
        return logged("Unity");
    }

    /**
     * Lines sent to WebelinxCMS lose that prefix, so "WebelinxCMS.ShowMessage(x)" reads
     * "ShowMessage(x)", while "GlobalVariables.DisableLog()" keeps its own.
     */
    static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        // The activity's own verbose lines share the tag "Unity"; the stand-ins log at INFO.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.INFO) lines.add(item.msg.replace("WebelinxCMS.", ""));
        }
        return lines;
    }

    @Test
    public void launchShowsPlayerWithBannerLayoutAndStartsAnalytics() {
        launch("");
        // The player must be the activity's content view, holding as its first child a layout
        // pinned to the top centre, into which banners go.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity.mUnityPlayer, content);
        assertSame(activity, UnityPlayer.currentActivity);
        View layout = activity.mUnityPlayer.getChildAt(0);
        assertTrue(layout instanceof LinearLayout);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
        assertTrue(logged("Flurry").contains("init " + activity.getString(R.string.FlurryKey)));
        assertTrue(game().contains("GlobalVariables.DisableLog()"));
    }

    @Test
    public void lifecycleReachesCmsPlayerAndAnalytics() {
        launch("");
        controller.pause().resume();
        assertTrue(logged("CMS").containsAll(Arrays.asList("pause", "resume")));
        assertTrue(game().containsAll(Arrays.asList("pause", "resume")));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape).windowFocusChanged(false);
        assertTrue(game().contains("configurationChanged " + Configuration.ORIENTATION_LANDSCAPE));
        assertTrue(game().contains("windowFocusChanged false"));
        // Stopping ends the Flurry session; only destroy makes the player quit.
        controller.pause().stop();
        assertTrue(logged("Flurry").contains("session end"));
        controller.destroy();
        assertTrue(game().contains("quit"));
    }

    @Test
    public void inputEventsGoToPlayer() {
        launch("");
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // This constructor makes an ACTION_MULTIPLE event carrying the characters "abc".
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "abc", 0, 0)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 5, 5, 0)));
        // Each of the four dispatches must be handed to the player, so four injectEvent lines are
        // expected.
        assertEquals(4, game().stream().filter(line -> line.startsWith("injectEvent")).count());
    }

    @Test
    public void cmsStartShowsStartInterstitialOnlyWhenReady() {
        launch("0");
        idle();
        // subList(1, 7) skips the first line, GlobalVariables.DisableLog(). With ID 0 ready the
        // start interstitial is shown during launch, and its Finished#0 arrives only after idle,
        // behind a second HideFakeLoadingCallback().
        assertEquals(Arrays.asList("OnCMSReady(true)", "HideFakeLoadingCallback()",
                "ShowMessage(Prikazan je start interstitial sa ID-jem 0)", "resume",
                "HideFakeLoadingCallback()", "InterstitialStatus(Finished#0)"),
                game().subList(1, 7));
        // Drops the first launch's lines, so the next list holds only what the launch with no
        // ready IDs logged: no ShowMessage and no InterstitialStatus.
        ShadowLog.reset();
        launch("");
        idle();
        assertEquals(Arrays.asList("GlobalVariables.DisableLog()", "OnCMSReady(true)",
                "HideFakeLoadingCallback()", "resume"), game());
    }

    @Test
    public void bannersShowReplaceHideAndReportStatus() {
        launch("1");
        ViewGroup layout = (ViewGroup) activity.mUnityPlayer.getChildAt(0);
        activity.IsBannerAvailable("1");
        activity.IsBannerAvailable("2");
        activity.ShowBanner("1");
        // The idle lets the banner be laid out, so the height sent in BannerShowned is the
        // measured pixel height, which must be above zero.
        idle();
        View first = layout.getChildAt(0);
        assertEquals(1, layout.getChildCount());
        assertTrue(game().contains("BannerShowned(" + first.getHeight() + ")"));
        assertTrue(first.getHeight() > 0);
        // Showing again swaps in a new banner view instead of adding a second one.
        activity.ShowBanner("1");
        assertEquals(1, layout.getChildCount());
        assertNotSame(first, layout.getChildAt(0));
        activity.HideBanner();
        assertEquals(0, layout.getChildCount());
        activity.ShowBanner("2");
        assertTrue(game().containsAll(Arrays.asList("BannerStatus(Ready)",
                "BannerStatus(NotReady)", "BannerAvailable()",
                "BannerUnavailable()")));
        // Only two calls use ID 2, IsBannerAvailable and ShowBanner, so each of them must report
        // NotReady once.
        assertEquals(2, game().stream().filter(line -> line.equals("BannerStatus(NotReady)")).count());
    }

    @Test
    public void interstitialsReportFinishedOrNotReady() {
        launch("1");
        activity.ShowInterstitial("1");
        assertTrue(game().contains("ShowMessage(Prikazan je interstitial sa ID-jem 1)"));
        // ShowMessage is sent at once when the ad is shown, but Finished#1 comes only from the
        // posted close.
        idle();
        assertTrue(game().contains("InterstitialStatus(Finished#1)"));
        activity.ShowInterstitial("2");
        assertTrue(game().contains("InterstitialStatus(NotReady#2)"));
        // A non-exit ID that fails leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitIdEndsActivityWhetherShownOrNot() {
        // ID 3 ends the activity in three cases: shown with an ad ready (without a Finished#3),
        // with no ad, and even through ShowInterstitial.
        launch("3");
        activity.ShowExitInterstitial("3");
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(game().contains("InterstitialStatus(Finished#3)"));
        launch("");
        activity.ShowExitInterstitial("3");
        assertTrue(activity.isFinishing());
        launch("");
        activity.ShowInterstitial("3");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedVideoReportsRewardOrNotReady() {
        launch("2");
        activity.ShowVideoReward("2");
        // The reward is posted with the close, so Reward#2 needs this idle; NotReady#5 is sent at
        // once.
        idle();
        activity.ShowVideoReward("5");
        assertTrue(game().containsAll(Arrays.asList("VideoRewardStatus(Reward#2)",
                "VideoRewardStatus(NotReady#5)")));
    }

    @Test
    public void statusChecksAnswerTheirOwnGameMethod() {
        launch("1");
        for (String id : new String[] {"1", "2"}) {
            activity.IsInterstitialAvailable(id);
            activity.IsVideoRewardAvailable(id);
            activity.IsStickeeAdsAvailable(id);
            activity.IsADreadyForActionForID(id);
        }
        // The last eight lines must come in call order, one per check, each naming its own game
        // method.
        assertEquals(Arrays.asList("InterstitialStatus(Ready#1)", "VideoRewardStatus(Ready#1)",
                "StickeeStatus(Ready#1)", "ADstatus(Ready#1)",
                "InterstitialStatus(NotReady#2)", "VideoRewardStatus(NotReady#2)",
                "StickeeStatus(NotReady#2)", "ADstatus(NotReady#2)"),
                game().subList(game().size() - 8, game().size()));
    }

    @Test
    public void flurryEventsLogEventWithParameter() {
        launch("");
        // "Level#Stage#3" is split on '#' into event Level and parameter Stage=3; with only two
        // parts the third index is missing and the call throws.
        activity.FlurryEvents("Level#Stage#3");
        assertTrue(logged("Flurry").contains("event Level {Stage=3}"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> activity.FlurryEvents("Level#Stage"));
    }

    @Test
    public void notificationIsScheduledShownReplacedAndCancelled() {
        // Set before launch, so alarms fire as the shadow clock advances.
        ShadowAlarmManager.setAutoSchedule(true);
        launch("");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.SendNotification("90", "msg", 5);
        activity.SendNotification("90", "msg", 5);
        // The same delay, text and ID 5 twice still leave one alarm, the second replacing the
        // first.
        assertEquals(1, alarms.getScheduledAlarms().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertEquals(0, notifications.getActiveNotifications().length);
        // Delays are in seconds: nothing is shown at 89 seconds and ID 5 is shown by 91.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, notifications.getActiveNotifications()[0].getId());
        assertEquals("msg", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());
        activity.SendNotification("60", "later", 5);
        activity.SendNotification("60", "other", 6);
        // Rescheduling 5 and then cancelling it leaves only the alarm for 6.
        activity.CancelNotification(5);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertThrows(NumberFormatException.class, () -> activity.SendNotification("soon", "msg", 7));
    }
}
