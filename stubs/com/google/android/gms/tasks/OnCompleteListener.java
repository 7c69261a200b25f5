// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.OnCompleteListener); not the real SDK.
// Called by the stand-in Task when a listener is added.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult>
    {
    void onComplete(Task<TResult> aTask);
    }
