/*
 * Maps the detail reply for one course-mall product into data and then product. product holds the
 * product's text, banner and banner video, plus a sell_info block with price, counts and buy
 * state. It also holds an enroll_test_detail block for the grouping test and lists of labels,
 * teachers, class plans and intro blocks. Every type here is read-only: Gson fills the private
 * fields and the getters return them as they are, so a missing key shows up as 0, false or null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Detail page of one product in the course mall (getProductDetail).
 */
public class ShopClazzDetail extends ResultBean {

    /**
     * Null when the reply has no data key.
     */
    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "product")
        private ProductBean product;

        public ProductBean getProduct() {
            return product;
        }

        public static class ProductBean {

            /**
             * The product id, which is separate from sku_id in sell_info.
             */
            @SerializedName(value = "id")
            private int id;
            /**
             * 6 for a class that needs the grouping test before buying.
             */
            @SerializedName(value = "type")
            private int type;
            @SerializedName(value = "name")
            private String name;
            @SerializedName(value = "banner")
            private String banner;
            /**
             * The video url and its title are separate keys, so one can be present without the
             * other.
             */
            @SerializedName(value = "banner_video_url")
            private String banner_video_url;
            @SerializedName(value = "banner_video_title")
            private String banner_video_title;
            @SerializedName(value = "time_text")
            private String time_text;
            /**
             * A plain count from the server, and nothing here checks it against the size of
             * clazz_plans.
             */
            @SerializedName(value = "lesson_num")
            private int lesson_num;
            /**
             * Null when the key is missing, so check it before reading the price or buy state.
             */
            @SerializedName(value = "sell_info")
            private SellInfoBean sell_info;
            /**
             * Null when the reply carries no enroll_test_detail key.
             */
            @SerializedName(value = "enroll_test_detail")
            private EnrollTestDetail enroll_test_detail;
            /**
             * Each label is wrapped in an object with a nested label, so a name is reached as
             * clazz_labels[i].label.name.
             */
            @SerializedName(value = "clazz_labels")
            private List<ClazzLabelsBean> clazz_labels;
            @SerializedName(value = "teachers")
            private List<TeachersBean> teachers;
            /**
             * Reuses the class plan type from ClazzPlanInfoBean, so any change to that class also
             * changes how this list is read.
             */
            @SerializedName(value = "clazz_plans")
            private List<ClazzPlanInfoBean.ClazzPlansBean> clazz_plans;
            @SerializedName(value = "intros2")
            private List<Intros2Bean> intros2;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getBanner() {
                return banner;
            }

            public String getBanner_video_url() {
                return banner_video_url;
            }

            public String getBanner_video_title() {
                return banner_video_title;
            }

            public String getTime_text() {
                return time_text;
            }

            public int getLesson_num() {
                return lesson_num;
            }

            public SellInfoBean getSell_info() {
                return sell_info;
            }

            public EnrollTestDetail getEnroll_test_detail() {
                return enroll_test_detail;
            }

            public List<ClazzLabelsBean> getClazz_labels() {
                return clazz_labels;
            }

            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            public List<ClazzPlanInfoBean.ClazzPlansBean> getClazz_plans() {
                return clazz_plans;
            }

            public List<Intros2Bean> getIntros2() {
                return intros2;
            }

            public static class SellInfoBean {

                @SerializedName(value = "sku_id")
                private int sku_id;
                /**
                 * The order id is a String, unlike the int ids elsewhere in this file.
                 */
                @SerializedName(value = "order_id")
                private String order_id;
                /**
                 * price and original_price are ints, the same pair of keys that the mall list's
                 * MallModuleListBean reads.
                 */
                @SerializedName(value = "price")
                private int price;
                @SerializedName(value = "original_price")
                private int original_price;
                /**
                 * False when the key is missing, so an absent key reads as not bought.
                 */
                @SerializedName(value = "has_bought")
                private boolean has_bought;
                /**
                 * 1 when an order of this product is waiting for payment.
                 */
                @SerializedName(value = "has_paying_order")
                private Object has_paying_order;
                /**
                 * sell_limit and sold_num come straight from the server, and this class works out
                 * no remaining count from them.
                 */
                @SerializedName(value = "sell_limit")
                private int sell_limit;
                @SerializedName(value = "sold_num")
                private int sold_num;
                /**
                 * The sale start and stop times stay Strings, so parsing them and comparing them
                 * with the clock is up to the caller.
                 */
                @SerializedName(value = "sell_start_time")
                private String sell_start_time;
                @SerializedName(value = "sell_stop_time")
                private String sell_stop_time;

                public int getSku_id() {
                    return sku_id;
                }

                public String getOrder_id() {
                    return order_id;
                }

                public int getPrice() {
                    return price;
                }

                public int getOriginal_price() {
                    return original_price;
                }

                public boolean isHas_bought() {
                    return has_bought;
                }

                /**
                 * Returns the raw Object, so its runtime type depends on the JSON. With Gson's
                 * default mapping for Object, a number such as 1 arrives as a Double 1.0 and true
                 * as a Boolean, so compare by value rather than with equals against an Integer.
                 */
                public Object getHas_paying_order() {
                    return has_paying_order;
                }

                public int getSell_limit() {
                    return sell_limit;
                }

                public int getSold_num() {
                    return sold_num;
                }

                public String getSell_start_time() {
                    return sell_start_time;
                }

                public String getSell_stop_time() {
                    return sell_stop_time;
                }
            }

            /**
             * The grouping test needed to buy the class.
             */
            public static class EnrollTestDetail {

                /**
                 * -1 no test needed, 0 and 4 not qualified yet.
                 */
                @SerializedName(value = "qualification_state")
                private int qualification_state;
                @SerializedName(value = "pager_id")
                private String pager_id;
                @SerializedName(value = "recommend_clazz")
                private String recommend_clazz;

                public int getQualification_state() {
                    return qualification_state;
                }

                public String getPager_id() {
                    return pager_id;
                }

                public String getRecommend_clazz() {
                    return recommend_clazz;
                }
            }

            public static class ClazzLabelsBean {

                @SerializedName(value = "label")
                private LabelBean label;

                public LabelBean getLabel() {
                    return label;
                }

                public static class LabelBean {

                    @SerializedName(value = "name")
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }

            /**
             * A teacher on the detail page. This type is separate from
             * MallModuleListBean.TeachersBean, which carries only avatar_url.
             */
            public static class TeachersBean {

                @SerializedName(value = "id")
                private int id;
                @SerializedName(value = "username")
                private String username;
                @SerializedName(value = "avatar_url")
                private String avatar_url;
                /**
                 * Read through isTutor rather than through a getter named after the field.
                 */
                @SerializedName(value = "is_tutor")
                private boolean is_tutor;
                @SerializedName(value = "tags")
                private List<String> tags;

                public int getId() {
                    return id;
                }

                public String getUsername() {
                    return username;
                }

                public String getAvatar_url() {
                    return avatar_url;
                }

                public boolean isTutor() {
                    return is_tutor;
                }

                public List<String> getTags() {
                    return tags;
                }
            }

            /**
             * One block of the introduction: an image, or with type 2 a video (pic_url is its
             * cover).
             */
            public static class Intros2Bean {

                /**
                 * type is a plain int with no check, so any value other than 2, including 0 from a
                 * missing key, is treated as an image block.
                 */
                @SerializedName(value = "type")
                private int type;
                @SerializedName(value = "title")
                private String title;
                @SerializedName(value = "url")
                private String url;
                @SerializedName(value = "pic_url")
                private String pic_url;

                public int getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }

                public String getPic_url() {
                    return pic_url;
                }
            }
        }
    }
}
