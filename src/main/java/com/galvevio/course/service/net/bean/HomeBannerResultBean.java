/*
 * Gson data model for a home page response: the parsed object hangs every section off the Data
 * payload. Data holds the go-to-see entry, the activity class cards, a login/register banner, the
 * home page banners and the trial class banners. Nested static classes mirror the JSON nesting,
 * and @SerializedName pins a JSON key wherever it is given; unannotated fields rely on Gson's
 * naming policy, by default the field name itself. Data adds one lookup that filters its card list
 * by subject id, and missing keys leave object fields null and primitive fields at 0 or false.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerResultBean extends ResultBean {

    /**
     * Filled from the JSON key "data" and stays null when the response has no such key, so callers
     * reading sections through getData() must null-check it first.
     */
    @SerializedName(value = "data")
    public Data data;

    public Data getData() {
        return data;
    }

    private List<ActivityClazzCardListBean> activity_clazz_card_list;

    public List<ActivityClazzCardListBean> getActivity_clazz_card_list() {
        return activity_clazz_card_list;
    }

    public void setActivity_clazz_card_list(List<ActivityClazzCardListBean> activity_clazz_card_list) {
        this.activity_clazz_card_list = activity_clazz_card_list;
    }

    /**
     * Card shape with its own route and info types: RouteBean carries a type string plus a typed
     * ParamBean. ActivityClazzCardBean instead uses RouteJsonBean and an InfoBean that also has
     * zip_url and source_type, so changing one card class does not change the other.
     */
    public static class ActivityClazzCardListBean {

        private int id;
        private int subject_id;
        private int ab_test_id;
        private int banner_group_id;
        private String pic_url;
        /**
         * priority_seq and group_priority_seq are plain ints, so an absent key reads as 0 and
         * cannot be told apart from an explicit 0.
         */
        private int priority_seq;
        private int group_priority_seq;
        private RouteBean route;
        private InfoBean info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(int subject_id) {
            this.subject_id = subject_id;
        }

        public int getAb_test_id() {
            return ab_test_id;
        }

        public void setAb_test_id(int ab_test_id) {
            this.ab_test_id = ab_test_id;
        }

        public int getBanner_group_id() {
            return banner_group_id;
        }

        public void setBanner_group_id(int banner_group_id) {
            this.banner_group_id = banner_group_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getPriority_seq() {
            return priority_seq;
        }

        public void setPriority_seq(int priority_seq) {
            this.priority_seq = priority_seq;
        }

        public int getGroup_priority_seq() {
            return group_priority_seq;
        }

        public void setGroup_priority_seq(int group_priority_seq) {
            this.group_priority_seq = group_priority_seq;
        }

        public RouteBean getRoute() {
            return route;
        }

        public void setRoute(RouteBean route) {
            this.route = route;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public static class RouteBean {

            private String type;
            private ParamBean param;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public ParamBean getParam() {
                return param;
            }

            public void setParam(ParamBean param) {
                this.param = param;
            }

            /**
             * Both flags are primitive booleans and default to false when the route params omit
             * showNav or showShare; url and title stay null in that case.
             */
            public static class ParamBean {

                private String url;
                private String title;
                private boolean showNav;
                private boolean showShare;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public boolean isShowNav() {
                    return showNav;
                }

                public void setShowNav(boolean showNav) {
                    this.showNav = showNav;
                }

                public boolean isShowShare() {
                    return showShare;
                }

                public void setShowShare(boolean showShare) {
                    this.showShare = showShare;
                }
            }
        }

        /**
         * price and original_price are ints, so a fractional JSON number does not fit them; Gson
         * rejects such a value instead of rounding it.
         */
        public static class InfoBean {

            private String title;
            private String name;
            private String subtitle;
            private String btn_text;
            private int price;
            private int original_price;
            private String pic_url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getBtn_text() {
                return btn_text;
            }

            public void setBtn_text(String btn_text) {
                this.btn_text = btn_text;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(int original_price) {
                this.original_price = original_price;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }
        }
    }

    /**
     * Payload under "data": each section is an independent field that may be null when the server
     * omits it.
     */
    public static class Data {

        public GotoSee getGotoSeeData() {
            return gotoSeeData;
        }

        /**
         * Annotated because the Java name gotoSeeData differs from the JSON key; renaming the
         * field keeps the mapping, while editing the annotation value breaks it.
         */
        @SerializedName(value = "go_to_see")
        public GotoSee gotoSeeData;

        /**
         * The list findActivityClazzCardBySubject filters; it has a getter but no setter, and
         * being public it can also be assigned directly.
         */
        @SerializedName(value = "activity_clazz_card_list")
        public List<ActivityClazzCardBean> activity_clazz_card_list;

        public LoginRegisterBanner getLoginRegisterBanner() {
            return loginRegisterBanner;
        }

        @SerializedName(value = "login_register_banner")
        public LoginRegisterBanner loginRegisterBanner;

        public ActivityClazzCardBean getActivity_clazz_card() {
            return activity_clazz_card;
        }

        public void setActivity_clazz_card(ActivityClazzCardBean activity_clazz_card) {
            this.activity_clazz_card = activity_clazz_card;
        }

        /**
         * Single card held next to the list; nothing in this class links it to
         * activity_clazz_card_list, so the two can disagree.
         */
        @SerializedName(value = "activity_clazz_card")
        public ActivityClazzCardBean activity_clazz_card;

        /**
         * Private and unannotated, unlike its neighbours; with Gson's default naming it would only
         * parse from a key spelled guidancesBeans, otherwise it is only set through
         * setGuidancesBeans.
         */
        private List<ProductListBean.DataBean.GuidancesBean> guidancesBeans;

        @SerializedName(value = "home_page_banner")
        public HomePageBannerBean home_page_banner;

        /**
         * Holds TrialClazzBannersBean's own BannersBean type, which is unrelated to
         * HomePageBannerBean.BannersBean despite the same simple name.
         */
        @SerializedName(value = "trial_clazz_banners")
        public TrialClazzBannersBean trial_clazz_banners;

        public List<ProductListBean.DataBean.GuidancesBean> getGuidancesBeans() {
            return guidancesBeans;
        }

        public void setGuidancesBeans(List<ProductListBean.DataBean.GuidancesBean> guidancesBeans) {
            this.guidancesBeans = guidancesBeans;
        }

        public HomePageBannerBean getHome_page_banner() {
            return home_page_banner;
        }

        public void setHome_page_banner(HomePageBannerBean home_page_banner) {
            this.home_page_banner = home_page_banner;
        }

        public TrialClazzBannersBean getTrial_clazz_banners() {
            return trial_clazz_banners;
        }

        public void setTrial_clazz_banners(TrialClazzBannersBean trial_clazz_banners) {
            this.trial_clazz_banners = trial_clazz_banners;
        }

        public List<ActivityClazzCardBean> getActivity_clazz_card_list() {
            return activity_clazz_card_list;
        }

        // Returns null when no card list was delivered.
        public ArrayList<ActivityClazzCardBean> findActivityClazzCardBySubject(int subject_id){
            // The result list is built before the null check, but the null path returns null, not
            // this empty list.
            ArrayList<ActivityClazzCardBean> arrayList = new ArrayList<>();
            // Callers therefore see three outcomes: null when the list is absent, an empty list
            // when nothing matches, and otherwise the matches.
            if (this.getActivity_clazz_card_list() == null) return null;
            // Walks the whole list in order, so matches keep the server's order and repeated cards
            // are all kept; a null element would throw NullPointerException at bean.subject_id.
            for (ActivityClazzCardBean bean:this.getActivity_clazz_card_list()){
                // Reads the private field directly, which Java allows because both classes are
                // nested in HomeBannerResultBean. Example: cards with subject ids 2, 5, 2 and an
                // argument of 2 give a list holding the first and third card.
                if (bean.subject_id == subject_id){
                    arrayList.add(bean);
                }
            }
            // A fresh ArrayList is returned on each call, so adding or removing items in it leaves
            // the card list untouched, though the card beans themselves are shared.
            return arrayList;
        }
    }

    /**
     * Groups the home page banners: one middle banner, one pop-up banner, and two carousel lists
     * built from the same BannersBean type.
     */
    public static class HomePageBannerBean {

        public MiddleBannerBean getMiddle_banner() {
            return middle_banner;
        }

        public void setMiddle_banner(MiddleBannerBean middle_banner) {
            this.middle_banner = middle_banner;
        }

        public PopUpBannerBean getPop_up_banner() {
            return pop_up_banner;
        }

        public void setPop_up_banner(PopUpBannerBean pop_up_banner) {
            this.pop_up_banner = pop_up_banner;
        }

        @SerializedName(value = "middle_banner")
        public MiddleBannerBean middle_banner;

        @SerializedName(value = "pop_up_banner")
        public PopUpBannerBean pop_up_banner;
        /**
         * banners and pad_banners share BannersBean, so a change to that class affects both lists.
         */
        @SerializedName(value = "banners")
        public List<BannersBean> banners;

        @SerializedName(value = "pad_banners")
        public List<BannersBean> pad_banners;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public List<BannersBean> getPad_banners() {
            return pad_banners;
        }

        public void setPad_banners(List<BannersBean> pad_banners) {
            this.pad_banners = pad_banners;
        }


        /**
         * Implements the XBanner BaseBannerInfo interface so these beans can be handed to that
         * library's banner, which asks each item for its image through getXBannerUrl and its
         * caption through getXBannerTitle.
         */
        public static class BannersBean implements BaseBannerInfo{

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "ab_test_id")
            private int ab_test_id;
            @SerializedName(value = "pic_url")
            private String pic_url;
            /**
             * Annotated because the Java name bgUrl differs from the key bg_url; the remaining
             * unannotated fields map by name.
             */
            @SerializedName(value = "bg_url")
            private String bgUrl;
            private int priority_seq;
            private RouteJsonBean route;
            private int group_priority_seq;


            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getAb_test_id() {
                return ab_test_id;
            }

            public void setAb_test_id(int ab_test_id) {
                this.ab_test_id = ab_test_id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getBgUrl() {
                return bgUrl;
            }

            public void setBgUrl(String bgUrl) {
                this.bgUrl = bgUrl;
            }

            public int getPriority_seq() {
                return priority_seq;
            }

            public void setPriority_seq(int priority_seq) {
                this.priority_seq = priority_seq;
            }

            public int getGroup_priority_seq() {
                return group_priority_seq;
            }

            public void setGroup_priority_seq(int group_priority_seq) {
                this.group_priority_seq = group_priority_seq;
            }

            public RouteJsonBean getRoute() {
                return route;
            }

            public void setRoute(RouteJsonBean route) {
                this.route = route;
            }

            /**
             * Supplies pic_url as the banner image source; bgUrl is not used here, so a banner
             * with only bg_url set yields null.
             */
            @Override
            public Object getXBannerUrl() {
                return pic_url;
            }

            /**
             * Returns null for every item, so the library gets no title text from these banners.
             */
            @Override
            public String getXBannerTitle() {
                return null;
            }

            /**
             * Not annotated and without accessors; it starts false on each parsed bean and stays
             * so unless code sets it or the JSON carries a key by this name.
             */
            public boolean loadBannerSuccess;

        }

        /**
         * Fields are public and mirror the JSON keys by name; source_type and zip_url have getters
         * only, so they are set by parsing or by direct assignment.
         */
        public static class MiddleBannerBean {
            public int id;
            public int ab_test_id;
            public String pic_url;
            public int priority_seq;
            public int group_priority_seq;
            public RouteJsonBean route;
            public int source_type;
            public String zip_url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getAb_test_id() {
                return ab_test_id;
            }

            public void setAb_test_id(int ab_test_id) {
                this.ab_test_id = ab_test_id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public int getSource_type() {
                return source_type;
            }

            public String getZip_url() {
                return zip_url;
            }

            public int getPriority_seq() {
                return priority_seq;
            }

            public void setPriority_seq(int priority_seq) {
                this.priority_seq = priority_seq;
            }

            public int getGroup_priority_seq() {
                return group_priority_seq;
            }

            public void setGroup_priority_seq(int group_priority_seq) {
                this.group_priority_seq = group_priority_seq;
            }

            public RouteJsonBean getRoute() {
                return route;
            }

            public void setRoute(RouteJsonBean route) {
                this.route = route;
            }


        }

        /**
         * Same layout as MiddleBannerBean minus the two priority fields, plus button_pic_url for a
         * second image.
         */
        public static class PopUpBannerBean {

            public int id;
            public int ab_test_id;
            public String pic_url;
            public String button_pic_url;
            public int source_type;
            public String zip_url;
            public RouteJsonBean route;

            public int getSource_type() {
                return source_type;
            }

            public String getZip_url() {
                return zip_url;
            }



            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getAb_test_id() {
                return ab_test_id;
            }

            public void setAb_test_id(int ab_test_id) {
                this.ab_test_id = ab_test_id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getButton_pic_url() {
                return button_pic_url;
            }

            public void setButton_pic_url(String button_pic_url) {
                this.button_pic_url = button_pic_url;
            }

            public RouteJsonBean getRoute() {
                return route;
            }

            public void setRoute(RouteJsonBean route) {
                this.route = route;
            }
        }

    }

    /**
     * Card type behind Data's card list and single card. Unlike most of its fields, subject_id is
     * private, and the subject filter in Data reads it directly.
     */
    public static class ActivityClazzCardBean {

        public int id;

        private int subject_id;

        public InfoBean info;
        public RouteJsonBean route;
        public int ab_test_id;
        /**
         * ab_is_staff and group_is_staff are ints, not booleans, so any flag-like meaning rests on
         * the numeric value; absent keys read as 0.
         */
        public int ab_is_staff;
        public int group_is_staff;
        public int banners_group_id;

        public int banners_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public RouteJsonBean getRoute() {
            return route;
        }

        public void setRoute(RouteJsonBean route) {
            this.route = route;
        }

        public int getAb_test_id() {
            return ab_test_id;
        }

        public void setAb_test_id(int ab_test_id) {
            this.ab_test_id = ab_test_id;
        }

        public int getAb_is_staff() {
            return ab_is_staff;
        }

        public void setAb_is_staff(int ab_is_staff) {
            this.ab_is_staff = ab_is_staff;
        }

        public int getGroup_is_staff() {
            return group_is_staff;
        }

        public void setGroup_is_staff(int group_is_staff) {
            this.group_is_staff = group_is_staff;
        }

        public int getBanners_group_id() {
            return banners_group_id;
        }

        public void setBanners_group_id(int banners_group_id) {
            this.banners_group_id = banners_group_id;
        }

        public int getBanners_id() {
            return banners_id;
        }

        public void setBanners_id(int banners_id) {
            this.banners_id = banners_id;
        }

        public int getPriority_seq() {
            return priority_seq;
        }

        public void setPriority_seq(int priority_seq) {
            this.priority_seq = priority_seq;
        }

        /**
         * Declared after its accessors; Gson matches by name, so field position in the class does
         * not matter.
         */
        public int priority_seq;

        public int getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(int subject_id) {
            this.subject_id = subject_id;
        }

        /**
         * Client-side flag with no annotation; it defaults to false, unlike the lazyLoad in
         * TrialClazzBannersBean.BannersBean, which starts true.
         */
        public boolean lazyLoad;

        /**
         * Card content; on top of the fields of ActivityClazzCardListBean.InfoBean it adds zip_url
         * and source_type, readable only through getters.
         */
        public static class InfoBean {

            public String title;
            public String name;
            public String btn_text;
            public int price;
            public int original_price;
            public String pic_url;
            public String zip_url;
            public String subtitle;
            public int source_type;

            public int getSource_type() {
                return source_type;
            }

            public String getZip_url() {
                return zip_url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }


            public String getBtn_text() {
                return btn_text;
            }

            public void setBtn_text(String btn_text) {
                this.btn_text = btn_text;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(int original_price) {
                this.original_price = original_price;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

        }


    }

    /**
     * Uses boxed Integer for id and abTestId, so an absent key stays null instead of 0, and
     * unboxing into int needs a null check first. Only getters exist, so values come from parsing.
     */
    public static class LoginRegisterBanner {
        @SerializedName(value = "id")
        private Integer id;
        @SerializedName(value = "ab_test_id")
        private Integer abTestId;
        @SerializedName(value = "title")
        private String title;
        @SerializedName(value = "activity")
        private String activity;
        @SerializedName(value = "link")
        private String link;
        @SerializedName(value = "pic_url")
        private String picUrl;
        @SerializedName(value = "route")
        private RouteJsonBean routeData;


        public Integer getId() {
            return id;
        }

        public Integer getAbTestId() {
            return abTestId;
        }


        public String getTitle() {
            return title;
        }

        public String getActivity() {
            return activity;
        }

        public String getLink() {
            return link;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public RouteJsonBean getRouteData() {
            return routeData;
        }
    }

    /**
     * Route entry whose id and abTestId are boxed and may be null.
     */
    public static class GotoSee {
        /**
         * Lets code build an entry with just a route, leaving id and abTestId null. As there is no
         * no-argument constructor, Gson does not use this one when parsing and sets the fields
         * itself.
         */
        public GotoSee(RouteJsonBean route) {
            this.route = route;
        }

        public Integer getId() {
            return id;
        }

        public Integer getAbTestId() {
            return abTestId;
        }

        public RouteJsonBean getRoute() {
            return route;
        }

        @SerializedName(value = "id")
        private Integer id;
        @SerializedName(value = "ab_test_id")
        private Integer abTestId;
        @SerializedName(value = "route")
        private RouteJsonBean route;
    }

    /**
     * Trial class banner group: a grade number, a title and its own list of banner items.
     */
    public static class TrialClazzBannersBean {

        public int grade;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<BannersBean> banners;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        /**
         * Separate from HomePageBannerBean.BannersBean and not a BaseBannerInfo, so these items
         * cannot be passed where that interface is expected.
         */
        public static class BannersBean {

            public int id;
            public String pic_url;
            public String sub_pic_url;

            public ClazzInfoBean getClazz_info() {
                return clazz_info;
            }

            public void setClazz_info(ClazzInfoBean clazz_info) {
                this.clazz_info = clazz_info;
            }

            public ClazzInfoBean clazz_info;
            /**
             * Starts true: Gson calls the implicit no-argument constructor, so this initializer
             * runs for parsed items and only a lazyLoad key in the JSON would override it.
             */
            public boolean lazyLoad = true;

            /**
             * Class details for a trial banner; play_nums is a String, so any count arrives as
             * text and is not parsed here.
             */
            public static class ClazzInfoBean {

                public int demo_id;
                public String teacher_name;
                public String play_nums;
                public String tag;

                public int getDemo_id() {
                    return demo_id;
                }

                public void setDemo_id(int demo_id) {
                    this.demo_id = demo_id;
                }

                public String getTeacher_name() {
                    return teacher_name;
                }

                public void setTeacher_name(String teacher_name) {
                    this.teacher_name = teacher_name;
                }

                public String getPlay_nums() {
                    return play_nums;
                }

                public void setPlay_nums(String play_nums) {
                    this.play_nums = play_nums;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String title;
            }

            public RouteJsonBean route;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getSub_pic_url() {
                return sub_pic_url;
            }

            public void setSub_pic_url(String sub_pic_url) {
                this.sub_pic_url = sub_pic_url;
            }

            public RouteJsonBean getRoute() {
                return route;
            }

            public void setRoute(RouteJsonBean route) {
                this.route = route;
            }
        }
    }
}
