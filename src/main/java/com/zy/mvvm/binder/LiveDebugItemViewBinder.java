/*
 * Shows debug list rows, each a title with an optional tap action. Model carries the title and
 * callback. The binder writes the title into the row's text view and, when a callback exists,
 * makes taps on that text call it.
 */
package com.zy.mvvm.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.ItemViewBinder;
import com.zy.course.R;

public class LiveDebugItemViewBinder extends ItemViewBinder<LiveDebugItemViewBinder.Model, LiveDebugItemViewBinder.ViewHolder>
{
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.item_live_debug, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Model model)
    {
        bindModel(holder, model);
    }

    protected void bindModel(@NonNull ViewHolder holder, @NonNull Model model)
    {
        holder.titleText.setText(model.getTitle());
        // A handler is attached only when the model has a listener. The handler calls
        // getListener() again at click time and invokes onClick with no arguments.
        if (model.getListener() != null)
        {
            holder.titleText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    model.getListener().onClick();
                }
            });
        }
    }

    /**
     * Holds the single title view found in the inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleText;

        public ViewHolder(View root)
        {
            super(root);
            titleText = (TextView) root.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener
    {
        void onClick();
    }

    /**
     * Both values are fixed at construction, and listener may be null to show a title that does
     * nothing when tapped.
     */
    public static class Model
    {
        private String             title;
        private OnItemClickListener listener;

        public Model(String title, OnItemClickListener listener)
        {
            this.title = title;
            this.listener = listener;
        }

        public String getTitle()
        {
            return title;
        }

        public OnItemClickListener getListener()
        {
            return listener;
        }
    }
}
