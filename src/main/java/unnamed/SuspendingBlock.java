/*
 * Channel flow stage that runs a stored two-argument block against the producer channel and its
 * input. execute passes the suspension marker through when the block suspends, and otherwise
 * discards the block's result and returns the unit value.
 */
package unnamed;

public class SuspendingBlock extends ChannelFlowBase {

    public final BinaryInvoker block;

    public SuspendingBlock(BinaryInvoker code, FlowContext executionContext, int instructionIndex, OverflowStrategy parentFrame) {
        super(executionContext, instructionIndex, parentFrame);
        this.block = code;
    }

    @Override
    public Object execute(ProducerChannel executionContext, ByteRange instruction) {
        Object objInvoke = this.block.invoke(executionContext, instruction);
        if (objInvoke == SuspensionState.COROUTINE_SUSPENDED) {
            return objInvoke;
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public ChannelFlowBase copyWith(FlowContext executionContext, int instructionIndex, OverflowStrategy parentFrame) {
        return new SuspendingBlock(this.block, executionContext, instructionIndex, parentFrame);
    }

    @Override
    public final String toString() {
        return "block[" + this.block + "] -> " + super.toString();
    }
}
