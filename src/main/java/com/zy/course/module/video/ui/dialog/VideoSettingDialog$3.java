package com.zy.course.module.video.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zy.course.R;

/**
 * Binds server rows. dialog is dereferenced on every row, so it must be set before the first bind.
 */
class VideoSettingDialog$3 extends BaseQuickAdapter<String, BaseViewHolder>
{
    VideoSettingDialog.OnClickServerListener listener;
    VideoSettingDialog dialog;

    protected VideoSettingDialog$3() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String item)
    {
        convertServer(viewHolder, item);
    }

    protected void convertServer(BaseViewHolder viewHolder, String item)
    {
        TextView contentText = viewHolder.getView(R.id.tv_content);
        contentText.setTag("btn_server_" + item);
        contentText.setText(item);
        // equals is called on the selection, so a null selectedServer throws. A null item simply
        // counts as not selected.
        if (dialog.selectedServer.equals(item))
        {
            contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._FFAE2F));
        }
        else
        {
            contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._F4F4F4));
        }
        // A click only notifies the listener. Highlighting changes only after selectedServer is
        // updated and rows rebind.
        contentText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onServerSelected(item);
                }
            }
        });
    }
}
