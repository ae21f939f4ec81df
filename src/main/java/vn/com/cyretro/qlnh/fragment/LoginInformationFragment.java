/*
 * Shows the signed-in user's profile from cached preferences. onViewCreated parses the cached user
 * JSON, fills the name, picks the home text by login type and loads the avatar. initView binds the
 * views and sends the change-password row to its activity. Each step runs inside a try block that
 * logs and swallows exceptions, so a failure such as a missing cache entry leaves the remaining
 * views as the layout defines them.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;

import vn.com.cyretro.qlnh.ChangePasswordActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.EmptyHolder;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import com.bumptech.glide.Glide;

public class LoginInformationFragment extends BaseFragment implements View.OnClickListener{
    private ImageView avatarImage;

    private TextView fullNameText;

    private TextView roleText;


    private TextView homeText;

    private LinearLayout changePasswordLayout;

    /**
     * Taken from the inflated view in initView and reused by onClick to launch the change-password
     * screen.
     */
    private Context context;

    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            avatarImage = view.findViewById(R.id.ivAvatar);
            fullNameText = view.findViewById(R.id.tvFullname);
            roleText = view.findViewById(R.id.tvRole);
            homeText = view.findViewById(R.id.tvHome);
            changePasswordLayout = view.findViewById(R.id.lnChangePassword);

            // The fragment itself is the listener, and onClick filters on this row's id, so clicks
            // from any other view do nothing.
            changePasswordLayout.setOnClickListener(this);
        }catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if(view.getId() == R.id.lnChangePassword){
                new EmptyHolder();
                Intent intent = new Intent(this.context, ChangePasswordActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        try {
            // Gson returns null for a null string, so a missing entry makes userInfo null and the
            // next call throws. The catch below logs it, and the name, home text and avatar are
            // left unset.
            String userInfoJsonString = CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo");
            UserInfo userInfo = GsonHelper.getDefaultGson().fromJson(userInfoJsonString, UserInfo.class);

            fullNameText.setText(userInfo.getFullName());

            // Role IDs are parsed only to check that they are valid numbers
            String[] roleIDs = userInfo.getListRole().split(";");
            if(roleIDs.length == 1) {
                Integer.parseInt(roleIDs[0]);
            }else {
                ArrayList<Integer> roleIDList = new ArrayList<>();
                for(String roleID : roleIDs) {
                    roleIDList.add(Integer.parseInt(roleID));
                }
                Collections.sort(roleIDList);
            }

            // An absent value reads as -1, which takes the else branch like any login type other
            // than 0.
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
                // A null cached code and an empty one both show as blank text.
                if(companyCode == null || companyCode.length() <= 0) {
                    homeText.setText("");
                }else {
                    homeText.setText(companyCode);
                }
            } else {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
                // For non-zero login types the home line shows a domain URL built from the cached
                // company code, with null passed as the second argument.
                homeText.setText(DomainHelper.buildDomainUrl(companyCode, null));
            }

            // No request is made when the user has no avatar path, so the image keeps its layout
            // default.
            if (!TextUtils.isEmpty(userInfo.getAvartarURL())) {
                // The stored avatar path is appended to the company base URL with no separator
                // inserted between them.
                String avatarURL = CommonService.getInstance().getCompanyUrl() + userInfo.getAvartarURL();
                // For login type 0 the avatar base URL comes from the CommonService.ONLINE_URL_FORMAT
                // pattern filled with the cached online company code and the login domain, replacing
                // the company URL built just above.
                if (loginType == 0) {
                    String payload = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                    String pattern = CommonService.ONLINE_URL_FORMAT;
                    String token = CommonService.ONLINE_DOMAIN;
                    String restfulUrl = String.format(pattern, payload, token);
                    avatarURL = restfulUrl + userInfo.getAvartarURL();
                }
                // Passing the fragment ties the Glide request to this fragment's lifecycle, so the
                // load is dropped if the fragment goes away first.
                Glide.with(LoginInformationFragment.this).load(avatarURL).into(avatarImage);
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_information;
    }
}
