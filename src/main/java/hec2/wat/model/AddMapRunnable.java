/*
 * Packages a plugin and a map identifier so that a later run() passes the identifier's path to the
 * plugin's addMap, wherever a Runnable is expected.
 */
package hec2.wat.model;

import hec.map.MapIdentifier;

import hec2.wat.plugin.DisplayableWatPlugin;

class AddMapRunnable implements Runnable
{

	final DisplayableWatPlugin plugin;
	final MapIdentifier identifier;
	final WatProject project;

	AddMapRunnable( WatProject project, DisplayableWatPlugin plugin, MapIdentifier identifier )
	{
		this.project = project;
		this.plugin = plugin;
		this.identifier = identifier;
	}

	@Override
	public void run()
	{
		plugin.addMap( identifier.getPath() );
	}
}
