/*
 * Bottom bar with a check-all button and a delete button, driven by a Trash it subscribes to. The
 * constructor inflates the layout, finds the buttons and only then binds listeners, because
 * binding needs both buttons and registers this bar as the trash's listener. Trash selection
 * callbacks update the allChecked flag and the buttons. Button clicks are passed to the outer
 * TrashObserveBottomBarListener, and removals the trash reports are forwarded to it as onDelete.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

import java.util.List;

class TrashObserveBottomBar implements SszViewContract, Trash.TrashListener<Object>
{
    public interface TrashObserveBottomBarListener<T>
    {
        void onDelete(List<T> items);

        void onCheckAllChanged(boolean checkAll);

        void onDeleteFinished();
    }

    private Context context;
    private View rootView;

    private TextView checkAllButton;
    private TextView deleteButton;

    private TrashObserveBottomBarListener listener;
    private Trash trash;

    /**
     * Changed only by the trash callbacks; a check-all click reports its negation but does not
     * change it.
     */
    private boolean allChecked;

    public TrashObserveBottomBar(Context context, Trash trash)
    {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_download_bottom_bar, null);
        this.trash = trash;
        initViews();
        bindListeners();
    }

    public void initViews()
    {
        checkAllButton = rootView.findViewById(R.id.btn_all_check);
        deleteButton = rootView.findViewById(R.id.btn_delete);
        CommonBackgroundHelper.setPressedColor(checkAllButton, R.color.colorBackgroundSelected, R.color._FFFFFF);
    }

    public void bindListeners()
    {
        // This replaces any listener the trash had, so only one bar can observe a given trash.
        trash.setListener(this);

        checkAllButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                if (allChecked)
                {
                    checkAllButton.setText("");
                } else
                {
                    checkAllButton.setText("");
                }
                if (null != listener)
                {
                    // Passes the opposite of the current state, so the outer listener decides
                    // whether to select or clear everything, and the trash callbacks then update
                    // the flag.
                    listener.onCheckAllChanged(!allChecked);
                }
            }
        });

        deleteButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                trash.getItems();

                // Puts the delete button back into its disabled look before onDeleteFinished; it
                // is enabled again only when updateButtons sees a count above zero.
                deleteButton.setText("");
                deleteButton.setTextColor(ContextCompat.getColor(context, R.color.textContentMinor));
                deleteButton.setClickable(false);
                deleteButton.setOnTouchListener(null);
                if (null != listener)
                {
                    listener.onDeleteFinished();
                }

            }
        });
    }

    public View getView()
    {
        return rootView;
    }

    public void setListener(TrashObserveBottomBarListener trashBottomBarListener)
    {
        this.listener = trashBottomBarListener;
    }

    /**
     * A count above zero enables delete with the alert colour, the pressed background and the
     * count in its label; zero disables it and removes the touch listener.
     */
    private void updateButtons(int selectedCount)
    {

        // The count passed in is compared with the trash's stored count, the same test
        // onItemSelected uses to set allChecked.
        if (selectedCount == trash.getSelectedCount())
        {
            checkAllButton.setText("");
        } else
        {
            checkAllButton.setText("");
        }

        if (selectedCount > 0)
        {
            deleteButton.setText("" + selectedCount + "");
            deleteButton.setTextColor(ContextCompat.getColor(context, R.color.colorAlert));
            deleteButton.setClickable(true);
            CommonBackgroundHelper.setPressedColor(deleteButton, R.color.colorBackgroundSelected, R.color._FFFFFF);
        } else
        {
            checkAllButton.setText("");
            deleteButton.setText("");
            deleteButton.setTextColor(ContextCompat.getColor(context, R.color.textContentMinor));
            deleteButton.setClickable(false);
            deleteButton.setOnTouchListener(null);
        }

    }

    @Override
    public void onItemSelected(Object item, int selectedCount)
    {
        // allChecked is true only when the count passed in equals the count stored in the trash
        // through setSelectedCount.
        if (selectedCount == trash.getSelectedCount())
        {
            allChecked = true;
        } else
        {
            allChecked = false;
        }
        updateButtons(selectedCount);
    }

    @Override
    public void onAllSelected(List<Object> itemList, int selectedCount)
    {
        allChecked = true;
        updateButtons(selectedCount);
    }

    @Override
    public void onItemDeselected(Object item, int selectedCount)
    {
        // Any deselection clears allChecked, whatever the remaining count.
        allChecked = false;
        updateButtons(selectedCount);
    }

    @Override
    public void onAllDeselected(List<Object> itemList, int selectedCount)
    {
        allChecked = false;
        updateButtons(selectedCount);
    }

    @Override
    public void onItemsRemoved(List<Object> removedItems)
    {
        // Removals reach the outer listener only if one is set; otherwise they are dropped.
        if (null != listener)
        {
            listener.onDelete(removedItems);
        }
    }

    public void show()
    {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        rootView.setVisibility(View.GONE);
    }
}
