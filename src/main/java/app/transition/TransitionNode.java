/*
 * Node in a transition graph that records its name, two flags, a priority and a counter, and
 * collects the TransitionPair edges entering and leaving it. Both edge lists are created lazily,
 * so each stays null until the first edge of that kind is added.
 */
package app.transition;

import java.util.ArrayList;

public class TransitionNode {

    public final String name;
    public final boolean reversible;
    public final boolean animated;

    public int priority = 0;
    public int count = 0;

    public ArrayList enterTransitions;
    public ArrayList exitTransitions;

    /**
     * The one-argument form builds a node that is not reversible but is animated.
     */
    public TransitionNode(String s) {
        this(s, false, true);
    }

    public TransitionNode(String name, boolean reversible, boolean animated) {
        this.name = name;
        this.reversible = reversible;
        this.animated = animated;
    }

    public final void addEnterTransition(TransitionPair pair) {
        if (enterTransitions == null)
            enterTransitions = new ArrayList();

        enterTransitions.add(pair);
    }

    public final void addExitTransition(TransitionPair pair) {
        if (exitTransitions == null)
            exitTransitions = new ArrayList();

        exitTransitions.add(pair);
    }

    /**
     * Does nothing in the base class; subclasses can override it.
     */
    public void reset() {
    }

    @Override
    public final String toString() {
        return "[" + name + " " + priority + "]";
    }
}
