package com.zy.course.module.video.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zy.course.R;

/**
 * Binds definition rows. dialog is dereferenced on every row, so it must be set before the first
 * bind.
 */
class VideoSettingDialog$2 extends BaseQuickAdapter<String, BaseViewHolder>
{
    VideoSettingDialog.OnClickDefinitionListener listener;
    VideoSettingDialog dialog;

    protected VideoSettingDialog$2() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String item)
    {
        convertDefinition(viewHolder, item);
    }

    protected void convertDefinition(BaseViewHolder viewHolder, String item)
    {
        TextView contentText = viewHolder.getView(R.id.tv_content);
        // The tag is built from the item text, e.g. "btn_definition_" followed by the item.
        contentText.setTag("btn_definition_" + item);
        contentText.setText(item);
        // equals is called on the selection, so a null selectedDefinition throws. A null item
        // simply counts as not selected.
        if (dialog.selectedDefinition.equals(item))
        {
            contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._FFAE2F));
        }
        else
        {
            contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._F4F4F4));
        }
        // A click only notifies the listener. Row colours change only when rows are rebound.
        contentText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onDefinitionSelected(item);
                }
            }
        });
    }
}
