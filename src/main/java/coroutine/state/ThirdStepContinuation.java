/*
 * Keeps a Producer source and a Sink target across a suspension; on resume it stores the value,
 * sets label's top bit and re-enters the static MediaViewHolder.collect, since no body is stored.
 */
package coroutine.state;

import coroutines.ContinuationBase;

import kotlin.coroutines.Continuation;

import producers.Producer;

import sinks.Sink;

public final class ThirdStepContinuation extends ContinuationBase {
    public Object result;
    public Producer source;
    public Sink target;
    public int label;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label = this.label | 0x80000000;
        return MediaViewHolder.collect(null, this);
    }

    public ThirdStepContinuation(Continuation continuation) {
        super(continuation);
    }

}
