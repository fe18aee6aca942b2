// Stand-in for XBanner (com.github.xiaohaibin:XBanner, androidx branch), which no registry serves.
// Only the members the project uses.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
