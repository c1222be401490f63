/*
 * Directed edge between two TransitionNodes that carries at most one of an explicit transition or
 * a TransitionCondition; the constructor chosen decides which, and a pair with neither counts as
 * automatic. The flags field starts at zero and is left for callers to set.
 */
package app.transition;

import androidx.leanback.widget.t_2;

import conditions.TransitionCondition;

public final class TransitionPair {

    public final TransitionNode from;
    public final TransitionNode to;

    public final t_2 transition;
    public final TransitionCondition fallbackTransition;

    public int flags = 0;

    public TransitionPair(TransitionNode from, TransitionNode to) {
        this.from = from;
        this.to = to;

        transition = null;
        fallbackTransition = null;
    }

    /**
     * Rejects a null transition, so this form always yields a pair with an explicit transition;
     * the two-node constructor covers the case with no transition.
     */
    public TransitionPair(TransitionNode from, TransitionNode to, t_2 transition) {
        if (transition == null)
            throw new IllegalArgumentException();

        this.from = from;
        this.to = to;
        this.transition = transition;

        fallbackTransition = null;
    }

    public TransitionPair(TransitionNode from, TransitionNode to, TransitionCondition fallbackTransition) {
        if (fallbackTransition == null)
            throw new IllegalArgumentException();

        this.from = from;
        this.to = to;

        transition = null;
        this.fallbackTransition = fallbackTransition;
    }

    @Override
    public final String toString() {
        // The label is picked in order: the explicit transition's b field, then a fixed name when
        // only a condition is set, else "auto". For example, nodes A and B with neither set print
        // [A -> B <auto>].
        String transitionName = "auto";

        if (transition != null)
            transitionName = transition.b;

        else if (fallbackTransition != null)
            transitionName = "EntranceTransitionNotSupport";

        return "[" + from.name + " -> " + to.name + " <" + transitionName + ">]";
    }
}
