/*
 * Places app widgets into two horizontal rows on the lock screen and keeps their database records
 * in step. New widgets go through inflateWidget, which sizes the host view and then fits it into
 * the top row, the bottom row, or rejects it. Saved widgets come back through loadWidgets, whose
 * async query calls restoreWidget for each record in _id order. Both paths first inflate the
 * widget stub and share the activity's widgetViews list and widgetRows map.
 */
package com.bellator.ActiveLock;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellator.ActiveLock.data.DBProvider;

 class WidgetManager
{

	final ActiveLock activity;
	
	public WidgetManager(ActiveLock activity)
	{
		this.activity = activity;
	}

	/**
	 * Id of the widget currently being inflated or restored; addWidgetToLayout uses it for the
	 * record and for releasing a rejected id, so it must be set before that call.
	 */
	int widgetId;

	public void inflateWidget(int id)
	{
		ensureLayoutInflated();
		this.widgetId = id;
		Logger.log("inflating " + widgetId);
		addWidgetToLayout(createWidgetView(widgetId));
	}
	public void loadWidgets()
	{
		WidgetQueryHandler qh = new WidgetQueryHandler(this, activity.contentResolver);
		qh.startQuery(0, null, DBProvider.widgetsUri, null, null, null, "_id asc");
	}

	public void restoreWidget(int id, int row, int enabled)
	{
		ensureLayoutInflated();
		this.widgetId = id;
		Logger.log("restoring " + widgetId);
		ActiveLockAppWidgetHostView view = createWidgetView(id);
		if (view != null)
		{
			activity.widgetViews.add(view);
			
			LinearLayout topRow = (LinearLayout) activity.rootLayout.findViewById(ViewIds.widgetRowTop);
			LinearLayout bottomRow = (LinearLayout) activity.rootLayout.findViewById(ViewIds.widgetRowBottom);
			
			Logger.log("restoring " + widgetId);
			// Stored enabled 0 maps to state 0 and any other value to state 2; row 1 means the top
			// row and any other value the bottom row.
			view.state = enabled == 0 ? 0 : 2;
			if (row == 1)
			{
				topRow.addView(view);
				activity.widgetRows.put(view,  topRow);
			}
			else
			{
				bottomRow.addView(view);
				activity.widgetRows.put(view,  bottomRow);
			}
			Logger.log("widgets w " + activity.rootLayout.getWidth() + " " + bottomRow.getWidth());
		}
	}

	/**
	 * The widget rows live in a ViewStub that is inflated on first use; later calls reuse
	 * rootLayout.
	 */
	protected void ensureLayoutInflated()
	{
		if (activity.rootLayout == null)
		{
			ViewStub stub = (ViewStub) activity.findViewById(ViewIds.widgetStub);
			activity.rootLayout = (LinearLayout) stub.inflate();
		}
	}

	/**
	 * Returns null when the id has no provider info; otherwise the host view is sized in whole
	 * cells and given the long-press handler.
	 */
	ActiveLockAppWidgetHostView createWidgetView(int id)
	{
		// Identify the widget.
		ActiveLockAppWidgetHostView hostView = null;
		AppWidgetProviderInfo providerInfo = activity.widgetManager.getAppWidgetInfo(id);
		if (providerInfo == null)
		{
			Logger.log("addAppWidget NULL");
		}
		else
		{
			hostView = (ActiveLockAppWidgetHostView) activity.widgetHost.createView(activity.getApplicationContext(), id,
					providerInfo);

			float cellW = activity.landscapeMode ? 100f : 80f;
			float cellH = activity.landscapeMode ? 80f : 100f;

			float cellWidthPx = cellW * activity.displayMetrics.density;
			float cellHeightPx = cellH * activity.displayMetrics.density;

			int minW = providerInfo.minWidth;
			int minH = providerInfo.minHeight;
			
			// Minimum sizes are rounded up to whole cells of 80x100 dp in portrait or 100x80 dp in
			// landscape. Example: at density 1.5 in portrait a cell is 120 px wide, so minWidth
			// 294 gives ceil(2.45)=3 cells, or 360 px.
			int w = (int) (Math.ceil(minW / cellWidthPx) * cellWidthPx);
			int h = (int) (Math.ceil(minH / cellHeightPx) * cellHeightPx);
			
			Logger.log("widget w , h " + minW + " " + minH);
			Logger.log(" w , h " + w + " " + h);
			
			hostView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
			hostView.setAppWidget(id, providerInfo);

			hostView.setOnLongClickListener(new WidgetLongClickListener(this, hostView, id));
			activity.registerForContextMenu(hostView);
			
		}
		return hostView;
	}

	protected void addWidgetToLayout(ActiveLockAppWidgetHostView view)
	{
		if (view != null)
		{
			activity.widgetViews.add(view);
			LinearLayout topRow = (LinearLayout) activity.rootLayout.findViewById(ViewIds.widgetRowTop);
			LinearLayout bottomRow = (LinearLayout) activity.rootLayout.findViewById(ViewIds.widgetRowBottom);
			// New widgets start in state 1, while their record is saved with enabled 0.
			view.state = 1;

			Logger.log("laying out " + widgetId);

			ViewGroup.LayoutParams params = view.getLayoutParams();

			// The top row fits if its width plus the widget stays within the shorter screen side,
			// and the bottom row's height plus the taller of the top row and the widget stays
			// within 200 dp.
			int nw = topRow.getWidth() + params.width;
			int nh = bottomRow.getHeight() + Math.max(params.height, topRow.getHeight());
			
			int maxW = Math.min(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels);
			int maxH = (int) (200f * activity.displayMetrics.density);

			Logger.log("max wh " + maxW + " " + maxH);
			Logger.log("n wh " + nw + " " + nh);
			
			ContentValues values = new ContentValues();
			values.put("widget_id", widgetId);
			values.put("enabled", 0);
			
			// Example: density 2 on a 720x1280 screen gives maxW 720 and maxH 400; a top row 480
			// px wide plus a 200 px widget gives 680, which fits if the height also fits.
			if (nw <= maxW && nh <= maxH)
			{
				values.put("row", 1);
				topRow.addView(view);
				activity.widgetRows.put(view,  topRow);
			}
			else
			{
				// When the top row is full, the same test is repeated with the roles of the rows
				// swapped.
				int n2w = bottomRow.getWidth() + params.width;
				int n2h = topRow.getHeight() + Math.max(params.height, bottomRow.getHeight());
				Logger.log("n2 wh " + n2w + " " + n2h);
				if (n2w <= maxW && n2h <= maxH)
				{

					values.put("row", 2);
					bottomRow.addView(view);
					activity.widgetRows.put(view,  bottomRow);
				}
				else
				{  
					// When neither row has room, the view is dropped from the list, its widget id
					// is released and no record is written.
					Logger.log(activity.getString(StringIds.noRoomMessage));
					Toast.makeText(activity.getApplicationContext(), StringIds.noRoomMessage, Toast.LENGTH_SHORT).show();
					activity.widgetViews.remove(view);
					activity.widgetHost.deleteAppWidgetId(widgetId);
					return;
				}
			}

			// Only a placed widget reaches here, with row 1 or 2 recorded for restoreWidget to
			// use.
			activity.contentResolver.insert(DBProvider.widgetsUri, values);
		}
	}
}
