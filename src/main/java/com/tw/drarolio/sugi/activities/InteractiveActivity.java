/*
 * Callbacks a host activity implements for its fragments: switching to named fragment screens
 * (some taking an account, ticket or category id), starting an experience animation with a type
 * and amount, setting the toolbar and its title, refreshing the action-bar monster and reporting
 * drawer state.
 */
package com.tw.drarolio.sugi.activities;

import android.support.v7.widget.Toolbar;

public interface InteractiveActivity{

    void fragmentPetDetail();
    void fragmentPieChartInfo();
    void fragmentManualInput();
    void fragmentManualInput(int accountId);
    void fragmentHome();
    void fragmentSelectMonster();
    void fragmentSelectTheme();
    void fragmentTicketDetail(int ticketId);
    void startGetExpAnimation(MainActivity.AnimationType animationType, int getExp);
    void setActionBar(Toolbar toolbar);
    void setActionbarTitle(int resourceId);
    void setActionbarTitle(String title);
    void refreshActionbarMonster();
    void fragmentProfileSetting();
    void fragmentSearch();
    void fragmentCategorySort();
    void fragmentSubCategorySort(int categoryId, String categoryName);
    boolean isDrawOpen();
}
