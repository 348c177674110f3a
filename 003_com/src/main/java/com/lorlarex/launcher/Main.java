package com.lorlarex.launcher;

import com.lorlarex.launcher.util.LauncherUtil;

/**
 *
 * Main Class that launches the launcher
 */
public class Main implements Runnable
{
	
	/**
	 * The Main Entry Point for our launcher
	 * 
	 * @param args	the commandline arguments to pass to the launcher
	 */
	public static void main(String[] args)
	{
		
		// if missing parms, put in defaults
		if ( (args == null) || (args.length < 8)
				|| ((args.length == 8) && args[2].equals("Pox") && args[3].equals("Nora")) )	{
			// Any array too short to hold every field is replaced entirely by these eight defaults,
			// so partial arguments are discarded.
			args = new String[] {	"http://devhost.example/client/content/",
									"http://devhost.example/client/remote/",
									"App Name", 
									"devhost.example",
									"22322",
									"http://devhost.example/",
									"http://devhost.example:8080/",
									"http://devhost.example/"};
		}
		
		int pos=0;
		String site = args[pos++];
		String remote = args[pos++];
		String appname = args[pos++];
		// The application name may arrive split into "Pox" and "Nora". They are joined here, and
		// every later field then shifts one position to the right.
		if ((appname.equals("Pox")) && (args[pos].equals("Nora")))
		{
			appname += " " + args[pos++];	
		}
		
		String gamehost = args[pos++];
		String gameport = args[pos++];
		String webServerUrl = args[pos++];
		String clientServiceUrl = args[pos++];
		// This last read does not advance pos, so the array must hold one entry past the port
		// field for each URL.
		String sessionServerUrl = args[pos];
		
		System.out.println("Site  : " + site);
		System.out.println("Remote: " + remote);
		System.out.println("App   : " + appname);
		System.out.println("host  : " + gamehost);
		System.out.println("port  : " + gameport);
		System.out.println("web   : " + webServerUrl);
		System.out.println("cltsvc: " + clientServiceUrl);
		System.out.println("sessio: " + sessionServerUrl);
		
		
		// With autorun on, the update window is skipped. Only the five server fields are handed to
		// the client, in this fixed order.
		if (LauncherUtil.isAutorunEnabled() == true)
		{
			// start client
			String[] pargs = new String[5];
			pargs[0] = gamehost;
			pargs[1] = gameport;
			pargs[2] = webServerUrl;
			pargs[3] = clientServiceUrl;
			pargs[4] = sessionServerUrl;
			Launcher.go(pargs);
			return;
		}

		// The constructor stores itself in the static instance field and schedules its window, so
		// this local is not needed to keep it alive.
		UpdateManager mgr = new UpdateManager(site, remote, appname, gamehost, gameport,
											webServerUrl, clientServiceUrl, sessionServerUrl);

	}

	@Override
	public void run() {
		// This builds a manager with every field null.
		UpdateManager mgr = new UpdateManager(null, null, null, null, null, null, null, null);
		
	}
}
