/*
 * Shows a list of recorded ActionEntity items in a full-window dialog with no dimming behind it.
 * The constructor sets up the window and wires the close button; showActions must then be called
 * with the list to fill the RecyclerView, and it returns the dialog so the call can be chained
 * before showing it.
 */
package com.zy.course.ui.dialog.log;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.log.binder.ActionLogBinder;
import com.zy.course.ui.widget.common.CommonForegroundImageView;
import com.zy.mvvm.function.database.entity.ActionEntity;

import java.util.List;

public class LogDisplayDialog extends BaseDialog {

    private CommonForegroundImageView closeButton;
    private RecyclerView logRecyclerView;
    private MultiTypeAdapter adapter;

    public LogDisplayDialog(@NonNull Context context) {
        super(context);
        getWindow().setDimAmount(0);
        // Android accepts a window feature request only before content is set, so this has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_log_display);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        closeButton = findViewById(R.id.btn_close);
        logRecyclerView = findViewById(R.id.rv_data);

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call builds a fresh adapter that renders every entry through ActionLogBinder, replacing
     * whatever the list showed before.
     */
    public LogDisplayDialog showActions(List<ActionEntity> actions) {
        adapter = new MultiTypeAdapter();
        adapter.register(ActionEntity.class, new ActionLogBinder());

        adapter.setItems(actions);
        logRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        logRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return this;
    }

}
