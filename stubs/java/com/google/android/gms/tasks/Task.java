// Stand-in for Google Play services tasks: a result that arrives once; listeners are called on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;

    /** Called on the main looper once the task has a result (at once if it already has one). */
    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (complete) deliver(listener, result);
        else listeners.add(listener);
        return this;
    }

    /** Stand-in hook for the code that owns the task: completes it and notifies the listeners. */
    public synchronized void setResult(TResult value) {
        if (complete) throw new IllegalStateException("Task is already complete");
        complete = true;
        result = value;
        for (OnSuccessListener<? super TResult> listener : listeners) deliver(listener, value);
        listeners.clear();
    }

    private static <T> void deliver(final OnSuccessListener<? super T> listener, final T value) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(value));
    }
}
