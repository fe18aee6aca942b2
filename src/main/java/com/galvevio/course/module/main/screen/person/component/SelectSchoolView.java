/*
 * A panel that loads a school list for a given id, filters it by the typed text, and passes the
 * tapped school to a Listener. show stores the id, starts the duration statistic and fetches the
 * list. The result is kept in allSchools and copied into displayedSchools, the same list object
 * the adapter holds, so every change goes through refreshList, which edits that list in place and
 * notifies the adapter. The search watcher filters allSchools into displayedSchools and toggles
 * the empty view. hide hides the keyboard, the panel and stops the statistic.
 */
package com.galvevio.course.module.main.screen.person.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.GetSchoolResultBean;
import com.galvevio.course.service.net.bean.SchoolBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SelectSchoolView extends FrameLayout {
    /**
     * May be null; item taps are then ignored apart from the statistic for id -1.
     */
    private Listener listener;
    /**
     * Shared by reference with the adapter in initRecyclerView, so it must be changed in place and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<SchoolBean> displayedSchools = new ArrayList<>();
    /**
     * Unfiltered list from the last non-empty fetch; each query filters from this, so a longer
     * query never works on an already narrowed list.
     */
    private ArrayList<SchoolBean> allSchools = new ArrayList<>();
    /**
     * Read by getSchoolList as the request argument; show sets it before fetching.
     */
    private int schoolId;

    @BindView(R.id.selectSchool)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.empty)
    LinearLayout mEmptyView;

    private SchoolAdapter adapter;

    /**
     * Duration statistic started in show and stopped in hide.
     */
    private ActionScan scanStatistics = SszStatisticsManager
            .Scan()
            .setEventClass("personal_center")
            .setEventName("personal_modify_school_list_duration")
            .setPageEventName("personal_modify_school_list_income");

    public SelectSchoolView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Views must be inflated into this layout before ButterKnife.bind, which looks them up by
        // id.
        LayoutInflater.from(getContext()).inflate(R.layout.select_school_view, this);
        ButterKnife.bind(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a query of only spaces count as empty.
                String inputText = s.toString().trim();

                List<SchoolBean> results = new ArrayList<>();

                // A blank query shows an empty list, not the full allSchools, and hides the empty
                // view.
                if (TextUtils.isEmpty(inputText)) {
                    refreshList(results);
                    mEmptyView.setVisibility(View.GONE);
                } else {

                    for (SchoolBean school : allSchools) {
                        // Plain substring match that respects case, so "High" matches "North High"
                        // but not "north high".
                        if (school.getName().contains(inputText)) {
                            results.add(school);
                        }
                    }
                    // No matches gives an empty list with the empty view shown.
                    if (results.size() == 0) {
                        refreshList(results);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        refreshList(results);
                    }
                }

            }
        });
        // The input statistic is recorded when the field gains focus and again on each click.
        mEtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    recordSearchInput();
                }
            }
        });
        mEtSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordSearchInput();
            }
        });
        initRecyclerView();
    }

    private void recordSearchInput() {
        // status is "0" when the field is empty and "1" otherwise; the text is not trimmed here,
        // so a single space gives "1".
        SszStatisticsManager
                .Click()
                .setEventClass("personal_center")
                .setEventName("personal_modify_school_list_input")
                .setKey2("status", TextUtils.isEmpty(mEtSearch.getText().toString()) ? "0" : "1")
                .record();
    }

    //  请求学校列表
    private void getSchoolList() {
        // The request runs on the thread-pool scheduler; observeOn comes before map, so both map
        // and onNext run on the main thread, where refreshList may touch the adapter.
        NetService.getInstance()
                .getBusinessService()
                .getSchool(schoolId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<GetSchoolResultBean, List<SchoolBean>>() {
                    @Override
                    public List<SchoolBean> call(GetSchoolResultBean getSchoolResultBean) {
                        List<SchoolBean> schools = new ArrayList<>();
                        try {
                            // Any exception while reading the response, such as a null data
                            // object, is reported and the schools collected so far are returned,
                            // so the list may be partial or empty.
                            for (int i = 0; i < getSchoolResultBean.getData().getSchools().size(); i++) {
                                SchoolBean item = getSchoolResultBean.getData().getSchools().get(i);
                                //  首项使用不同的条目类型
                                if (i == 0) {
                                    // With three schools the item types come out as 2, 1, 1.
                                    item.setItemType(2);
                                } else {
                                    item.setItemType(1);
                                }
                                schools.add(item);
                            }
                        } catch (Throwable e) {
                            ExceptionUtil.report(e);
                        }
                        return schools;
                    }
                })
                .subscribe(new Subscriber<List<SchoolBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request is dropped and leaves both lists as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<SchoolBean> schools) {
                        refreshSchools(schools);
                    }

                    private void refreshSchools(List<SchoolBean> schools) {
                        // An empty result keeps the previous allSchools and display.
                        if (schools.size() > 0) {
                            allSchools.clear();
                            allSchools.addAll(schools);
                            // The full list is shown even if the search box holds a query; the
                            // filter applies again only on the next text change.
                            refreshList(schools);
                        }
                    }
                });
    }

    /**
     * Must not be given displayedSchools itself, since that list is cleared before the copy.
     */
    private void refreshList(List<SchoolBean> schools) {
        displayedSchools.clear();
        displayedSchools.addAll(schools);
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets displayedSchools directly, which is why refreshList changes that list
        // in place.
        adapter = new SchoolAdapter(displayedSchools);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An id of -1 only adds a statistic; the item still goes to the listener like any
                // other.
                if (displayedSchools.get(position).getId() == -1) {
                    SszStatisticsManager
                            .Click()
                            .setEventClass("personal_center")
                            .setEventName("personal_modify_school_list_none")
                            .record();
                }
                if (listener != null) {
                    // The keyboard is hidden before the listener is called; a throw from either
                    // step is printed and goes no further.
                    try {
                        InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        listener.onSchoolSelected(displayedSchools.get(position));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The id is stored before getSchoolList because that method reads the field.
     */
    public void show(int schoolId) {
        setVisibility(View.VISIBLE);
        scanStatistics.onScanStart();

        this.schoolId = schoolId;
        getSchoolList();
    }

    public void hide() {
        // All steps share one try, so if hiding the keyboard throws, the panel stays visible and
        // the statistic is not stopped.
        try {
            InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
            setVisibility(View.INVISIBLE);
            scanStatistics.onScanStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSchoolSelected(SchoolBean schoolBean);
    }
}
