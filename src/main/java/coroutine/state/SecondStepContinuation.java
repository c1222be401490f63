/*
 * Keeps the state of a suspended collect call on a StepOperator; on resume it stores the value,
 * sets label's top bit and returns whatever body.collect gives for this continuation.
 */
package coroutine.state;

import coroutines.ContinuationBase;

public final class SecondStepContinuation extends ContinuationBase {
    public Object result;
    public StepOperator owner;
    public Object first;
    public int label;
    public final StepOperator body;


    public SecondStepContinuation(StepOperator body, ContinuationBase continuation) {
        super(continuation);
        this.body = body;
    }


    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label = this.label | 0x80000000;
        return body.collect(null, this);
    }

}
