package org.galmerix.lib.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;

/**
 * A progress spinner with a message, shown while a job runs; it cannot be cancelled by the user.
 */
public class ProcessDialogFragment extends DialogFragment {

    public static ProcessDialogFragment newInstance(String message) {
        ProcessDialogFragment fragment = new ProcessDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    /** One of DialogFragment's STYLE_* values. */
    public void setStyleType(int style) {
        setStyle(style, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_progress_dialog, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(getArguments().getString("message"));
        return view;
    }
}
