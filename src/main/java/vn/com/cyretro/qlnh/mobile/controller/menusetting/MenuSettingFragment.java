/*
 * Holds the menu setup entry screen: a title, a back button that hands off to the activity's back
 * handling, and buttons for next and for three ways to set up the menu. Views and click methods
 * are wired in by MenuSettingFragment_ViewBinding, which finds them by their ids.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;

public class MenuSettingFragment extends BaseFragment {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.viewHeader)
    View viewHeader;
    @BindView(R.id.viewContent)
    ScrollView viewContent;
    @BindView(R.id.btnBack)
    TextView btnBack;
    @BindView(R.id.btnNext)
    TextView btnNext;


    @Override
    protected int getLayout() {
        return R.layout.fragment_menu_setting;
    }

    @Override
    protected String getTAG() {
        return "MenuSettingFragment";
    }

    @Override
    protected void initView(View view) {
        // Selecting the TextView lets it run a marquee if its layout sets marquee ellipsizing.
        tvTitle.setSelected(true);
    }

    @OnClick(R.id.btnBack)
    void executeBack() {
        // Back is delegated to the host activity, which may pop this fragment or finish the
        // screen.
        requireActivity().onBackPressed();
    }

    @OnClick(R.id.btnNext)
    void executeNext() {

    }

    @OnClick(R.id.btnSettingWithAva)
    void executeSettingWithAva() {

    }

    @OnClick(R.id.btnSettingWithLibrary)
    void executeSettingWithLibrary() {

    }

    @OnClick(R.id.btnSettingByManual)
    void executeSettingByManual(){

    }
}
