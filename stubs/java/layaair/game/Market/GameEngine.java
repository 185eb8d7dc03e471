package layaair.game.Market;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import standin.StandIn;

/**
 * Stand-in for the LayaAir game engine: keeps its options, prints the game URL on init and gives
 * a plain view in place of the game's. No game runs here.
 */
public class GameEngine implements IPlugin {
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        StandIn.call("engine", "game_plugin_set_runtime_proxy", proxy.getClass().getName());
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        StandIn.call("engine", "game_plugin_set_option", key, value);
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int type) {
        StandIn.call("engine", "game_plugin_init", type, mOptions.get("gameUrl"));
    }

    @Override
    public View game_plugin_get_view() {
        StandIn.call("engine", "game_plugin_get_view");
        return new View(mContext);
    }

    @Override
    public void game_plugin_onPause() {
        StandIn.call("engine", "game_plugin_onPause");
    }

    @Override
    public void game_plugin_onResume() {
        StandIn.call("engine", "game_plugin_onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        StandIn.call("engine", "game_plugin_onDestory");
    }
}
