// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.OnSuccessListener); not the real SDK.
// Called by the stand-in Task when a listener is added to a successful task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
    {
    void onSuccess(TResult aResult);
    }
