/*
 * Tests WinampBasicMonitor's polling, detail mask, listener list and background thread.
 * updateMonitorState compares Winamp's values with those kept from the last poll and appends an
 * event for each change to the given list, which poll() renders as "type=value" words; JUnit
 * creates a new test instance, and so a fresh monitor, for each test.
 */
package ellavo.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WinampBasicMonitorTest
{
	WinampBasicMonitor monitor = new WinampBasicMonitor();

	/** Polls once and gives the events as "type=value" words. */
	String poll()
	{
		ArrayList events = new ArrayList();
		monitor.updateMonitorState(events);
		StringBuilder text = new StringBuilder();
		for( Object event : events )
		{
			WinampBasicMonitorEvent e = (WinampBasicMonitorEvent)event;
			// Words are joined by single spaces, so a poll with no events gives an empty string.
			text.append(text.length()>0?" ":"").append(e.getEventType()+"="+e.getEventValue());
		}
		return text.toString();
	}

	@Test
	void fullDetailGivesEachChangeInOrderAndNothingWhenUnchanged() throws Exception
	{
		WinampState.set("eq 0 1 2 3 4 5 6 7 8 9 10 1 1");
		// A fresh monitor reports its first poll in this fixed order; a second poll with nothing
		// changed reports nothing, and a change to band 3 alone yields exactly one event.
		assertEquals("11=22118 2=0 3=1 4=1 6=1 7=1 10=10 13=1 14=2 15=3 16=4 17=5 18=6 19=7 20=8 21=9"
			+" 22=44 23=61250 24=215 25=2 26=192 8=3 9=1 27=0", poll());
		assertEquals("Second Song", monitor.getCurrentSongTitle());
		assertEquals("", poll());
		WinampState.set("eq 0 1 2 30 4 5 6 7 8 9 10 1 1");
		assertEquals(WinampBasicMonitorEvent.EQUALIZER_BAND_3_VALUE+"=30", poll());
	}

	@Test
	void detailMaskLeavesGroupsOutButPollsVersionAndTitleOnOtherChange() throws Exception
	{
		WinampState.set("eq 0 1 2 3 4 5 6 7 8 9 10 1 1");
		monitor.setMonitorDetail(WinampBasicMonitor.MONITOR_BASIC);
		assertEquals(WinampBasicMonitor.MONITOR_BASIC, monitor.getMonitorDetail());
		assertEquals("11=22118 2=0 3=1 4=1 8=3 9=1 27=0", poll());
		WinampState.set("title Other");
		assertEquals("", poll());
		// Under MONITOR_BASIC a title change alone is not reported, but the listpos change gives
		// an event and also refreshes the title to Other.
		WinampState.set("title Other", "listpos 2");
		assertEquals("9=2 27=0", poll());
		assertEquals("Other", monitor.getCurrentSongTitle());
		// With detail 0 the status and listpos changes give no event, yet the version change is
		// still reported.
		monitor.setMonitorDetail(0);
		WinampState.set("version 22119", "status 3", "listpos 0");
		assertEquals("11=22119", poll());
	}

	@Test
	void listenerAddedTwiceGetsEachEventOnceAndNoneOnceRemoved()
	{
		final int[] calls = new int[1];
		WinampBasicMonitorListener listener = new WinampBasicMonitorListener()
		{
			public void WinampStateChanged(WinampBasicMonitorEvent event)
			{
				calls[0]++;
			}
		};
		monitor.addListener(listener);
		// Adding the same listener twice still delivers each event once, and a single
		// removeListener drops it.
		monitor.addListener(listener);
		monitor.dispatchEvent(new WinampBasicMonitorEvent(WinampBasicMonitorEvent.PAUSED, 1, monitor));
		assertEquals(1, calls[0]);
		monitor.removeListener(listener);
		monitor.dispatchEvent(new WinampBasicMonitorEvent(WinampBasicMonitorEvent.PAUSED, 0, monitor));
		assertEquals(1, calls[0]);
	}

	@Test
	void monitorThreadDeliversChangesUntilHalted() throws Exception
	{
		WinampState.set("listpos 1");
		final LinkedBlockingQueue events = new LinkedBlockingQueue();
		monitor.addListener(new WinampBasicMonitorListener()
		{
			public void WinampStateChanged(WinampBasicMonitorEvent event)
			{
				if( event.getEventType()==WinampBasicMonitorEvent.PLAY_LIST_POSITION )
				{
					events.add(Integer.valueOf(event.getEventValue()));
				}
			}
		});
		monitor.setMonitorCycleLengthInMillis(5);
		monitor.startMonitorThread();
		assertEquals(1, events.poll(20, TimeUnit.SECONDS));
		assertTrue(monitor.isMonitorThreadActive());
		WinampState.set("listpos 2");
		assertEquals(2, events.poll(20, TimeUnit.SECONDS));
		monitor.haltMonitorThread();
		assertFalse(monitor.isMonitorThreadActive());
		// The pause lets any cycle under way finish before the change, which must then give no
		// event within 300 ms.
		Thread.sleep(200);
		WinampState.set("listpos 0");
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
	}
}
