package unnamed;

/**
 * Declarations the build needs until the match is written.
 */
public final class GameScene {

	public static int[][] collisionMask = new int[192][12];
	public static int phase;

	public GameScene(GameCanvas canvas, GameContext context) {
	}
}
