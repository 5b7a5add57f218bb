/*
 * Finishes a remote config fetch for RemoteConfigManager: it activates fetched values when the
 * fetch succeeded, then has the manager apply the config.
 */
package com.dorvatro.beauty.videoeditor.ad;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class RemoteConfigFetchListener implements OnCompleteListener<Void> {

    final RemoteConfigManager manager;


    RemoteConfigFetchListener(RemoteConfigManager manager){
        this.manager = manager;
    }
    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            manager.getConfig().activateFetched();
        }

        // Runs after a failed fetch too, so the values already active, or the defaults, are still
        // applied.
        manager.applyConfig();
    }
}
