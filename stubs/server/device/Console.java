// Device stand-in: the device console. Keeps the activity stack as the host does, reads commands, prints the screen.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs inside the Robolectric sandbox on the main thread. Time passes on the device (the main looper's
 * clock, in step with real time) only while the console idles: after each command and during wait.
 */
public class Console {
    private final PrintStream out = System.out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Shown> stack = new ArrayList<>();
    private Activity lastTop;
    private int toastsSeen;
    private Bitmap frame;

    /** An activity on the back stack and how it was started. */
    private static class Shown {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        boolean paused, stopped;

        Activity activity() {
            return controller.get();
        }
    }

    void run() throws Exception {
        try {
            // the launcher's screen as it first shows, before the host acts on what the app did next
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
            lastTop = top().activity();
            out.println("[activity] " + lastTop.getClass().getName());
            screen();
        } catch (Throwable t) {
            crash(t);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        boolean echo = System.console() == null;
        while (true) {
            if (!echo) {
                out.print("> ");
                out.flush();
            }
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) break;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (echo) out.println("> " + line);
            try {
                if (line.equals("screen")) {
                    screen();
                } else {
                    command(line);
                    settle(300);
                }
            } catch (Throwable t) {
                crash(t);
            }
            toasts();
        }
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? line.substring(w[0].length()).trim() : "";
        switch (w[0]) {
            case "tap":
                View v = find(arg);
                if (v != null) tap(v);
                break;
            case "type":
                View field = w.length > 2 ? find(w[1]) : null;
                if (field instanceof TextView) {
                    field.requestFocus();
                    ((TextView) field).setText(unquote(w[2]));
                    if (field instanceof EditText) ((EditText) field).setSelection(((EditText) field).length());
                } else if (field != null) {
                    out.println("[device] " + w[1] + " takes no text");
                }
                break;
            case "key":
                View edit = w.length > 2 ? find(w[1]) : null;
                if (edit instanceof TextView) key((TextView) edit, w[2].toUpperCase());
                break;
            case "swipe":
                View area = w.length > 2 ? find(w[1]) : null;
                if (area != null) swipe(area, w[2].toLowerCase());
                break;
            case "back":
                List<View> windows = windows(false);
                if (windows.isEmpty()) break;
                View root = windows.get(windows.size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                settle((long) (Double.parseDouble(arg) * 1000));
                break;
            case "shot":
                shot(arg);
                break;
            default:
                out.println("[device] commands: screen, tap ID|\"text\", type ID TEXT, key ID ENTER|SEARCH|SEND,"
                        + " swipe ID up|down|left|right, back, wait SECONDS, shot FILE.png, quit");
        }
    }

    // ---- the host: activity stack and time ----

    private Shown top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Starts an activity of this app on top of the stack, as the system does for a recorded start. */
    private void launch(Intent intent, int requestCode) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) c = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // An intent that resolves to nothing, or to another app's activity, is only reported here,
        // and the stack stays as it was. On Android, the first makes startActivity throw
        // ActivityNotFoundException, and the second starts the other app's activity on top.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            out.println("[device] no app on this device for " + intent);
            return;
        }
        Shown below = top();
        if (below != null && !below.paused) {
            below.controller.pause();
            below.paused = true;
        }
        Shown s = new Shown();
        s.intent = intent;
        s.requestCode = requestCode;
        // Every start builds a fresh instance and pushes it on the one stack, whatever the
        // intent's flags or the activity's launch mode. On Android, flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP, and modes such as singleTask, can
        // reuse an existing instance or clear the activities above it instead.
        s.controller = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), parcelled(intent));
        stack.add(s);
        s.controller.setup();
        if (below != null && !below.stopped && !translucent(s.activity())) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** The intent as the receiving screen gets it on a phone: a copy made through a Parcel. */
    public static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Launches the activities the app started and removes the ones it finished. */
    private void moveActivities() throws Exception {
        Shown top = top();
        if (top == null) return;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top.activity()).getNextStartedActivityForResult()) != null) started.add(next);
        Collections.reverse(started); // recorded newest first
        for (ShadowActivity.IntentForResult s : started) launch(s.intent, s.requestCode);

        Shown oldTop = top();
        Shown finishedTop = null;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Shown s = stack.get(i);
            if (!s.activity().isFinishing()) continue;
            if (!s.paused) s.controller.pause();
            if (!s.stopped) s.controller.stop();
            s.controller.destroy();
            stack.remove(i);
            if (s == oldTop) finishedTop = s;
        }
        Shown now = top();
        if (now != null && now != oldTop) {
            if (now.stopped) now.controller.restart();
            // A result is passed on only when the activity that finished was the top one, and it
            // goes to whichever activity is now on top. Android delivers the result to the
            // activity that called startActivityForResult, even when that caller is not the new
            // top or the finished activity was below the top.
            if (finishedTop != null && finishedTop.requestCode >= 0) {
                ShadowActivity done = shadowOf(finishedTop.activity());
                shadowOf(now.activity()).receiveResult(finishedTop.intent, done.getResultCode(), parcelled(done.getResultIntent()));
            }
            now.controller.resume();
            now.paused = now.stopped = false;
        }
        Activity a = now == null ? null : now.activity();
        if (a != lastTop) out.println(a == null ? "[device] the app has closed" : "[activity] " + a.getClass().getName());
        lastTop = a;
    }

    /** Idles the main looper for this many real milliseconds, its clock keeping step, drawing a frame now and then. */
    private void settle(long millis) throws Exception {
        long start = System.nanoTime(), done = 0, drawn = 0;
        do {
            Thread.sleep(10);
            long due = (System.nanoTime() - start) / 1000000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due - done));
            done = due;
            moveActivities();
            if (done - drawn >= 50 || done >= millis) {
                render();
                drawn = done;
            }
        } while (done < millis);
    }

    private static boolean translucent(Activity a) {
        TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean yes = t.getBoolean(0, false);
        t.recycle();
        return yes;
    }

    /** Window roots, bottom first: the top activity (and those a translucent one shows) and the dialogs and popups over it. */
    private List<View> windows(boolean underneath) {
        List<View> roots = new ArrayList<>();
        int i = stack.size() - 1;
        while (underneath && i > 0 && translucent(stack.get(i).activity())) i--;
        for (; i >= 0 && i < stack.size(); i++) roots.add(stack.get(i).activity().getWindow().getDecorView());
        if (roots.isEmpty()) return roots;
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int j = all.indexOf(roots.get(roots.size() - 1)) + 1; j < all.size(); j++) {
            View v = all.get(j);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if (v.isShown() && lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) roots.add(v);
        }
        return roots;
    }

    // ---- what the screen shows ----

    private void screen() {
        Shown top = top();
        if (top == null) {
            out.println("(no activity)");
            return;
        }
        for (View root : windows(false)) {
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            out.println(type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    ? "[" + top.activity().getClass().getSimpleName() + "]"
                    : type == WindowManager.LayoutParams.TYPE_APPLICATION ? "[dialog]" : "[popup]");
            print(root, 1);
        }
    }

    private static boolean seen(View v) {
        return v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(new Rect());
    }

    private void print(View v, int depth) {
        if (!seen(v)) return;
        ViewGroup g = v instanceof ViewGroup ? (ViewGroup) v : null;
        int shownChildren = 0;
        for (int i = 0; g != null && i < g.getChildCount(); i++) if (seen(g.getChildAt(i))) shownChildren++;
        // plain wrappers (no id, not clickable, one child) are left out of the tree
        if (g == null || v.getId() != View.NO_ID || v.isClickable() || shownChildren != 1) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < depth; i++) b.append("  ");
            out.println(b.append(describe(v)));
            depth++;
        }
        for (int i = 0; g != null && i < g.getChildCount(); i++) print(g.getChildAt(i), depth);
    }

    private static String describe(View v) {
        Class<?> c = v.getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        StringBuilder b = new StringBuilder(c.getSimpleName());
        String id = idName(v);
        if (id != null) b.append(" #").append(id);
        if (v instanceof TextView) {
            String text = shown((TextView) v);
            CharSequence hint = ((TextView) v).getHint();
            if (!text.isEmpty()) b.append(" \"").append(text).append('"');
            else if (hint != null && hint.length() > 0) b.append(" hint=\"").append(clip(hint)).append('"');
        } else if (v.getContentDescription() != null) {
            b.append(" desc=\"").append(clip(v.getContentDescription())).append('"');
        }
        if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        if (v.isSelected()) b.append(" [selected]");
        if (!v.isEnabled()) b.append(" [disabled]");
        return b.toString();
    }

    /** The text as drawn (password dots, all caps). */
    private static String shown(TextView t) {
        CharSequence s = t.getText();
        TransformationMethod m = t.getTransformationMethod();
        return clip(m == null ? s : m.getTransformation(s, t));
    }

    private static String clip(CharSequence s) {
        String t = s.toString().replace("\n", "\\n");
        return t.length() > 80 ? t.substring(0, 80) + "…" : t;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null; // not a resource id
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void toasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text");
            View view = shown.get(i).getView();
            if (text == null && view != null) text = texts(view, new StringBuilder());
            out.println("[toast] " + text);
        }
        toastsSeen = shown.size();
    }

    private static StringBuilder texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(b.length() > 0 ? " " : "").append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), b);
        }
        return b;
    }

    private void crash(Throwable t) {
        out.println("[crash] the app threw:");
        t.printStackTrace(out);
    }

    // ---- the finger and the keys ----

    /** A view on screen by its id name, or ("text") the first whose text is, else contains, that text; topmost window first. */
    private View find(String what) {
        boolean byText = what.startsWith("\"");
        String key = unquote(what);
        List<View> windows = windows(false);
        View partial = null;
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> views = new ArrayList<>();
            collect(windows.get(i), views);
            for (View v : views) {
                if (!byText && key.equals(idName(v))) return v;
                if (byText && v instanceof TextView) {
                    String text = ((TextView) v).getText().toString().trim();
                    if (text.equals(key)) return v;
                    if (partial == null && !key.isEmpty() && text.contains(key)) partial = v;
                }
            }
        }
        if (partial == null) out.println("[device] nothing on screen matches " + what);
        return partial;
    }

    private static void collect(View v, List<View> views) {
        if (!seen(v)) return;
        views.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), views);
        }
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private void tap(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        long down = SystemClock.uptimeMillis();
        touch(v.getRootView(), down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        touch(v.getRootView(), down, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY());
    }

    /** A finger drag over the view in that direction: up moves the finger up (towards the end of a list). */
    private void swipe(View v, String direction) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        float x = r.exactCenterX(), y = r.exactCenterY(), dx = 0, dy = 0;
        switch (direction) {
            case "up": y = r.bottom - r.height() / 5f; dy = -0.6f * r.height(); break;
            case "down": y = r.top + r.height() / 5f; dy = 0.6f * r.height(); break;
            case "left": x = r.right - r.width() / 5f; dx = -0.6f * r.width(); break;
            case "right": x = r.left + r.width() / 5f; dx = 0.6f * r.width(); break;
            default: out.println("[device] swipe up, down, left or right"); return;
        }
        long down = SystemClock.uptimeMillis();
        touch(v.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(v.getRootView(), down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(v.getRootView(), down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private void key(TextView v, String action) {
        if (action.equals("ENTER")) {
            v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else if (action.equals("SEARCH")) {
            v.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else if (action.equals("SEND")) {
            v.onEditorAction(EditorInfo.IME_ACTION_SEND);
        } else {
            out.println("[device] keys: ENTER, SEARCH, SEND");
        }
    }

    /** Draws the shown windows (dialogs over a dim) as the display does; this also moves scrolls and flings on. */
    private Bitmap render() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        if (frame == null) frame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels), at = new Rect();
        for (View root : windows(true)) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        return frame;
    }

    private void shot(String file) throws Exception {
        Bitmap bitmap = render();
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("[device] wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
