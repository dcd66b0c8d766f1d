/*
 * Stand-in for the outside sliding-menu scroll view that the app was written against; no package
 * registry serves it. Written here from the app's own calls: a HorizontalScrollView that lays the
 * given children side by side, at the sizes a SizeCallback gives once its own size is known, and
 * then shows child scrollToViewIdx.
 */
package grimbo.android.demo.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MyHorizontalScrollView extends HorizontalScrollView {

	/** Tells the sizes of the children once this view has been laid out. */
	public interface SizeCallback {
		void onGlobalLayout();

		void getViewSize(int idx, int w, int h, int[] dims);
	}

	private int pendingScrollX = -1;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		final LinearLayout row = new LinearLayout(getContext());
		for (View child : children) {
			row.addView(child);
		}
		addView(row);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				int[] dims = new int[2];
				int x = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
					if (i < scrollToViewIdx) {
						x += dims[0];
					}
				}
				// The children take their new sizes in the next layout; scroll after it.
				pendingScrollX = x;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingScrollX >= 0) {
			scrollTo(pendingScrollX, 0);
			pendingScrollX = -1;
		}
	}
}
