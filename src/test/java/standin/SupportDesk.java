package standin;

/** The support staff the server stand-in has not: moves a ticket along, as staff would. */
public class SupportDesk {
    /** Staff answer the ticket (status "1"), which opens it to a follow-up. */
    public static void answer(VendorServer server, String id, String result) {
        VendorServer.Ticket t = server.tickets.get(id);
        t.status = "1";
        t.result = result;
        t.finishTime = t.createTime;
    }

    /** Staff close the ticket (status "3"), which opens it to a rating. */
    public static void close(VendorServer server, String id) {
        server.tickets.get(id).status = "3";
    }
}
