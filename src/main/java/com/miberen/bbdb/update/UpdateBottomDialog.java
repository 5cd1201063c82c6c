/*
 * Wraps a bottom-anchored Dialog behind a fluent builder: each setter forwards to the inner
 * CustomDialog and returns this, so calls chain and end with show(). The inner dialog inflates its
 * layout in its constructor, so every setter can touch the views at once. Rows added with addTitle
 * or addContont stack in the container in call order. The confirm button runs the OkClickListener
 * held by the outer object, if any, then dismisses; the cancel view only dismisses.
 */
package com.miberen.bbdb.update;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miberen.bbdb.R;

public class UpdateBottomDialog {
	/**
	 * 线性布局
	 */
	public static final int LINEAR = 0;
	/**
	 * 网格布局
	 */
	public static final int GRID = 1;
	/**
	 * Held by the outer object and read by the confirm handler at click time, so a listener set
	 * after show() still takes effect.
	 */
	private OkClickListener okClickListener;
	private CustomDialog customDialog;
	/**
	 * Constructing the inner dialog inflates the layout and wires the buttons, so setters work
	 * right after construction.
	 */
	public UpdateBottomDialog(Context context) {
		customDialog = new CustomDialog(context);
	}

	public UpdateBottomDialog title(String title) {
		customDialog.title(title);
		return this;
	}
	/**
	 * With a null msg the button shows version as-is; otherwise both fill the update_downbtn
	 * format string.
	 */
	public UpdateBottomDialog setDownBtn(String version,String msg) {
		customDialog.setDownBtn(version,msg);
		return this;
	}
	public UpdateBottomDialog setDownBtn(String msg) {
		customDialog.setDownBtn(msg);
		return this;
	}

	public UpdateBottomDialog title(int title) {
		customDialog.title(title);
		return this;
	}

	public UpdateBottomDialog setHeadimg(int value) {
		customDialog.setHeadimg(value);
		return this;
	}

	public UpdateBottomDialog background(int color) {
		customDialog.background(color);
		return this;
	}

	public UpdateBottomDialog addTitle(String value) {
		customDialog.addTitle(value);
		return this;
	}
	public UpdateBottomDialog addContont(String value) {
		customDialog.addContont(value);
		return this;
	}

	public UpdateBottomDialog onClick(OkClickListener listener) {
		customDialog.setOnClick(listener);
		return this;
	}

	/**
	 * Nothing appears until this call; earlier setters only change the views.
	 */
	public void show() {
		customDialog.show();
	}

	/**
	 * A non-static inner class, so the confirm handler can read the outer okClickListener.
	 */
	private final class CustomDialog extends Dialog {
		private LinearLayout background, container;
		private TextView titleView,okView;
		private ImageView headimg;
		private int padding;
		private int topPadding;
		private int leftPadding;

		private int topIcon, leftIcon;
		private int layout, orientation;

		public CustomDialog(Context context) {
			super(context, R.style.BottomDialog);
			init();
		}

		/**
		 * Reads dimension resources, inflates bottom_update_dialog, then pins the window to the
		 * bottom at full width with wrapped height; the findViewById lookups must follow
		 * setContentView to find the inflated views.
		 */
		private void init() {
			padding = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
			topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.app_tiny_margin);
			leftPadding = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
			topIcon = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_top_icon);
			leftIcon = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_left_icon);

			setContentView(R.layout.bottom_update_dialog);

			// Both the back key and a touch outside close the sheet.
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			background = (LinearLayout) findViewById(R.id.background);
			titleView = (TextView) findViewById(R.id.title);
			container = (LinearLayout) findViewById(R.id.container);
			okView = (TextView) findViewById(R.id.ok);
			headimg = (ImageView) findViewById(R.id.headimg);


			findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			// The listener runs before dismiss, so it sees the sheet still showing.
			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (okClickListener != null)
						okClickListener.click();
					dismiss();
				}
			});
		}
		/**
		 * Appends one horizontal row holding a 16sp text; setMargins takes raw pixels, so these
		 * margins vary in size across screen densities, and each call adds another row.
		 */
		public void addTitle (String value){
			LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(8, ViewGroup.LayoutParams.MATCH_PARENT);
			linParams1.setMargins(15, 20, 15, 25);
			linParams2.setMargins(10, 5, 10, 5);
			linParams.setMargins(20, 0, 0, 0);

			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setLayoutParams(linParams);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);


			TextView textView = new TextView(getContext());
			textView.setTextSize(16);
			textView.setLayoutParams(linParams1);
			textView.setText(value);

			linearLayout.addView(textView);
			container.addView(linearLayout);
		}
		/**
		 * Same row building as addTitle, but with 15sp text and 10,5,10,5 margins on the text.
		 */
		public void addContont (String value){
			LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(8, ViewGroup.LayoutParams.MATCH_PARENT);
			linParams1.setMargins(10, 5, 10, 5);
			linParams2.setMargins(10, 5, 10, 5);
			linParams.setMargins(20, 0, 0, 0);

			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setLayoutParams(linParams);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);


			TextView textView = new TextView(getContext());
			textView.setTextSize(15);
			textView.setLayoutParams(linParams1);
			textView.setText(value);

			linearLayout.addView(textView);
			container.addView(linearLayout);
		}



		/**
		 * Loads the given drawable resource id into the head image through Glide.
		 */
		public void setHeadimg(int value) {
			Glide.with(getContext()).load(value).into(headimg);
		}

		/**
		 * Resolves the string resource, then delegates to the String overload, which also makes
		 * the title visible.
		 */
		public void title(int title) {
			title(getContext().getString(title));
		}

		public void title(String title) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		public void setDownBtn(String version,String msg) {
			if (msg==null){
				okView.setText(version);
			}else {
				Resources res = getContext().getResources();
				okView.setText(String.format(res.getString(R.string.update_downbtn),version,msg));
			}

		}

		public void setDownBtn(String msg) {
			okView.setText(msg);

		}
		/**
		 * Takes a resource id for setBackgroundResource, not a raw color value.
		 */
		public void background(int color) {
			background.setBackgroundResource(color);
		}

		/**
		 * Writes the outer field, which the confirm handler reads.
		 */
		public void setOnClick(OkClickListener lis) {
			okClickListener = lis;
		}

	}
}
