/**
 * On any action, removes the held Desktop page from the shared Display, then makes the held
 * GameScreen the current page.
 */
final class ActionBinding implements Listener
{
	private GameScreen scene;
	private final Desktop node;

	ActionBinding(GameScreen scene, Desktop page)
	{
		this.scene = scene; 
		this.node = page;
	}

	public final void onAction(ActionSequence an)
	{
		Display.getInstance().removePage(node);
		Display.getInstance().setCurrentPage(scene);
		
	}
}
