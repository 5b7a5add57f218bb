/*
 * Main-thread task that publishes the manager's current magic list to its LiveData, notifying
 * observers.
 */
package app.effect.magic;

class NotifyTask implements Runnable {
    final MagicEffectManager effectManager;

    NotifyTask(MagicEffectManager magicEffectManager) {
        this.effectManager = magicEffectManager;
    }

    @Override
    public void run() {
        this.effectManager.liveData.setValue(this.effectManager.magics);
    }
}
