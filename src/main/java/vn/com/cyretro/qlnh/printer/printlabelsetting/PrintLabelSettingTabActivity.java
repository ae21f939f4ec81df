/*
 * Hosts PrintLabelSettingFragment inside an activity. onViewCreated takes the PrintLabelData from
 * the "KITCHEN_ID" intent extra and passes the result of JsonMapper.copyObject to the fragment. It
 * then puts the fragment in frmPrintContainer. The system back button is forwarded to the
 * fragment's onBackPress so its unsaved-change check runs.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.content.Intent;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.printkitchensetting.PrintKitchenSettingFragment;

public class PrintLabelSettingTabActivity extends BaseActivity {

  /**
   * Stays null when the intent lacks the "KITCHEN_ID" extra.
   */
  PrintLabelSettingFragment settingsFragment;

  @Override
  public int getLayout() {
    return R.layout.activity_print_kitchen_settings;
  }

  @Override
  public void initView() {

  }

  @Override
  public void onBackPressed() {
    try{
      // If the extra was missing and no fragment was created, back uses the default behaviour.
      if (settingsFragment == null) {
        super.onBackPressed();
        return;
      }
      // super.onBackPressed is not called here; the fragment decides whether and how the activity
      // finishes.
      settingsFragment.onBackPress();
    }catch (Exception e){
      CommonUtils.logException(e);
    }
  }

  @Override
  public void onViewCreated() {
    try{
      final Intent intent = getIntent();
      if (intent.hasExtra("KITCHEN_ID")) {
        final PrintLabelData labelData = (PrintLabelData) intent.getSerializableExtra("KITCHEN_ID");
        settingsFragment = PrintLabelSettingFragment
            .newInstance(JsonMapper.getInstance()
                .copyObject(labelData, PrintLabelData.class));

        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.frmPrintContainer,
                settingsFragment, PrintKitchenSettingFragment.class.getSimpleName())
            .commit();
      }
    }catch (Exception e){
      CommonUtils.logException(e);
    }
  }

  @Override
  public void onCreateData() {

  }
}
