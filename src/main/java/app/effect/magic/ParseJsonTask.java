/*
 * Worker-pool task that passes one response string to parseMagics(), using the Context held by the
 * ResponseCallback that created it.
 */
package app.effect.magic;

class ParseJsonTask implements Runnable {
    final ResponseCallback parent;
    final String json;

    ParseJsonTask(ResponseCallback responseCallback, String str) {
        this.parent = responseCallback;
        this.json = str;
    }

    @Override
    public void run() {
        ResponseCallback responseCallback = this.parent;
        responseCallback.effectManager.parseMagics(this.json, responseCallback.context);
    }
}
