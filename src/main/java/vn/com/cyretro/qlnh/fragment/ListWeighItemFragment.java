/*
 * Shows weigh items in three tabs, each backed by a child list fragment, with a shared search box
 * that filters the tab on screen. initView binds the views, then calls setupTabs and then
 * setupSearch. setupTabs builds the pager with the fragments and with titles that carry item
 * counts from SQLiteWeighItemBL. A search tap, the keyboard Done key or a paused edit calls
 * refreshSelectedTab, which asks the fragment at the selected index to apply its filter. The
 * fragments read the query back through parentDataInteraction, and an OnChangeStatusWeighItem
 * event from EventBus reloads the three counts into the tab titles.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.TabPagerAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.ScreenType;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.object.TabLayoutCustom;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MISAViewPager;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

public class ListWeighItemFragment extends BaseFragment {
  @BindView(R.id.tlTypeWeighItem)
  TabLayout tlTypeWeighItem;
  @BindView(R.id.vpTypeWeighItem)
  MISAViewPager vpTypeWeighItem;
  @BindView(R.id.editTextSearchCondition)
  MISAAutoCompleteTextViewSearch editTextSearchCondition;

  private TabPagerAdapter tabAdapter;
  /**
   * Holds the debounced text-change subscription so that onDestroyView can dispose it; setupSearch
   * creates a new one each time the view is built.
   */
  private DisposableObserver<String> searchObserver;

  /**
   * Stays true until the first onPageSelected callback, which is then ignored, so the keyboard is
   * hidden only on later page changes.
   */
  private boolean skipFirstPageSelect = true;
  /**
   * Each of the three child fragments is created only while its field is null, so a rebuilt view
   * reuses the same instances in a new adapter. Their add order in setupTabs fixes tab indexes 0,
   * 1 and 2.
   */
  private ListNotWeighItemFragment notWeighFragment;
  private ListConfirmedNotSendKitchenWeighItemFragment confirmedNotSendFragment;
  private ListConfirmedSentKitchenWeighItemFragment confirmedSentFragment;
  /**
   * Passed to each child fragment so it can pull the current query. It returns the box text with
   * outer spaces trimmed, or null if reading the text throws, so callers must allow null.
   */
  private InteractionWithParentData parentDataInteraction = new InteractionWithParentData() {
    @Override
    public String getSearchTextContent() {
      try {
        return editTextSearchCondition.getText().trim();
      } catch (Exception ex) {
        CommonUtils.logException(ex);
      }
      return null;
    }
  };

  /**
   * Appends a title-only tab entry, with both icon values set to -1, to the adapter. It is called
   * right after the matching fragment is added, so tab and fragment stay at the same index.
   */
  private void addTab(String title, ScreenType tabType) {
    try {
      TabLayoutCustom tabObject = new TabLayoutCustom();
      tabObject.setTitle(title);
      tabObject.setSelectedIcon(-1);
      tabObject.setEnableIcon(-1);
      tabObject.setTabType(tabType);
      tabAdapter.tabs.add(tabObject);
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Set up ô search
   */
  private void setupSearch() {
    try {


      //set click
      editTextSearchCondition.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
        @Override
        public void onClickClearSearch() {
        }

        @Override
        public void onClickDropdown() {
        }

        @Override
        public void onClickSearch() {
          try {
            CommonUtils.hideKeyboard(editTextSearchCondition,
                getContext());
            refreshSelectedTab();
          } catch (Exception ex) {
            CommonUtils.logException(ex);
          }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
      });
      // Puts a Done key on the keyboard so that the editor listener below can treat it as a search
      // submit.
      editTextSearchCondition.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
      editTextSearchCondition.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
          // Only Done triggers a refresh, but the listener returns true and so consumes every
          // editor action either way.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
              CommonUtils.hideKeyboard(editTextSearchCondition,
                  getContext());
              refreshSelectedTab();
            } catch (Exception ex) {
              CommonUtils.logException(ex);
            }
          }
          return true;
        }
      });



      // RxBinding's textChanges emits the current text on subscribe and then every edit.
      // distinctUntilChanged drops repeats of the same text, and debounce waits for 1000 ms of
      // quiet. For example, typing "ga" and then "gab" within a second yields one value, "gab", a
      // second after the last key. skip(1) drops the first value that gets past the debounce, so
      // opening the screen does not refresh a tab.
      searchObserver = RxTextView.textChanges(editTextSearchCondition.getAutoCompleteTextView()).map(CharSequence::toString)
          .subscribeOn(AndroidSchedulers.mainThread())
          .observeOn(AndroidSchedulers.mainThread())
          .distinctUntilChanged()
          .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
          .skip(1L)
          .subscribeWith(new DisposableObserver<String>() {
            @Override
            public void onNext(@NonNull String s) {
              try {
                refreshSelectedTab();
              } catch (Exception ex) {
                CommonUtils.logException(ex);
              }
            }

            @Override
            public void onComplete() {
            }

            // An error ends the stream silently, so later edits trigger no refresh until
            // setupSearch subscribes again.
            @Override
            public void onError(@NonNull Throwable ex) {
            }
          });
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void setupTabs() {
    try {
      tabAdapter = new TabPagerAdapter(getChildFragmentManager(), getContext(), TabPagerAdapter.PagerStyle.STYLE_3);
      if (notWeighFragment == null) {
        notWeighFragment = ListNotWeighItemFragment.newInstance(parentDataInteraction);
      }
      tabAdapter.fragments.add(notWeighFragment);
      // Each title is the resource format filled with the count as text: with 4 items not yet
      // weighed, String.valueOf gives "4" for the placeholder.
      int countNotWeightItem = SQLiteWeighItemBL.getInstance().getCountWeighItemForNotWeigh();
      addTab(String.format(getString(R.string.not_weight), String.valueOf(countNotWeightItem)), ScreenType.NOT_WEIGHT);



      if (confirmedNotSendFragment == null) {
        confirmedNotSendFragment = ListConfirmedNotSendKitchenWeighItemFragment.newInstance(parentDataInteraction);
      }
      tabAdapter.fragments.add(confirmedNotSendFragment);
      // getCountWeighItemForConfirmedWeighing(true) feeds the confirmed-not-sent tab, and false,
      // below, feeds the confirmed-sent tab. The event handler repeats the same pairing.
      int countConfirmedNotSendItem = SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(true);
      addTab(String.format(getString(R.string.confirmed_not_send_kitchen), String.valueOf(countConfirmedNotSendItem)), ScreenType.CONFIRM_NOT_SEND_WEIGHT);


      if (confirmedSentFragment == null) {
        confirmedSentFragment = ListConfirmedSentKitchenWeighItemFragment.newInstance(parentDataInteraction);
      }
      tabAdapter.fragments.add(confirmedSentFragment);
      int countConfirmedSentItem = SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(false);
      addTab(String.format(getString(R.string.confirmed_sent_kitchen), String.valueOf(countConfirmedSentItem)), ScreenType.CONFIRM_SENT_WEIGHT);

      // A limit of 10 is above the three pages, so ViewPager keeps all three child pages created
      // instead of destroying those away from the current one.
      vpTypeWeighItem.setOffscreenPageLimit(10);
      vpTypeWeighItem.setAdapter(tabAdapter);
      vpTypeWeighItem.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
          try {
            if (skipFirstPageSelect) {
              skipFirstPageSelect = false;
              return;
            }

            CommonUtils.hideKeyboard(tlTypeWeighItem, getContext());
          } catch (Exception ex) {
            CommonUtils.logException(ex);
          }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
      });

      tlTypeWeighItem.setupWithViewPager(vpTypeWeighItem);
      // Runs from the last tab to the first, giving each tab the adapter's custom view and
      // selecting it, so tab 0 ends up selected. The click listener on the custom view handles the
      // tap itself, hiding the keyboard before it selects the tab.
      for (int i = tlTypeWeighItem.getTabCount() - 1; i >= 0; i--) {
        final TabLayout.Tab tab = tlTypeWeighItem.getTabAt(i);
        if (tab != null && tabAdapter.createTabView(i) != null) {
          tab.setCustomView(tabAdapter.createTabView(i));
          tab.select();
          final View tabView = tab.getCustomView();
          if (tabView != null) {
            tabView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                CommonUtils.hideKeyboard(view, getContext());
                tab.select();
              }
            });
          }
        }
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  public static ListWeighItemFragment newInstance() {
    Bundle args = new Bundle();
    ListWeighItemFragment fragment = new ListWeighItemFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Làm tươi lại tab đang chọn
   */
  private void refreshSelectedTab() {
    try {
      // The index must match the fragment order in setupTabs: 0 is not weighed, 1 is confirmed but
      // not sent, and 2 is confirmed and sent. Any other value, such as -1 when no tab is
      // selected, does nothing.
      int seletedPos = this.tlTypeWeighItem.getSelectedTabPosition();
      if (seletedPos == 0) {
        if (notWeighFragment != null) {
          notWeighFragment.applySearchFilter();
        }
      } else if (seletedPos == 1) {
        if (confirmedNotSendFragment != null) {
          confirmedNotSendFragment.applySearchFilter();
        }
      } else if (seletedPos == 2) {
        if (confirmedSentFragment != null) {
          confirmedSentFragment.applySearchFilter();
        }
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  @Override
  protected int getLayout() {
    return R.layout.fragment_list_weight_item;
  }

  @Override
  protected void initView(View v) {
    try {
      // Binding must come first because setupTabs and setupSearch use the bound views. Tabs are
      // set up before search so the fragments exist when a search first fires.
      ButterKnife.bind(this, v);
      setupTabs();
      setupSearch();
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration lasts from onCreate to onDestroy, where it is undone, rather than following the
    // view's lifetime.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroyView() {
    // Disposing stops debounced emissions that would otherwise call refreshSelectedTab after the
    // view is gone. The field is nulled so that setupSearch builds a fresh observer for the next
    // view.
    if (searchObserver != null) {
      searchObserver.dispose();
      searchObserver = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }


  /* Begin sự kiến từ EvnentBus */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(OnChangeStatusWeighItem event) {
    // Recounts all three groups on every event. Each title is taken as the second child of a
    // LinearLayout custom view; any other tab view layout makes the cast fail, and that failure is
    // caught and logged.
    try {
      TabLayout.Tab notWeight = tlTypeWeighItem.getTabAt(0);
      if(notWeight != null) {
        int countNotWeightItem = SQLiteWeighItemBL.getInstance().getCountWeighItemForNotWeigh();
        TextView tvTabTitleNotWeight = (TextView)((LinearLayout) notWeight.getCustomView()).getChildAt(1);
        tvTabTitleNotWeight.setText(String.format(getString(R.string.not_weight), String.valueOf(countNotWeightItem)));
      }
      TabLayout.Tab confirmedNotSend = tlTypeWeighItem.getTabAt(1);
      if(confirmedNotSend != null) {
        int countConfirmedNotSendItem = SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(true);
        TextView tvTabTitleConfirmNotSend = (TextView)((LinearLayout) confirmedNotSend.getCustomView()).getChildAt(1);
        tvTabTitleConfirmNotSend.setText(String.format(getString(R.string.confirmed_not_send_kitchen), String.valueOf(countConfirmedNotSendItem)));
      }
      TabLayout.Tab confirmedSent = tlTypeWeighItem.getTabAt(2);
      if(confirmedSent != null) {
        int countConfirmedSentItem = SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(false);
        TextView tvTabTitleConfirmSent = (TextView)((LinearLayout) confirmedSent.getCustomView()).getChildAt(1);
        tvTabTitleConfirmSent.setText(String.format(getString(R.string.confirmed_sent_kitchen), String.valueOf(countConfirmedSentItem)));
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }
  /* End sự kiến từ EvnentBus */

  /**
   * Tương tác với fragment cha
   */
  public interface InteractionWithParentData {
    /**
     * Trả về text search content
     */
    String getSearchTextContent();
  }
}
