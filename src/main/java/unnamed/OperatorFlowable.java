/*
 * Builds a flowable stage from a source and an operator function. On subscribe, the operator wraps
 * the downstream Observer3 into one for the source, which is then subscribed. NullPointerException
 * is the only exception type that leaves subscribeActual.
 */
package unnamed;


public final class OperatorFlowable<R, T> extends SourceOperator<T, R> {
   public final FlowableOperator<? extends R, ? super T> operator;

   public OperatorFlowable(Flowable<T> source, FlowableOperator<? extends R, ? super T> operator) {
      super(source);
      this.operator = operator;
   }

   @Override
   public void subscribeActual(Observer3<? super R> s) {
      try {
         Observer3<? super T> observerFunction = this.operator.apply(s);
         if (observerFunction == null) {
            throw new NullPointerException("Operator " + this.operator + " returned a null Subscriber");
         }

         this.source.subscribe(observerFunction);
      } catch (NullPointerException e) {
         throw e;
      } catch (Throwable e) {
         Exceptions2.throwIfFatal(e);
         RxErrorLogger.onError(e);
         NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
         npe.initCause(e);
         throw npe;
      }

   }

   /**
    * 把下游订阅者包装成交给上游的订阅者
    */
   public interface FlowableOperator<Downstream, Upstream> {
      Observer3<? super Upstream> apply(Observer3<? super Downstream> observer) throws Exception;
   }
}
