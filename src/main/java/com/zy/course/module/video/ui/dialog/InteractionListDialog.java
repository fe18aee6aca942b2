/*
 * Shows a dim-free dialog docked on the right that lists a replay's tests under two tabs: tab 1
 * lists tests of type 1 and tab 2 those of type 2. Clicking an item passes the current tab and the
 * item view's Integer tag to OnItemClickListener, then dismisses the dialog. Changing tab hides
 * both tab indicators, shows the chosen one and rebuilds the list from the model. Each indicator's
 * setVisibility call is first reported to ActionViewAspect through a JoinPoint built from static
 * parts that a static initializer prepares once.
 */
package com.zy.course.module.video.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.module.main.screen.playback.binder.VoteViewBinder;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class InteractionListDialog extends BaseDialog<DialogGroup.Video> {
    /**
     * Holds 1 or 2 and is handed to the click listener so the caller knows which list the id came
     * from.
     */
    private int selectedTab;

    private RelativeLayout interactionItem;
    private View           interactionTab;
    private RelativeLayout noteItem;
    private View noteTab;
    private RecyclerView recyclerView;


    private List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> testList;
    private MultiTypeAdapter adapter;

    public InteractionListDialog(@NonNull Context context, InteractionListDialog.Model model,
                                 InteractionListDialog.OnItemClickListener itemClickListener) {
        super(context);
        getWindow().setWindowAnimations(R.style.LiveRightDialogAnim);
        getWindow().setDimAmount(0f);
        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audition_interaction_list);
        // Wrap-content width, full height, right gravity and zero dim make a side panel that
        // leaves the content behind it undarkened.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.RIGHT);
        hideStatusBar();
        setCanceledOnTouchOutside(true);
        interactionItem = findViewById(R.id.item_interaction);
        interactionTab = findViewById(R.id.tab_interaction);
        noteItem = findViewById(R.id.item_note);
        noteTab = findViewById(R.id.tab_note);
        recyclerView = findViewById(R.id.rv_list);
        // filterTests loops over this list directly, so the Model must hold a non-null list.
        testList = model.getTests();
        adapter = new MultiTypeAdapter();
        adapter.register(LiveReplayBean.DataBean.ClazzPlanBean.TestBean.class, new VoteViewBinder(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item view's tag is unboxed as an Integer, so VoteViewBinder must set one; a
                // null tag would throw here.
                itemClickListener.onItemClick(selectedTab,(Integer) v.getTag());
                dismiss();
            }
        }));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setupTabListeners();

        // Opens on the interaction tab, which also fills the list for the first time.
        selectTab(1);
    }

    private void setupTabListeners() {
        noteItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });


        interactionItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(1);
            }

        });
    }

    /**
     * Java runs static initializers in textual order, so these parts stay null until the static
     * block below runs.
     */
    private static JoinPoint.StaticPart tabInteractionHidePoint = null;

    private static void initTracePoints() {
        // Each static part describes a call to View.setVisibility(int). They differ only in their
        // final number, which keeps the four call sites apart.
        Factory factory = new Factory("InteractionListDialog.java",InteractionListDialog.class);

        tabInteractionHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1","setVisibility","android.view.View","int","visibility","","void") , 102);

        tabNoteHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1","setVisibility","android.view.View","int","visibility","","void"), 103);

        tabInteractionShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1","setVisibility","android.view.View","int","visibility","","void") , 107);

        tabNoteShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1","setVisibility","android.view.View","int","visibility", "", "void"), 111);


    }
    private static JoinPoint.StaticPart tabNoteHidePoint = null;
    private static JoinPoint.StaticPart tabInteractionShowPoint = null;
    private static JoinPoint.StaticPart tabNoteShowPoint = null;

    static {
        initTracePoints();
    }

    /**
     * Any position other than 1 or 2 leaves both indicators hidden and the list empty.
     */
    private void selectTab(int position) {
        selectedTab = position;

        {JoinPoint point = Factory.makeJP(tabInteractionHidePoint,this,interactionTab,Conversions.intObject(View.GONE));
            try {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(point,View.GONE);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            interactionTab.setVisibility(View.GONE);}

        {JoinPoint point = Factory.makeJP(tabNoteHidePoint,this,noteTab,Conversions.intObject(View.GONE));
            try {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(point,View.GONE);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            noteTab.setVisibility(View.GONE);}

        switch (position){
            case 1:{JoinPoint point = Factory.makeJP(tabInteractionShowPoint,this,interactionTab,Conversions.intObject(View.VISIBLE));
            try {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(point,View.VISIBLE);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            interactionTab.setVisibility(View.VISIBLE);}
            break;
            case 2:{JoinPoint point = Factory.makeJP(tabNoteShowPoint,this,noteTab,Conversions.intObject(View.VISIBLE));
            try {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(point,View.VISIBLE);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            noteTab.setVisibility(View.VISIBLE);}
            break;
        }
        refreshList(position);
    }

    private void refreshList(int position) {
        // A new filtered list is built on every tab change, and the whole list is redrawn rather
        // than updated item by item.
        adapter.setItems(filterTests(position));
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps list order. For tests of types [1, 2, 1], position 1 gives the first and third tests,
     * position 2 gives the second, and any other position gives an empty list.
     */
    private ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> filterTests(int position) {
        ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> result = new ArrayList<>();
        switch (position) {
            case 1:
                for (LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean : testList) {
                    if (testBean.getType() == 1) {
                        result.add(testBean);
                    }
                }
                break;

            case 2:
                for (LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean : testList) {
                    if (testBean.getType() == 2) {
                        result.add(testBean);
                    }
                }
                break;
        }
        return result;
    }

    public interface OnItemClickListener {
        void onItemClick(int selectedTab, int id);
    }

    /**
     * Stores the list reference it is given without copying it, so later changes to that list show
     * up on the next tab switch.
     */
    public final static class Model {

        private List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> tests;

        public Model(List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> tests) {
            this.tests = tests;
        }

        public List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> getTests() {
            return tests;
        }
    }

    // Rethrows without declaring; used where the statistics aspects declare Throwable.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original throwable, checked or not, is thrown
        // as it is. The RuntimeException return type lets callers write "throw rethrow(...)" so
        // the compiler treats the branch as ending.
        throw (E) thrown;
    }
}
