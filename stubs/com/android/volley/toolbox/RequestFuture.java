// Stand-in for the maker's Volley fork (outside code): a request's listeners as a Future, for callers that
// wait for the answer on their own (non-main) thread; the answer arrives through the main thread as usual.
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private VolleyError error;

    private RequestFuture() {
    }

    public static <T> RequestFuture<T> newFuture() {
        return new RequestFuture<>();
    }

    @Override
    public void onResponse(T response) {
        result = response;
        done.countDown();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        error = volleyError;
        done.countDown();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return outcome();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return outcome();
    }

    private T outcome() throws ExecutionException {
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    /** The request runs on in the queue; the future cannot stop it. */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        // Always false, unlike Volley, where it reports whether the attached request was
        // cancelled.
        return false;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }
}
