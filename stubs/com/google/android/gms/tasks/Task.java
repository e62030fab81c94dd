/*
 * Stand-in for Google Play services (com.google.android.gms.tasks.Task): the result of a
 * finished operation, a value or the exception it failed with.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    /**
     * The result; throws the failure as exceptionType when it is one, else wrapped in a
     * RuntimeException.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (mException != null) {
            if (exceptionType.isInstance(mException)) {
                throw exceptionType.cast(mException);
            }
            throw new RuntimeException(mException);
        }
        return mResult;
    }
}
