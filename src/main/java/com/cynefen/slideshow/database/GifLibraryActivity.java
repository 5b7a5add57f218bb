/*
 * Loads the GIF list once in onCreate and shows it in a grid. An inner adapter decodes each GIF
 * into a reused GifImageView, and a tap returns that item's type and path as the activity result.
 * The adapter and the click handler both index the same gifs list, so a grid position is always a
 * list index.
 */
package com.cynefen.slideshow.database;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorvatro.beauty.videoeditor.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The GIF library screen: a grid of the GIFs GifLibrary holds, those already on the video ("used":
 * their paths or names) dimmed. Picking one returns its fileType (0 asset, 1 file) and filePath.
 */
@Route(path = "/lib/gif_library_activity")
public class GifLibraryActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Filled once in onCreate; grid positions index it directly.
     */
    private List<PlusGifRes> gifs;
    /**
     * Compared with the String path through contains, so only String entries can ever match.
     */
    private List<CharSequence> used;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_library);
        gifs = GifLibrary.getGifs(this);
        CharSequence[] usedExtra = getIntent().getCharSequenceArrayExtra("used");
        // A missing extra gives an empty list, so nothing is dimmed.
        used = Arrays.asList(usedExtra == null ? new CharSequence[0] : usedExtra);
        findViewById(R.id.gif_library_back).setOnClickListener(v -> finish());
        GridView grid = findViewById(R.id.gif_library_list);
        grid.setAdapter(new GifGridAdapter());
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlusGifRes gif = gifs.get(position);
        setResult(RESULT_OK, new Intent().putExtra("fileType", gif.getResType()).putExtra("filePath", gif.getDataPath()));
        finish();
    }

    private class GifGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifs.size();
        }

        @Override
        public Object getItem(int position) {
            return gifs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is, and its size is set again on every call.
            GifImageView view = convertView != null ? (GifImageView) convertView : new GifImageView(GifLibraryActivity.this);
            int size = getResources().getDimensionPixelSize(R.dimen.item_sticker_height);
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            PlusGifRes gif = gifs.get(position);
            String path = gif.getDataPath();
            try {
                Drawable old = view.getDrawable();
                // Type 0 is opened from the app's assets and any other type from the file path.
                view.setImageDrawable(gif.getResType() == 0 ? new GifDrawable(getAssets(), path) : new GifDrawable(path));
                // The drawable it replaced is recycled only after the new one is set, freeing that
                // GIF's native frame memory.
                if (old instanceof GifDrawable) {
                    ((GifDrawable) old).recycle();
                }
            } catch (IOException e) {
                // A GIF that cannot be opened is only logged; the cell still gets its size and
                // dimming.
                e.printStackTrace();
            }
            // The list may hold either form: "stickers/cat.gif" is checked as it is and as
            // "cat.gif". A path with no slash is checked whole twice, since lastIndexOf gives -1.
            boolean isUsed = used.contains(path) || used.contains(path.substring(path.lastIndexOf('/') + 1));
            view.setAlpha(isUsed ? 0.4f : 1f);
            return view;
        }
    }
}
