package app.slideshow.control;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.List;

/**
 * Moves the item at from to index to, shifting the rest. The callback fires on every path,
 * including a null list or an out-of-range index, and both of those leave the list unchanged.
 */
class ReorderTask implements Runnable {

    final SlideShowManager queue;
    final SlideShowManager.LoadCompleteListener callback;
    final int from;
    final int to;

    ReorderTask(SlideShowManager queue, SlideShowManager.LoadCompleteListener callback,
                int from, int to) {
        this.queue = queue;
        this.callback = callback;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        List<InputRes> resources = queue.resources;
        if (resources == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        int size = resources.size();
        if (from < 0 || from >= size || to < 0 || to >= size) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        InputRes tempRes = null;

        // 向后移动一位
        if (to - from == 1) {
            // Adjacent moves swap two items: [A,B,C] with from 0 and to 1 gives [B,A,C].
            if (to < queue.resources.size() && from >= 0) {
                tempRes = queue.resources.remove(to);
                queue.resources.add(from, tempRes);
            }
        }
        // 向前移动一位
        else if (from - to == 1) {
            if (from < queue.resources.size() && to >= 0) {
                tempRes = queue.resources.remove(from);
                queue.resources.add(to, tempRes);
            }
        }
        // 向前移动超过一位
        else if (from > to) {
            // Example: [A,B,C,D] with from 3 and to 1 gives [A,D,B,C].
            if (from >= 0 && from < queue.resources.size()) {
                tempRes = queue.resources.remove(from);
            }
            if (tempRes != null) {
                if (to >= 0 && to < queue.resources.size()) {
                    queue.resources.add(to, tempRes);
                } else {
                    if (to >= 0) {
                        queue.resources.add(tempRes);
                    } else {
                        queue.resources.add(0, tempRes);
                    }
                }
            }
        }
        // 向后移动超过一位
        else {
            if (from >= 0 && from < queue.resources.size()) {
                tempRes = queue.resources.remove(from);
            }
            if (tempRes != null) {
                // After removal the list is one shorter, so a target equal to the old last index
                // appends: [A,B,C,D] with from 0 and to 3 gives [B,C,D,A].
                if (to >= 0 && to < queue.resources.size()) {
                    queue.resources.add(to, tempRes);
                } else {
                    if (to >= 0) {
                        queue.resources.add(tempRes);
                    } else {
                        queue.resources.add(0, tempRes);
                    }
                }
            }
        }

        if (callback != null) {
            callback.onComplete();
        }
    }
}
