/*
 * Drives the app under Robolectric from a list of text steps and reports the screen after each
 * one. start parses each step and acts on the activity at the top of stack. Every step is then
 * followed by settle, which runs the main looper and mirrors the activities the app starts or
 * finishes onto that stack, and then by show, which prints and paints the top activity's windows.
 * settle records an intent that leaves the app in outside, answer consumes it and show reports it,
 * while chat and clip keep the last values show printed so that only changes appear.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): launches the manifest's launcher activity under Robolectric,
 * the Android host that runs here, follows the activities it starts, and after each step prints
 * the screen (activity, visible texts, open dialogs and popups, toast, an activity started outside
 * the app, the chat opened and the clipboard when they change) and saves a PNG of it in target/screens.
 * -Dsteps="type email a@b.c; click login; back; wait" drives it as a user would (ids by name);
 * -Dsteps=@FILE reads the steps a line each from FILE, a named pipe for typing them one by one.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Controllers of the open activities, with the top one at the head; every step and every
     * report acts on peek(), and settle never pops the last one, so the stack stays non-empty
     * after the first open.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Numbers the PNGs in order, so the start screen is 0.png and the screen after the n-th
     * executed step is n.png.
     */
    private int shot;
    /** An activity started outside the app (camera, gallery, crop), waiting for its answer. */
    private Intent outside;
    /**
     * Last chat and clipboard values printed; both start null, so nothing is printed for them
     * until a first value appears.
     */
    private String chat, clip;

    @Test
    public void start() throws Exception {
        // Resolved from the package manager, so the activity the manifest marks as launcher is the
        // one started; the launch step reuses this same intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        settle();
        show("start");
        String steps = System.getProperty("steps", "");
        BufferedReader in = new BufferedReader(steps.startsWith("@") ? new FileReader(steps.substring(1)) : new StringReader(steps.replace(';', '\n')));
        for (String step; (step = in.readLine()) != null; ) {
            // Split on single spaces into at most three parts (command, id name, rest kept whole),
            // so "type name Ann Lee" types "Ann Lee"; a blank line gives an empty command and is
            // skipped.
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty()) continue;
            // Read afresh on each step because the previous step may have opened or closed an
            // activity.
            Activity a = stack.peek().get();
            switch (w[0]) {
                // A type step with no text clears the field; a view that is not an EditText throws
                // ClassCastException.
                case "type": ((EditText) find(a, w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "click": find(a, w[1]).performClick(); break;
                case "longclick": find(a, w[1]).performLongClick(); break;
                // Because id falls back to the platform's ids, names such as button1 reach an
                // alert dialog's own buttons.
                case "dialog": ((Dialog) ShadowDialog.getLatestDialog()).findViewById(id(w[1])).performClick(); break;
                // Taken from the trimmed step after "tap ", so the text may contain spaces.
                case "tap": tap(step.trim().substring(4)); break;
                // Needs at least X Y after the id: with two numbers it taps, with four it drags.
                case "touch": case "drag": touch(find(a, w[1]), w[2].split(" ")); break;
                case "menu": a.openOptionsMenu(); break;
                case "answer": answer(a, w[1]); break;
                // Starts the launcher again from the top activity; settle then pushes the new
                // instance.
                case "launch": a.startActivity(launch); break;
                case "back": a.onBackPressed(); break;
                case "wait": break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            // Runs before show so that what the step set off (network answers, new or finishing
            // activities) is on the screen that gets printed.
            settle();
            show(step.trim());
        }
    }

    /**
     * Looks the name up among the app package's ids and, if getIdentifier returns 0 there, among
     * the platform's; a name found in neither yields 0.
     */
    private int id(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "dorterex.myapplication");
        return id != 0 ? id : RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
    }

    private View find(Activity a, String name) {
        // Searches only the activity's own window, not dialogs or popups over it; the dialog and
        // tap steps reach those.
        View v = a.findViewById(id(name));
        if (v == null) throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The activity's window and those open over it (dialogs, popups, menus), the topmost last. */
    private List<View> windows(Activity a) {
        // The list runs in the order windows were added; an activity not found gives indexOf -1,
        // so index 0 and every window. It is copied because subList is a view of the global list,
        // which changes as windows open and close.
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        return new ArrayList<>(all.subList(Math.max(0, all.indexOf(a.getWindow().getDecorView())), all.size()));
    }

    /** Taps the shown text (in the topmost window first): its clickable view is clicked, else its list row chosen. */
    private void tap(String text) {
        View v = null;
        List<View> windows = windows(stack.peek().get());
        // Searches the windows from the topmost down, so a text present both in a dialog and
        // behind it hits the dialog.
        for (int i = windows.size() - 1; v == null && i >= 0; i--) v = withText(windows.get(i), text);
        if (v == null) throw new IllegalArgumentException("no text " + text);
        // Walks up from the matched view: a clickable view reached first wins, but if a list row
        // (a direct child of an AdapterView) is reached first, that row is chosen by position and
        // id, as a real tap on it would.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.isClickable()) break;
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

    /** A finger's tap at X Y, or its drag from there by DX DY in ten moves (dp from the view's top left corner). */
    private void touch(View v, String[] p) {
        // Step numbers are dp: with density 2, "drag list 10 20 0 50" puts the down at (20, 40)
        // px, moves y through 50, 60 … 140, and lifts at (20, 140).
        float density = v.getResources().getDisplayMetrics().density;
        float x = Float.parseFloat(p[0]) * density, y = Float.parseFloat(p[1]) * density;
        // With fewer than four numbers, dx and dy stay 0 and no moves are sent; a third number
        // alone is ignored.
        float dx = p.length > 3 ? Float.parseFloat(p[2]) * density : 0, dy = p.length > 3 ? Float.parseFloat(p[3]) * density : 0;
        // All events share one down time, moves are stamped 20 ms apart and the up comes 250 ms
        // after the down; the coordinates are relative to v because the events go straight to it.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; p.length > 3 && i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Answers the outside activity with the picture FILE, as that app would: the camera writes it where it was
     * asked to, crop hands it back scaled to the size asked for, the gallery hands back its address. */
    private void answer(Activity a, String file) throws Exception {
        // Only one outside request is held at a time, since settle keeps the latest one started.
        if (outside == null) throw new IllegalArgumentException("no activity outside the app to answer");
        Intent result = new Intent();
        // The form of the answer follows the request's extras, checked in this order: an output
        // Uri, then return-data, then plain data.
        Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            // The Uri's path is used as a local file path, and missing folders are created before
            // the copy.
            new File(output.getPath()).getParentFile().mkdirs();
            Files.copy(new File(file).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if (outside.getBooleanExtra("return-data", false)) {
            byte[] bytes = Files.readAllBytes(new File(file).toPath());
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Scaled to outputX by outputY, each defaulting to the picture's own size; a 1000x800
            // file asked for at 200x200 comes back 200x200.
            result.putExtra("data", Bitmap.createScaledBitmap(picture, outside.getIntExtra("outputX", picture.getWidth()),
                    outside.getIntExtra("outputY", picture.getHeight()), true));
        } else {
            result.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        // Cleared before delivery, so the next screen no longer lists it and a second answer needs
        // a new request; the result code is always RESULT_OK.
        Intent asked = outside;
        outside = null;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }

    private View withText(View v, String text) {
        // Hidden views and their subtrees are skipped; the match is on the whole text, exact and
        // case-sensitive, depth first, and the first match is returned.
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
        // Loads the component's class in this process, and a class that is not an Activity throws
        // ClassCastException; setup() takes the activity through create, start and resume and
        // makes it visible before it is pushed on top.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Idles the main looper while the backend answers, opening what the app starts, closing what it finishes. */
    private void settle() throws Exception {
        // The deadline is wall-clock time, so background threads such as HTTP callbacks get real
        // time to answer; settle.ms overrides the 2500 ms default, and the deadline restarts
        // whenever a new app activity opens.
        long end = System.currentTimeMillis() + Long.getLong("settle.ms", 2500);
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 10 ms per pass, running posted and delayed work
            // that falls due, while the sleep below lets other threads run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // One started activity is taken per pass; any others wait for later passes.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component names no app class, so it goes outside the app.
            if (next != null && next.getComponent() == null) {
                outside = next;
            } else if (next != null) {
                // A top activity that is itself finishing is left to the pop loop below, which
                // destroys it instead of only stopping it.
                if (!stack.peek().get().isFinishing()) stack.peek().pause().stop();
                open(next);
                end = System.currentTimeMillis() + Long.getLong("settle.ms", 2500);
            }
            // Pops finishing activities off the top, destroying each one and bringing the one
            // below back through restart and resume; the last activity is never popped, so peek()
            // stays valid even if it finishes.
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
            // Finishing activities below the top are destroyed without resuming anything;
            // iterating an array copy keeps the removals out of the live iteration.
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c != stack.peek() && c.get().isFinishing()) { stack.remove(c); c.destroy(); }
            }
            Thread.sleep(10);
        }
    }

    private void show(String step) throws Exception {
        Activity a = stack.peek().get();
        StringBuilder out = new StringBuilder("== after [" + step + "]: " + a.getClass().getName() + "\n");
        View root = a.getWindow().getDecorView();
        // At least 1x1 because createBitmap rejects zero sizes, as the decor view has before its
        // first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows(a)) {
            if (!w.isShown()) continue;
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            // Types at or above FIRST_SUB_WINDOW, which include sub-windows and system windows,
            // print as popup, and lower types print as dialog.
            if (w != root) out.append(p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "-- popup\n" : "-- dialog\n");
            texts(w, out);
            Rect at = new Rect();
            // Places the window inside the root's frame by its gravity and x/y offsets, so it is
            // painted where it shows: a CENTER 300x200 dialog over a 720x1280 root with no offsets
            // lands at (210, 540).
            Gravity.apply(p.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), p.x, p.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        if (outside != null) out.append("-- outside the app: ").append(outside.getAction()).append(" ").append(Objects.toString(outside.getData(), "")).append("\n");
        UserInfo peer = RongIM.getLastUserInfo();
        // Built from RongIM's last target id, title and user info; it is null while no target id
        // is set, so nothing is printed before a chat opens.
        String opened = RongIM.getLastTargetId() == null ? null : "peer " + RongIM.getLastTargetId() + ", title " + RongIM.getLastTitle()
                + (peer == null ? ", no user info" : ", user info " + peer.getUserId() + " " + peer.getName() + " " + peer.getPortraitUri());
        // The assignment inside append records the value just printed, so an unchanged chat or
        // clipboard is not repeated on later screens.
        if (!Objects.equals(opened, chat)) out.append("-- chat opened: ").append(chat = opened).append("\n");
        ClipData c = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item is read, and String.valueOf turns a null text into "null".
        String copied = c == null ? null : String.valueOf(c.getItemAt(0).getText());
        if (!Objects.equals(copied, clip)) out.append("-- clipboard: ").append(clip = copied).append("\n");
        new java.io.File("target/screens").mkdirs();
        String file = "target/screens/" + (shot++) + ".png";
        try (FileOutputStream png = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, png); }
        System.out.print(out.append("-- picture: ").append(file).append("\n"));
    }

    private void texts(View v, StringBuilder out) {
        // Prints the non-empty text of each shown view, fields and buttons included since they are
        // TextViews, indented two spaces and in tree order.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(((TextView) v).getText()).append("\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
