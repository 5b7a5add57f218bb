/*
 * Moves one resource in the manager's list from index from to index to, then calls the completion
 * callback. A null list or an index outside the list leaves the list untouched but still calls the
 * callback, so a caller waiting for completion hears back in those cases too.
 */
package app.slideshow.control;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.List;

class ReorderTask implements Runnable {

    final SlideShowManager manager;
    final SlideShowManager.LoadCompleteListener callback;
    final int from;
    final int to;

    ReorderTask(SlideShowManager manager, SlideShowManager.LoadCompleteListener callback,
                int from, int to) {
        this.manager = manager;
        this.callback = callback;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        List<InputRes> resources = manager.resources;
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
            if (to < manager.resources.size() && from >= 0) {
                tempRes = manager.resources.remove(to);
                manager.resources.add(from, tempRes);
            }
        }
        // 向前移动一位
        else if (from - to == 1) {
            // [A,B,C] with from 2, to 1 removes C and inserts it at 1, giving [A,C,B].
            if (from < manager.resources.size() && to >= 0) {
                tempRes = manager.resources.remove(from);
                manager.resources.add(to, tempRes);
            }
        }
        // 向前移动超过一位
        else if (from > to) {
            // Since to is below from, it stays inside the shrunk list: [A,B,C,D] from 3 to 0 gives
            // [D,A,B,C].
            if (from >= 0 && from < manager.resources.size()) {
                tempRes = manager.resources.remove(from);
            }
            if (tempRes != null) {
                if (to >= 0 && to < manager.resources.size()) {
                    manager.resources.add(to, tempRes);
                } else {
                    if (to >= 0) {
                        manager.resources.add(tempRes);
                    } else {
                        manager.resources.add(0, tempRes);
                    }
                }
            }
        }
        // 向后移动超过一位
        else {
            if (from >= 0 && from < manager.resources.size()) {
                tempRes = manager.resources.remove(from);
            }
            if (tempRes != null) {
                // Moving to the last index makes to equal the shrunk size, so the item is
                // appended: [A,B,C,D] from 0 to 3 gives [B,C,D,A], and from 0 to 2 gives
                // [B,C,A,D].
                if (to >= 0 && to < manager.resources.size()) {
                    manager.resources.add(to, tempRes);
                } else {
                    if (to >= 0) {
                        manager.resources.add(tempRes);
                    } else {
                        manager.resources.add(0, tempRes);
                    }
                }
            }
        }

        if (callback != null) {
            callback.onComplete();
        }
    }
}
