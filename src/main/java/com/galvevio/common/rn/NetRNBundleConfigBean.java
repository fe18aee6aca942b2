/*
 * Describes a downloaded bundle configuration for Gson. It carries a version, module lists and
 * React Native bundle module entries, mapped from short JSON keys through SerializedName. Module
 * describes one entry by name, hashes, priority and URL.
 */
package com.galvevio.common.rn;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * 版本号控制等信息
 */
public class NetRNBundleConfigBean {

    @SerializedName("v")
    private String version;
    /**
     * This field has no SerializedName, so it maps to a "source" key, and setSource lets code fill
     * it after parsing.
     */
    private String source;//版本来源
    @SerializedName("m")
    private List<Module> modules;
    @SerializedName("n")
    private List<RNManager.RNBundleModuleBean> rnBundleModules;
    /**
     * Modules listed under "use_old" share the Module shape with the "m" list.
     */
    @SerializedName("use_old")
    private List<Module> useOldModules;

    public String getVersion() {
        return version;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<Module> getModules() {
        return modules;
    }

    public List<RNManager.RNBundleModuleBean> getRnBundleModules() {
        return rnBundleModules;
    }

    public List<Module> getUseOldModules() {
        return useOldModules;
    }

    /**
     * required has no SerializedName, so its JSON key is "required"; it and priority default to
     * false and 0 when the key is absent.
     */
    public static class Module {
        public boolean required;
        @SerializedName("m")
        private String name;
        @SerializedName("jh")
        private String jsHash;
        @SerializedName("zh")
        private String zipHash;
        @SerializedName("f")
        private int priority;
        @SerializedName("u")
        private String url;

        public String getName() {
            return name;
        }

        public String getJsHash() {
            return jsHash;
        }

        public String getZipHash() {
            return zipHash;
        }

        public int getPriority() {
            return priority;
        }

        public String getUrl() {
            return url;
        }
    }
}
