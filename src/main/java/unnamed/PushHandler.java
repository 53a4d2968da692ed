/*
 * Processes push packets for the command id it reports, returning a message.
 */
package unnamed;

public interface PushHandler {
	
	int getCommandId();
	
	PushMessage2 process(PushPacket cmd);
	
}
