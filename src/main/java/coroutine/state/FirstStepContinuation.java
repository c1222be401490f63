/*
 * Keeps the state of a suspended collect call on a FlowOperator, and on resume re-enters
 * body.collect with itself as the continuation.
 */
package coroutine.state;

import coroutines.ContinuationBase;

import flowstate.FlowState;

import operators.FlowOperator;

public final class FirstStepContinuation extends ContinuationBase {
    public Object result;
    public FlowState state;
    public int label;
    public final FlowOperator body;


    public FirstStepContinuation(FlowOperator body, ContinuationBase continuation) {
        super(continuation);
        this.body = body;
    }


    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label = this.label | 0x80000000;
        // Whatever collect returns, including a suspension marker, goes straight back to the
        // caller.
        return body.collect(null, this);
    }

}
