package layaair.game.IMarket;

/**
 * Stand-in for the LayaAir game engine's runtime proxy interface. The code calls none of its
 * members; demo.RuntimeProxy implements it.
 */
public interface IPluginRuntimeProxy {
}
