/*
 * Runnable that hands the chosen JSON to the callback's manager for parsing, along with the
 * callback's context for resetting expiry on failure.
 */
package app.sticker;

class ParseJsonTask implements Runnable {
    final GifJsonCallback callback;
    final String json;

    ParseJsonTask(GifJsonCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        callback.manager.parseGifs(json, callback.context);
    }
}
