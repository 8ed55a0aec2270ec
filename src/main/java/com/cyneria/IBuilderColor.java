/*
 * Fluent setter chain for a tab mode: each method takes an int, or an int array for the two icon
 * sets, and returns IBuilderColor so calls can be chained, ending with build(), which returns
 * nothing.
 */
package com.cyneria;

public interface IBuilderColor {

    IBuilderColor TabBackground(int tabBackground);

    IBuilderColor TabTextColor(int tabTextColor);

    IBuilderColor TabClickTextColor(int tabClickTextColor);

    IBuilderColor TabTextSize(int tabTextSize);

    IBuilderColor TabPadding(int tabPadding);

    IBuilderColor TabMessageBackgroundColor(int messageBackgroundColor);

    IBuilderColor TabMessageTextColor(int messageTextColor);

    IBuilderColor TabClickIcon(int[] tabClickIcons);

    IBuilderColor TabIcon(int[] tabIcons);

    IBuilderColor TabIconColor(int iconColor);

    IBuilderColor TabClickIconColor(int iconClickColor);

    void build();
}
