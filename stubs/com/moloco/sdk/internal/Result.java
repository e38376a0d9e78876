package com.moloco.sdk.internal;

/** Stand-in for the Moloco SDK's result type: a success value or a failure value. */
public abstract class Result<T, E> {
    private Result() {
    }

    public static final class Success<T, E> extends Result<T, E> {
        private final T value;

        public Success(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    public static final class Failure<T, E> extends Result<T, E> {
        private final E value;

        public Failure(E value) {
            this.value = value;
        }

        public E getValue() {
            return value;
        }
    }
}
