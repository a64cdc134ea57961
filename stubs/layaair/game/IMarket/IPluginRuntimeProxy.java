// Stand-in for the LayaAir game engine (layaair.*); not the real engine.
package layaair.game.IMarket;

/** What the host hands the engine; the stand-in engine asks nothing of it. */
public interface IPluginRuntimeProxy {
}
