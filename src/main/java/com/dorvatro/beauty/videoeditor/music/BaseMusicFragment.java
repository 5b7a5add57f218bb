package com.dorvatro.beauty.videoeditor.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of saved beans (layout fragment_bean_list) with an empty view. A tap on a row offers to
 * delete it. MusicFragment brings its own view and only keeps the bean contract.
 */
public abstract class BaseMusicFragment<T extends BaseBean> extends Fragment {
    final List<T> beans = new ArrayList<>();
    BeanAdapter<T> adapter;
    private View listView;
    private View emptyView;

    public abstract boolean isAvailable(T bean);

    public abstract String getLocalPath(T bean);

    public void onDeleteItem(T bean) {
    }

    public void onItemClick(T bean) {
        onDeleteItem(bean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bean_list, container, false);
        RecyclerView list = root.findViewById(R.id.bean_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BeanAdapter<>(beans);
        adapter.setItemListener(this::onItemClick);
        list.setAdapter(adapter);
        listView = list;
        emptyView = root.findViewById(R.id.bean_empty);
        return root;
    }

    /** On the UI thread: shows these beans, or the empty view when there are none. */
    void setBeans(List<T> list) {
        beans.clear();
        beans.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (beans.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    protected void showContent() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showEmpty() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
