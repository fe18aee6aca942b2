/*
 * Models a response listing achievement targets: data holds a QR-code address, a list of ListBean
 * targets and a list of UnsetListBean entries. ListBean and UnsetTarget both extend
 * BaseMultiItemEntity, so one list can mix target rows with a single UnsetTarget that wraps the
 * whole unset list as one row of type 4. UnsetListBean also implements BaseBannerInfo from the
 * XBanner library, so the unset entries can be passed directly to a banner as its data. Fields
 * take the response's snake_case keys as their own names, so renaming a field changes the key it
 * binds to.
 */
package com.galvevio.course.service.net.bean;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.List;

public class AchievementTargetListBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Any of these three fields is null when its key is missing, because the lists are not
     * defaulted to empty.
     */
    public static class DataBean {

        private String qrcode_oss_url;
        private List<UnsetListBean> unset_list;
        private List<ListBean> list;

        public String getQrcode_oss_url() {
            return qrcode_oss_url;
        }

        public void setQrcode_oss_url(String qrcode_oss_url) {
            this.qrcode_oss_url = qrcode_oss_url;
        }

        public List<UnsetListBean> getUnset_list() {
            return unset_list;
        }

        public void setUnset_list(List<UnsetListBean> unset_list) {
            this.unset_list = unset_list;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One achievement target row; its item type comes from BaseMultiItemEntity and is never
         * assigned anywhere in this class.
         */
        public static class ListBean extends BaseMultiItemEntity {

            private int stage;
            private int type;
            private String icon_url;
            private int finished;
            /**
             * target_percentage holds a whole number while current_percentage keeps a fraction;
             * when an int is compared with a float it is promoted, so 80 against 79.5f compares as
             * 80.0f against 79.5f.
             */
            private int target_percentage;
            private float current_percentage;
            private int coin_num;
            private int received;
            private String sign_oss_url;
            private int cate;
            private String target_type_desc;
            private String clazz_name;
            private int clazz_id;

            public int getClazz_id() {
                return clazz_id;
            }

            public void setClazz_id(int clazz_id) {
                this.clazz_id = clazz_id;
            }

            public String getClazz_name() {
                return clazz_name;
            }

            public void setClazz_name(String clazz_name) {
                this.clazz_name = clazz_name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getSign_oss_url() {
                return sign_oss_url;
            }

            public void setSign_oss_url(String sign_oss_url) {
                this.sign_oss_url = sign_oss_url;
            }

            public int getCate() {
                return cate;
            }

            public void setCate(int cate) {
                this.cate = cate;
            }

            public String getTarget_type_desc() {
                return target_type_desc;
            }

            public void setTarget_type_desc(String target_type_desc) {
                this.target_type_desc = target_type_desc;
            }

            public int getStage() {
                return stage;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            public int getFinished() {
                return finished;
            }

            public void setFinished(int finished) {
                this.finished = finished;
            }

            public int getTarget_percentage() {
                return target_percentage;
            }

            public void setTarget_percentage(int target_percentage) {
                this.target_percentage = target_percentage;
            }

            public float getCurrent_percentage() {
                return current_percentage;
            }

            public void setCurrent_percentage(float current_percentage) {
                this.current_percentage = current_percentage;
            }

            public int getCoin_num() {
                return coin_num;
            }

            public void setCoin_num(int coin_num) {
                this.coin_num = coin_num;
            }

            public int getReceived() {
                return received;
            }

            public void setReceived(int received) {
                this.received = received;
            }
        }

        /**
         * A class entry not yet bound to a target, used as a banner slide, with the banner field
         * serving as the slide image address.
         */
        public static class UnsetListBean implements BaseBannerInfo {

            private int clazz_id;
            private String clazz_name;
            private String banner;

            public int getClazz_id() {
                return clazz_id;
            }

            public void setClazz_id(int clazz_id) {
                this.clazz_id = clazz_id;
            }

            public String getClazz_name() {
                return clazz_name;
            }

            public void setClazz_name(String clazz_name) {
                this.clazz_name = clazz_name;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            /**
             * XBanner loads the slide image from this value, which is the same string that
             * getBanner() returns.
             */
            @Override
            public String getXBannerUrl() {
                return banner;
            }

            /**
             * Returns null because this entry carries no title text.
             */
            @Override
            public String getXBannerTitle() {
                return null;
            }
        }
    }

    /**
     * Wraps the unset list as a single multi-type row so that it can share one list with ListBean
     * rows.
     */
    public static class UnsetTarget extends BaseMultiItemEntity {
        private List<DataBean.UnsetListBean> unset_list;

        public UnsetTarget(List<DataBean.UnsetListBean> unset_list) {
            // Sets the inherited field to match getItemType, so code that reads either one sees 4.
            this.itemType = 4;
            this.unset_list = unset_list;
        }

        public List<DataBean.UnsetListBean> getUnset_list() {
            return unset_list;
        }

        public void setUnset_list(List<DataBean.UnsetListBean> unset_list) {
            this.unset_list = unset_list;
        }

        /**
         * Returns the constant 4 instead of the inherited field, so the row keeps type 4 even if
         * itemType is changed later.
         */
        @Override
        public int getItemType() {
            return 4;
        }
    }
}
