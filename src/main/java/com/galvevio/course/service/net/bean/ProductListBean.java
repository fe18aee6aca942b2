/*
 * Maps the course-mall reply and groups its products by subject. The server sends classifies and
 * products as two flat lists linked by mall_module_classify_id. findProductBySubjectAndSort keeps
 * the classifies of one subject and records them in classifyMap. It then walks those classifies in
 * order, collects the matching products and sets each product's classifybean. classifyMap and
 * classifybean are transient, so Gson leaves them out by default, and they hold data only after
 * that method has run. ClazzItemGroup is a plain holder outside the JSON mapping that pairs a
 * class level with its products and level info.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The course mall: subjects, class levels and the products on sale.
 */
public class ProductListBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "up_grade_time")
        private int upGradeTime;
        /**
         * The JSON key grades_all is mapped to the shorter field name grades.
         */
        @SerializedName(value = "grades_all")
        private List<Integer> grades;
        @SerializedName(value = "subjects_all")
        private List<SubjectsAllBean> subjects_all;
        @SerializedName(value = "guidances")
        private List<GuidancesBean> guidances;
        @SerializedName(value = "clazz_level_infos")
        private List<ClazzLevelInfosBean> clazz_level_infos;
        @SerializedName(value = "mall_module_classify_list")
        private List<MallModuleClassifyListBean> mall_module_classify_list;
        @SerializedName(value = "mall_module_list")
        private List<MallModuleListBean> mall_module_list;
        /**
         * Classifies by subject id, filled by findProductBySubjectAndSort.
         */
        public transient Map<Integer, List<MallModuleClassifyListBean>> classifyMap = new HashMap<>();

        /**
         * The products of one subject (0 = every subject), grouped in the order of their classifies.
         * Stores the subject's classifies in classifyMap and links each product to its classify.
         */
        public ArrayList<MallModuleListBean> findProductBySubjectAndSort(int subjectId) {
            // The subject's classifies are collected first, in the server's order, because that
            // order later decides the order of the products returned.
            ArrayList<MallModuleClassifyListBean> classifies = new ArrayList<>();
            // A missing classify list leaves classifies empty, so the method stores an empty list
            // and returns no products instead of failing.
            if (mall_module_classify_list != null) {
                for (MallModuleClassifyListBean classify : mall_module_classify_list) {
                    // A subjectId of 0 matches every classify. For example, with classifies for
                    // subjects 1, 1 and 2, subjectId 1 keeps the first two and 0 keeps all three.
                    if (subjectId == 0 || classify.getSubject_id() == subjectId) {
                        classifies.add(classify);
                    }
                }
            }
            // The list is stored even when empty, under the subjectId asked for, so 0 maps to all
            // classifies. A second call with the same id replaces the earlier list.
            classifyMap.put(subjectId, classifies);
            ArrayList<MallModuleListBean> products = new ArrayList<>();
            if (mall_module_list != null) {
                // Classifies form the outer loop and products the inner one, so the result is
                // grouped by classify in classify order, and within a classify it keeps the
                // server's product order. For example, classifies A then B with products b1, a1,
                // a2 give a1, a2, b1. The work grows as classifies times products.
                for (MallModuleClassifyListBean classify : classifies) {
                    for (MallModuleListBean product : mall_module_list) {
                        // A product whose classify id matches none of the kept classifies is left
                        // out. If two kept classifies share an id, the product is added twice.
                        if (product.getMall_module_classify_id() == classify.getMall_module_classify_id()) {
                            // This changes the product object itself, so the link outlives the
                            // call and is seen by every list that holds this product.
                            product.classifybean = classify;
                            products.add(product);
                        }
                    }
                }
            }
            // A new list is built on each call, but its elements are the same product objects held
            // in mall_module_list.
            return products;
        }

        public int getUpGradeTime() {
            return upGradeTime;
        }

        public List<Integer> getGrades() {
            return grades;
        }

        public List<SubjectsAllBean> getSubjects_all() {
            return subjects_all;
        }

        public List<GuidancesBean> getGuidances() {
            return guidances;
        }

        public List<ClazzLevelInfosBean> getClazz_level_infos() {
            return clazz_level_infos;
        }

        public static class SubjectsAllBean {

            @SerializedName(value = "subject_id")
            private int subject_id;
            @SerializedName(value = "subject_name")
            private String subject_name;

            public int getSubject_id() {
                return subject_id;
            }

            public String getSubject_name() {
                return subject_name;
            }
        }

        public static class GuidancesBean {

            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "pic_url")
            private String pic_url;

            public String getTitle() {
                return title;
            }

            public String getPic_url() {
                return pic_url;
            }
        }

        /**
         * Pairs a class level number with its description text, and ClazzItemGroup can hold one
         * through setLevelInfosBean.
         */
        public static class ClazzLevelInfosBean {

            @SerializedName(value = "clazz_level")
            private int clazz_level;
            @SerializedName(value = "desc")
            private String desc;

            public int getClazz_level() {
                return clazz_level;
            }

            public String getDesc() {
                return desc;
            }
        }

        /**
         * A tab of the product list within a subject.
         */
        public static class MallModuleClassifyListBean {

            @SerializedName(value = "mall_module_classify_id")
            private int mall_module_classify_id;
            @SerializedName(value = "subject_id")
            private int subject_id;
            @SerializedName(value = "title")
            private String title;

            public int getMall_module_classify_id() {
                return mall_module_classify_id;
            }

            public int getSubject_id() {
                return subject_id;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * One product (class) on sale.
         */
        public static class MallModuleListBean {

            @SerializedName(value = "mall_module_id")
            private int mall_module_id;
            @SerializedName(value = "mall_module_classify_id")
            private int mall_module_classify_id;
            @SerializedName(value = "sku_id")
            private int sku_id;
            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "subject_tag")
            private String subject_tag;
            @SerializedName(value = "hot_text")
            private String hot_text;
            @SerializedName(value = "time")
            private String time;
            @SerializedName(value = "price")
            private int price;
            @SerializedName(value = "original_price")
            private int original_price;
            @SerializedName(value = "difficulty_star_count")
            private int difficulty_star_count;
            @SerializedName(value = "has_multi_level")
            private int has_multi_level;
            @SerializedName(value = "clazz_level")
            private int clazz_level;
            @SerializedName(value = "teachers")
            private List<TeachersBean> teachers;
            /**
             * The classify this product was found under.
             */
            private transient MallModuleClassifyListBean classifybean;

            public int getMall_module_id() {
                return mall_module_id;
            }

            public int getMall_module_classify_id() {
                return mall_module_classify_id;
            }

            public int getSku_id() {
                return sku_id;
            }

            public String getTitle() {
                return title;
            }

            public String getSubject_tag() {
                return subject_tag;
            }

            public String getHot_text() {
                return hot_text;
            }

            public String getTime() {
                return time;
            }

            public int getPrice() {
                return price;
            }

            public int getOriginal_price() {
                return original_price;
            }

            public int getDifficulty_star_count() {
                return difficulty_star_count;
            }

            public int getHas_multi_level() {
                return has_multi_level;
            }

            public int getClazz_level() {
                return clazz_level;
            }

            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            /**
             * Null until findProductBySubjectAndSort has matched this product. Gson never sets it,
             * because the field is transient.
             */
            public MallModuleClassifyListBean getClassifybean() {
                return classifybean;
            }

            public static class TeachersBean {

                @SerializedName(value = "avatar_url")
                private String avatar_url;

                public String getAvatar_url() {
                    return avatar_url;
                }
            }
        }

        /**
         * The products of one class level.
         */
        public static class ClazzItemGroup {

            /**
             * Set only in the constructor and has no setter, so a group keeps its level for life.
             */
            private int clazzLevel;
            /**
             * Starts empty and has no setter. Products are added through getClazzList, which hands
             * out this live list.
             */
            private List<MallModuleListBean> clazzList = new ArrayList<>();
            /**
             * Null until setLevelInfosBean is called.
             */
            private ClazzLevelInfosBean levelInfosBean;

            public ClazzItemGroup(int clazzLevel) {
                this.clazzLevel = clazzLevel;
            }

            public int getClazzLevel() {
                return clazzLevel;
            }

            public List<MallModuleListBean> getClazzList() {
                return clazzList;
            }

            public ClazzLevelInfosBean getLevelInfosBean() {
                return levelInfosBean;
            }

            public void setLevelInfosBean(ClazzLevelInfosBean levelInfosBean) {
                this.levelInfosBean = levelInfosBean;
            }
        }
    }
}
