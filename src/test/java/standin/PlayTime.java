package standin;

/** Test code: play time an account has had today, which the server stand-in counts itself. */
public class PlayTime {
    public static void add(VendorServer server, String openId, int minutes) {
        server.playedMillis.merge(VendorServer.playKey(openId), minutes * 60000L, Long::sum);
    }
}
