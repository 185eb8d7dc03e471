package layaair.game.browser;

import standin.StandIn;

/**
 * Stand-in for the LayaAir engine's bridge to the game's script side: a payload meant for H5 is
 * printed as "H5 <- payload" (kept in StandIn.lines, where the run and the tests read it).
 */
public class ExportJavaFunction {

    public static void CallBackToJS(Class<?> clazz, String method, Object payload) {
        StandIn.print("H5 <- " + payload);
    }
}
