package com.zenrivo.easysquare.data.service;

/**
 * One entry of the floating action button's quick menu; the item id is the action id's hash.
 */
public class QuickMenuItem {

    private String quickMenuItemIcon;
    private String quickMenuItemTitle;
    private int itemID;

    public String getQuickMenuItemIcon() { return quickMenuItemIcon; }
    public void setQuickMenuItemIcon(String quickMenuItemIcon) { this.quickMenuItemIcon = quickMenuItemIcon; }
    public String getQuickMenuItemTitle() { return quickMenuItemTitle; }
    public void setQuickMenuItemTitle(String quickMenuItemTitle) { this.quickMenuItemTitle = quickMenuItemTitle; }
    public int getItemID() { return itemID; }
    public void setItemID(int itemID) { this.itemID = itemID; }
}
