package unnamed;

/**
 * Resumes a suspended call: it stores the resumed result and re-enters SuspendCalls.execute with
 * this continuation.
 */
public final class ResultContinuation extends ContinuationBase {
   public Object result;
   public int label;
   public CallFrame frame;
   public CallState state;

   public ResultContinuation(ContinuationHandle completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the top bit of label and keeps its low bits before re-entering.
      this.label |= Integer.MIN_VALUE;
      return SuspendCalls.execute(null, this);
   }
}
