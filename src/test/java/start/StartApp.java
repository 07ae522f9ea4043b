package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches the app under Robolectric as the launcher would, with the server stand-in
 * up (-Dstart.module=UC launches with the mix SDK's UC module instead of XianFeng), prints what is
 * on screen and saves it as target/start.png. Commands, one per line in the
 * file -Dstart.commands=FILE, or separated by ";" in -Dstart.do="...", then act as a user and as
 * the game's script would (see the README). Once the app has closed, the start says "app closed" and ends:
 *   tap ID|TEXT · touch ID X Y [X Y ...] · type ID TEXT (@sms:USER is the code the server sent USER) · back · wait SECONDS
 *   sms USER · screen [NAME] · permit grant|deny|never|cancel · page URL · js METHOD [ARG]
 *   pick REQUEST_CODE FILE · server FIELD VALUE · server down PATH|up · sim PHONE|none (the SIM the one-key login SDK sees; before the SDK starts)
 *   support answer TICKET TEXT|close TICKET
 *   game login|logout|exit · game pay FEN PID ORDER_JSON · game enter|create|levelup ID NAME LEVEL VIP ROLE
 *   game notify ID TEXT · game battery · game permission PERM... · battery PERCENT [charging]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("start.module") != null) {
            // -Dstart.module=NAME: the mix SDK's module to launch with (GAME_MIX_MODULE; this flavour ships XianFeng).
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("GAME_MIX_MODULE", System.getProperty("start.module"));
        }
        AppDriver d = AppDriver.launch();
        System.out.println(d.screen());
        List<String> commands = new ArrayList<>();
        if (System.getProperty("start.commands") != null) {
            commands.addAll(Files.readAllLines(new File(System.getProperty("start.commands")).toPath(), StandardCharsets.UTF_8));
        }
        if (System.getProperty("start.do") != null) {
            commands.addAll(Arrays.asList(System.getProperty("start.do").split(";")));
        }
        for (String line : commands) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            int events = d.events.size();
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            try {
                run(d, line);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            for (String e : d.events.subList(events, d.events.size())) {
                System.out.println("[game] " + e);
            }
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                System.out.println("[toast] " + d.lastToast());
            }
            if (d.closed()) {
                // Nothing is left to show or to act on: the commands after this one are not run.
                System.out.println("app closed");
                return;
            }
            System.out.println(d.screen());
        }
        System.out.println("saved " + d.png("start"));
    }

    private static void run(AppDriver d, String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        String[] a = rest.split("\\s+");
        switch (w[0]) {
            case "tap": d.tap(rest); break;
            case "touch": {
                float[] xy = new float[a.length - 1];
                for (int i = 1; i < a.length; i++) xy[i - 1] = Float.parseFloat(a[i]);
                d.touch(a[0], xy);
                break;
            }
            case "type": {
                String text = a.length > 1 ? rest.substring(a[0].length()).trim() : "";
                if (text.startsWith("@sms:")) text = AppDriver.server().lastSmsCode(text.substring(5));
                d.type(a[0], text);
                break;
            }
            case "back": d.back(); break;
            case "wait": d.settle((long) (Double.parseDouble(rest) * 1000)); break;
            case "sms": System.out.println("SMS to " + rest + ": " + AppDriver.server().lastSmsCode(rest)); break;
            case "screen": System.out.println("saved " + d.png(rest.isEmpty() ? "screen" : rest)); break;
            case "permit": d.permit(rest); break;
            case "page": d.page(rest); break;
            case "js": d.js("GameFloat", a[0], Arrays.copyOfRange(a, 1, a.length)); break;
            case "pick": d.pick(Integer.parseInt(a[0]), new File(a[1])); break;
            case "server": {
                if (a[0].equals("down")) { AppDriver.server().down.add(a[1]); break; }
                if (a[0].equals("up")) { AppDriver.server().down.clear(); break; }
                java.lang.reflect.Field f = AppDriver.server().getClass().getField(a[0]);
                Object v = f.getType() == boolean.class ? Boolean.valueOf(a[1]) : f.getType() == int.class ? Integer.valueOf(a[1]) : a[1];
                f.set(AppDriver.server(), v);
                break;
            }
            case "sim": com.chuanglan.shanyan_sdk.OneKeyLoginManager.simPhone = rest.equals("none") ? null : rest; break;
            case "support": {
                // The support staff the server has not: answer ID TEXT, or close ID.
                if (a[0].equals("answer")) standin.SupportDesk.answer(AppDriver.server(), a[1], rest.split("\\s+", 3)[2]);
                else standin.SupportDesk.close(AppDriver.server(), a[1]);
                break;
            }
            case "game": game(d, a, rest); break;
            case "battery": d.battery(Integer.parseInt(a[0]), a.length > 1 && a[1].equals("charging")); break;
            default: throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    private static void game(AppDriver d, String[] a, String rest) {
        switch (a[0]) {
            case "login": d.login(); break;
            case "logout": d.logout(); break;
            case "exit": d.exit(); break;
            case "notify": {
                d.notification(Integer.parseInt(a[1]), rest.split("\\s+", 3)[2]);
                for (android.service.notification.StatusBarNotification n
                        : d.app().getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
                    System.out.println("notification " + n.getId() + ": " + n.getNotification().extras.getCharSequence("android.title")
                            + " / " + n.getNotification().extras.getCharSequence("android.text"));
                }
                break;
            }
            case "battery": System.out.println("battery: " + d.activity(org.cocos2dx.javascript.AppActivity.class).getBatteryInfo()); break;
            case "permission": d.permission(Arrays.copyOfRange(a, 1, a.length)); break;
            case "pay": {
                String[] p = rest.split("\\s+", 4);
                d.pay(Integer.parseInt(p[1]), p[2], p[3]);
                break;
            }
            case "enter": case "create": case "levelup":
                d.role(a[0], a[1], a[2], Integer.parseInt(a[3]), Integer.parseInt(a[4]), a[5]);
                break;
            default: throw new IllegalArgumentException("unknown game call " + a[0]);
        }
    }
}
