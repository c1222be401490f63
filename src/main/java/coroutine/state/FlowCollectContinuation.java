/*
 * Keeps the state of a suspended collect call on a CollectingFlow, and on resume re-enters
 * body.collect with itself; the collector, flow, value, job and slot fields are not set in this
 * class.
 */
package coroutine.state;

import coroutines.ContinuationBase;

import intrinsics.SuspendMarker;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectContinuation extends ContinuationBase {
    public Object result;
    public FlowCollector collector;
    public CollectingFlow flow;
    public Object value;
    public Job job;
    public FlowSlot slot;
    public int label;
    public final CollectingFlow body;


    public FlowCollectContinuation(CollectingFlow body, ContinuationBase continuation) {
        super(continuation);
        this.body = body;
    }


    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label = this.label | 0x80000000;
        body.collect(null, this);
        // The result of collect is dropped here, and suspension is always reported.
        return SuspendMarker.COROUTINE_SUSPENDED;
    }

}
