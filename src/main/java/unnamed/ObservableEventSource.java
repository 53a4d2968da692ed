package unnamed;

import java.util.Observable;

/**
 * 订阅模式中的 {@code Subject}
 */
public class ObservableEventSource extends Observable {

   /**
    * 发布消息
    * 
    * @param message 发布的消息
    */
   public void publish(PushPayload message) {
      // 未标记变化时 notifyObservers 不会通知任何观察者
      this.setChanged();
      // notifyObservers clears the changed flag, so every publish must set it again.
      this.notifyObservers(message);
   }
}
