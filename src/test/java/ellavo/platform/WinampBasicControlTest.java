/*
 * Checks each WinampBasicControl call against a Winamp state written by WinampState.set, which
 * replaces only the named lines and leaves the rest at their base values.
 */
package ellavo.platform;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WinampBasicControlTest
{
	@Test
	void readsEachValueFromWinampsWindow() throws Exception
	{
		// The eq line gives bands 0 to 9 the values 0 to 9, then preamp 10, enabled 1 and autoload
		// 0, matching the equalizer asserts below; status 3 makes only isPaused true.
		WinampState.set("version 22118", "status 3", "shuffle 1", "repeat 0", "eq 0 1 2 3 4 5 6 7 8 9 10 1 0",
			"listpos 11", "title Song - Live");
		assertEquals(22118, WinampBasicControl.getWinampVersion());
		assertTrue(WinampBasicControl.isPaused());
		assertFalse(WinampBasicControl.isPlaying());
		assertFalse(WinampBasicControl.isStopped());
		assertTrue(WinampBasicControl.isShuffle());
		assertFalse(WinampBasicControl.isRepeat());
		assertEquals(7, WinampBasicControl.getEqualizerBandValue(7));
		assertEquals(10, WinampBasicControl.getPreAmpValue());
		assertTrue(WinampBasicControl.isEqualizerEnabled());
		assertFalse(WinampBasicControl.isEqualizerAutoload());
		assertEquals(61250, WinampBasicControl.getCurrentSongPositionInMillis());
		assertEquals(215, WinampBasicControl.getCurrentSongLengthInSeconds());
		assertEquals(44, WinampBasicControl.getCurrentSongSampleRate());
		assertEquals(192, WinampBasicControl.getCurrentSongBitRate());
		assertEquals(2, WinampBasicControl.getCurrentSongChannels());
		assertEquals(3, WinampBasicControl.getPlaylistLength());
		assertEquals(11, WinampBasicControl.getPlaylistPosition());
		// the window text is "12. Song - Live - Winamp [Paused]"
		assertEquals("Song - Live", WinampBasicControl.getCurrentSongTitle());
	}

	@Test
	void buttonPauseTogglesPlayingAndPaused() throws Exception
	{
		// Starting from status 1, each buttonPause flips between playing and paused; buttonPause
		// is an instance method, hence new WinampBasicControl().
		WinampState.set("status 1");
		new WinampBasicControl().buttonPause();
		assertTrue(WinampBasicControl.isPaused());
		new WinampBasicControl().buttonPause();
		assertTrue(WinampBasicControl.isPlaying());
	}

	@Test
	void noWinampAnswersZerosAndAnEmptyTitle() throws Exception
	{
		WinampState.remove();
		assertEquals(0, WinampBasicControl.getWinampVersion());
		assertEquals(0, WinampBasicControl.getPlaylistLength());
		assertFalse(WinampBasicControl.isPlaying());
		assertEquals("", WinampBasicControl.getCurrentSongTitle());
		// Only checks that sending the command with no window does not throw.
		new WinampBasicControl().buttonPause();
	}
}
