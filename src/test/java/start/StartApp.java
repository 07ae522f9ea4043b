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
 * up, prints what is on screen and saves it as target/start.png. Commands, one per line in the
 * file -Dstart.commands=FILE, or separated by ";" in -Dstart.do="...", then act as a user and as
 * the game's script would (see the README):
 *   tap ID|TEXT · type ID TEXT (@sms:USER is the code the server sent USER) · back · wait SECONDS
 *   sms USER · screen [NAME] · permit grant|deny|never · page URL · js METHOD [ARG]
 *   pick REQUEST_CODE FILE · server FIELD VALUE
 *   game login|logout|exit · game pay FEN PID ORDER_JSON · game enter|create|levelup ID NAME LEVEL VIP ROLE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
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
            try {
                run(d, line);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            for (String e : d.events.subList(events, d.events.size())) {
                System.out.println("[game] " + e);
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
                java.lang.reflect.Field f = AppDriver.server().getClass().getField(a[0]);
                Object v = f.getType() == boolean.class ? Boolean.valueOf(a[1]) : f.getType() == int.class ? Integer.valueOf(a[1]) : a[1];
                f.set(AppDriver.server(), v);
                break;
            }
            case "game": game(d, a, rest); break;
            default: throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    private static void game(AppDriver d, String[] a, String rest) {
        switch (a[0]) {
            case "login": d.login(); break;
            case "logout": d.logout(); break;
            case "exit": d.exit(); break;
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
