/*
 * Main screen that holds four fragments in a ViewPager and switches between them from a bottom
 * RadioGroup. Each radio id maps to a page index from 0 to 3, in the order the fragments are added
 * to flist. The back key must be pressed twice quickly to finish.
 */
package com.mirolin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mirolin.application.SysApplication;
import com.mirolin.fragment.HomeFragment;
import com.mirolin.fragment.LibraryFragment;
import com.mirolin.fragment.MeFragment;
import com.mirolin.fragment.YunFileFragment;
import com.mirolin.utils.ToolUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

public class MainActivity extends BaseActivity {
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    @ViewInject(R.id.rg_radios)
    RadioGroup radios;

    private MyFragmentViewpager adapter;
    List<Fragment> flist = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        // Registers this activity with the shared SysApplication instance.
        SysApplication.getInstance().addActivity(this);
        initData();
        InitEvent();
    }

    private void initData() {
        // This add order fixes the page indexes that the radio switch below jumps to.
        flist.add(new YunFileFragment());
        flist.add(new LibraryFragment());
        flist.add(new HomeFragment());
        flist.add(new MeFragment());
        adapter = new MyFragmentViewpager(getSupportFragmentManager());

        viewpager.setAdapter(adapter);
    }

    private void InitEvent() {
        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_yunfile:
                        // Passing false jumps straight to the page without the scroll animation.
                        viewpager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_library:
                        viewpager.setCurrentItem(1, false);
                        break;
                    case R.id.rb_home:
                        viewpager.setCurrentItem(2, false);
                        break;
                    case R.id.rb_me:
                        viewpager.setCurrentItem(3, false);
                        break;
                }
            }
        });

    }

    /**
     * Serves pages from flist, so getItem returns the instances built in initData rather than
     * creating new ones.
     */
    class MyFragmentViewpager extends FragmentStatePagerAdapter {

        public MyFragmentViewpager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return flist.get(position);
        }

        @Override
        public int getCount() {
            return flist.size();
        }
    }

    /**
     * 点击实现返回功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写后就不那么走了,因为拦截了按键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press only shows the toast; finish() runs when ToolUtils.isFastDoubleClick
            // reports that this press came soon after the previous one.
            if (!ToolUtils.isFastDoubleClick()) {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }

        }
        // Returns false for every key and never calls super.onKeyDown, so the default handling in
        // Activity.onKeyDown runs for no key.
        return false;
    }
}
