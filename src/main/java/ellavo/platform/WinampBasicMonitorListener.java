/*
 * Callback type the monitor calls once per change event, in dispatch order.
 */
package ellavo.platform;

import java.util.EventListener;

public interface WinampBasicMonitorListener
	extends EventListener
{
	void WinampStateChanged(WinampBasicMonitorEvent event);
}
