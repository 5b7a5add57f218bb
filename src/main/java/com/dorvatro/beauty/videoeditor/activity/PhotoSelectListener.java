/*
 * Listener for SinglePhotoActivity's bottom photo panel. Finishing the selection passes the chosen
 * items to showAdThenOpen. Removing a photo lowers the counter kept for that photo in the
 * activity's selection map and refreshes the grid adapter.
 */
package com.dorvatro.beauty.videoeditor.activity;

import com.dorvatro.beauty.videoeditor.adapter.PhotoGridAdapter;
import com.dorvatro.beauty.videoeditor.widget2.BottomPhotoSelectPanel;

import java.util.ArrayList;

import org.galmerix.lib.service.BMImageMediaItem;

class PhotoSelectListener implements BottomPhotoSelectPanel.PhotoPanelListener
{

	final SinglePhotoActivity activity;

	PhotoSelectListener(SinglePhotoActivity singlephotoactivity)
	{
		activity = singlephotoactivity;
	}

	@Override
	public void onSelectDone(ArrayList<BMImageMediaItem> arraylist)
	{
		activity.showAdThenOpen(arraylist);
	}

	@Override
	public void onPhotoRemoved(BMImageMediaItem bmimagemediaitem)
	{
		if(bmimagemediaitem != null)
		{
			// Entries are keyed by the hash code of the photo's path, so the same path always
			// finds the same entry. A photo with no entry is ignored.
			int key = bmimagemediaitem.getPath().hashCode();
			SinglePhotoActivity.SpanState spanstate = activity.selection.get(key);
			if(spanstate != null)
			{
				int spanSize = spanstate.getSpanSize();
				// The span size is used as a count that never goes below zero: 2 becomes 1, 1
				// becomes 0, and 0 stays 0.
				if(spanSize > 0)
				{
					spanstate.setSpanSize(spanSize - 1);
				}
				// If the recycler view or its adapter is missing, the grid is not refreshed, but
				// the count change still stands.
				if(activity.recyclerView != null)
				{
					PhotoGridAdapter photogridadapter = (PhotoGridAdapter)activity.recyclerView.getAdapter();
					if(photogridadapter != null)
					{
						photogridadapter.refreshSelectionState();
						// Redraws the cell at the span index while a selection is active, and the
						// whole grid otherwise.
						if(photogridadapter.isSelectionActive())
						{
							photogridadapter.notifyItemChanged(spanstate.getSpanIndex());
						} else
						{
							photogridadapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
}
