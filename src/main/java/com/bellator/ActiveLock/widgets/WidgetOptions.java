/*
 * Lets the user choose the widget background and text colors with four 0–255 seek bars over a
 * preview drawn on the wallpaper. The radio group picks which color the bars edit.
 * onCheckedChanged loads that color into the alpha, red, green and blue fields and the bars. Each
 * bar change rebuilds the color and applies it either to every cell drawable or to every label.
 * Save commits bg_color and text_color and starts a widget update. Cancel leaves the preferences
 * untouched. The default button resets both colors to dimColor and white.
 */
package com.bellator.ActiveLock.widgets;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

public class WidgetOptions extends Activity implements OnClickListener,
		OnCheckedChangeListener, OnSeekBarChangeListener {
	RadioGroup modeGroup;
	/**
	 * One label per icon slot except slot 0, which onCreate hides.
	 */
	TextView labels[] = new TextView[WidgetUpdateService.iconIds.length - 1], titleView;
	SeekBar alphaBar, redBar, greenBar, blueBar;
	int alpha, red, green, blue;
	/**
	 * paletteIndex is the next free entry in paintDrawables; onCreate fills all five: four cell
	 * drawables plus cellDrawable.
	 */
	int bgColor, textColor, paletteIndex = 0;
	private PaintDrawable cellDrawable;
	PaintDrawable paintDrawables[] = new PaintDrawable[5];

	/**
	 * Black with alpha 64 of 255, so about a quarter opaque.
	 */
	public static final int dimColor = Color.argb(64, Color.red(Color.BLACK),
			Color.green(Color.BLACK), Color.blue(Color.BLACK));

	private View previewView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("Widget Options");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.U);
		previewView = findViewById(ViewIds.cU);

		ImageView image = (ImageView) findViewById(ViewIds.ae);
		// The cast assumes the wallpaper is a BitmapDrawable; any other drawable type throws here.
		image.setImageDrawable((BitmapDrawable) getWallpaper());

		titleView = (TextView) findViewById(ViewIds.cD);
		// Corner radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
		// index 0 rounds the top-left corner, index 1 the top-right, and 2 leaves all corners
		// square.
		setCellBackground(ViewIds.D, createCellDrawable(0));

		setCellBackground(ViewIds.E, createCellDrawable(1));
		setCellBackground(ViewIds.C, createCellDrawable(2));
		setCellBackground(ViewIds.l, createCellDrawable(2));
		// One drawable is shared by every icon slot, so recoloring it recolors them all; its radii
		// round only the two bottom corners.
		cellDrawable = new PaintDrawable(Color.WHITE);
		cellDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, 4, 4, 4, 4 });
		paintDrawables[paletteIndex++] = cellDrawable;

		findViewById(WidgetUpdateService.iconSlotIds[0]).setVisibility(
				View.GONE);
		findViewById(WidgetUpdateService.frameIds[0])
				.setVisibility(View.GONE);

		int index = 1;
		// Each Tab other than owner and the special ones takes the next slot in enum order, so
		// there must be no more such tabs than entries after slot 0 in the slot arrays.
		for (Tab kind : Tab.values()) {
			if (kind != Tab.owner && !kind.isSpecial) {
				ImageView slot = (ImageView) findViewById(WidgetUpdateService.iconSlotIds[index]);
				slot.setBackgroundDrawable(cellDrawable);
				ImageView imag = (ImageView) findViewById(WidgetUpdateService.iconIds[index]);
				imag.setImageResource(kind.smallIconId);
				labels[index - 1] = (TextView) findViewById(WidgetUpdateService.labelIds[index]);
				labels[index - 1].setText("0");
				index++;
			}
		}

		// These calls also set bgColor and textColor, which onCheckedChanged reads when check(B)
		// below selects background mode.
		setCellColor(App.backgroundColor);
		setLabelColor(App.textColor);

		alphaBar = setupSeekBar(ViewIds.bf);
		redBar = setupSeekBar(ViewIds.bn);
		greenBar = setupSeekBar(ViewIds.aw);
		blueBar = setupSeekBar(ViewIds.G);

		modeGroup = (RadioGroup) findViewById(ViewIds.bm);
		modeGroup.setOnCheckedChangeListener(this);
		// Must run after the bars are set up, because the listener it can fire calls syncSeekBars
		// on them.
		modeGroup.check(ViewIds.B);

		Button button = (Button) findViewById(ViewIds.af);
		button.setOnClickListener(this);

		button = (Button) findViewById(ViewIds.L);
		button.setOnClickListener(this);

		button = (Button) findViewById(ViewIds.bs);
		button.setOnClickListener(this);
		findViewById(ViewIds.ch).setVisibility(View.GONE);
	}

	PaintDrawable createCellDrawable(int index) {
		PaintDrawable paintDrawable = new PaintDrawable(App.backgroundColor);
		float[] corners = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		if (index == 0) {
			corners[0] = corners[1] = 4;
		} else if (index == 1) {
			corners[2] = corners[3] = 4;
		}

		paintDrawable.setCornerRadii(corners);
		paintDrawables[paletteIndex++] = paintDrawable;
		return paintDrawable;
	}

	void setCellBackground(int id, PaintDrawable drawable) {
		View slot = findViewById(id);
		slot.setBackgroundDrawable(drawable);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int color;
		if (checkedId == ViewIds.B) {
			color = bgColor;
			// View bg is shown only while the background color is being edited.
			findViewById(ViewIds.bg).setVisibility(View.VISIBLE);
		} else {
			color = textColor;
			findViewById(ViewIds.bg).setVisibility(View.INVISIBLE);
		}

		alpha = Color.alpha(color);
		red = Color.red(color);
		green = Color.green(color);
		blue = Color.blue(color);
		// The fields are set before the bars move, so each onProgressChanged that setProgress
		// fires reapplies the same color instead of a mix of old and new channels.
		syncSeekBars();
	}

	SeekBar setupSeekBar(int id) {
		SeekBar bar = (SeekBar) findViewById(id);
		// One channel byte per bar, 0 to 255.
		bar.setMax(0xFF);
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	void syncSeekBars() {
		alphaBar.setProgress(alpha);
		redBar.setProgress(red);
		greenBar.setProgress(green);
		blueBar.setProgress(blue);
	}

	void applyColor() {
		// For example, alpha 64 with red, green and blue at 0 gives dimColor.
		int color = Color.argb(alpha, red, green, blue);
		int id = modeGroup.getCheckedRadioButtonId();
		if (id == ViewIds.B) {
			setCellColor(color);
		} else {
			setLabelColor(color);
		}
	}

	void setCellColor(int color) {
		bgColor = color;
		// Relies on all five entries being non-null, which onCreate ensures.
		for (int i = 0; i < paintDrawables.length; i++) {
			paintDrawables[i].getPaint().setColor(bgColor);
		}

		// The paints change in place and no new drawable is set, so the preview is redrawn
		// explicitly.
		previewView.invalidate();
	}

	void setLabelColor(int color) {
		textColor = color;
		titleView.setTextColor(textColor);
		for (int i = 0; i < labels.length; i++) {
			labels[i].setTextColor(textColor);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.af) {
			SharedPreferences.Editor editor = Prefs.prefs.edit();
			editor.putInt("bg_color", bgColor);
			editor.putInt("text_color", textColor);
			// Both colors are committed before text sizes are refreshed, the widgets redrawn and the
			// result returned.
			editor.commit();
			App.refreshTextSizes();
			// Runs after the commit so the update reads the saved colors.
			WidgetUpdateService.startUpdate(this);
			setResult(RESULT_OK);
			finish();
		} else if (id == ViewIds.L) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == ViewIds.bs) {
			// default
			setCellColor(dimColor);
			// Both colors are reset whatever the current mode is.
			setLabelColor(Color.WHITE);
			// Reloads the bars from the reset color of the mode currently selected.
			onCheckedChanged(modeGroup, modeGroup.getCheckedRadioButtonId());
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		// fromUser is not checked, so programmatic setProgress calls also apply the color.
		if (id == ViewIds.bf) {
			alpha = progress;
		} else if (id == ViewIds.bn) {
			red = progress;
		} else if (id == ViewIds.aw) {
			green = progress;
		} else if (id == ViewIds.G) {
			blue = progress;
		}

		applyColor();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
