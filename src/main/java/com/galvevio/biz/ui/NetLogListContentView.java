/*
 * Shows network log entries as a pull-to-refresh list of text rows. The constructor builds a
 * RecyclerView child whose adapter binds each INetLog into a plain TextView. Both the refresh
 * gesture and row taps go to one NetLogListListener, set through the Lombok-made setter. The
 * adapter and its view holders are inner classes, so they read this view's context and listener
 * directly.
 */
package com.galvevio.biz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvevio.biz.bean.INetLog;
import com.galvevio.common.R;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

public class NetLogListContentView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView recyclerView;
	private NetLogAdapter adapter;

	public NetLogListContentView(@NonNull Context context) {
		this(context, null);
	}

	public NetLogListContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	private void setupViews(){
		// The same params object is applied to this view and to the RecyclerView, so both fill
		// their parent.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		setOnRefreshListener(this);

		// The list is built in code, not inflated, and added as the only child, so it is the view
		// that SwipeRefreshLayout tracks for the pull gesture.
		recyclerView = new RecyclerView(getContext());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setLayoutParams(layoutParams);

		adapter = new NetLogAdapter();
		recyclerView.setAdapter(adapter);

		addView(recyclerView);
	}

	@Override
	public void onRefresh() {
		// With no listener set, a pull does nothing here.
		if(listener != null){
			listener.onRefresh();
		}
	}

	public interface NetLogListListener{
		void onRefresh();
		void onItemClick(INetLog netLog, int position);
	}

	@Setter
	private NetLogListListener listener;

	/**
	 * The adapter is a raw type, so bind receives a plain ViewHolder and must cast it.
	 */
	private class NetLogAdapter extends RecyclerView.Adapter{
		private List<INetLog> logs = new ArrayList<>();
		/**
		 * Every occurrence of this text is removed from each response body before display.
		 */
		private String prefixToStrip = new String();
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
			// The cast holds because createHolder is the only source of holders for this adapter.
			bindHolder((NetLogViewHolder)viewHolder, i);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			return createHolder(viewGroup, i);
		}

		public NetLogViewHolder createHolder(ViewGroup viewGroup, int i){
			return new NetLogViewHolder(new TextView(getContext()));
		}

		/**
		 * With five logs, index 0 is shown as 5 and index 4 as 1.
		 */
		public void bindHolder(NetLogViewHolder holder, int i){
			// items are numbered in descending order
			holder.bind(logs.get(i), i, logs.size() - i);
		}

		@Override
		public int getItemCount() {
			return logs.size();
		}

		/**
		 * This is a non-static inner class, so it reaches the outer listener, prefixToStrip and
		 * getContext.
		 */
		public class NetLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			private TextView textView;
			private INetLog log;
			/**
			 * Holds the index from the last bind, not a live adapter position.
			 */
			private int position;
			public NetLogViewHolder(View itemView) {
				super(itemView);
				textView = (TextView)itemView;
				textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				// For example, at density 2.75 the padding is 10 × 2.75 + 0.5 = 28 px on each
				// side.
				int padding = dpToPx(10);
				textView.setPadding(padding, padding, padding, padding);

				textView.setBackgroundResource(R.drawable.item_ripple);

				textView.setOnClickListener(this);
			}

			public void bind(INetLog log, int position, int number){
				this.log = log;
				this.position = position;

				// With number 3, request "a", response "b", URL "u" and status 200, the row reads
				// "3. a b" followed by a new line and "u (200)".
				String responseBody = log.getResponseBody();
				responseBody = responseBody.replace(prefixToStrip, "");

				textView.setText(number + "." + " " + log.getRequestBody() + " " + responseBody + "\n" +
									 log.getRequestUrl() + " (" + log.getStatusCode() + ")");
			}

			@Override
			public void onClick(View v) {
				if(listener != null){
					// Passes the log and index captured by the last bind call.
					listener.onItemClick(log, position);
				}
			}

			private int dpToPx(float dp){
				// Adding 0.5 before the int cast rounds positive results to the nearest pixel
				// instead of truncating them.
				return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
			}
		}
	}

}
