/*
 * Runs WinampBasicMonitorAdapter as its own program, driven by rewriting the Winamp state and
 * watched through its printed output, and also calls its listener method directly to check the
 * exact line printed for each event type.
 */
package ellavo.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WinampBasicMonitorAdapterTest
{
	@Test
	void programPrintsStateUndoesPauseAndExitsOnStop() throws Exception
	{
		WinampState.set("status 1");
		final File output = new File("target/program.out");
		// The child JVM gets this JVM's class path and jna.library.path so it loads the same
		// native library; stderr is merged into target/program.out, which the waits below reread.
		Process program = new ProcessBuilder(System.getProperty("java.home")+"/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djna.library.path="+System.getProperty("jna.library.path"),
			"ellavo.platform.WinampBasicMonitorAdapter")
			.redirectErrorStream(true).redirectOutput(output).start();
		try
		{
			assertTrue(WinampState.until(() -> new String(Files.readAllBytes(output.toPath())).contains("title is Second Song.")));
			WinampState.set("status 3");
			// After the pause the state must be back at status 1, so the program has sent a pause
			// command, and its output must report Paused is 1.
			assertTrue(WinampState.until(() -> Files.readAllLines(WinampState.file).contains("status 1")
				&& new String(Files.readAllBytes(output.toPath())).contains("Paused is 1.")));
			WinampState.set("status 0");
			assertTrue(program.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, program.exitValue());
			String printed = new String(Files.readAllBytes(output.toPath()));
			assertTrue(printed.contains("Winamp version is 22118."), printed);
			assertTrue(printed.contains("Play list length is 3."), printed);
			assertTrue(printed.contains("Stopped is 1."), printed);
		}
		finally
		{
			// Kills the child even when an assert fails, so a hung program cannot outlive the
			// test.
			program.destroyForcibly();
		}
	}

	@Test
	void printsALineForEachEventType() throws Exception
	{
		WinampState.set("title Second Song");
		WinampBasicMonitor monitor = new WinampBasicMonitor();
		// One poll loads the title, since the CURRENT_SONG_TITLE line prints the monitor's title,
		// not the event value 0.
		monitor.updateMonitorState(new ArrayList());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			WinampBasicMonitorAdapter adapter = new WinampBasicMonitorAdapter();
			adapter.WinampStateChanged(new WinampBasicMonitorEvent(WinampBasicMonitorEvent.PAUSED, 1, monitor));
			adapter.WinampStateChanged(new WinampBasicMonitorEvent(WinampBasicMonitorEvent.EQUALIZER_BAND_3_VALUE, 30, monitor));
			adapter.WinampStateChanged(new WinampBasicMonitorEvent(WinampBasicMonitorEvent.CURRENT_SONG_TITLE, 0, monitor));
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("Paused is 1.\nEqualizer band 3 is 30.\nCurrent song title is Second Song.\n", printed.toString());
	}
}
