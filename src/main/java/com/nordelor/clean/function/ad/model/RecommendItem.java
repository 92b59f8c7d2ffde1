/*
 * Data holder for one recommendation card: title, description, icon address, visibility, package
 * name, and two possible click targets. RecommendCardAdapter passes the whole item to the card
 * view and, on a click, reads the component and link to choose what to open.
 */
package com.nordelor.clean.function.ad.model;

import android.content.ComponentName;

public class RecommendItem {

    private int position;
    /**
     * 标题
     */
    private String title;
    /**
     * 描述
     */
    private String description;
    /**
     * 图标地址
     */
    private String iconUrl;
    /**
     * 是否可见
     */
    private boolean visible;

    /**
     * 包名
     */
    private String packageName;

    /**
     * Click target started by RecommendCardAdapter; when non-null the link is not used.
     */
    private ComponentName component;

    /**
     * Fallback click target, opened only when component is null; with both null a click does
     * nothing.
     */
    private String link;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ComponentName getComponent() {
        return component;
    }

    public void setComponent(ComponentName component) {
        this.component = component;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
