/*
 * Defers the project's createProgramToolbar call until run() is invoked, as a Runnable.
 */
package hec2.wat.model;

class CreateProgramToolbarRunnable implements Runnable
{
	final WatProject project;

	CreateProgramToolbarRunnable( WatProject project )
	{
		this.project = project;
	}

	@Override
	public void run()
	{
		project.createProgramToolbar();
	}
}
