/*
 * Home screen with three tabs (hot, latest, category) backed by a ViewPager. initView builds one
 * fragment per TabInfo and links the TabLayout. onActivityCreated then sets the pager adapter,
 * replaces each tab with a custom icon-and-title view and subscribes to bus events. Selecting a
 * tab toggles its custom view's icon and colour, records selectedTab and logs an analytics event
 * named after the position. A main-fragment event from the bus returns the pager to the first
 * page.
 */
package com.dalneno.telecom.ui.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.core.mvp.BaseFragment;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.baselib.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    public static final String TAG = "main_fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_fragment;
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Index of the highlighted tab. setupTabViews reads it to style the initial tab, and
     * onTabSelected updates it.
     */
    private int selectedTab = 0;

    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * The array order fixes the page order, the tab order and the names in tabName, so all three
     * must change together.
     */
    TabInfo[] tabs = new TabInfo[] {
                new TabInfo(R.string.tab_hot, R.drawable.ic_tab_icon_hot, HotFragment.class),
                new TabInfo(R.string.tab_news, R.drawable.ic_tab_new, LatestFragment.class),
                new TabInfo(R.string.tab_category, R.drawable.ic_tab_category, CategoryFragment.class)
            };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupPager must run before setupTabViews: the tabs come from the pager adapter, and
        // getTabAt returns null for a tab that does not exist yet.
        setupPager();
        setupTabViews();
        subscribeTabEvents();
    }

    private void setupTabViews() {
        for (int index = 0; index < tabs.length; index++) {
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_custom_tab, null);
            ImageView icon = tabView.findViewById(R.id.tabIcon);
            TextView title = tabView.findViewById(R.id.tabTitle);
            title.setText(tabs[index].title);
            icon.setImageResource(tabs[index].icon);
            // Only the selected tab has its icon forced visible and gets the selected colour. The
            // other tabs get the normal colour and keep the layout's default icon visibility.
            if (index == selectedTab) {
                icon.setVisibility(View.VISIBLE);
                title.setTextColor(getResources().getColor(R.color.tab_selected_color));
            } else {
                title.setTextColor(getResources().getColor(R.color.tab_color));
            }
            tabLayout.getTabAt(index).setCustomView(tabView);
        }
    }

    @Override
    protected void initView(View root) {
        tabLayout = root.findViewById(R.id.tab);
        viewPager = root.findViewById(R.id.viewpager);
        // With three pages, no page has more than two neighbours, so a limit of 3 means none of
        // the tab fragments is destroyed when swiping away.
        viewPager.setOffscreenPageLimit(3);
        for (TabInfo tab : tabs) {
            BaseFragment fragment = newFragment(tab.fragmentClass, null);
            fragments.add(fragment);
        }

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view skip the styling but are still logged.
                if (tab.getCustomView() != null) {
                    ((ImageView)tab.getCustomView().findViewById(R.id.tabIcon)).setVisibility(View.VISIBLE);
                    ((TextView)tab.getCustomView().findViewById(R.id.tabTitle)).setTextColor(getResources().getColor(R.color.tab_selected_color));
                    selectedTab = tab.getPosition();
                }
                ((AppApplication)getContext().getApplicationContext()).logEvent(EventIds.TAB_SELECTED, tabName(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ((ImageView)tab.getCustomView().findViewById(R.id.tabIcon)).setVisibility(View.GONE);
                    ((TextView)tab.getCustomView().findViewById(R.id.tabTitle)).setTextColor(getResources().getColor(R.color.tab_color));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Maps the position to the analytics label; any position outside the three tabs yields
            // an empty string.
            private String tabName(TabLayout.Tab tab) {
                String name = "";
                switch (tab.getPosition()) {
                    case 0:
                        name = "hot";
                        break;
                    case 1:
                        name = "latest";
                        break;
                    case 2:
                        name = "cate";
                        break;
                    default:
                        break;
                }
                return name;
            }
        });
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    private void setupPager() {
        // getItem hands back the prebuilt fragments instead of creating new ones. The pager asks
        // for each position once and reuses that fragment after that.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from the same TabInfo array, matched by position.
                return getResources().getString(tabs[position].title);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private static class TabInfo {
        int title;
        int icon;
        Class<? extends BaseFragment> fragmentClass;

        /**
         * The arguments are title, icon and class, in that order, matching the array above.
         */
        TabInfo(int title, int icon, Class<? extends BaseFragment> clazz) {
            this.title = title;
            this.fragmentClass = clazz;
            this.icon = icon;
        }
    }

    @Override
    public void onAction() {

    }

    private void subscribeTabEvents() {
        // The subscription is stored in the inherited disposable field, and events pass through
        // RxUtils.transformer before they reach the handler.
        disposable = RxBus.getInstance()
                .observe(Event.class)
                .compose(RxUtils.transformer())
                .subscribe(event -> {
                    // event type 3 switches back to the first tab
                    if (Event.EVENT_GOTO_MAIN_FRAGMENT == event.type
                            && viewPager != null
                            && viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    }
                });
    }
}
