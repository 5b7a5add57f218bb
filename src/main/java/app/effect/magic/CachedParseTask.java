/*
 * Runnable that reparses the JSON already stored under "key_effect_json" in the key-value cache,
 * so MagicEffectManager can rebuild its list on a worker thread without fetching again.
 */
package app.effect.magic;

import android.content.Context;

import app.cache.KeyValueCache;

class CachedParseTask implements Runnable {
    final KeyValueCache cache;
    final Context context;
    final MagicEffectManager effectManager;

    CachedParseTask(MagicEffectManager magicEffectManager, KeyValueCache keyValueCache, Context context) {
        this.effectManager = magicEffectManager;
        this.cache = keyValueCache;
        this.context = context;
    }

    @Override
    public void run() {
        this.effectManager.parseMagics(this.cache.get("key_effect_json"), this.context);
    }
}
