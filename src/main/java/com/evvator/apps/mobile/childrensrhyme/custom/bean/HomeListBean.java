/*
 * Mutable holder for one home-list entry. It pairs a playlist id and a name with a HomeIconBean
 * and a nested HomeItemBean. toString shows all four, using the nested beans' own toString.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

public class HomeListBean {

    private String playlist_id;

    /**
     * Typed as HomeIconBean, so it carries whatever VideoVisionBean defines. It is null until
     * setIcon is called.
     */
    private HomeIconBean icon;

    private String name;

    private HomeItemBean item_info;

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public HomeIconBean getIcon() {
        return icon;
    }

    public void setIcon(HomeIconBean icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HomeItemBean getItem_info() {
        return item_info;
    }

    public void setItem_info(HomeItemBean item_info) {
        this.item_info = item_info;
    }

    @Override
    public String toString() {
        return "HomeListBean [playlist_id=" + playlist_id + ", icon=" + icon
                + ", name=" + name + ", item_info=" + item_info + "]";
    }

}
