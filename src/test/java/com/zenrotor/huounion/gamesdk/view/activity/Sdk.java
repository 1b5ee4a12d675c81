/*
 * Gives both activity test classes one way to move the main looper forward, act on the newest
 * dialog and read the captured log. An SDK call, its posted answer and the check on its effect
 * then happen in a fixed order.
 */
package com.zenrotor.huounion.gamesdk.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests of both screens share: the SDK's answers, its log and the network. */
final class Sdk {

    /** Delivers the answers that the SDK stand-in posted on the main looper. */
    static void answer() {
        // idle() runs the tasks queued on the main looper. SDK answers are posted there, so a
        // callback reaches the activity only once this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the latest dialog and delivers what that click posted. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        answer();
    }

    static boolean logged(String tag, String text) {
        // Matches a substring of any message under the tag, so "init" also matches "init
        // landscape=true". Lines pile up until ShadowLog.clear().
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means a null active network, not a disconnected one. Call this before start(),
        // since init reads the network during setup.
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Exit result 0 keeps the game, 1 kills it. */
    static void assertExitResults(Activity activity) {
        ((IHuoUnionSDKCallback) activity).onExitGameResult(0);
        assertFalse(activity.isFinishing());
        ((IHuoUnionSDKCallback) activity).onExitGameResult(1);
        assertTrue(activity.isFinishing());
    }

    /** The restart, new intent "game.again", result 7 8 and permission result 9 that a test forwarded reached the SDK. */
    static void assertForwarded() {
        assertTrue(logged(HuoUnionHelper.TAG, "onRestart"));
        // An Intent's toString includes its action, so the action text is enough to find the
        // forwarded intent in the log.
        assertTrue(logged(HuoUnionHelper.TAG, "game.again"));
        assertTrue(logged(HuoUnionHelper.TAG, "onActivityResult 7 8"));
        assertTrue(logged(HuoUnionHelper.TAG, "onRequestPermissionsResult 9 [android.permission.CAMERA]"));
    }
}
