// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task); not the real SDK.
// A task that is already complete with its result or its exception; listeners are called at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult>
    {
    private final TResult iResult;
    private final Exception iException;

    public Task(TResult aResult, Exception aException)
        {
        iResult = aResult;
        iException = aException;
        }

    public boolean isSuccessful()
        {
        return iException == null;
        }

    public TResult getResult()
        {
        return iResult;
        }

    public Exception getException()
        {
        return iException;
        }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> aListener)
        {
        aListener.onComplete(this);
        return this;
        }

    public Task<TResult> addOnCompleteListener(Activity aActivity, OnCompleteListener<TResult> aListener)
        {
        aListener.onComplete(this);
        return this;
        }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> aListener)
        {
        if (isSuccessful())
            {
            aListener.onSuccess(iResult);
            }
        return this;
        }
    }
