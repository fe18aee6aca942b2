/*
 * Builds a screen where the user enters a contact name, phone, region, street and detailed address
 * for mailing course materials, then submits it. The inner ContentView holds the current province,
 * city, district and street as strings. A three-column picker fills them from chained asynchronous
 * district searches, and a one-column picker fills the street from the chosen district. The
 * confirm dialog reads every field at tap time into a Cargo for UserInfoManager.submitAddress.
 * fillData picks add or edit mode and names the dwell-time statistic, which reportPageScene starts
 * and unsubscribeAll stops.
 */
package com.galvevio.course.module.main.screen.editaddress;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.galvevio.base.bean.SelectBean;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.KeyBoardUtil;
import com.galvevio.course.R;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.module.main.popupwindow.OneBottomSelectPopupWindow;
import com.galvevio.course.module.main.popupwindow.ThreeBottomSelectPopupWindow;
import com.galvevio.course.module.main.screen.liveroom.component.MyCustomButton;
import com.galvevio.course.service.net.bean.OrderAddressesResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen subclass whose only content is ContentView; the action bar carries the page title and
 * createBottomBar returns null.
 */
public class ScreenEditAddress extends Screen {
    @Override
    protected MainActionBar createActionBar() {
        MainActionBar actionBar = new MainActionBar(getContext(), this);
        actionBar.setTitle("领取随材");
        return actionBar;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        // Keeps the created view in the field so getContentView and the keyboard helper can reach
        // it later; the field stays null until this method runs.
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected int getPageId() {
        return 94467;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    private ContentView contentView;

    public ContentView getContentView() {
        return contentView;
    }

    //页面停留时长统计
    private ActionScan statisticScan = SszStatisticsManager.Scan().setEventClass("payment");

    /**
     * Starts the dwell-time scan when the page is reported; the scan reports under whatever event
     * names fillData last set on it.
     */
    @Override
    public void reportPageScene() {
        super.reportPageScene();
        statisticScan.onScanStart();
    }

    /**
     * Stops the dwell-time scan that reportPageScene started, after the base class drops its
     * subscriptions.
     */
    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        statisticScan.onScanStop();
    }

    /**
     * Vertical form built entirely in code; it also owns the two picker popups and the confirm
     * dialog, each created on first use.
     */
    public class ContentView extends LinearLayout implements SszViewContract, ICommandReceiver {
        private TitleView contactTitle;
        private EditView nameEdit;
        private EditView phoneEdit;

        private TitleView addressTitle;
        private SelectView citySelect;
        private SelectView streetSelect;
        private MultiLineEditView detailEdit;

        private ThreeBottomSelectPopupWindow<AddressSelectBean> threeSelectPopup;
        private OneBottomSelectPopupWindow<AddressSelectBean> oneSelectPopup;

        private MyCustomButton confirmButton;

        private TextView tipText;

        /**
         * Region parts start as empty strings, so the initial region text and a submission before
         * any choice carry empty parts; they change only through setRegion and setStreet.
         */
        private String province = "";
        private String city = "";
        private String district = "";
        private String street = "";

        /**
         * initViews must run before setListeners, since the listeners attach to the child views it
         * creates; initData and initExtras do nothing here.
         */
        public ContentView(@NonNull Context context) {
            super(context);
            initViews();
            initData();
            setListeners();
            initExtras();
        }


        @Override
        public void initViews() {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            contactTitle = createTitleView();
            contactTitle.setText("联系人");

            nameEdit = createEditView();
            nameEdit.setLabelAndHint("姓名", "请输入姓名");

            phoneEdit = createEditView();
            phoneEdit.setLabelAndHint("电话", "请输入联系电话");

            addressTitle = createTitleView();
            addressTitle.setText("地址");


            citySelect = createSelectView();
            citySelect.setLeftText("所在城市");


            streetSelect = createSelectView();
            streetSelect.setLeftText("小区/大厦/学校");


            detailEdit = new MultiLineEditView(getContext());
            detailEdit.setHint("请填写详细地址，不少于5个字");


            confirmButton = new MyCustomButton(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(44));
            lp.topMargin = ResourcesManager.getInstance().dpToPx(20);
            // The 62.5dp side margins make the button narrower than the full-width rows above it.
            lp.leftMargin = lp.rightMargin = ResourcesManager.getInstance().dpToPx((float) 62.5);
            confirmButton.setLayoutParams(lp);
            confirmButton.setText("确定领取");


            tipText = new TextView(getContext());
            tipText.setTextColor(Color.parseColor("#979797"));
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().dpToPx(12));
            LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipParams.gravity = Gravity.CENTER;
            tipParams.topMargin = ResourcesManager.getInstance().dpToPx(15);
            tipText.setLayoutParams(tipParams);
            tipText.setText("*领取后，课堂随材将按此地址寄出，无法修改");


            // Children are added in display order: contact group, address group, then the button
            // and the tip; dividers sit only between rows of the same group.
            addView(contactTitle);
            addView(nameEdit);
            addView(createDivider());
            addView(phoneEdit);
            addView(addressTitle);
            addView(citySelect);
            addView(createDivider());
            addView(streetSelect);
            addView(createDivider());
            addView(detailEdit);
            addView(confirmButton);
            addView(tipText);
        }

        @Override
        public void setListeners() {
            // In touch mode, the tap that first focuses an EditText fires only the focus callback,
            // so the click listener covers later taps on a field that already has focus; both
            // record the same event.
            nameEdit.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        recordEvent("address_fill_name");
                    }
                }
            });
            nameEdit.editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordEvent("address_fill_name");
                }
            });

            phoneEdit.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        recordEvent("address_fill_phone");
                    }
                }
            });
            phoneEdit.editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordEvent("address_fill_phone");
                }
            });

            // Hides the keyboard first so it is down when the bottom picker appears.
            citySelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择城市的统计
                    SszStatisticsManager.Click().setEventClass("payment").setEventName("address_fill_city").record();
                    hideKeyboard();
                    showCityPicker();
                }
            });

            // The street picker lists the children of the currently stored district; with no
            // district stored it opens empty.
            streetSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择街道
                    SszStatisticsManager.Click().setEventClass("payment").setEventName("address_fill_street").record();
                    hideKeyboard();
                    showStreetPicker();
                }
            });

            detailEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        recordEvent("address_fill_detail");
                    }
                }
            });
            detailEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordEvent("address_fill_detail");
                }
            });
            // Submission happens only from the dialog's confirm button, so a mistaken tap here can
            // still be cancelled.
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击领取按钮统计，然后弹出确认框
                    SszStatisticsManager.Click().setEventClass("payment").setEventName("address_fill_get").record();
                    showConfirmDialog();
                }
            });
        }

        /**
         * Created on first use and then reused; its listeners read the form at click time, so a
         * reused dialog submits the current values.
         */
        private SingleContentConfirmDialog confirmDialog;

        private void showConfirmDialog() {
            if (confirmDialog == null) {
                confirmDialog = new SingleContentConfirmDialog(getContext());
                confirmDialog.setContentText("领取后，课堂随材将按此地址寄出，无法修改");
                confirmDialog.setCancelText("取消");
                confirmDialog.setCancelClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SszStatisticsManager.Click().setEventClass("payment").setEventName("address_fill_get_cancel").record();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setConfirmText("确定");
                confirmDialog.setConfirmClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SszStatisticsManager.Click().setEventClass("payment").setEventName("address_fill_get_sure").record();
                        // The model goes into the Cargo under the same key that fillData reads, so
                        // submitted and loaded addresses share one shape.
                        Cargo cargo = Cargo.create();
                        OrderAddressesResultBean.DataBean.OrderAddressesBean addressModel
                                = new OrderAddressesResultBean.DataBean.OrderAddressesBean();

                        addressModel.setContactName(nameEdit.getContent());
                        addressModel.setContactPhone(phoneEdit.getContent());
                        // Region parts come from the stored fields set by the pickers or fillData,
                        // not from the text shown in the select row.
                        addressModel.setProvince(province);
                        addressModel.setCity(city);
                        addressModel.setDistrict(district);
                        addressModel.setStreet(street);
                        addressModel.setDetail(detailEdit.getContent());
                        cargo.put(66, addressModel);
                        UserInfoManager.getInstance().submitAddress(cargo);
                        confirmDialog.dismiss();
                    }
                });
            }
            confirmDialog.show();
        }


        /**
         * Records a click statistic in the payment class under the given event name.
         */
        private void recordEvent(String click) {
            SszStatisticsManager.Click().setEventClass("payment").setEventName(click).record();
        }

        @Override
        public void initData() {

        }

        @Override
        public void initExtras() {

        }

        /**
         * Uses the outer contentView field, which createContentView sets to this same view.
         */
        private void hideKeyboard() {
            KeyBoardUtil.hideKeyboard(contentView);
        }


        /**
         * Factory helpers give each row full width and a fixed height: 40dp for section titles and
         * 44dp for input and select rows.
         */
        private TitleView createTitleView() {
            TitleView view = new TitleView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(40)));
            return view;
        }

        private EditView createEditView() {
            EditView view = new EditView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(44)));
            return view;
        }

        private SelectView createSelectView() {
            SelectView view = new SelectView(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(44)));
            return view;
        }


        /**
         * Picker item carrying one district name; getSelectText returns that name, so the popups
         * show it as the row label.
         */
        private class AddressSelectBean extends SelectBean {
            public String name;

            public AddressSelectBean() {
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String getSelectText() {
                return name;
            }
        }

        /**
         * Shows the popup first and then starts the province search, so the columns fill in when
         * the asynchronous result arrives.
         */
        private void showCityPicker() {
            ThreeBottomSelectPopupWindow<AddressSelectBean> popup = getThreeSelectPopup();
            popup.showAt(this);
            loadProvinces();
        }

        /**
         * Reads provinces from the country-level result: the first returned item is taken as the
         * country, and its sub-districts become the list. Example: a first item with sub-districts
         * A and B yields two beans, A then B. A null or empty result, or a first item without
         * children, yields an empty list.
         */
        private List<AddressSelectBean> parseProvinces(DistrictResult districtResult) {
            List<AddressSelectBean> result = new ArrayList<>();
            if (districtResult == null || districtResult.getDistrict() == null
                    || districtResult.getDistrict().size() <= 0) {
                return result;
            }
            DistrictItem brief = districtResult.getDistrict().get(0);
            if (brief == null || brief.getSubDistrict() == null) {
                return result;
            }
            for (DistrictItem item : brief.getSubDistrict()) {
                AddressSelectBean bean = new AddressSelectBean();
                bean.setName(item.getName());
                result.add(bean);
            }
            return result;
        }

        /**
         * Collects the children of every returned item whose name equals parentName exactly, since
         * a keyword search can return items other than the one asked for. Example: for parentName
         * X, results X with children P and Q plus Y with child R yield P and Q. Null or empty
         * input, or an empty parentName, yields an empty list.
         */
        private List<AddressSelectBean> parseChildDistricts(DistrictResult districtResult, String parentName) {
            List<AddressSelectBean> result = new ArrayList<>();
            if (districtResult == null || districtResult.getDistrict() == null
                    || districtResult.getDistrict().size() <= 0 || TextUtils.isEmpty(parentName)) {
                return result;
            }
            for (DistrictItem item : districtResult.getDistrict()) {
                if (item != null && parentName.equals(item.getName()) && item.getSubDistrict() != null) {
                    for (DistrictItem subItem : item.getSubDistrict()) {
                        AddressSelectBean bean = new AddressSelectBean();
                        bean.setName(subItem.getName());
                        result.add(bean);
                    }
                }
            }
            return result;
        }

        /**
         * Searches by the country name with children on and boundaries off; the callback fills the
         * first column and selects its first entry.
         */
        private void loadProvinces() {
            DistrictSearch districtSearch = new DistrictSearch(getContext());
            DistrictSearchQuery query = new DistrictSearchQuery();
            query.setKeywords("中华人民共和国");
            query.setShowBoundary(false);
            query.setShowChild(true);
            districtSearch.setQuery(query);
            districtSearch.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
                @Override
                public void onDistrictSearched(DistrictResult districtResult) {
                    List<ScreenEditAddress.ContentView.AddressSelectBean> provinces = parseProvinces(districtResult);
                    getThreeSelectPopup().setFirstDatas(provinces);
                    getThreeSelectPopup().setFirstSelectedIndex(0);
                }
            });
            districtSearch.searchDistrictAsyn();
        }

        /**
         * Same search keyed by the chosen province; the final parameter is captured so the
         * callback matches children against that exact name.
         */
        private void loadCities(final String province) {
            DistrictSearch districtSearch = new DistrictSearch(getContext());
            DistrictSearchQuery query = new DistrictSearchQuery();
            query.setKeywords(province);
            query.setShowBoundary(false);
            query.setShowChild(true);
            districtSearch.setQuery(query);
            districtSearch.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
                @Override
                public void onDistrictSearched(DistrictResult districtResult) {
                    List<AddressSelectBean> cities = parseChildDistricts(districtResult, province);
                    getThreeSelectPopup().setSecondDatas(cities);
                    getThreeSelectPopup().setSecondSelectedIndex(0);
                }
            });
            districtSearch.searchDistrictAsyn();
        }

        /**
         * Same pattern one level down: children of the chosen city fill the third column and its
         * first entry is selected.
         */
        private void loadDistricts(final String city) {
            DistrictSearch districtSearch = new DistrictSearch(getContext());
            DistrictSearchQuery query = new DistrictSearchQuery();
            query.setKeywords(city);
            query.setShowBoundary(false);
            query.setShowChild(true);
            districtSearch.setQuery(query);
            districtSearch.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
                @Override
                public void onDistrictSearched(DistrictResult districtResult) {
                    List<AddressSelectBean> districts = parseChildDistricts(districtResult, city);
                    getThreeSelectPopup().setThirdDatas(districts);
                    getThreeSelectPopup().setThirdSelectedIndex(0);
                }
            });
            districtSearch.searchDistrictAsyn();
        }

        /**
         * Creates the popup on first call and wires the cascade. Changing a column clears every
         * column to its right before loading the new children, so cities or districts of the
         * previous parent are not shown while the search runs.
         */
        private ThreeBottomSelectPopupWindow<AddressSelectBean> getThreeSelectPopup() {
            if (threeSelectPopup == null) {
                threeSelectPopup = new ThreeBottomSelectPopupWindow<>(getContext());
                threeSelectPopup.setSelectChangeListener(new ThreeBottomSelectPopupWindow.OnSelectChangeListener<AddressSelectBean>() {
                    @Override
                    public void onFirstSelect(int position, AddressSelectBean bean) {
                        getThreeSelectPopup().setSecondDatas(new ArrayList<AddressSelectBean>());
                        getThreeSelectPopup().setThirdDatas(new ArrayList<AddressSelectBean>());
                        if (bean != null) {
                            loadCities(bean.getName());
                        }
                    }

                    @Override
                    public void onSecondSelect(int position, AddressSelectBean bean) {
                        getThreeSelectPopup().setThirdDatas(new ArrayList<AddressSelectBean>());
                        if (bean != null) {
                            loadDistricts(bean.getName());
                        }
                    }

                    @Override
                    public void onThirdSelect(int position, AddressSelectBean bean) {
                    }
                });
            }
            threeSelectPopup.setConfirmListener(new ThreeBottomSelectPopupWindow.OnConfirmListener<AddressSelectBean>() {
                @Override
                public void onConfirm(int firstPosition, AddressSelectBean first,
                                      int secondPosition, AddressSelectBean second,
                                      int thirdPosition, AddressSelectBean third) {
                    // A column with no selection contributes an empty string; the street is reset
                    // because it belonged to the previous district.
                    String firstName = first != null ? first.getName() : "";
                    String secondName = second != null ? second.getName() : "";
                    String thirdName = third != null ? third.getName() : "";
                    setRegion(firstName, secondName, thirdName);
                    setStreet("");
                }
            });
            return threeSelectPopup;
        }

        private void setRegion(String province, String city, String district) {
            this.province = province;
            this.city = city;
            this.district = district;
            updateRegionText();
        }

        /**
         * Joins the three parts with no separator: for example A, B and C display as ABC, and
         * three empty parts clear the text.
         */
        private void updateRegionText() {
            citySelect.setRightText(province + city + district);
        }

        /**
         * Uses the stored district, so the list follows the last confirmed or loaded region, not
         * the three-column picker's unconfirmed state.
         */
        private void showStreetPicker() {
            getOneSelectPopup().showAt(this);
            loadStreets(district);
        }

        private void loadStreets(final String district) {
            // With no district there is nothing to search; the list is emptied so an earlier
            // district's streets are not offered.
            if (TextUtils.isEmpty(district)) {
                getOneSelectPopup().setDatas(new ArrayList<AddressSelectBean>());
                return;
            }
            DistrictSearch districtSearch = new DistrictSearch(getContext());
            DistrictSearchQuery query = new DistrictSearchQuery();
            query.setKeywords(district);
            query.setShowBoundary(false);
            query.setShowChild(true);
            districtSearch.setQuery(query);
            districtSearch.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
                @Override
                public void onDistrictSearched(DistrictResult districtResult) {
                    List<AddressSelectBean> streets = parseChildDistricts(districtResult, district);
                    getOneSelectPopup().setDatas(streets);
                    getOneSelectPopup().setSelectedIndex(0);
                }
            });
            districtSearch.searchDistrictAsyn();
        }

        /**
         * Created once; confirming stores the chosen name, or an empty string when nothing is
         * selected.
         */
        private OneBottomSelectPopupWindow<AddressSelectBean> getOneSelectPopup() {
            if (oneSelectPopup == null) {
                oneSelectPopup = new OneBottomSelectPopupWindow<>(getContext());
                oneSelectPopup.setOnConfirmListener(new OneBottomSelectPopupWindow.OnConfirmListener<AddressSelectBean>() {
                    @Override
                    public void onConfirm(int position, AddressSelectBean bean) {
                        String name = bean != null ? bean.getName() : "";
                        setStreet(name);
                    }
                });
            }
            return oneSelectPopup;
        }

        /**
         * Stores the street and refreshes its row together, so the field and the displayed text
         * stay in step.
         */
        private void setStreet(String street) {
            this.street = street;
            updateStreetText();
        }

        private void updateStreetText() {
            streetSelect.setRightText(street);
        }

        /**
         * The container value under the key the confirm dialog writes holds the existing address
         * or nothing. A missing address selects add mode, otherwise edit mode, and each mode sets
         * its own event names on the dwell-time scan.
         */
        public void fillData(IContainer model) {
            OrderAddressesResultBean.DataBean.OrderAddressesBean addressModel =
                    (OrderAddressesResultBean.DataBean.OrderAddressesBean) model.get(66);
            if (addressModel == null) {
                //新建地址统计
                ((ActionScan) statisticScan.setEventName("address_fill_add_duration")).setPageEventName("address_fill_add_income");
                showAddForm();
            } else {
                //编辑已有地址统计
                ((ActionScan) statisticScan.setEventName("address_fill_edit_duration")).setPageEventName("address_fill_edit_income");
                nameEdit.setContent(addressModel.getContactName());
                phoneEdit.setContent(addressModel.getContactPhone());
                setRegion(addressModel.getProvince(), addressModel.getCity(), addressModel.getDistrict());
                setStreet(addressModel.getStreet());
                detailEdit.setContent(addressModel.getDetail());
                // The tip is hidden in edit mode; showAddForm makes it visible again.
                tipText.setVisibility(GONE);
            }
        }

        /**
         * Clears every field, going through setRegion and setStreet so the stored parts and the
         * select rows' text are cleared together.
         */
        private void showAddForm() {
            nameEdit.setContent("");
            phoneEdit.setContent("");
            setRegion("", "", "");
            setStreet("");
            detailEdit.setContent("");
            tipText.setVisibility(VISIBLE);
        }

        /**
         * Row with a label that keeps its natural width, followed by a weight-1 text that takes
         * the remaining width, right-aligned, with an arrow drawable at its end. setLeftText
         * writes the first view and setRightText the second.
         */
        private class SelectView extends LinearLayout {

            private TextView rightText;
            private TextView arrowText;

            public SelectView(Context context) {
                super(context);
                initViews();
            }

            private void initViews() {
                Context context = getContext();
                setOrientation(HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
                setBackgroundColor(Color.WHITE);
                setPadding(ResourcesManager.getInstance().dpToPx(15), 0, ResourcesManager.getInstance().dpToPx(15), 0);

                rightText = new TextView(context);
                rightText.setTextColor(Color.DKGRAY);
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));
                LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rightText.setLayoutParams(rightTextParams);

                arrowText = new TextView(context);
                arrowText.setTextColor(Color.DKGRAY);
                arrowText.setGravity(Gravity.RIGHT);
                arrowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));
                // Weight 1 lets this view take all leftover width, which pushes its right-aligned
                // text and arrow to the row's far edge.
                LayoutParams leftTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                arrowText.setLayoutParams(leftTextParams);
                arrowText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesManager.getInstance().getDrawable(R.mipmap.ic_right_arrow), null);
                arrowText.setCompoundDrawablePadding(ResourcesManager.getInstance().dpToPx(8));

                addView(rightText);
                addView(arrowText);
            }

            public void setLeftText(String text) {
                rightText.setText(text);
            }

            public void setRightText(String text) {
                arrowText.setText(text);
            }
        }

        /**
         * Label plus a single-line, right-aligned EditText with weight 1, so the input fills the
         * rest of the row. editText is public so ContentView can attach listeners to it directly.
         */
        private class EditView extends LinearLayout {

            private TextView labelText;
            public EditText editText;

            public EditView(Context context) {
                super(context);
                initViews();
            }

            private void initViews() {
                Context context = getContext();
                setOrientation(HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
                setBackgroundColor(Color.WHITE);
                setPadding(ResourcesManager.getInstance().dpToPx(15), 0, ResourcesManager.getInstance().dpToPx(15), 0);

                labelText = new TextView(context);
                labelText.setTextColor(Color.DKGRAY);
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));
                LayoutParams labelTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelText.setLayoutParams(labelTextParams);

                editText = new EditText(context);
                editText.setGravity(Gravity.RIGHT);
                editText.setHintTextColor(0xff979797);
                editText.setTextColor(Color.DKGRAY);
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));
                editText.setSingleLine();
                LayoutParams editTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                editText.setLayoutParams(editTextParams);

                addView(labelText);
                addView(editText);
            }

            public void setLabelAndHint(String label, String hint) {
                labelText.setText(label);
                editText.setHint(hint);
            }

            public void setContent(String text) {
                editText.setText(text);
            }

            /**
             * Returns the raw text without trimming; a field that was never typed in gives an
             * empty string.
             */
            public String getContent() {
                return editText.getText().toString();
            }

        }

        private class TitleView extends TextView {

            public TitleView(Context context) {
                super(context);
                initStyle();
            }

            private void initStyle() {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                setTextColor(0xff979797);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(12));
                setPadding(ResourcesManager.getInstance().dpToPx(15), 0, ResourcesManager.getInstance().dpToPx(15), 0);
            }

        }


        /**
         * Half-dp line inset 15dp on each side to match the row padding, placed between rows of
         * the same group.
         */
        private View createDivider() {
            View view = new View(getContext());
            view.setBackgroundColor(0xffe1e1e1);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(0.5f));
            lp.leftMargin = lp.rightMargin = ResourcesManager.getInstance().dpToPx(15);
            view.setLayoutParams(lp);
            return view;
        }


    }

    /**
     * Free-text address box styled like the rows, showing at least three lines. It is an EditText
     * itself, so ContentView attaches listeners to it without an inner field.
     */
    private class MultiLineEditView extends EditText {

        public MultiLineEditView(Context context) {
            super(context);
            initStyle();
        }

        private void initStyle() {
            setPadding(
                    ResourcesManager.getInstance().dpToPx(15),
                    ResourcesManager.getInstance().dpToPx(15),
                    ResourcesManager.getInstance().dpToPx(15),
                    ResourcesManager.getInstance().dpToPx(15));
            setTextColor(Color.DKGRAY);
            setHintTextColor(0xff979797);
            setBackgroundColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));
            setMinLines(3);
        }

        public void setContent(String text) {
            setText(text);
        }

        public String getContent() {
            return getText().toString();
        }


    }

    /**
     * Constructors only forward to Screen; the content view is built later, when createContentView
     * runs.
     */
    public ScreenEditAddress(Context context) {
        super(context);
    }

    public ScreenEditAddress(Context context, IObserver observer) {
        super(context, observer);
    }

    public ScreenEditAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenEditAddress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
