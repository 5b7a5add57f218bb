/*
 * Keeps material cover items in per-kind collections: magic, finger, filter, effect and sticker.
 * Two parallel sets of add and get methods select a collection by either a
 * CategoryAdapter.Category or an EffectAdapter.EffectType. The list-backed kinds hand out and
 * modify the same list instances, so a list returned earlier by a getter reflects later adds and
 * clears. Sticker covers are kept separately by id and are changed only through putSticker and
 * removeSticker.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.util.SparseArray;

import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.adapter.EffectAdapter;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;

import java.util.ArrayList;
import java.util.List;

public class CoverStore {

    private List<ColorCoverView.CoverItem> magicCovers = new ArrayList<>();
    private List<ColorCoverView.CoverItem> fingerCovers = new ArrayList<>();
    private List<ColorCoverView.CoverItem> filterCovers = new ArrayList<>();
    private List<ColorCoverView.CoverItem> effectCovers = new ArrayList<>();
    /**
     * Keyed by sticker id; SparseArray keeps keys in ascending order and put on an existing id
     * replaces its item.
     */
    private SparseArray<ColorCoverView.CoverItem> stickerCovers = new SparseArray<>();

    /**
     * Returns the live stored list for magic, effect and filter, so callers that modify it change
     * the store. Any other category gets null, and a null category throws NullPointerException at
     * the switch.
     */
    public List<ColorCoverView.CoverItem> getMaterialCovers(CategoryAdapter.Category category) {
        List<ColorCoverView.CoverItem> covers;
        switch (category) {
            case MAGIC:
                covers = magicCovers;
                break;
            case EFFECT:
                covers = effectCovers;
                break;
            case FILTER:
                covers = filterCovers;
                break;
            case STICKER:
                // Builds a fresh snapshot in id order, for example putSticker(7, a) then
                // putSticker(3, b) yields [b, a]; editing it does not affect the stored stickers.
                covers = new ArrayList<>(stickerCovers.size());
                for (int i = 0; i < stickerCovers.size(); ++i) {
                    covers.add(stickerCovers.valueAt(i));
                }
                break;
            default:
                covers = null;
        }
        return covers;
    }

    /**
     * Same lookup as the Category overload, but with the finger list reachable as well.
     */
    public List<ColorCoverView.CoverItem> getMaterialCovers(EffectAdapter.EffectType effectType) {
        List<ColorCoverView.CoverItem> covers;
        switch (effectType) {
            case MAGIC:
                covers = magicCovers;
                break;
            case FINGER:
                covers = fingerCovers;
                break;
            case EFFECT:
                covers = effectCovers;
                break;
            case FILTER:
                covers = filterCovers;
                break;
            case STICKER:
                covers = new ArrayList<>(stickerCovers.size());
                for (int i = 0; i < stickerCovers.size(); ++i) {
                    covers.add(stickerCovers.valueAt(i));
                }
                break;
            default:
                covers = null;
        }
        return covers;
    }

    /**
     * Only the magic, finger and filter lists are emptied; effect covers and stickers survive this
     * call.
     */
    public void clearCovers() {
        magicCovers.clear();
        fingerCovers.clear();
        filterCovers.clear();
    }

    /**
     * Removing an id that is not present leaves the store unchanged.
     */
    public void removeSticker(int id) {
        stickerCovers.remove(id);
    }

    public void putSticker(int id, ColorCoverView.CoverItem item) {
        stickerCovers.put(id, item);
    }

    /**
     * Appends to the chosen list in place, or replaces its contents when clear is true. For
     * example, magic [x] plus [y, z] gives [x, y, z], or [y, z] with clear. Null arguments do
     * nothing.
     */
    public void addMaterialCovers(List<ColorCoverView.CoverItem> covers, CategoryAdapter.Category category, boolean clear) {
        if (covers == null || category == null) {
            return;
        }
        List<ColorCoverView.CoverItem> coverList;
        switch (category) {
            case MAGIC:
                if (clear) {
                    magicCovers.clear();
                }
                coverList = magicCovers;
                break;
            case EFFECT:
                if (clear) {
                    effectCovers.clear();
                }
                coverList = effectCovers;
                break;
            case FILTER:
                if (clear) {
                    filterCovers.clear();
                }
                coverList = filterCovers;
                break;
            // Stickers and any other category are ignored entirely, including the clear flag.
            default:
                return;
        }
        coverList.addAll(covers);
    }

    /**
     * Same append-or-replace behaviour as the Category overload, with finger covers also accepted.
     */
    public void addMaterialCovers(List<ColorCoverView.CoverItem> covers, EffectAdapter.EffectType effectType, boolean clear) {
        if (covers == null || effectType == null) {
            return;
        }
        List<ColorCoverView.CoverItem> coverList;
        switch (effectType) {
            case MAGIC:
                if (clear) {
                    magicCovers.clear();
                }
                coverList = magicCovers;
                break;
            case FINGER:
                if (clear) {
                    fingerCovers.clear();
                }
                coverList = fingerCovers;
                break;
            case EFFECT:
                if (clear) {
                    effectCovers.clear();
                }
                coverList = effectCovers;
                break;
            case FILTER:
                if (clear) {
                    filterCovers.clear();
                }
                coverList = filterCovers;
                break;
            default:
                return;
        }
        coverList.addAll(covers);
    }
}
