/*
 * Gson model of a product list with its filters; DataBean also turns the raw filter trees into the
 * popup's FilterItem objects. translateTimeMaps and translateEdition both pass their list to the
 * same private translate, so the two filters are mapped by one rule. Each product extends
 * BaseMultiItemEntity and carries its list of teachers.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.zy.course.module.clazz.detail.ui.widget.ClazzFilterPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one mall module, with the filters offered for them.
 */
public class LiveShopInsideResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Filter by class time.
         */
        @SerializedName(value = "time_maps")
        private List<FilterBean> timeMaps;
        /**
         * Filter by textbook edition.
         */
        @SerializedName(value = "editions")
        private List<FilterBean> editions;
        @SerializedName(value = "clazz_product_list")
        private List<ClazzProductListBean> clazz_product_list;

        /**
         * Builds a new list on every call, so changes to the returned items don't touch the parsed
         * data, and each repeated call makes a fresh pass.
         */
        public List<ClazzFilterPopWindow.FilterItem> translateTimeMaps() {
            return translate(timeMaps);
        }

        public List<ClazzFilterPopWindow.FilterItem> translateEdition() {
            return translate(editions);
        }

        /**
         * Turns the filters into popup items, each with its sub filters.
         */
        private List<ClazzFilterPopWindow.FilterItem> translate(List<FilterBean> filters) {
            // Created before the null check so that a missing filter list returns an empty list
            // rather than null, which callers can iterate without checks.
            List<ClazzFilterPopWindow.FilterItem> items = new ArrayList<>();
            if (filters == null) {
                return items;
            }
            // Example: [{id 1, name "A", sub_list [{2, "B"}, {3, "C"}]}] gives one FilterItem
            // whose head is ListContent(1, "A") and whose sub list holds ListContent(2, "B") and
            // ListContent(3, "C"). Only one level of sub_list is read; any deeper sub_list is
            // ignored.
            for (FilterBean filter : filters) {
                List<ClazzFilterPopWindow.ListContent> subContents = new ArrayList<>();
                // A null sub_list leaves subContents empty rather than null, so every FilterItem
                // gets a list.
                if (filter.sub_list != null) {
                    for (FilterBean sub : filter.sub_list) {
                        subContents.add(new ClazzFilterPopWindow.ListContent(sub.id, sub.name));
                    }
                }
                items.add(new ClazzFilterPopWindow.FilterItem(new ClazzFilterPopWindow.ListContent(filter.id, filter.name), subContents));
            }
            return items;
        }

        public List<ClazzProductListBean> getClazz_product_list() {
            return clazz_product_list;
        }

        /**
         * FilterBean is recursive, since sub_list holds more FilterBeans. Its fields have no
         * getters; translate reads them directly, which Java allows because both classes sit
         * inside the same top-level class.
         */
        public static class FilterBean {

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "name")
            private String name;
            @SerializedName(value = "sub_list")
            private List<FilterBean> sub_list;
        }

        public static class ClazzProductListBean extends BaseMultiItemEntity {

            @SerializedName(value = "sku_id")
            private int sku_id;
            @SerializedName(value = "name")
            private String name;
            @SerializedName(value = "subject_tag")
            private String subject_tag;
            @SerializedName(value = "tag_type")
            private int tag_type;
            @SerializedName(value = "time")
            private String time;
            @SerializedName(value = "difficulty_star_count")
            private int difficulty_star_count;
            /**
             * remain_num, price and original_price read 0 when their keys are absent, which can't
             * be told apart from a real 0.
             */
            @SerializedName(value = "remain_num")
            private int remain_num;
            @SerializedName(value = "price")
            private int price;
            @SerializedName(value = "original_price")
            private int original_price;
            @SerializedName(value = "teachers")
            private List<TeachersBean> teachers;

            public int getSku_id() {
                return sku_id;
            }

            public String getName() {
                return name;
            }

            public String getSubject_tag() {
                return subject_tag;
            }

            public int getTag_type() {
                return tag_type;
            }

            public String getTime() {
                return time;
            }

            public int getDifficulty_star_count() {
                return difficulty_star_count;
            }

            public int getRemain_num() {
                return remain_num;
            }

            public int getPrice() {
                return price;
            }

            public int getOriginal_price() {
                return original_price;
            }

            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            public static class TeachersBean {

                @SerializedName(value = "name")
                private String name;
                @SerializedName(value = "avatar_url")
                private String avatar_url;
                /**
                 * Defaults to false when absent; its getter is named isTutor, without the field's
                 * is_ prefix.
                 */
                @SerializedName(value = "is_tutor")
                private boolean is_tutor;

                public String getName() {
                    return name;
                }

                public String getAvatar_url() {
                    return avatar_url;
                }

                public boolean isTutor() {
                    return is_tutor;
                }
            }
        }
    }
}
