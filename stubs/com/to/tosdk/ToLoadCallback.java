// Stand-in for the ToSdk ad platform's load callback.
package com.to.tosdk;

public interface ToLoadCallback<T> {
    void onFailed(String errorMsg);

    void onLoaded(T ad);
}
