package unnamed;

/**
 * Each handler reports a code and builds a PushMessage2 from a PushPacket.
 */
public interface PushHandler {
	
	int getCode();
	
	PushMessage2 createItem(PushPacket cmd);
	
}
