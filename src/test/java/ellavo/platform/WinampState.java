package ellavo.platform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;

/**
 * Sets the state of the stand-in's Winamp: stubs/winamp.state with some lines changed, written
 * whole to the file that WINAMP_STATE names.
 */
class WinampState
{
	/**
	 * WINAMP_STATE must be set; a null value makes Paths.get throw when the class loads.
	 */
	static final Path file = Paths.get(System.getenv("WINAMP_STATE"));

	static void set(String... changes) throws Exception
	{
		String state = new String(Files.readAllBytes(Paths.get("stubs/winamp.state")), "UTF-8");
		for( String change : changes )
		{
			// The multiline pattern replaces the whole line starting with the key and a space. A
			// key not in the file changes nothing. quoteReplacement keeps "$" and "\" literal.
			state = state.replaceAll("(?m)^"+change.split(" ")[0]+" .*$", Matcher.quoteReplacement(change));
		}
		Path temp = Paths.get(file+".test");
		Files.write(temp, state.getBytes("UTF-8"));
		// Writing to a temp file and then doing an atomic move means a reader never sees a
		// half-written state.
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	static void remove() throws Exception
	{
		Files.deleteIfExists(file);
	}

	/** Waits up to 20 seconds for the condition. */
	static boolean until(Callable<Boolean> condition) throws Exception
	{
		// Checks every 10 ms and gives false after 20 seconds.
		for( long end = System.currentTimeMillis()+20000; System.currentTimeMillis()<end; Thread.sleep(10) )
		{
			if( condition.call() )
			{
				return true;
			}
		}
		return false;
	}
}
