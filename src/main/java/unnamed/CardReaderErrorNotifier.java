/*
 * A Runnable that reports error code -2 with an empty message through the object c_2.n returns for
 * the held cswiper, and skips the call when n returns null.
 */
package unnamed;

public final class CardReaderErrorNotifier implements Runnable{

	        public CardReaderErrorNotifier(com.bbpos.cswiper.c_2 cswiper_1) { 
            cswiper = cswiper_1; //init the cswiper field.
        }
        
        public final void run() { 
        if(com.bbpos.cswiper.c_2.n(cswiper) != null)
                com.bbpos.cswiper.c_2.n(cswiper).onError(-2, "");
        }

        public com.bbpos.cswiper.c_2 cswiper;
}
