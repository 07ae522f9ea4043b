package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.game.activity.SplashActivity;
import com.calralix.game.permission.PermissionListener;
import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.SDKExitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;
import com.calralix.game.sdkcommon.SDKUser;
import com.game.sdk.view.gameFloat.FloatPresentImpl;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    /** Intents the app started that lead outside it (settings, other apps, pickers). */
    public final List<Intent> outside = new ArrayList<>();
    /** What the game heard from the SDK, in order: "login ok <account>", "pay fail <msg>", ... */
    public final List<String> events = new ArrayList<>();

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

    /** The last request the server received on this path; fails if none came. */
    public static java.util.Map<String, String> lastSent(String path) {
        List<java.util.Map<String, String>> got = server().received(path);
        if (got.isEmpty()) throw new AssertionError("nothing sent to " + path);
        return got.get(got.size() - 1);
    }

    /** A valid 18-digit ID number (with its check digit) of someone born on birth. */
    public static String idNumber(java.time.LocalDate birth) {
        String body = "110101" + birth.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * weights[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Starts the app as the launcher does and lets the splash hand over to the game activity. */
    public static AppDriver launch() {
        server().down.clear();
        reset();
        AppDriver d = new AppDriver();
        SDKProxy.getInstance().setLogoutListener(() -> d.events.add("logout"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        d.start(intent);
        d.settle(1500);
        return d;
    }

    /** Robolectric keeps static state between tests of one class: a launch starts from none. */
    private static void reset() {
        FloatPresentImpl.getInstance().destoryFloat();
        setStatic(SDKProxy.class, "_instance", null);
        setStatic(com.game.mix.sdk.sdk.GameMixSdk.class, "instance", null);
        setStatic(SplashActivity.class, "_instance", null);
    }

    private static void setStatic(Class<?> cls, String field, Object value) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the game's calls, as its script makes them through SDKProxy ----

    public void login() {
        SDKProxy.getInstance().login(activity(), null, new SDKLoginListener() {
            @Override
            public void onLoginSuccess(SDKUser user) {
                events.add("login ok " + user.channelUserID + " " + user.loginChannel + " " + user.token);
            }

            @Override
            public void onLoginFail(String msg) {
                events.add("login fail " + msg);
            }
        });
        settle();
    }

    public void logout() {
        SDKProxy.getInstance().logout(activity());
        settle();
    }

    public void pay(int amountFen, String pid, String orderJson) {
        try {
            SDKProxy.getInstance().pay(activity(), amountFen, 1, pid, new JSONObject(orderJson), new SDKPayListener() {
                @Override
                public void onPaySuccess(SDKPayResult result) {
                    events.add("pay ok " + result.pid);
                }

                @Override
                public void onPayFail(String msg) {
                    events.add("pay fail " + msg);
                }
            });
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
    }

    /** kind: enter, create or levelup. */
    public void role(String kind, String userId, String userName, int level, int vip, String roleName) {
        SDKProxy p = SDKProxy.getInstance();
        if (kind.equals("enter")) p.onEnterGame(activity(), userId, userName, level, vip, roleName);
        else if (kind.equals("create")) p.onCreateRole(activity(), userId, userName, level, vip, roleName);
        else if (kind.equals("levelup")) p.onLevelUp(activity(), userId, userName, level, vip, roleName);
        else throw new IllegalArgumentException(kind);
        settle();
    }

    public void exit() {
        SDKProxy.getInstance().exit(activity(), new SDKExitListener() {
            @Override
            public void onExitSuccess() {
                events.add("exit ok");
            }

            @Override
            public void onExitFail() {
                events.add("exit fail");
            }
        });
        settle();
    }

    /** The game's script asks the host for a local notification. */
    public void notification(int id, String text) {
        activity(AppActivity.class).showNotification(id, text);
        settle();
    }

    /** The game's script asks for these permissions; the answer is an event. */
    public void permission(String... permissions) {
        activity(AppActivity.class).askPermissions(permissions, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                events.add("permission granted");
            }

            @Override
            public void onPermissionDenied() {
                events.add("permission denied");
            }
        });
        settle();
    }

    /** The device broadcasts its battery state (level in percent). */
    public void battery(int level, boolean charging) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, charging
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
        settle(200);
    }

    public String lastEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    // ---- what a user does ----

    /** Taps the link over this text in the view with this id name. */
    public void link(String id, String text) {
        TextView v = need(id);
        android.text.Spanned s = (android.text.Spanned) v.getText();
        int at = s.toString().indexOf(text);
        android.text.style.ClickableSpan[] spans = s.getSpans(at, at + text.length(), android.text.style.ClickableSpan.class);
        if (at < 0 || spans.length == 0) throw new AssertionError("no link over " + text + " in " + s);
        spans[0].onClick(v);
        settle();
    }

    /**
     * From the login's home screen, registers a new phone number with the server's SMS code and
     * this password, then lets the login go on.
     */
    public void registerPhone(String phone, String password) {
        tap("game_home_phone");
        type("game_ext_input_account", phone);
        tap("game_get_verification_code");
        tap("game_view_terms_btn");
        type("game_ext_input_verify", server().lastSmsCode(phone));
        tap("game_phone_login_ok");
        type("game_ext_input_login_password", password);
        tap("game_set_login_password_ok");
        settle(5000);
    }

    /** Back, on the top window. */
    public void back() {
        List<View> w = windows();
        View top = w.get(w.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The page in the top window navigates to url, as its script or a link would. */
    public void page(String url) {
        WebView web = web();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
    }

    /** The page's script calls a method of the object the app added to it under name. */
    public void js(String name, String method, String... args) {
        Object bridge = shadowOf(web()).getJavascriptInterface(name);
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The picker the app opened for requestCode returns this file. */
    public void pick(int requestCode, File file) {
        Activity a = activity();
        Intent data = new Intent().setData(Uri.fromFile(file));
        shadowOf(a).receiveResult(shadowOf(a).peekNextStartedActivityForResult() != null
                ? shadowOf(a).getNextStartedActivityForResult().intent : outside.get(outside.size() - 1), Activity.RESULT_OK, data);
        settle();
    }

    /** Answers the last runtime permission request: grant, deny (may ask again), never, or cancel (interrupted: no answer). */
    public void permit(String answer) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
            if (req == null || a.isDestroyed()) continue;
            int[] results = new int[req.requestedPermissions.length];
            boolean grant = answer.equals("grant");
            java.util.Arrays.fill(results, grant ? 0 : -1);
            if (grant) {
                shadowOf(app()).grantPermissions(req.requestedPermissions);
            } else {
                for (String perm : req.requestedPermissions) {
                    shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(perm, answer.equals("deny"));
                }
            }
            // As the system answers: through the activity's result, which ends the request in flight
            // (a request made while one is in flight is answered at once with nothing).
            Intent asked = null;
            for (Intent o : outside) {
                if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(o.getAction())) asked = o;
            }
            if (answer.equals("cancel")) {
                shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
                settle();
                return;
            }
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                    .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            settle();
            return;
        }
        throw new AssertionError("no permission request");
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
    private ServiceController<? extends Service> service(String cls) {
        try {
            return Robolectric.buildService((Class<? extends Service>) Class.forName(cls)).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
            step();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Then, without moving the clock, until no request is on its way and the main thread is idle.
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            quiet = requesting() ? 0 : quiet + 1;
            step();
        }
    }

    /** Whether a thread is inside the project's HTTP code: a request or upload on its way. */
    private static boolean requesting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                String c = e.getClassName();
                if (c.startsWith("com.game.sdk.utils.http.RequestManager") || c.startsWith("com.game.mix.sdk.utils.http.RequestManager")
                        || c.startsWith("com.game.sdk.utils.GameUploadUtils")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(8);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            if (c != null && c.getPackageName().equals(app().getPackageName())) {
                start(next);
            } else {
                outside.add(next);
            }
        }
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            // As the system does: a started service is created once, then runs each start.
            services.computeIfAbsent(next.getComponent().getClassName(), this::service).withIntent(next).startCommand(0, 0);
        }
        for (ActivityController<? extends Activity> c : controllers) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    public void settle() {
        settle(1000);
    }

    /** Settles in steps until done holds; fails, showing the screen, after about 15 s. */
    public void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) throw new AssertionError("timed out\n" + screen());
            settle(200);
        }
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

    /** The text of the TextView with this id name. */
    public String text(String id) {
        return ((TextView) need(id)).getText().toString();
    }

    public void tap(String idOrText) {
        View v = need(idOrText);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // A row of a list: the list reports the row's click, as a finger on the row makes it.
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** A finger on the view: down at the first screen point (x, y), moves through the others, up at the last. */
    public void touch(String id, float... xy) {
        View v = need(id);
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[2 * i], xy[2 * i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, n * 10, MotionEvent.ACTION_UP, xy[2 * n - 2], xy[2 * n - 1], 0));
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

    /** The page in the topmost window that shows one. */
    public WebView web() {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            WebView v = webIn(w.get(i));
            if (v != null) return v;
        }
        throw new AssertionError("no page on screen\n" + screen());
    }

    private WebView webIn(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView r = webIn(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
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
        } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
            sb.append("  [image ").append(id).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb);
        }
    }

    /** Whether the app has closed: every activity it started has been finished and destroyed. */
    public boolean closed() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isDestroyed()) return false;
        }
        return true;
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
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(0x66000000);
                // Windows placed from the top left (the float ball) stand where they were put, kept on
                // the screen as the system keeps them; the rest are centred.
                boolean placed = (lp.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == android.view.Gravity.LEFT
                        || (lp.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == android.view.Gravity.START;
                canvas.translate(placed ? Math.max(0, Math.min(lp.x, w - v.getWidth())) : (w - v.getWidth()) / 2f,
                        placed ? Math.max(0, Math.min(lp.y, h - v.getHeight())) : (h - v.getHeight()) / 2f);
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
