package org.cynefen.slideshow.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.galmerix.lib.util.ScreenUtil;
import org.galmerix.lib.resource.widget.BMWBHorizontalListView;
import org.cynefen.slideshow.filter.effect.SpecialEffectAdapter;
import org.cynefen.slideshow.filter.effect.SpecialEffectProvider;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * The Class SpecialEffectView.
 */
public class SpecialEffectView extends FrameLayout {
	/** The context. */
	private Context context;

	/** The effect provider. */
	SpecialEffectProvider effectProvider;

	/** The effect adapter. */
	protected SpecialEffectAdapter effectAdapter;

	/** The default size. */
	private int defaultSize = 100;

	/** The filter list. */
	private BMWBHorizontalListView filterList;

	/** The list width. */
	private int listWidth = defaultSize;

	/** The listener. */
	SpecialEffectListener listener;

	/**
	 * The listener interface for receiving specialEffect events. The class that
	 * is interested in processing a specialEffect event implements this
	 * interface, and the object created with that class is registered with a
	 * component using the component's
	 * {@link SpecialEffectView#setSpecialEffectViewListener(SpecialEffectView.SpecialEffectListener)}
	 * method. <br>
	 * When the specialEffect event occurs, that object's appropriate method is
	 * invoked. <br>
	 * 
	 */
	public interface SpecialEffectListener {

		/**
		 * On effect selected.
		 * 
		 * @param position
		 *            the position
		 * @param effect
		 *            the effect
		 */
		void onEffectSelected(int position, SpecialEffectRes effect);

		/**
		 * On cancel.
		 */
		void onCancel();

		/**
		 * On confirm.
		 */
		void onConfirm();
	}

	/**
	 * Instantiates a new special effect view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SpecialEffectView(Context context, AttributeSet attrs) {
		// Inflation and wiring happen in the constructor, so the list, adapter and buttons exist
		// before any listener is set. Events that arrive before setSpecialEffectViewListener are
		// dropped.
		super(context, attrs);
		this.context = context;
		inflateLayout(context);
	}

	/**
	 * Setup views.
	 */
	private void setupViews() {
		// This is the width left for the list after 130dp is taken off. For example, on a 1080px
		// screen where 130dp is 390px, it gives 690px.
		listWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 130.0F);

		filterList = (BMWBHorizontalListView) findViewById(R.id.hrzFilter);
		effectProvider = new SpecialEffectProvider();
		filterList.setOnItemClickListener(new EffectItemClickListener(this));
		// The array is filled in provider order, so adapter position i is provider.getRes(i).
		// EffectItemClickListener relies on this when it looks up the clicked effect.
		int count = effectProvider.getCount();
		SpecialEffectRes[] resArray = new SpecialEffectRes[count];
		for (int i = 0; i < count; i++) {
			resArray[i] = effectProvider.getRes(i);
		}
		effectAdapter = new SpecialEffectAdapter(getContext(), resArray);
		filterList.setAdapter(effectAdapter);

		findViewById(R.id.edit_view_cancel).setOnClickListener(
				new CancelClickListener(this));
		findViewById(R.id.edit_view_confirm).setOnClickListener(
				new ConfirmClickListener(this));
	}

	/**
	 * Inflate layout.
	 * 
	 * @param context
	 *            the context
	 */
	private void inflateLayout(Context context) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the layout's children go directly under this FrameLayout.
		// setupViews must run after this, or findViewById finds nothing.
		mLayoutInflater.inflate(R.layout.special_effect_view, this, true);

		setupViews();
	}

	/**
	 * Sets the special effect view listener.
	 * 
	 * @param listener
	 *            the new special effect view listener
	 */
	public void setSpecialEffectViewListener(SpecialEffectListener listener) {
		// Passing null turns off all callbacks, because the click listeners check for null on
		// every event.
		this.listener = listener;
	}

}
