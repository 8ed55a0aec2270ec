import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): launches the manifest's launcher activity under Robolectric,
 * the Android host that runs here, follows the activities it starts, and after each step prints
 * the screen (activity, visible texts, dialog, toast) and saves a PNG of it in target/screens.
 * -Dsteps="type email a@b.c; click login; back; wait" drives it as a user would (ids by name);
 * -Dsteps=@FILE reads the steps a line each from FILE, a named pipe for typing them one by one.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        settle();
        show("start");
        String steps = System.getProperty("steps", "");
        BufferedReader in = new BufferedReader(steps.startsWith("@") ? new FileReader(steps.substring(1)) : new StringReader(steps.replace(';', '\n')));
        for (String step; (step = in.readLine()) != null; ) {
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty()) continue;
            Activity a = stack.peek().get();
            switch (w[0]) {
                case "type": ((EditText) find(a, w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "click": find(a, w[1]).performClick(); break;
                case "longclick": find(a, w[1]).performLongClick(); break;
                case "dialog": ((Dialog) ShadowDialog.getLatestDialog()).findViewById(id(w[1])).performClick(); break;
                case "tap": tap(step.trim().substring(4)); break;
                case "touch": touch(find(a, w[1]), w[2].split(" ")); break;
                case "back": a.onBackPressed(); break;
                case "wait": break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            settle();
            show(step.trim());
        }
    }

    private int id(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "dorterex.myapplication");
        return id != 0 ? id : RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
    }

    private View find(Activity a, String name) {
        View v = a.findViewById(id(name));
        if (v == null) throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** Taps the shown text (in the open dialog first): a list row is chosen, else its clickable view clicked. */
    private void tap(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
        if (v == null) v = withText(stack.peek().get().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no text " + text);
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** A finger's tap at X Y (dp from the view's top left corner). */
    private void touch(View v, String[] xy) {
        float density = v.getResources().getDisplayMetrics().density;
        float x = Float.parseFloat(xy[0]) * density, y = Float.parseFloat(xy[1]) * density;
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Idles the main looper while the backend answers, opening what the app starts, closing what it finishes. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("settle.ms", 2500);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (!stack.peek().get().isFinishing()) stack.peek().pause().stop();
                open(next);
                end = System.currentTimeMillis() + Long.getLong("settle.ms", 2500);
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c != stack.peek() && c.get().isFinishing()) { stack.remove(c); c.destroy(); }
            }
            Thread.sleep(10);
        }
    }

    private void show(String step) throws Exception {
        Activity a = stack.peek().get();
        StringBuilder out = new StringBuilder("== after [" + step + "]: " + a.getClass().getName() + "\n");
        texts(a.getWindow().getDecorView(), out);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) { out.append("-- dialog\n"); texts(d.getWindow().getDecorView(), out); }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        new java.io.File("target/screens").mkdirs();
        String file = "target/screens/" + (shot++) + ".png";
        try (FileOutputStream png = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, png); }
        System.out.print(out.append("-- picture: ").append(file).append("\n"));
    }

    private void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(((TextView) v).getText()).append("\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
