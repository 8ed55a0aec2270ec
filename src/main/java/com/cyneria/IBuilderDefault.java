/*
 * Same chained setters as IBuilderColor, but each returns IBuilderDefault and there are no
 * TabIconColor or TabClickIconColor steps; build() ends the chain.
 */
package com.cyneria;

public interface IBuilderDefault {

    IBuilderDefault TabBackground(int tabBackground);

    IBuilderDefault TabTextColor(int tabTextColor);

    IBuilderDefault TabClickTextColor(int tabClickTextColor);

    IBuilderDefault TabTextSize(int tabTextSize);

    IBuilderDefault TabPadding(int tabPadding);

    IBuilderDefault TabMessageBackgroundColor(int messageBackgroundColor);

    IBuilderDefault TabMessageTextColor(int messageTextColor);

    IBuilderDefault TabClickIcon(int[] tabClickIcons);

    IBuilderDefault TabIcon(int[] tabIcons);

    void build();
}
