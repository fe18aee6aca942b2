/*
 * A panel that loads cities from the network, shows them in a four-column grid with hot cities
 * first, filters them by the text in a search field and passes a tapped city to a listener.
 * showView makes it visible, starts a duration statistic and requests the cities while none are
 * held. allCities keeps the full loaded list, and cityList is the list the adapter draws, so
 * filtering replaces only cityList. Focus and clicks on the search field, and taps on hot cities,
 * are recorded as click statistics.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.CityBean;
import com.galvevio.course.service.net.bean.GetCityResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SelectCityView extends FrameLayout {

    @BindView(R.id.selectCity)
    RecyclerView mRecyclerView;
    /**
     * Backing list handed to CityAdapter; it is only refilled in place, so the adapter and the
     * span lookup keep reading this same object.
     */
    private ArrayList<CityBean> cityList = new ArrayList<>();
    private CityAdapter adapter;

    @BindView(R.id.et_search)
    EditText mEtSearch;

    @BindView(R.id.empty)
    LinearLayout mEmptyView;

    /**
     * Full result of the last non-empty load; search reads from it, and while it is empty showView
     * loads again.
     */
    private ArrayList<CityBean> allCities = new ArrayList<>();

    public SelectCityView(@NonNull Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.select_city_view, this);
        // Binding must follow inflation, because the ids are looked up among the children just
        // inflated.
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
                // The text is trimmed, so "  Ha " filters on names containing "Ha"; contains is
                // case-sensitive.
                String searchText = s.toString().trim();
                if (TextUtils.isEmpty(searchText)) {
                    updateCityList(allCities);
                    mEmptyView.setVisibility(GONE);
                } else {
                    List<CityBean> searchCities = new ArrayList<>();
                    // Matches keep the item type and span size set at load time, so a hot city
                    // still takes one column and the first normal city still uses the group header
                    // layout.
                    for (CityBean city : allCities) {
                        final String name = city.getName();
                        if (!TextUtils.isEmpty(name) && name.contains(searchText)) {
                            searchCities.add(city);
                        }
                    }
                    // With no match, the list is cleared under the empty view.
                    if (searchCities.size() == 0) {
                        updateCityList(searchCities);
                        mEmptyView.setVisibility(VISIBLE);
                    } else {
                        mEmptyView.setVisibility(GONE);
                        updateCityList(searchCities);
                    }
                }
            }
        });

        // Focus and click both record, so a click on an already focused field records a second
        // event.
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

        setupRecyclerView();
    }

    private void recordSearchInput() {
        SszStatisticsManager.Click()
                .setEventClass("personal_center")
                .setEventName("personal_modify_school_city_input")
                .setKey2("status", TextUtils.isEmpty(mEtSearch.getText().toString()) ? "0" : "1")
                .record();
    }

    private void getCityList() {
        // The request runs on the pool scheduler; because observeOn comes before map, the list is
        // built on the main thread.
        rx.Observable<List<CityBean>> observable
                = NetService.getInstance().getBusinessService().getCity()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<GetCityResultBean, List<CityBean>>() {
                    @Override
                    public List<CityBean> call(GetCityResultBean bean) {

                        // If any step throws, for example on missing data, the empty list is
                        // returned and applyCities ignores it.
                        List<CityBean> resultList = new ArrayList<CityBean>();
                        try {
                            List<CityBean> cities = bean.getData().getCitys();
                            final List<CityBean> hotCities = bean.getData().getHotCitys();

                            // empty bean used as the header of the hot city group
                            CityBean cityBean = new CityBean();
                            // This inserts into the list taken from the response, so that list
                            // must accept additions.
                            hotCities.add(0, cityBean);
                            // For cities [A, B, C] the types become 2, 1, 1, each with span 4, so
                            // every normal city fills a whole row.
                            for (int index = 0; index < cities.size(); index++) {

                                if (index == 0) {
                                    cities.get(index).setItemType(2);
                                } else {
                                    cities.get(index).setItemType(1);
                                }
                                cities.get(index).setSpanSize(4);
                            }
                            // For hot cities [header, X, Y] the types become 4, 3, 3 with spans 4,
                            // 1, 1, so the header fills a row and four hot cities share each row
                            // after it.
                            for (int index = 0; index < hotCities.size(); index++) {
                                if (index == 0) {
                                    hotCities.get(index).setItemType(4);
                                    hotCities.get(index).setSpanSize(4);
                                } else {
                                    hotCities.get(index).setItemType(3);
                                    hotCities.get(index).setSpanSize(1);
                                }
                            }
                            // Hot cities go first, so positions in the grid follow this order.
                            resultList.addAll(hotCities);
                            resultList.addAll(cities);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return resultList;
                    }
                });

        observable.subscribe(new Subscriber<List<CityBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The list stays empty; showView requests the cities again.
                e.printStackTrace();
            }

            @Override
            public void onNext(List<CityBean> cityBeans) {
                applyCities(cityBeans);
            }

            public void applyCities(List<CityBean> cityBeans) {
                // An empty result changes nothing and leaves allCities empty, so the next showView
                // asks again.
                if (cityBeans.size() > 0) {
                    allCities.clear();
                    allCities.addAll(cityBeans);
                    updateCityList(cityBeans);
                }
            }
        });
    }

    private void updateCityList(List<CityBean> cityBeans) {
        cityList.clear();
        cityList.addAll(cityBeans);
        // Every row is redrawn after the in-place refill.
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        // Four spans match the span sizes set at load time: 4 for a full row, 1 for a hot city.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CityAdapter(cityList, mRecyclerView);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The span comes from the bean, so position must index cityList exactly as the
                // adapter does.
                return cityList.get(position).getSpanSize();
            }
        });
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter draws cityList, so the position indexes the filtered list shown at
                // that moment.
                CityBean cityBean = cityList.get(position);

                // Hot city taps are recorded even when no listener is set.
                if (cityBean.getItemType() == 3) {
                    SszStatisticsManager.Click().setEventClass("personal_center")
                            .setEventName("personal_modify_school_city_pop")
                            .record();
                }

                // Beans with an empty name are not reported.
                if (listener != null && !TextUtils.isEmpty(cityBean.getName())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) mEtSearch.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the callback, and an exception from either
                        // is caught and printed.
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

                        listener.onCitySelected(cityBean);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created with the view, so each showView restarts the same duration statistic.
     */
    private ActionScan scan = SszStatisticsManager.Scan()
            .setEventClass("personal_center")
            .setEventName("personal_modify_school_city_duration")
        .setPageEventName("personal_modify_school_city_income");

    public void showView() {
        setVisibility(VISIBLE);
        scan.onScanStart();
        // The cities are requested on the first show, and again while an earlier load failed.
        if (allCities.isEmpty()) {
            getCityList();
        }
    }

    private Listener listener;

    /**
     * With a null listener, taps only record statistics.
     */
    public void setListener(Listener mListener) {
        this.listener = mListener;
    }

    public interface Listener {
        void onCitySelected(CityBean cityBean);
    }
}
