package com.daltalin.olmovietv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.*;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.HttpUtils;

import java.io.*;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import standin.ServerStandIn;

/** The TV's part around the app: server stand-in, started activities, keys, clicks, time, screen. */
public class AppDriver {
    /** A 1920x1080 TV screen, for @Config(qualifiers = AppDriver.TV). */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";
    /**
     * This is indexed by keyCode - KEYCODE_DPAD_UP, so the order must follow the codes UP, DOWN,
     * LEFT, RIGHT.
     */
    private static final int[] DIRS = {View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT};
    /**
     * The field is volatile because checkExit may run on any thread, including okhttp's.
     */
    private static volatile boolean trapExit;
    public final ServerStandIn server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents the app sent outside itself (e.g. the installer), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** Why the app left (root activity finished, System.exit), null while it runs. */
    public String left;
    private final Application app = RuntimeEnvironment.getApplication();
    private int toasts;

    /** Starts the server stand-in and points the app at it; list is the address list variant. */
    public AppDriver(String list) throws IOException {
        Path data = ServerStandIn.DATA;
        // a variant's folder (e.g. redirected/) is searched first, so it can override any file
        server = list.contains("/") ? new ServerStandIn(0, data.resolve(list).getParent(), data) : new ServerStandIn(0, data);
        // The app reads its address list from here, so it goes to this server.
        Constants.MAIN_SERVER_ADDRESS_URL = "http://" + server.address() + "/" + list;
        // Plain-http requests to any host go through this proxy port, so they reach the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // frames come with the app's clock, 16 ms apart, so animations take their time
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // a remote control, not a touch screen; and a TV has an Android id
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c0f7e3a9b1d2e4f");
        trapExit = true;
        // checkPermission is left empty so everything else stays allowed; only exit is refused.
        System.setSecurityManager(new SecurityManager() { // the app's System.exit throws while the driver runs
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                if (trapExit) throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    /** Stops the top activity (the player's timer with it) and the server. */
    public void stop() {
        // The top activity is stopped only while the app still runs; a finished root is left as it
        // is.
        if (left == null && !stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        // From here on, System.exit works again.
        trapExit = false;
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Launches the launcher activity, draws its first frames; answers wait till the next step. */
    public Activity launch() {
        server.hold = true;
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // This is 50 ms of main-looper time for the first frames.
        idleFor(50);
        return top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The top activity's showing dialogs, the latest last. */
    public List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            // The shown list can still hold dismissed dialogs, hence the isShowing check.
            if (d.isShowing() && c == top()) list.add(d);
        }
        return list;
    }

    public Dialog dialog() {
        List<Dialog> list = dialogs();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The top activity's windows, bottom first: its decor, its dialogs, a showing popup. */
    public List<View> windows() {
        List<View> list = new ArrayList<>();
        list.add(top().getWindow().getDecorView());
        for (Dialog d : dialogs()) list.add(d.getWindow().getDecorView());
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing()) list.add(p.getContentView().getRootView());
        return list;
    }

    /** Runs one step: key:NAME, click:TEXT or wait:SECONDS. */
    public void step(String step) {
        // Without a ':', arg is the whole step, and the step then fails as unknown.
        String arg = step.substring(step.indexOf(':') + 1);
        try {
            if (step.startsWith("key:")) key(arg);
            else if (step.startsWith("click:")) click(arg);
            else if (step.startsWith("wait:")) waitFor(Double.parseDouble(arg));
            else throw new IllegalArgumentException("unknown step " + step);
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t.getCause() != null && !(t instanceof SecurityException)) t = t.getCause();
            // Any other failure is rethrown unchanged. String.valueOf covers exceptions without a
            // message.
            if (!String.valueOf(t.getMessage()).startsWith("System.exit")) throw e;
            System.out.println("[app] left: " + (left = t.getMessage()));
        }
    }

    /** The remote key KEYCODE_NAME, down and up, to the showing dialog or else the activity. */
    public void key(String name) {
        int code;
        try {
            // For example, "DPAD_UP" resolves to KeyEvent.KEYCODE_DPAD_UP.
            code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key " + name);
        }
        Dialog d = dialog();
        Window.Callback target = d != null ? d : top();
        long t = SystemClock.uptimeMillis();
        // Only the four arrows (19 to 22) move focus; CENTER does not.
        if (!target.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0))
                && code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_RIGHT) {
            // an unhandled arrow moves the focus, as the window's view root does
            View focused = (d != null ? d.getWindow() : top().getWindow()).getDecorView().findFocus();
            View next = focused == null ? null : focused.focusSearch(DIRS[code - KeyEvent.KEYCODE_DPAD_UP]);
            if (next != null) next.requestFocus(DIRS[code - KeyEvent.KEYCODE_DPAD_UP]);
        }
        // Work posted by the down event runs before the up is sent.
        idleFor(0);
        // The up goes to the same target as the down, even if the down opened a dialog.
        target.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** Clicks the shown view whose text (or id name) is text, or its nearest clickable parent; a list row is chosen. */
    public void click(String text) {
        View v = null;
        List<View> ws = windows();
        // Windows are searched from the top, so a dialog's view wins over the activity's beneath
        // it.
        for (int i = ws.size() - 1; i >= 0 && v == null; i--) v = find(ws.get(i), text);
        if (v == null) throw new IllegalArgumentException("nothing shows " + text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isClickable() && v.getParent() instanceof AdapterView) { // a list's row: the list's item click
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
    }

    private static View find(View v, String text) {
        // isShown also requires every ancestor to be visible.
        if (!v.isShown()) return null;
        // && binds tighter than ||, so text matches only TextViews, while an id name matches any
        // view.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) || text.equals(idName(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String idName(View v) {
        int id = v.getId(); // a resource id has a package byte; NO_ID and generated ids don't
        // For example, id 0x7f0a0012 >>> 24 is 0x7f, so it is looked up by name.
        return id == View.NO_ID || id >>> 24 == 0 ? null : v.getResources().getResourceEntryName(id);
    }

    /** Seconds of the app's time: the main looper's clock and the real time, in slices of 0.1 s. */
    public void waitFor(double seconds) {
        server.hold = false;
        // For example, 2.5 s gives 25 slices. The loop stops early once the app has left.
        for (long i = Math.round(seconds * 10); i > 0 && left == null; i--) {
            sleep(100);
            idleFor(100);
        }
        settle();
    }

    /** Lets okhttp answers and other threads' posts land: short sleeps, the app's clock alike. */
    public void settle() {
        server.hold = false;
        // This runs at least 5 rounds (100 ms), then continues while okhttp calls are running, up
        // to 200 rounds (4 s).
        for (int i = 0; left == null && i < 200 && (i < 5 || HttpUtils.client.dispatcher().runningCallsCount() > 0); i++) {
            sleep(20);
            idleFor(20);
        }
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        sync();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activities the app started, and closes the finished ones. */
    private void sync() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) start(next);
        // The stack is walked from the top down, so removing the top resumes the one below before
        // lower entries are checked.
        for (int i = stack.size() - 1; i >= 0 && left == null; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            if (stack.size() == 1) {
                // not destroyed: the root's onDestroy may end the process (VideoListActivity)
                System.out.println("[app] left: " + (left = a.getClass().getSimpleName() + " finished"));
                return;
            }
            ActivityController<?> c = stack.remove(i);
            // This is true only when the removed activity was the top. The order follows a real
            // switch: pause, resume the one beneath, then stop.
            if (i == stack.size()) {
                c.pause();
                stack.get(i - 1).restart().resume().windowFocusChanged(true);
                c.stop();
            }
            c.destroy();
        }
    }

    private void start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            // An implicit intent has no component, and its getComponent() throws. A class outside
            // the app is not found. Both are recorded as leaving the app.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (RuntimeException | ClassNotFoundException e) {
            System.out.println("[app] opens outside the app: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            outside.add(intent);
            return;
        }
        ActivityController<?> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The previous activity is paused before the new one is built, and stopped only after the
        // new one has focus.
        if (prev != null) prev.pause();
        ActivityController<?> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the first frame attaches the window
        c.windowFocusChanged(true);
        if (prev != null) prev.windowFocusChanged(false).stop();
    }

    /** The top screen's name: the activity, the title of a showing dialog, and the focused view. */
    public String screenName() {
        Dialog d = dialog();
        CharSequence title = d == null ? null : ((ShadowDialog) Shadow.extract(d)).getTitle();
        String s = top().getClass().getSimpleName() + (d == null ? "" : " + dialog")
                + (title == null || title.length() == 0 ? "" : " \"" + title + "\"");
        View f = (d != null ? d.getWindow() : top().getWindow()).getDecorView().findFocus();
        if (f == null) return s;
        List<String> t = collect(f, new ArrayList<>());
        String id = idName(f);
        return s + ", focus: " + (id != null ? id : f.getClass().getSimpleName()) + (t.isEmpty() ? "" : " \"" + t.get(0) + "\"");
    }

    /** The texts the top screen shows (visible TextViews, window by window), then a new toast. */
    public List<String> texts() {
        List<String> list = new ArrayList<>();
        for (View w : windows()) collect(w, list);
        // Only a toast newer than the last call to texts() is reported.
        if (ShadowToast.shownToastCount() > toasts) list.add("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        return list;
    }

    private static List<String> collect(View v, List<String> list) {
        // INVISIBLE and GONE subtrees are skipped.
        if (v.getVisibility() != View.VISIBLE) return list;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) list.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), list);
        return list;
    }

    /** Draws the top activity, then its dialogs and popup centred on it, into target/screens/NAME.png. */
    public File screenshot(String name) throws IOException {
        List<View> ws = windows();
        View decor = ws.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : ws) {
            // view animations run at the drawing time, which Robolectric leaves at 0
            ReflectionHelpers.setField(ReflectionHelpers.getField(w, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            canvas.save();
            // Dialogs and the popup are centred, because their own window position is not applied
            // here.
            if (w != decor) canvas.translate((decor.getWidth() - w.getWidth()) / 2f, (decor.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restore();
        }
        // For example, "wait:2.5" becomes "wait_2.5.png".
        File f = new File("target/screens/" + name.replaceAll("[/:\\s]", "_") + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }
}
