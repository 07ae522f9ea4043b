package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.game.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.VendorServer;

/**
 * Runs the app under Robolectric as a user would: starts the server stand-in, launches the
 * launcher activity, starts the activities the app starts, and reads, taps and types on what is
 * on screen. Used by the start (StartApp) and the tests.
 */
public class AppDriver {
    private static VendorServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Intents the app started that lead outside it (settings, other apps, pickers). */
    public final List<Intent> outside = new ArrayList<>();

    public static VendorServer server() {
        if (server == null) {
            try {
                server = VendorServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Starts the app as the launcher does and lets the splash hand over to the game activity. */
    public static AppDriver launch() {
        server();
        AppDriver d = new AppDriver();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        d.start(intent);
        d.settle(1500);
        return d;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The newest activity that is still running. */
    public Activity activity() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T activity(Class<T> cls) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (cls.isInstance(a) && !a.isDestroyed()) return (T) a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controllers.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper while the clock moves on by fakeMillis, giving the server and the
     * worker threads real time to answer; starts what the app started and ends what it finished.
     */
    public void settle(long fakeMillis) {
        for (long t = 0; t <= fakeMillis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(8);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                ComponentName c = next.getComponent();
                if (c != null && c.getPackageName().equals(app().getPackageName())) {
                    start(next);
                } else {
                    outside.add(next);
                }
            }
            for (ActivityController<? extends Activity> c : controllers) {
                Activity a = c.get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        }
    }

    public void settle() {
        settle(1000);
    }

    /** The root views of the shown windows, bottom to top. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : new ArrayList<>((List<View>) f.get(global))) {
                if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) shown.add(v);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Bottom to top: the activity's window, then dialogs, then panels above them.
        shown.sort(java.util.Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
        return shown;
    }

    /** The view with this id name (or, failing that, this text) in the topmost window that has it. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(String idOrText) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = find(w.get(i), idOrText);
            if (v != null) return (T) v;
        }
        return null;
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), key);
                if (r != null) return r;
            }
        } else if (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        return null;
    }

    public <T extends View> T need(String idOrText) {
        T v = find(idOrText);
        if (v == null) throw new AssertionError("not on screen: " + idOrText + "\n" + screen());
        return v;
    }

    public void tap(String idOrText) {
        View v = need(idOrText);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    public void type(String id, String text) {
        EditText e = need(id);
        e.setText(text);
        settle(200);
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public WebView web() {
        return need(WebView.class.getName());
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return v.getClass().getName();
        try {
            Resources r = v.getResources();
            return r.getResourcePackageName(v.getId()).equals("android") ? v.getClass().getName() : r.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return v.getClass().getName();
        }
    }

    /** What is on screen, window by window: texts, inputs, buttons and pages. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        List<View> w = windows();
        for (int i = 0; i < w.size(); i++) {
            View root = w.get(i);
            CharSequence title = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle() : "";
            sb.append("== window ").append(i + 1).append(": ").append(title).append('\n');
            describe(root, sb);
        }
        String toast = lastToast();
        if (toast != null) sb.append("== last toast: ").append(toast).append('\n');
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append("  [input ").append(id).append("] ").append(e.getText().length() > 0 ? e.getText() : "(" + e.getHint() + ")").append('\n');
        } else if (v instanceof android.widget.Button) {
            sb.append("  [button ").append(id).append("] ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) sb.append("  ").append(v.isClickable() ? "[" + id + "] " : "").append(t).append('\n');
        } else if (v instanceof WebView) {
            sb.append("  <page ").append(id).append("> ").append(((WebView) v).getUrl()).append('\n');
        } else if (v instanceof ImageView && v.isClickable()) {
            sb.append("  [image ").append(id).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb);
        }
    }

    /** Draws the shown windows, each over the one below (dialogs centred), into target/name.png. */
    public File png(String name) {
        View base = windows().get(0);
        int w = Math.max(base.getWidth(), 1), h = Math.max(base.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        for (View v : windows()) {
            int save = canvas.save();
            if (v != base) {
                canvas.drawColor(0x66000000);
                canvas.translate((w - v.getWidth()) / 2f, (h - v.getHeight()) / 2f);
            }
            v.draw(canvas);
            canvas.restoreToCount(save);
        }
        File out = new File(System.getProperty("start.out", "target"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
