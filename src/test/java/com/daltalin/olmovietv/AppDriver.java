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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import standin.ServerStandIn;

/**
 * Plays the TV's part around the app: the server stand-in, the activities the app starts (a stack
 * of controllers), remote keys, clicks, time, and what the screen shows. Used by AppStart and tests.
 */
public class AppDriver {
    /** A 1920x1080 TV screen, for @Config(qualifiers = AppDriver.TV). */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";
    public final ServerStandIn server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Why the app left (its root activity finished, or System.exit), null while it runs. */
    public String left;
    private final Application app = RuntimeEnvironment.getApplication();
    private int toasts;
    private static volatile boolean trapExit;

    /** Starts the server stand-in and points the app at it; list is the address list variant. */
    public AppDriver(String list) throws IOException {
        Path data = ServerStandIn.DATA;
        // a variant's folder (e.g. redirected/) is searched first, so it can override any file
        server = list.contains("/") ? new ServerStandIn(0, data.resolve(list).getParent(), data)
                : new ServerStandIn(0, data);
        // frames come with the app's clock (16 ms apart), so animations take their time
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // a remote control, not a touch screen: views focusable outside touch mode take focus
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Constants.MAIN_SERVER_ADDRESS_URL = "http://" + server.address() + "/" + list;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // a TV has an Android id (Robolectric's is null)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c0f7e3a9b1d2e4f");
        if (!(System.getSecurityManager() instanceof ExitTrap)) System.setSecurityManager(new ExitTrap());
        trapExit = true;
    }

    public void stop() {
        trapExit = false;
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Launches the manifest's launcher activity and draws its first frames; answers wait till the next step. */
    public Activity launch() {
        server.hold = true;
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idleFor(50);
        return top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The showing dialogs of the top activity, the latest last. */
    public List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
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
        String arg = step.substring(step.indexOf(':') + 1);
        try {
            if (step.startsWith("key:")) key(arg);
            else if (step.startsWith("click:")) click(arg);
            else if (step.startsWith("wait:")) waitFor(Double.parseDouble(arg));
            else throw new IllegalArgumentException("unknown step " + step);
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t.getCause() != null && !(t instanceof SecurityException)) t = t.getCause();
            if (!(t instanceof SecurityException) || !String.valueOf(t.getMessage()).startsWith("System.exit")) throw e;
            left = t.getMessage();
            System.out.println("[app] left: " + left);
        }
    }

    /** The remote key KEYCODE_NAME, down and up, to the showing dialog or else the activity. */
    public void key(String name) {
        int code;
        try {
            code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key " + name);
        }
        Dialog d = dialog();
        Window.Callback target = d != null ? d : top();
        Window window = d != null ? d.getWindow() : top().getWindow();
        long t = SystemClock.uptimeMillis();
        if (!target.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0))) {
            // unhandled arrows move the focus, as the window's view root does
            int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = window.getDecorView().findFocus();
            View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
            if (next != null) next.requestFocus(dir);
        }
        idleFor(0);
        target.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** Clicks the shown view whose text (or id name) is text, or its nearest clickable parent. */
    public void click(String text) {
        View v = null;
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0 && v == null; i--) v = find(ws.get(i), text);
        if (v == null) throw new IllegalArgumentException("nothing shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    private View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        try {
            if (v.getId() != View.NO_ID && text.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
        } catch (RuntimeException ignored) {
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Seconds of the app's time: the main looper's clock and the real time, in slices of 0.1 s. */
    public void waitFor(double seconds) {
        server.hold = false;
        for (long i = Math.round(seconds * 10); i > 0 && left == null; i--) {
            sleep(100);
            idleFor(100);
        }
        settle();
    }

    /** Lets okhttp answers and other threads' posts land: short sleeps, the app's clock alike. */
    public void settle() {
        server.hold = false;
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
            throw new RuntimeException(e);
        }
    }

    /** Starts the activities the app started, and closes the finished ones. */
    private void sync() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) start(next);
        for (int i = stack.size() - 1; i >= 0 && left == null; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            if (stack.size() == 1) {
                // the root's onDestroy may end the process (VideoListActivity), so it is not destroyed
                left = a.getClass().getSimpleName() + " finished";
                System.out.println("[app] left: " + left);
                return;
            }
            ActivityController<? extends Activity> c = stack.remove(i);
            if (i == stack.size()) {
                c.pause();
                stack.get(i - 1).restart().resume().windowFocusChanged(true);
                c.stop();
            }
            c.destroy();
        }
    }

    private void start(Intent intent) {
        Class<? extends Activity> cls = null;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (RuntimeException | ClassNotFoundException e) {
            System.out.println("[app] opens outside the app: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            return;
        }
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null) prev.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the first frame attaches the window
        c.windowFocusChanged(true);
        if (prev != null) prev.windowFocusChanged(false).stop();
    }

    /** The top screen's name: the activity, the title of a showing dialog, and the focused view. */
    public String screenName() {
        Dialog d = dialog();
        CharSequence title = d == null ? null : ((ShadowDialog) Shadow.extract(d)).getTitle();
        View f = (d != null ? d.getWindow() : top().getWindow()).getDecorView().findFocus();
        String focus = "";
        if (f != null) {
            List<String> t = collect(f, new ArrayList<>());
            focus = ", focus: " + (f.getId() == View.NO_ID ? f.getClass().getSimpleName() : f.getResources().getResourceEntryName(f.getId()))
                    + (t.isEmpty() ? "" : " \"" + t.get(0) + "\"");
        }
        return top().getClass().getSimpleName() + (d == null ? "" : " + dialog" + (title == null || title.length() == 0 ? "" : " \"" + title + "\"")) + focus;
    }

    /** The texts the top screen shows (visible TextViews, window by window), then new toasts. */
    public List<String> texts() {
        List<String> list = new ArrayList<>();
        for (View w : windows()) collect(w, list);
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View v = shown.get(toasts).getView();
            list.add("toast: " + (v == null ? "" : String.join(" ", collect(v, new ArrayList<>()))));
        }
        return list;
    }

    private static List<String> collect(View v, List<String> list) {
        if (v.getVisibility() != View.VISIBLE) return list;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) list.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), list);
        return list;
    }

    /** Draws the top activity, its dialogs and popup on top (centred), into target/screens/NAME.png. */
    public File screenshot(String name) throws IOException {
        List<View> ws = windows();
        View decor = ws.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : ws) {
            // view animations are computed at the drawing time, which Robolectric leaves at 0
            ReflectionHelpers.setField(ReflectionHelpers.getField(w, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        }
        decor.draw(canvas);
        for (View w : ws.subList(1, ws.size())) {
            canvas.save();
            canvas.translate((decor.getWidth() - w.getWidth()) / 2f, (decor.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restore();
        }
        File f = new File("target/screens/" + name.replaceAll("[/:\\s]", "_") + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /** Turns the app's System.exit into a SecurityException while the driver runs. */
    static class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            if (trapExit) throw new SecurityException("System.exit(" + status + ")");
        }
    }
}
