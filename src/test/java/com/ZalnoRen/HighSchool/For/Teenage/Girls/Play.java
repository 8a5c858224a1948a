package com.ZalnoRen.HighSchool.For.Teenage.Girls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The host's part of a run: launches the activity, then makes the game's calls that the file
 * named by -Dplay holds, one a line (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        // Lets an alarm's PendingIntent fire once the shadow clock passes its time, which is what
        // makes a wait show scheduled notifications.
        ShadowAlarmManager.setAutoSchedule(true);
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // A limit of two keeps the arguments whole: "touch 10 20" gives the command "touch"
            // and the rest "10 20".
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("wait")) {
                // "wait 90" moves the clock 90 seconds, firing any alarm due by then, and then
                // every notification still active is printed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
                NotificationManager manager =
                        (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                for (StatusBarNotification shown : manager.getActiveNotifications()) {
                    System.out.println("notification " + shown.getId() + ": "
                            + shown.getNotification().extras.getString(Notification.EXTRA_TITLE) + " - "
                            + shown.getNotification().extras.getString(Notification.EXTRA_TEXT));
                }
            } else if (words[0].equals("key")) {
                int code = Integer.parseInt(rest);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else if (words[0].equals("touch")) {
                String[] xy = rest.split(" ");
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point and time make one tap.
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                            Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                }
            } else {
                // The rest is split on '|': "SendNotification 60|hi|5" gives three arguments, and
                // a bare method name gives none.
                call(activity, words[0], rest.isEmpty() ? new String[0] : rest.split("\\|"));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
    }

    /**
     * Takes the first declared method with this name and argument count; int parameters are parsed
     * with Integer.valueOf and every other parameter gets the raw string.
     */
    static void call(UnityPlayerActivity activity, String name, String[] args) throws Exception {
        for (Method method : UnityPlayerActivity.class.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(args[i]) : args[i];
            }
            method.setAccessible(true);
            method.invoke(activity, values);
            return;
        }
        // Reached when no method matches, which ends the run with this exception.
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }
}
