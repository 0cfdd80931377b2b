package net.bravara.android.ralneria.words;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.firebase.auth.FirebaseAuth;

import net.bravara.android.ralneria.words.services.DownloadLanguageHandler;
import net.bravara.android.ralneria.words.services.DownloadPackHandler;
import net.bravara.android.ralneria.words.services.notifs.NotificationService;
import net.bravara.android.ralneria.words.util.CacheHelper;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.LevelDownloadManager;
import net.bravara.android.ralneria.words.util.LevelManager;
import net.bravara.android.ralneria.words.util.PurchasesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part for the app under Robolectric: launches activities as Android would, plays sounds
 * and videos for their length, taps, types, swipes, goes back, fires alarms and opens notifications.
 * Used by AppHost (the README's start command) and by the tests.
 */
public class Device {
    /** How long every sound and video lasts on this device. */
    static final int MEDIA_MS = 1000, VIDEO_MS = 3000;

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent intent;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<VideoView, Long> videos = new HashMap<>();
    private final File screens = new File("target/screens");
    private final Context app = RuntimeEnvironment.getApplication();
    private int shots, services, toasts;
    private Bitmap frame;
    public boolean print = true;

    public Device(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Locale.setDefault(app.getResources().getConfiguration().getLocales().get(0));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            say("sound: " + soundName(source));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
            // Robolectric's own end of a looping sound sets its next end twice, doubling the ends each
            // loop (music left on soon floods the main thread); this end leaves one
            info.events.clear();
            info.scheduleEventAtOffset(MEDIA_MS, (player, shadow) -> {
                shadow.doStop();
                if (player.isLooping()) {
                    shadow.setCurrentPosition(0);
                    shadow.doStart();
                } else {
                    shadow.invokeCompletionListener();
                }
            });
            return info;
        });
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        screens.mkdirs();
    }

    /** Starts the manifest's launcher activity. */
    public Device launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        start(launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
        settle();
        return this;
    }

    /** Closes every activity and starts the launcher again; stored data stays. */
    public Device restart() {
        while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
        return launch();
    }

    /**
     * The app's process ends, as when the system reclaims it in the background: its activities close and
     * the task it keeps in a static (NotificationService) goes; stored data and alarms stay.
     */
    public Device processEnds() {
        while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
        NotificationService.getInstance().reset();
        return this;
    }

    /** A new install with a parent's account: the app's singletons forget the device of the test before. */
    static void newInstall() throws Exception {
        for (Class<?> c : new Class<?>[] {LanguageManager.class, PurchasesManager.class, LevelManager.class, CacheHelper.class,
                LevelDownloadManager.class, DownloadPackHandler.class, DownloadLanguageHandler.class, NotificationService.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent@example.com", "secret123");
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public Device tap(String target) {
        View v = find(target);
        touch(v, 0);
        return settle();
    }

    /** Taps the screen at x, y: pixels of the screenshots, e.g. a card that has no text. */
    public Device tapAt(float x, float y) {
        View root = topRoot();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        touch(root, x - at[0], y - at[1], 0);
        return settle();
    }

    /** Taps a view found by the caller, e.g. one of several rows with the same text. */
    public Device tap(View v) {
        touch(v, 0);
        return settle();
    }

    public Device longPress(String target) {
        touch(find(target), 2500);
        return settle();
    }

    public Device type(String id, String text) {
        ((TextView) find(id)).setText(text);
        return settle();
    }

    /**
     * A finger moving "left" shows the next page of the pager in front; "up" scrolls the list in front
     * down to what lies below.
     */
    public Device swipe(String direction) {
        boolean vertical = direction.equals("up") || direction.equals("down");
        View view = find(topRoot(), v -> vertical ? v.canScrollVertically(direction.equals("up") ? 1 : -1) : v instanceof ViewPager);
        if (view == null) throw new AssertionError("nothing on screen to swipe " + direction);
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float size = vertical ? shown.height() : shown.width(), start = vertical ? shown.top : shown.left;
        float across = vertical ? shown.exactCenterX() : shown.exactCenterY();
        float from = start + size * 0.8f, to = start + size * 0.2f;
        if (direction.equals("right") || direction.equals("down")) { float t = from; from = to; to = t; }
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            // on a list the finger rests before it lifts, so the list stops where it was dragged to
            if (i > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(i == 11 && vertical ? 300 : 10));
            float along = from + (to - from) * Math.min(i, 10) / 10;
            dispatch(root, down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, vertical ? across : along, vertical ? along : across);
        }
        return waitMs(600);
    }

    public Device back() {
        View root = topRoot();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** Lets ms of device time pass, in small steps, giving background threads real time to work. */
    public Device waitMs(long ms) {
        for (long done = 0; done < ms; done += 100) {
            pause(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            drawFrame();
            playVideos();
            handleActivities();
        }
        return settle();
    }

    public List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    public Device fireAlarm(int index) {
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarms().get(index));
        return settle();
    }

    public List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    public Device openNotification(int index) throws Exception {
        notifications().get(index).contentIntent.send();
        return settle();
    }

    /**
     * Runs the next frames, then launches and closes the activities that the app asked for, until the
     * app has been quiet for a moment of real time (its background threads post to the main thread).
     */
    public Device settle() {
        // quiet for 4 x 20 ms: a tapped list row clicks once its pressed state (64 ms) has shown
        for (int i = 0, quiet = 0; i < 200 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            playVideos();
            quiet = handleActivities() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            pause(10);
        }
        return this;
    }

    private boolean handleActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ResolveInfo info = next.getComponent() != null ? null : app.getPackageManager().resolveActivity(next, 0);
            if (next.getComponent() == null && (info == null || !app.getPackageName().equals(info.activityInfo.packageName))) {
                say("opens outside the app: " + next.getAction() + " " + next.getDataString());
                continue;
            }
            if (info != null) next.setClassName(app, info.activityInfo.name);
            start(next, front());
            changed = true;
        }
        for (Entry e : new ArrayList<>(stack)) {
            if (e.controller.get().isFinishing()) { finished(e); changed = true; }
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(
                        app.getPackageManager().resolveService(next, 0).serviceInfo.name);
                Robolectric.buildService(type, next).create().startCommand(0, ++services);
                changed = true;
            } catch (ClassNotFoundException | NullPointerException ex) {
                say("no service for " + next);
            }
        }
        return changed;
    }

    private void start(Intent intent, Activity caller) {
        if (caller != null) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Entry e = new Entry();
        e.intent = intent;
        ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
        e.caller = forResult != null ? caller : null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            e.controller = Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
        stack.add(e);
        e.controller.setup();
    }

    private void finished(Entry e) {
        boolean wasFront = e == stack.get(stack.size() - 1);
        close(e);
        if (e.caller != null) {
            ShadowActivity closed = shadowOf(e.controller.get());
            shadowOf(e.caller).receiveResult(e.intent, closed.getResultCode(), closed.getResultIntent());
        }
        if (wasFront && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume().visible();
        if (stack.isEmpty()) say("the app has closed");
    }

    private void close(Entry e) {
        stack.remove(e);
        try {
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already past that state
        }
    }

    /** Draws the screen, as the device does on each frame; that moves the views' animations on. */
    private void drawFrame() {
        Activity front = front();
        if (front == null) return;
        View decor = front.getWindow().getDecorView();
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        }
        for (View root : roots()) {
            try {
                // the window stamps each frame with its time; view animations run by that clock
                Field attachInfo = View.class.getDeclaredField("mAttachInfo");
                attachInfo.setAccessible(true);
                Object info = attachInfo.get(root);
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** A started video plays for VIDEO_MS of device time, then tells its listener that it ended. */
    private void playVideos() {
        for (View root : roots()) collectVideos(root);
        for (Map.Entry<VideoView, Long> v : new ArrayList<>(videos.entrySet())) {
            if (SystemClock.uptimeMillis() - v.getValue() >= VIDEO_MS) {
                videos.remove(v.getKey());
                MediaPlayer.OnCompletionListener done = ((ShadowVideoView) Shadow.extract(v.getKey())).getOnCompletionListener();
                if (done != null) done.onCompletion(new MediaPlayer());
            }
        }
    }

    private void collectVideos(View v) {
        if (v instanceof VideoView) {
            ShadowVideoView shadow = Shadow.extract(v);
            if (shadow.getCurrentVideoState() == ShadowVideoView.START && !videos.containsKey(v)) {
                videos.put((VideoView) v, SystemClock.uptimeMillis());
                if (shadow.getOnPreparedListener() != null) shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectVideos(((ViewGroup) v).getChildAt(i));
        }
    }

    private void touch(View v, long holdMs) {
        // the finger lands on the middle of the part on screen
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        touch(v.getRootView(), shown.exactCenterX(), shown.exactCenterY(), holdMs);
    }

    private void touch(View root, float x, float y, long holdMs) {
        long down = SystemClock.uptimeMillis();
        dispatch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        if (holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        else ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        dispatch(root, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
    }

    private static void dispatch(View root, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A view that a finger can reach, by its id name or by its text: on screen and on top where it is
     * (the top window first; in it the view drawn last).
     */
    public View find(String target) {
        List<View> roots = reachable();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            find(roots.get(i), target, found);
            for (int j = found.size() - 1; j >= 0; j--) {
                if (onTop(found.get(j), roots)) return found.get(j);
            }
        }
        throw new AssertionError("no view '" + target + "' on screen: " + texts());
    }

    /** Adds the views under v that go by target, in the order they are drawn. */
    private void find(View v, String target, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() > 0) {
            try {
                if (target.equals(v.getResources().getResourceEntryName(v.getId()))) found.add(v);
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && target.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) found.add(v);
        if (v.getContentDescription() != null && target.equalsIgnoreCase(v.getContentDescription().toString())) found.add(v);
        if (v instanceof ViewGroup) {
            for (View child : drawingOrder((ViewGroup) v)) find(child, target, found);
        }
    }

    /** Whether v is on screen and a finger's touch at the middle of its part on screen reaches it. */
    private static boolean onTop(View v, List<View> roots) {
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown)) return false;
        int[] at = new int[2];
        v.getRootView().getLocationOnScreen(at);
        float x = shown.exactCenterX() + at[0], y = shown.exactCenterY() + at[1];
        for (int i = roots.size() - 1; i >= 0; i--) {
            roots.get(i).getLocationOnScreen(at);
            Boolean reached = reaches(roots.get(i), x - at[0], y - at[1], v);
            if (reached != null) return reached;
        }
        return false;
    }

    /**
     * Follows a touch at x, y of view (its own coordinates) as Android hands it on: to the children
     * drawn on top first, then to the view itself. True once it reaches target, false once another
     * view takes it (a clickable one), null when it passes on to what lies below.
     */
    private static Boolean reaches(View view, float x, float y, View target) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) return null;
        if (view == target) return true;
        if (view instanceof ViewGroup) {
            List<View> children = drawingOrder((ViewGroup) view);
            for (int i = children.size() - 1; i >= 0; i--) {
                View c = children.get(i);
                Boolean reached = reaches(c, x + view.getScrollX() - c.getX(), y + view.getScrollY() - c.getY(), target);
                if (reached != null) return reached;
            }
        }
        return view.isClickable() || view.isLongClickable() ? false : null;
    }

    /** A group's children in the order they are drawn: by elevation, then as they stand. */
    private static List<View> drawingOrder(ViewGroup g) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) children.add(g.getChildAt(i));
        children.sort(Comparator.comparingDouble(View::getZ));
        return children;
    }

    private View find(View v, java.util.function.Predicate<View> wanted) {
        if (!v.isShown()) return null;
        if (wanted.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts on the screen in front, window by window. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            out.append(out.length() > 0 ? " || " : "").append(String.join(" | ", texts));
        }
        return out.toString();
    }

    private void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0 && ((TextView) v).getHint() != null) text = "(" + ((TextView) v).getHint() + ")";
            if (text.length() > 0) texts.add(text.toString().replace('\n', ' '));
            if (((TextView) v).getError() != null) texts.add("!" + ((TextView) v).getError());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Prints the activity in front and its texts, and writes a PNG of the screen to target/screens/. */
    public Device show(String step) throws Exception {
        Activity front = front();
        say("[" + step + "] " + (front == null ? "no activity" : front.getClass().getSimpleName()) + ": " + texts());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (front == null) return this;
        View decor = front.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(screens, String.format("%02d-%s.png", ++shots, step.replaceAll("[^A-Za-z0-9_=-]", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return this;
    }

    private View topRoot() {
        List<View> roots = roots();
        if (roots.isEmpty()) throw new AssertionError("nothing on screen");
        return roots.get(roots.size() - 1);
    }

    /** The windows that a finger reaches, bottom first: none under one that takes every touch (a dialog). */
    private List<View> reachable() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i > 0; i--) {
            int flags = ((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags;
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                return roots.subList(i, roots.size());
            }
        }
        return roots;
    }

    /** The windows of the activity in front, bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        List<View> out = new ArrayList<>();
        if (front() == null) return out;
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : new ArrayList<>((List<View>) views.get(global))) {
                if (root.isShown() && (root == front().getWindow().getDecorView() || activityOf(root.getContext()) == front())) out.add(root);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** What the speaker says: a raw resource's name or a file's, as the app hands it to the MediaPlayer. */
    private String soundName(DataSource source) {
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            String name = String.valueOf(path.get(source));
            String res = "android.resource://" + app.getPackageName() + "/";
            return name.startsWith(res) ? app.getResources().getResourceEntryName(Integer.parseInt(name.substring(res.length())))
                    : new File(name).getName();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "?";
        }
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void say(String line) {
        if (print) System.out.println(line);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
