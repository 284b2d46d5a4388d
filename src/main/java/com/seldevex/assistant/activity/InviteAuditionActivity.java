/*
 * Hosts five invite-audition form pages in a swipeable ViewPager with a row of radio-button dots,
 * plus a finish button that submits only the page currently shown. onPageSelected keeps
 * currentIndex and the checked dot in step with the pager, and saveData and onActivityResult both
 * dispatch on currentIndex to the matching fragment. initData reuses fragments the fragment
 * manager restored after recreation, so the fields point at the instances actually attached.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.adapter.CommonFragmentAdapter;
import com.seldevex.assistant.fragment.InviteAuditionFiveFragment;
import com.seldevex.assistant.fragment.InviteAuditionFourFragment;
import com.seldevex.assistant.fragment.InviteAuditionOneFragment;
import com.seldevex.assistant.fragment.InviteAuditionThreeFragment;
import com.seldevex.assistant.fragment.InviteAuditionTwoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请试听
 * **/
public class InviteAuditionActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    //viewPager
    private ViewPager viewpager;
    //radioGroup
    private RadioGroup radioGroup;
    //当前index
    private int currentIndex=0;
    //试听1
    private InviteAuditionOneFragment auditionOneFragment;
    //试听2
    private InviteAuditionTwoFragment auditionTwoFragment;
    //试听3
    private InviteAuditionThreeFragment auditionThreeFragment;
    //试听4
    private InviteAuditionFourFragment auditionFourFragment;
    //试听5
    private InviteAuditionFiveFragment auditionFiveFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_invite_audition);
        onBindView();
        initData();
    }

    public void onBindView(){
        viewpager=(ViewPager)findViewById(R.id.view_pager);
        radioGroup=(RadioGroup)findViewById(R.id.dot_switch);
        viewpager.setCurrentItem(0);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    public void initData(){
        List<Fragment> fragmentLists = new ArrayList<Fragment>();
        auditionOneFragment=new InviteAuditionOneFragment();
        auditionTwoFragment=new InviteAuditionTwoFragment();
        auditionThreeFragment=new InviteAuditionThreeFragment();
        auditionFourFragment=new InviteAuditionFourFragment();
        auditionFiveFragment=new InviteAuditionFiveFragment();
        // After the activity is recreated, the fragment manager already holds the pages it
        // restored; taking those instead of the fresh ones keeps submit calls and result
        // forwarding on the fragments on screen. When getFragments returns null the fresh
        // instances stay.
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        if (restoredFragments != null) {
            for (Fragment fragment : restoredFragments) {
                if (fragment instanceof InviteAuditionOneFragment) {
                    auditionOneFragment=(InviteAuditionOneFragment)fragment;
                } else if (fragment instanceof InviteAuditionTwoFragment) {
                    auditionTwoFragment=(InviteAuditionTwoFragment)fragment;
                } else if (fragment instanceof InviteAuditionThreeFragment) {
                    auditionThreeFragment=(InviteAuditionThreeFragment)fragment;
                } else if (fragment instanceof InviteAuditionFourFragment) {
                    auditionFourFragment=(InviteAuditionFourFragment)fragment;
                } else if (fragment instanceof InviteAuditionFiveFragment) {
                    auditionFiveFragment=(InviteAuditionFiveFragment)fragment;
                }
            }
        }
        // List order is page order, and the case numbers in saveData and onActivityResult rely on
        // it: index 0 is the first fragment through index 4 the fifth.
        fragmentLists.add(auditionOneFragment);
        fragmentLists.add(auditionTwoFragment);
        fragmentLists.add(auditionThreeFragment);
        fragmentLists.add(auditionFourFragment);
        fragmentLists.add(auditionFiveFragment);
        viewpager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(),fragmentLists));
        // Page changes are reported to this activity, so currentIndex follows swipes as well as
        // the initial page 0.
        viewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_finish_tv:
                saveData();
                break;
        }
    }

    /**
     * 提交数据
     * */
    private void saveData(){
        // Pages 0, 3 and 4 submit directly with a null argument, while pages 1 and 2 go through
        // verifyData instead.
        switch (currentIndex){
            case 0:
                auditionOneFragment.submitData(null);
                break;
            case 1:
                auditionTwoFragment.verifyData();
                break;
            case 2:
                auditionThreeFragment.verifyData();
                break;
            case 3:
                auditionFourFragment.submitData(null);
                break;
            case 4:
                auditionFiveFragment.submitData(null);
                break;
        }
    }



    @Override
    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex=position;
        // The dot whose child index equals the page is checked, so the group needs one RadioButton
        // per page in the same order.
        if (radioGroup != null) {
            ((RadioButton)radioGroup.getChildAt(position)).setChecked(true);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to the second and third pages, and only while one of them is
        // current; a result arriving while another page is shown reaches no fragment from here.
        if(currentIndex==1){
            auditionTwoFragment.onActivityResult(requestCode,resultCode,data);
        }else if(currentIndex==2){
            auditionThreeFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        auditionOneFragment=null;
        auditionTwoFragment=null;
        auditionThreeFragment=null;
        auditionFourFragment=null;
        auditionFiveFragment=null;
        System.gc();
    }
}
