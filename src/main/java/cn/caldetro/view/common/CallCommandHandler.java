/*
 * Declares Handler access, posting of Runnable commands, and teardown.
 */
package cn.caldetro.view.common;

import android.os.Handler;

public interface CallCommandHandler {
	public Handler getCommandHandler();
	
	public void postCommand(Runnable action);
	
	public void destroy();
}
