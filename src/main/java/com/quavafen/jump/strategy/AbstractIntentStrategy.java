package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;

/**
 * Chain of responsibility: createIntent asks this node first and, on null, forwards the same
 * context and JSON to mNextStrategy, returning null at the end of the chain.
 */
public abstract class AbstractIntentStrategy implements IntentStrategy {

    public abstract Intent createIntentMySelf(Context context, String jsonStr);

    protected IntentStrategy mNextStrategy;

    @Override
    public Intent createIntent(Context context, String jsonStr) {

        Intent intent = createIntentMySelf(context, jsonStr);
        if (intent != null) {
            return intent;
        } else {
            if (mNextStrategy != null) {
                return mNextStrategy.createIntent(context, jsonStr);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the argument, not this, so chained calls append nodes. Calling it twice on one node
     * replaces its successor.
     */
    public AbstractIntentStrategy setNextStrategy(AbstractIntentStrategy strategy) {
        this.mNextStrategy = strategy;
        return strategy;
    }

}
