/* Stand-in for Play in-app review (not served by any registry): flows complete at once, show
 * nothing and log to tag "Review". */
package com.google.android.play.core.tasks;

/** A task that has already completed successfully. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
