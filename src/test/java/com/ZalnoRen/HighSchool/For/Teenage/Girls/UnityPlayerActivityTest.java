package com.ZalnoRen.HighSchool.For.Teenage.Girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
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
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    @After
    public void clearAds() {
        System.clearProperty("cms.ads");
    }

    void launch(String ads) {
        System.setProperty("cms.ads", ads);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    @Test
    public void launchShowsPlayerWithBannerLayoutAndStartsAnalytics() {
        launch("");
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity.mUnityPlayer, content);
        assertSame(activity, UnityPlayer.currentActivity);
        View layout = activity.mUnityPlayer.getChildAt(0);
        assertTrue(layout instanceof LinearLayout);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
        assertTrue(logged("Flurry").contains("init " + activity.getString(R.string.FlurryKey)));
        assertTrue(logged("Unity").contains("GlobalVariables.DisableLog()"));
    }
}
