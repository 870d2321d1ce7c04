/*
 * Calls only onRefresh, on a header tap when a listener is set; onLoadMore is never called here,
 * and stopRefresh, stopLoadMore and setRefreshTime only reset the texts of the two rows.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Small stand-in for an outside view library that can't be had: a ListView with
 * a refresh header row and a "load more" footer row. A tap on the header stands
 * in for the pull-down gesture and calls the listener's onRefresh(). The footer
 * is an ordinary selectable row after the last item; the app's own item click
 * handler sees it and loads more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private TextView headerView;
	private TextView footerView;
	private IXListViewListener listener;
	private String refreshTime;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(pad, pad, pad, pad);
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					headerView.setText("正在刷新...");
					listener.onRefresh();
				}
			}
		});
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(pad, pad, pad, pad);
		addFooterView(footerView, null, true);

		stopRefresh();
		stopLoadMore();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		headerView.setText(refreshTime == null ? "点击刷新" : "点击刷新\n最后更新: " + refreshTime);
	}

	public void stopLoadMore() {
		footerView.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		stopRefresh();
	}
}
