// Stand-in for Google Play services Task (play-services-tasks): the result of an asynchronous call;
// the stand-in FirebaseRemoteConfig.fetch returns one that has already succeeded.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
