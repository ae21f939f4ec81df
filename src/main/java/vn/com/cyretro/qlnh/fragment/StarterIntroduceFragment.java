package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.IntroduceStep;

// cua so gioi thieu
public class StarterIntroduceFragment extends BaseFragment {

    // kieu man hinh gioi thieu
    private IntroduceStep introduceType;

    // khai bao cac object view
    private ImageView ivBackgroundIntroduce, ivPhone;
    /**
     * Each of these views may be null when the chosen layout lacks it.
     */
    private TextView tvIntroduceTitle;

    // init view cho screen
    private void bindIntroduce() {
        try {
            // A null introduceType, for example when arguments are missing, leaves the views at
            // their layout defaults.
            if (introduceType != null) {
                // xac dinh resource can map vao imageview
                int background = R.drawable.bg_introduce_1;
                int phone = R.drawable.ic_introduce_phone_2;

                // title gioi thieu
                String title = "";

                // chon hinh va title theo kieu gioi thieu
                switch (introduceType) {
                    // FIRST keeps the default background and phone image and sets an empty title.
                    case FIRST:
                        break;
                    case SECOND:
                        // hinh nen
                        background = R.drawable.bg_introduce_2;

                        // hinh mobile
                        phone = R.drawable.ic_introduce_phone_2;

                        title = getString(R.string.starter_introduce_title_2);
                        break;
                    case THIRD:
                        // hinh nen
                        background = R.drawable.bg_introduce_2;

                        // hinh mobile
                        phone = R.drawable.ic_introduce_phone_3;

                        title = getString(R.string.starter_introduce_title_3);
                        break;
                    case FOURTH:
                        // hinh nen
                        background = R.drawable.bg_introduce_2;

                        // hinh mobile
                        phone = R.drawable.ic_introduce_phone_4;

                        title = getString(R.string.starter_introduce_title_4);
                        break;
                    case FIFTH:
                        // hinh nen
                        background = R.drawable.bg_introduce_2;

                        // hinh mobile
                        phone = R.drawable.ic_introduce_phone_5;

                        title = getString(R.string.starter_introduce_title_5);
                        break;
                    // SIXTH keeps the default phone image and sets an empty title.
                    case SIXTH:
                        // hinh nen
                        background = R.drawable.bg_introduce_3;
                        break;
                }

                // cap nhat hinh nen
                if (ivBackgroundIntroduce != null) {
                    ivBackgroundIntroduce.setImageResource(background);
                }

                // cap nhat hinh dien thoai
                if (ivPhone != null) {
                    ivPhone.setImageResource(phone);
                }

                // cap nhat label
                if (tvIntroduceTitle != null) {
                    tvIntroduceTitle.setText(title);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // lay ve kieu cua so
    private void loadIntroduceType() {
        try {
            // tu bundle lay ra kieu cua so
            introduceType = IntroduceStep.getEnumIntroduceType(getArguments().getInt("EnumIntroduceType"));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * getLayout may run before onViewCreated, so the type is loaded here as well. A null type
     * throws in the switch and falls back to the second layout.
     */
    @Override
    public int getLayout() {
        try {
            // lay ra kieu cua so
            loadIntroduceType();

            // chuyen layout theo kieu cua so
            switch (introduceType) {
                case FIRST:
                    // Only FIRST uses the first layout. Every other step shares the second layout,
                    // which differs only in its images and title.
                    return R.layout.fragment_starter_introduce;
                default:
                    return R.layout.fragment_starter_introduce_2;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return R.layout.fragment_starter_introduce_2;
    }

    // init view
    @Override
    protected void initView(View view) {
        try {
            ivBackgroundIntroduce = view.findViewById(R.id.ivBackgroundIntroduce);
            ivPhone = view.findViewById(R.id.ivPhone);
            tvIntroduceTitle = view.findViewById(R.id.tvIntroduceTitle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // khoi tao view
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The type is loaded again here because getLayout may not have run on this instance, for
        // example when the base class caches the layout.
        super.onViewCreated(view, savedInstanceState);

        // lay ve kieu man hinh gioi thieu
        loadIntroduceType();

        // cap nhat thong tin cho screen
        bindIntroduce();
    }

    @Override
    protected String getTAG() {
        return "StarterResendActiveCodeFragment";
    }
}
