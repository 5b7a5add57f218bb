/*
 * Selects style 0 unless one of the five items is already selected. Null items are passed over,
 * and the first selected item makes it return with no change.
 */
package com.dorvatro.beauty.videoeditor.rhythm.view;

/**
 * Selects the original style when no style has been selected yet.
 */
class FilterInitTask implements Runnable {
    final RhythmFilterView view;

    FilterInitTask(RhythmFilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        RhythmFilterItem[] items = {view.itemType0, view.itemType1, view.itemType2, view.itemType3, view.itemType4};
        for (RhythmFilterItem item : items) {
            if (item != null && item.isSelected()) {
                return;
            }
        }
        view.setSelectType(0);
    }
}
