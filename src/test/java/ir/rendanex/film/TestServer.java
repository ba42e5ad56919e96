package ir.rendanex.film;

import java.util.Collections;

import backend.StandInServer;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;

/** Starts the backend stand-in on a free port and points the app at it, as the launcher would. */
final class TestServer {
    static StandInServer start() throws Exception {
        StandInServer server = new StandInServer(0);
        server.start();
        // The splash picks from the list; the stored URL is set too, so screens built without the
        // splash reach the same server.
        AppConfig.laist = Collections.singletonList(server.url());
        new PrefManager(MyAppClass.getContext()).setString("SERVER_URL", server.url());
        return server;
    }

    /** Points the app's calls at a path the stand-in does not serve, so each one gets HTTP 404. */
    static void notFound(StandInServer server) {
        new PrefManager(MyAppClass.getContext()).setString("SERVER_URL", server.url() + "missing/");
    }

    /** Stores a logged-in user the way LoginActivity does. */
    static void logIn(String userId) {
        PrefManager prf = new PrefManager(MyAppClass.getContext());
        // Both the id and the LOGGED flag are stored.
        prf.setString("USER_COLUMN_USER_ID", userId);
        prf.setBoolean("LOGGED", true);
    }
}
