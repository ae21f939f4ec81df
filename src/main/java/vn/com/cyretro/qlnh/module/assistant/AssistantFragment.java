/*
 * Runs a voice-assistant screen as a set of view modes: idle (setViewDefault), greeting,
 * listening, suggestions, chat and error. Each mode method switches panel visibilities and rebinds
 * the ivAction, ivVoice and ivRetry click handlers. The injected AssistantPresenter starts and
 * stops voice recording and the service call. Conversation rows live in the adapter's list: each
 * user utterance adds a user row plus a type 1 placeholder, which setAwser later fills in as type
 * 2. Two players are kept apart: mpAssistantSay plays bundled prompt clips, and mMediaPlayer plays
 * reply audio from a URL carried by an OnPlaySpeech event. Two handlers time the jump from
 * listening to suggestions and the recovery after an error.
 */
package vn.com.cyretro.qlnh.module.assistant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.module.assistant.adapter.AssistantConversionAdapter;
import vn.com.cyretro.qlnh.module.assistant.entities.AssistantConversion;
import vn.com.cyretro.qlnh.module.assistant.entities.EErrorType;
import vn.com.cyretro.qlnh.module.assistant.speech.MessageDialogFragment;
import vn.com.cyretro.qlnh.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnh.module.assistant.view.TypeWriter;
import vn.com.cyretro.util_common.AppUtils;

public class AssistantFragment extends MvpFragmentBase<AssistantFragment> implements AssistantView {

  /**
   * Tag under which the permission message dialog is added to the activity's fragment manager.
   */
  private static final String FRAGMENT_MESSAGE_DIALOG = "message_dialog";
  /**
   * Request code checked in onRequestPermissionsResult; results carrying any other code are
   * ignored there.
   */
  private static final int REQUEST_RECORD_AUDIO_PERMISSION = 1;

  /**
   * Null until initData builds the Dagger component, yet setViewDefault (called at the end of
   * initViews) and onDestroy dereference it.
   */
  @Inject
  AssistantPresenter basePresenter;
  private ImageView ivAction;
  private ImageView ivWave;
  private ImageView ivGender;
  private View lnChat;
  private RecyclerView rcvConversion;
  private AssistantConversionAdapter adapter;
  /**
   * Created in initViews and handed to the adapter; the rest of the class reads and edits rows
   * through adapter.getData().
   */
  private List<AssistantConversion> listConversion;
  private TypeWriter tvSay;
  /**
   * Times runSuggestion, the 8000 ms switch from listening to suggestions.
   */
  private Handler handler = new Handler();
  /**
   * Times runOnCompletionAudio, the 4000 ms fallback that restores the controls after an error.
   */
  private Handler handlerAudio = new Handler();
  private View iv1;
  private View iv2;
  private View lnSuggestion;
  private View lnListener;
  private View tvStart;
  private View ivPause;
  private View rlHello;
  private View ivVoice;
  private View ivVoice2;
  private View rlMain;
  private View ivRetry;
  /**
   * Latch that makes a second showError return early while an error is already shown; cleared by
   * setViewDefault and by the retry button.
   */
  private boolean isShowError;
  /**
   * False shows the female icon and sends 0 to the presenter; true shows the male icon and sends
   * 1.
   */
  private boolean gender;
  /**
   * While false, showError drops HAS_ERROR but still shows NO_CONNECT; showChat and showListener
   * set it, while setViewDefault, showGreeting and showSuggestion clear it.
   */
  private boolean isCanShowError;
  /**
   * Reply-audio player; the completion listener, stopMediaWhenCallApi and stopSpeechAwser release
   * it and set it to null.
   */
  private MediaPlayer mMediaPlayer;
  /**
   * Prompt-clip player; assistantSay stops the previous clip first, so at most one is held here.
   */
  private MediaPlayer mpAssistantSay;

  /**
   * Posted by showListener; unless showChat, showGreeting, showError, showSuggestion or
   * setViewDefault removes it first, listening ends in the suggestion panel, which also stops the
   * recorder and the service call.
   */
  private Runnable runSuggestion = new Runnable() {
    @Override
    public void run() {
      try {
        showSuggestion();
      }catch (Exception e){
        CommonUtils.logException(e);
      }
    }
  };

  /**
   * Fallback that re-enables the controls even if the error clip's completion never fires. If the
   * clip does finish, enableAfterShowError runs twice, which only rebinds the same listeners.
   */
  private Runnable runOnCompletionAudio = new Runnable() {
    @Override
    public void run() {
      try {
        if (handlerAudio != null) {
          handlerAudio.removeCallbacks(this);
        }
        enableAfterShowError();
      } catch (Exception e) {
        CommonUtils.logException(e);
      }
    }
  };
  /**
   * True only between onStart/onResume and onStop/onPause; speech events arriving while hidden are
   * ignored.
   */
  private boolean mIsActive;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_assistant;
  }

  /**
   * hãy để AssistantComponent được inject vào AssistantFragment
   * fragment gọi
   */
  @Override
  protected void initData() {
    // Injection has to come before the presenter call. If the permission is missing,
    // checkPermission only fires the request, and the presenter is started later from
    // onRequestPermissionsResult.
    DaggerAssistantComponent.builder().assistantModule(new AssistantModule(getActivity())).build().inject(this);
    if(checkPermission()) {
      basePresenter.onStart();
    }
  }

  @Override
  protected void initViews() {

    // An empty listener makes the view clickable, so taps are consumed here instead of reaching
    // views underneath.
    getView().findViewById(R.id.rlMain).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    getView().findViewById(R.id.bgArrow).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    ivWave = getView().findViewById(R.id.ivWave);
    // Posted so the animation starts once the view is laid out; the cast assumes the layout gives
    // ivWave an AnimationDrawable background.
    ivWave.post(new Runnable() {
      @Override
      public void run() {
        ((AnimationDrawable) ivWave.getBackground()).start();
      }
    });

    ivGender = getView().findViewById(R.id.ivGender);
    ivGender.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gender = !gender;
        updateGenderIcon();
        basePresenter.setGender(gender ? 1 : 0);
      }
    });

    iv1 = getView().findViewById(R.id.iv1);
    iv2 = getView().findViewById(R.id.iv2);

    ivAction = getView().findViewById(R.id.ivAction);
    tvSay = getView().findViewById(R.id.tvSay);
    ivPause = getView().findViewById(R.id.ivPause);
    rlHello = getView().findViewById(R.id.rlHello);
    ivRetry = getView().findViewById(R.id.ivRetry);
    // Does nothing until enableAfterShowError installs the real retry action.
    ivRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    rcvConversion = getView().findViewById(R.id.rcvAssistantConversion);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
    rcvConversion.setLayoutManager(linearLayoutManager);
    adapter = new AssistantConversionAdapter(getContext());
    // Assigns listConversion and hands the same new list to the adapter.
    adapter.setData(listConversion = new ArrayList<>());

    rcvConversion.setAdapter(adapter);
    ivVoice2 = getView().findViewById(R.id.ivVoice2);
    ivVoice = getView().findViewById(R.id.ivVoice);
    lnChat = getView().findViewById(R.id.lnChat);
    rlMain = getView().findViewById(R.id.rlMain);
    lnListener = getView().findViewById(R.id.lnListener);
    tvStart = getView().findViewById(R.id.tvStart);
    lnSuggestion = getView().findViewById(R.id.lnSuggestion);
    ivPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showSuggestion();
      }
    });
    updateGenderIcon();

    // Leaves the screen in idle mode, with every other panel hidden and the conversation cleared.
    setViewDefault();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered for the whole create–destroy span, so events can arrive while the fragment is
    // stopped; onEvent drops those by checking mIsActive.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    // Stops the presenter and event delivery before releasing both players, so no new playback
    // starts during teardown.
    basePresenter.onStop();
    EventBus.getDefault().unregister(this);
    stopAssistantSay();
    stopMediaWhenCallApi();
    super.onDestroy();

  }
  /**
   * Ignored while inactive. A play event with a non-empty URL plays the reply; any other event
   * removes the last row (the unanswered placeholder), e.g. [user, placeholder] becomes [user]. On
   * an empty list, get(-1) throws and the catch logs it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(OnPlaySpeech onPlaySpeech) {
    try {
      if(!mIsActive){
        return;
      }
      if (onPlaySpeech.isPlay() && onPlaySpeech.getUrl() != null && onPlaySpeech.getUrl().length() > 0) {
        playHanderMessage(onPlaySpeech.getUrl());
      } else {
        AssistantConversion conversion = adapter.getData().get(adapter.getData().size() - 1);
        adapter.getData().remove(conversion);
        adapter.notifyDataSetChanged();
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mIsActive = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    mIsActive = true;
  }

  /**
   * Granted starts the presenter. On a denial, shouldShowRequestPermissionRationale returns false
   * once the user has chosen not to be asked again, and only then is the settings dialog offered.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != REQUEST_RECORD_AUDIO_PERMISSION) {
      return;
    }
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      basePresenter.onStart();
      return;
    }
    boolean isShowRecordAudioPermission = this.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
    if (!isShowRecordAudioPermission) {
      this.openPermissionSettingDialog();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mIsActive = true;
  }

  @Override
  public void onStop() {
    super.onStop();
    mIsActive = false;
  }


  /**
   * Each call creates a new player for the URL and stores it in mMediaPlayer; prepare() is the
   * blocking variant and runs on the calling thread.
   */
  @Override
  public void playHanderMessage(String link) {
    try {
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setDataSource(link);
      mMediaPlayer.prepare();
      mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
          mMediaPlayer.start();
        }
      });

      mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
          // Returning false tells MediaPlayer the error was not handled, so it then calls the
          // completion listener, which releases the player.
          return false;
        }
      });

      mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          try {

            if (!mediaPlayer.isPlaying()) {
              mediaPlayer.pause();
            }
            mediaPlayer.release();
          } catch (Exception e) {
            CommonUtils.logException(e);
          }

          // Cleared so stopMediaWhenCallApi and stopSpeechAwser skip a player that was already
          // released.
          mMediaPlayer = null;
        }
      });
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Stops only a clip that is playing but releases in any state; errors are logged rather than
   * thrown.
   */
  private void stopAssistantSay() {
    try {
      if (mpAssistantSay != null) {
        if (mpAssistantSay.isPlaying()) {
          mpAssistantSay.stop();
        }
        mpAssistantSay.release();
        mpAssistantSay = null;
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Plays the raw resource id on the music stream. When the clip ends, the caller's listener runs
   * first, and then the player is stopped and released. The listener may be null.
   */
  public void assistantSay(int id, final MediaPlayer.OnCompletionListener listener) {
    try {
      stopAssistantSay();
      mpAssistantSay = MediaPlayer.create(getActivity(), id);
      try {
        mpAssistantSay.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mpAssistantSay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            try {
              if (listener != null) {
                listener.onCompletion(mp);
              }
              mp.stop();
              mp.release();
            } catch (Exception e) {
              CommonUtils.logException(e);
            }
          }
        });
        mpAssistantSay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            mp.start();
          }
        });

        mpAssistantSay.prepare();
      }catch (Exception e){
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * stopMediaWhenCallApi runs right away, while setAwser only queues its row update on the UI
   * thread, so the previous reply audio stops before the new text shows.
   */
  @Override
  public void handlerMessage(String messageUser, String messageAssistant) {
    try {
      setAwser(messageAssistant);
      stopMediaWhenCallApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Passed to assistantSay by showError so that the close and retry controls come back when the
   * error clip finishes.
   */
  private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      enableAfterShowError();
    }
  };

  /**
   * Restores the controls after an error: close returns to idle, and retry becomes visible. Retry
   * clears the latch, then greets when online. Offline, it plays the no-connection clip and text
   * directly without going through showError, so it can be pressed again.
   */
  private void enableAfterShowError() {
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setViewDefault();
      }
    });
    ivRetry.setVisibility(View.VISIBLE);
    ivRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isShowError = false;
        if(AppUtils.isConnectedNetwork(getActivity())){
          showGreeting();
        }else{
          assistantSay(R.raw.say_no_connect, null);
          tvSay.setText(R.string.assistant_no_connect);
          tvSay.animateText();
        }
      }
    });
  }

  /**
   * Mở dialog quyền
   */
  private void openPermissionSettingDialog() {
    try {
      DialogUtils.showMessageDialog(getActivity(),getString(R.string.url_app) , getString(R.string.splash_msg_explain_draw_overlay_app_setting), getString(R.string.splash_btn_open_settings), false, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            // The settings intent is only sent on API 23 and above, where runtime permissions
            // exist; on older versions the button does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              Intent myIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                  Uri.parse("package:" + getActivity().getPackageName()));
              startActivity(myIntent);
            }
          } catch (Exception e) {
            CommonUtils.logException(e);
          }
        }
      });
    } catch (Exception e) {
      CommonUtils.logExceptionWithMessage(e, "ScanPrinterDialog openPermissionSettingDialog");
    }
  }

  /**
   * Granted returns true after refreshing the security provider. Otherwise it requests the
   * permission through the fragment, so the answer reaches this fragment's
   * onRequestPermissionsResult, and it returns false.
   */
  public boolean checkPermission() {
    if (ContextCompat.checkSelfPermission(getActivity(),
        Manifest.permission.RECORD_AUDIO)
        == PackageManager.PERMISSION_GRANTED) {
      updateAndroidSecurityProvider(getActivity());
      return true;
    } else {
      requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
      return false;
    }
  }

  /**
   * installIfNeeded runs synchronously. A repairable failure shows the Play services dialog and an
   * unavailable one is only logged; in both cases checkPermission still returns true.
   */
  private void updateAndroidSecurityProvider(Activity callingActivity) {
    try {
      ProviderInstaller.installIfNeeded(callingActivity);
    } catch (GooglePlayServicesRepairableException e) {
      // The returned dialog prompts the user to repair Google Play services.
      GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0).show();
    } catch (GooglePlayServicesNotAvailableException e) {
      Log.e("SecurityException", "Google Play Services not available.");
    }
  }

  private void showPermissionMessageDialog(FragmentActivity activity) {
    MessageDialogFragment
        .newInstance(getClass().getSimpleName())
        .show(activity.getSupportFragmentManager(), FRAGMENT_MESSAGE_DIALOG);
  }

  /**
   * Enters chat mode: errors are allowed, the suggestion timer is cancelled, ivVoice2 goes back to
   * listening and close returns to idle.
   */
  @Override
  public void showChat() {
    isCanShowError = true;
    handler.removeCallbacks(runSuggestion);
    ivVoice2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showListener();
      }
    });
    ivAction.setImageResource(R.drawable.icon_close);
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        setViewDefault();
      }
    });
    tvStart.setVisibility(View.GONE);
    lnChat.setVisibility(View.VISIBLE);
    rlMain.setVisibility(View.VISIBLE);
    lnListener.setVisibility(View.GONE);
    lnSuggestion.setVisibility(View.GONE);
    rlHello.setVisibility(View.GONE);
    iv2.setVisibility(View.VISIBLE);
    iv1.setVisibility(View.INVISIBLE);
  }

  /**
   * Resets everything to idle: both error flags, the prompt clip, the recorder, both timers and
   * the conversation rows. The idle ivAction checks the permission and then, if online, greets;
   * offline it shows NO_CONNECT, which passes even though isCanShowError is now false.
   */
  @Override
  public void setViewDefault() {
    isShowError = false;
    isCanShowError = false;
    stopAssistantSay();
    basePresenter.stopVoiceRecorder();
    handler.removeCallbacks(runSuggestion);
    handlerAudio.removeCallbacks(runOnCompletionAudio);
    ivAction.setImageResource(R.drawable.ic_voice_default);
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(checkPermission()) {
          if (AppUtils.isConnectedNetwork(getActivity())) {
            showGreeting();
          } else {
            showError(EErrorType.NO_CONNECT);
          }
        }
      }
    });
    lnSuggestion.setVisibility(View.GONE);
    tvStart.setVisibility(View.VISIBLE);
    lnListener.setVisibility(View.VISIBLE);
    rlMain.setVisibility(View.GONE);
    lnChat.setVisibility(View.GONE);
    rlHello.setVisibility(View.GONE);
    adapter.getData().clear();
    adapter.notifyDataSetChanged();
    iv1.setVisibility(View.VISIBLE);
    iv2.setVisibility(View.GONE);
  }

  @Override
  public void showError(EErrorType eErrorType) {
    // The recorder stops even when the error is then dropped.
    basePresenter.stopVoiceRecorder();
    // Example: on the greeting screen (isCanShowError false), HAS_ERROR returns here, while
    // NO_CONNECT continues to the latch check.
    if (isCanShowError == false) {
      if (eErrorType == EErrorType.HAS_ERROR) {
        return;
      }
    }
    if (isShowError) {
      return;
    }
    isShowError = true;
    // The default branch covers every other enum value, so resId is always set before use.
    int resId = -1;
    switch (eErrorType) {
      case NO_CONNECT:
        resId = R.string.assistant_no_connect;
        assistantSay(R.raw.say_no_connect, onCompletion);
        break;
      default:
        resId = R.string.assistant_has_error;
        assistantSay(R.raw.say_error, onCompletion);
        break;
    }
    // Fallback in case the clip's completion listener never runs.
    handlerAudio.postDelayed(runOnCompletionAudio, 4000);
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setViewDefault();
      }
    });
    // Hidden with INVISIBLE, which keeps its layout space, and disabled until
    // enableAfterShowError.
    ivRetry.setVisibility(View.INVISIBLE);
    ivRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    tvSay.setText(resId);
    tvSay.animateText();

    handler.removeCallbacks(runSuggestion);
    ivVoice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    // This empty listener replaces the one set above, so close stays inert until
    // enableAfterShowError runs after the clip or the 4-second timer.
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    ivAction.setImageResource(R.drawable.icon_close);
    rlMain.setVisibility(View.VISIBLE);
    lnSuggestion.setVisibility(View.GONE);
    lnListener.setVisibility(View.GONE);
    tvStart.setVisibility(View.GONE);
    lnChat.setVisibility(View.GONE);
    rlHello.setVisibility(View.VISIBLE);
  }

  /**
   * Errors are turned off while the hello clip plays. When the clip completes, ivVoice is armed
   * and listening starts automatically.
   */
  @Override
  public void showGreeting() {
    isCanShowError = false;
    tvSay.setText(getString(R.string.assistant_greating));
    tvSay.animateText();
    ivRetry.setVisibility(View.GONE);
    handler.removeCallbacks(runSuggestion);
    ivVoice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setViewDefault();
      }
    });
    ivAction.setImageResource(R.drawable.icon_close);
    rlMain.setVisibility(View.VISIBLE);
    lnSuggestion.setVisibility(View.GONE);
    lnListener.setVisibility(View.GONE);
    tvStart.setVisibility(View.GONE);
    lnChat.setVisibility(View.GONE);
    rlHello.setVisibility(View.VISIBLE);
    assistantSay(R.raw.say_hello, new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        ivVoice.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showListener();
          }
        });
        showListener();
      }
    });

  }

  public void updateGenderIcon() {
    if (gender) {
      ivGender.setImageResource(R.drawable.male);
    } else {
      ivGender.setImageResource(R.drawable.female);
    }
  }

  /**
   * Stops any reply audio, allows errors and starts recording. Close here returns to idle and also
   * stops the service call. The 8000 ms timer moves to suggestions if nothing else cancels it
   * first.
   */
  @Override
  public void showListener() {
    stopSpeechAwser();
    isCanShowError = true;
    basePresenter.startVoiceRecorder();
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setViewDefault();
        basePresenter.stopCallService();
      }
    });
    tvStart.setVisibility(View.GONE);
    lnChat.setVisibility(View.GONE);
    rlMain.setVisibility(View.VISIBLE);
    lnListener.setVisibility(View.VISIBLE);
    lnSuggestion.setVisibility(View.GONE);
    ivAction.setImageResource(R.drawable.icon_close);
    rlHello.setVisibility(View.GONE);
    handler.postDelayed(runSuggestion, 8000);
    iv1.setVisibility(View.VISIBLE);
    iv2.setVisibility(View.INVISIBLE);
  }

  /**
   * Unlike stopMediaWhenCallApi, this has no null check: with no reply player the call ends in the
   * catch block, and nothing is logged.
   */
  private void stopSpeechAwser() {
    try {
      if (mMediaPlayer.isPlaying()) {
        mMediaPlayer.stop();
      }
      mMediaPlayer.release();
      mMediaPlayer = null;
    } catch (Exception ex) {
      ex.getMessage();
    }
  }

  @Override
  public AssistantFragment getMvpView() {
    return this;
  }

  @Override
  protected BasePresenter<AssistantFragment> getPresenter() {
    return (BasePresenter) basePresenter;
  }

  /**
   * Reached from the 8-second timer or from ivPause. It stops the service call and the recorder
   * and turns errors off; ivVoice resumes listening, and the collapse icon still returns to idle.
   */
  @Override
  public void showSuggestion() {
    isCanShowError = false;
    basePresenter.stopCallService();
    basePresenter.stopVoiceRecorder();
    handler.removeCallbacks(runSuggestion);
    ivVoice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showListener();
      }
    });
    ivAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setViewDefault();
      }
    });
    ivAction.setImageResource(R.drawable.icon_collaps);
    rlMain.setVisibility(View.VISIBLE);
    lnSuggestion.setVisibility(View.VISIBLE);
    lnListener.setVisibility(View.GONE);
    tvStart.setVisibility(View.GONE);
    lnChat.setVisibility(View.GONE);
    rlHello.setVisibility(View.GONE);
  }

  @Override
  public void setUserSpeech(String speech) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Drops an unanswered placeholder left by the previous turn. Example: [u1, p1(type 1)]
        // plus "hello" becomes [u1, "Hello", p(type 1)], while an answered [u1, a1(type 2)]
        // becomes [u1, a1, "Hello", p].
        checkAfterNextUserSpeech();
        AssistantConversion assistantConversion = new AssistantConversion();
        assistantConversion.setContent(StringUtils.capitalize(speech));
        adapter.getData().add(assistantConversion);
        assistantConversion = new AssistantConversion();
        assistantConversion.setType(1);
        adapter.getData().add(assistantConversion);
        adapter.notifyDataSetChanged();
        rcvConversion.smoothScrollToPosition(adapter.getData().size() - 1);
      }
    });
  }

  @Override
  public void setAwser(String speech) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Assumes the last row is the placeholder from setUserSpeech; an empty list, e.g. after
        // setViewDefault cleared it, is skipped.
        if (adapter.getData().isEmpty()) {
          return;
        }
        // Overwrites the placeholder in place; type 2 marks it as answered, so
        // checkAfterNextUserSpeech keeps it on the next turn.
        AssistantConversion assistantConversion = adapter.getData().get(adapter.getData().size() - 1);
        assistantConversion.setContent(StringUtils.capitalize(speech));
        assistantConversion.setType(2);
        adapter.notifyDataSetChanged();
        rcvConversion.smoothScrollToPosition(adapter.getData().size() - 1);
      }
    });
  }

  /**
   * Null-checked stop and release of the reply player, called from handlerMessage and onDestroy.
   */
  private void stopMediaWhenCallApi() {
    try {
      if(mMediaPlayer != null){
        if(mMediaPlayer.isPlaying()){
          mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }
  /**
   * Removes the last row only if it is type 1. On the first utterance the list is empty, so
   * get(-1) throws, the catch logs it and nothing is removed.
   */
  private void checkAfterNextUserSpeech() {
    try {
      AssistantConversion assistantConversionLast = adapter.getData().get(adapter.getData().size() - 1);
      if (assistantConversionLast != null) {
        if (assistantConversionLast.getType() == 1) {
          adapter.getData().remove(assistantConversionLast);
        }
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }

  }


  /**
   * cập nhật ui
   */
  @Override
  public void runOnUI(final IRunOnUI onUI) {
    // Runs the callback on the UI thread, passing this fragment as the view.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        onUI.callView(AssistantFragment.this);
      }
    });
  }
}
