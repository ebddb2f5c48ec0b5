/*
 * Settings page for sound effects and vibration, backed by three boolean preferences
 * (navClickSound, pullRefreshSound, vibrate) and two volume fractions. Input arrives two ways:
 * tapping a row writes the opposite of its switch's current state, and flipping a switch writes
 * its new state. Both paths then call updateSwitchStates, which rereads the preferences and
 * redraws every switch, so the stored preferences, not the widgets, decide what is shown.
 * updateSwitchStates also hides the sound card when both sounds are off, posts a SoundEffectEvent
 * and reloads the sounds. The host must be SettingsActivity, which the fragment casts to and uses
 * as its context.
 */
package com.jalvanex.lapin.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.Slider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.controls.SwitchPlus;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.EmptyEvent;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.SoundUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SoundSettingsFragment extends BaseFragment {

    private View rootView;
    private LinearLayout soundLayout;
    private SwitchPlus soundSwitch;
    private TextView soundStatusText;
    private LinearLayout clickSoundLayout;
    private SwitchPlus clickSoundSwitch;
    private LinearLayout refreshSoundLayout;
    private SwitchPlus refreshSoundSwitch;
    private LinearLayout volumeLayout;
    private CardView soundCard;
    private LinearLayout vibrateLayout;
    private SwitchPlus vibrateSwitch;
    /**
     * One listener instance serves all rows and one serves all switches; each dispatches on the
     * view id.
     */
    private SoundClickListener clickListener;
    private SwitchChangeListener switchListener;
    private SettingsActivity settingsActivity;

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be set before initViews, which looks up every control inside it.
        rootView = inflater.inflate(R.layout.fragment_settings_sound, null);
        // The cast assumes the host is SettingsActivity; it supplies the context for preferences
        // and receives the title set in onResume.
        settingsActivity = (SettingsActivity) getActivity();

        initViews();
        return rootView;
    }

    private void initViews() {
        clickListener = new SoundClickListener();
        switchListener = new SwitchChangeListener();

        soundStatusText = (TextView) rootView.findViewById(R.id.tv_sound_enable);

        soundLayout = ((LinearLayout) rootView.findViewById(R.id.ll_setting_sound));
        soundLayout.setOnClickListener(clickListener);
        soundSwitch = ((SwitchPlus) rootView.findViewById(R.id.cb_setting_sound));

        clickSoundLayout = ((LinearLayout) rootView.findViewById(R.id.ll_setting_sound_click));
        clickSoundLayout.setOnClickListener(clickListener);
        clickSoundSwitch = ((SwitchPlus) rootView.findViewById(R.id.cb_setting_sound_click));

        refreshSoundLayout = ((LinearLayout) rootView.findViewById(R.id.ll_setting_sound_refresh));
        refreshSoundLayout.setOnClickListener(clickListener);
        refreshSoundSwitch = ((SwitchPlus) rootView.findViewById(R.id.cb_setting_sound_refresh));

        soundCard = (CardView) rootView.findViewById(R.id.cv_sound_setting_item);

        volumeLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_sound_volume);
        volumeLayout.setOnClickListener(clickListener);

        vibrateLayout = ((LinearLayout) rootView.findViewById(R.id.ll_setting_viberate));
        vibrateLayout.setOnClickListener(clickListener);
        vibrateSwitch = (SwitchPlus) rootView.findViewById(R.id.cb_setting_viberate);

        // Syncs the switches to the stored preferences and attaches switchListener; until this
        // runs, the switches have no change listener.
        updateSwitchStates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the activity title shows this page's name again when the user
        // returns to it.
        settingsActivity.setTitle(getTitle());
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        // Recolors the whole inflated view tree with the current theme.
        ThemeManager.applyThemeToViews((ViewGroup) rootView);
    }

    @Override
    public String getTitle() {
        return "音效与振动";
    }

    private void updateSwitchStates() {
        // 先移除监听，避免设置开关状态时触发回调
        soundSwitch.setOnCheckedChangeListener(null);
        clickSoundSwitch.setOnCheckedChangeListener(null);
        refreshSoundSwitch.setOnCheckedChangeListener(null);
        vibrateSwitch.setOnCheckedChangeListener(null);

        // Each flag defaults to true when unset, so with no stored values both sounds and
        // vibration start on.
        boolean navClickSound = (boolean) SharedPrefUtils.getSharedPref(settingsActivity, "navClickSound", true);
        boolean pullRefreshSound = (boolean) SharedPrefUtils.getSharedPref(settingsActivity, "pullRefreshSound", true);
        boolean vibrate = (boolean) SharedPrefUtils.getSharedPref(settingsActivity, "vibrate", true);

        // The master switch is on when either sound is on and has no preference of its own, e.g.
        // click on and refresh off shows it on.
        soundSwitch.setChecked(navClickSound || pullRefreshSound);
        soundStatusText.setText(navClickSound || pullRefreshSound ? "音效开启" : "音效关闭");
        clickSoundSwitch.setChecked(navClickSound);
        refreshSoundSwitch.setChecked(pullRefreshSound);
        vibrateSwitch.setChecked(vibrate);

        // Reattached only after every setChecked above; attaching earlier would make each
        // programmatic change write the preference again and call back into this method.
        soundSwitch.setOnCheckedChangeListener(switchListener);
        clickSoundSwitch.setOnCheckedChangeListener(switchListener);
        refreshSoundSwitch.setOnCheckedChangeListener(switchListener);
        vibrateSwitch.setOnCheckedChangeListener(switchListener);

        // The card holding the per-sound options is shown only while at least one sound is on; the
        // visibility checks skip calls that would change nothing.
        if (navClickSound || pullRefreshSound) {
            if (soundCard.getVisibility() != View.VISIBLE)
                soundCard.setVisibility(View.VISIBLE);
        } else {
            if (soundCard.getVisibility() != View.GONE)
                soundCard.setVisibility(View.GONE);
        }
        // Posted on every update and carries true when the navigation click sound is off.
        EventBus.getDefault().post(new MainActivity.SoundEffectEvent(!navClickSound));

        // Sounds are reloaded on every update, using the application context.
        SoundUtils.loadSounds(settingsActivity.getApplicationContext());
    }

    @Override
    public void onPageLoaded() {

    }

    @Subscribe
    @Override
    public void emptyEvent(EmptyEvent emptyEvent) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showVolumeDialog() {
        View view = View.inflate(settingsActivity, R.layout.dialog_sound_volume_setting, null);

        // Volumes are stored as fractions of the slider range, with defaults of 0.2 and 0.5; with
        // a maximum of 100, a stored 0.2 puts the slider at 20.
        float vol1 = (float) SharedPrefUtils.getSharedPref(settingsActivity, "navClickSoundVol", 0.2f);
        final Slider slider1 = (Slider) view.findViewById(R.id.slider_nav_click);
        slider1.setValue(vol1 * slider1.getMaxValue(), false);

        float vol2 = (float) SharedPrefUtils.getSharedPref(settingsActivity, "pullRefreshSoundVol", 0.5f);
        final Slider slider2 = (Slider) view.findViewById(R.id.slider_pull_refresh);
        slider2.setValue(vol2 * slider2.getMaxValue(), false);

        AlertDialog.Builder builder = CommonUtils.createDefaultAlertBuilder(settingsActivity);
        AlertDialog alertDialog = builder
                .setView(view)
                .setTitle("音效音量调节")
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float slide1 = (float) slider1.getValue();
                        float slide2 = (float) slider2.getValue();
                        // Converts the slider back to a fraction, e.g. 35 on a maximum of 100
                        // stores 0.35. Volumes are written only on confirm; cancel has no listener
                        // and closes without saving.
                        float result1 = slide1 / slider1.getMaxValue();
                        float result2 = slide2 / slider2.getMaxValue();
                        SharedPrefUtils.putSharedPref(settingsActivity, "navClickSoundVol", result1);
                        SharedPrefUtils.putSharedPref(settingsActivity, "pullRefreshSoundVol", result2);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .create();

        alertDialog.show();
        // The buttons are colored after show because AlertDialog creates them only when shown, and
        // getButton returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(settingsActivity.getResources().getColor(R.color.grey_light));
    }

    private class SoundClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_setting_sound_click:
                    CommonUtils.vibrateShort(settingsActivity);
                    // Rows write the opposite of the switch's current state instead of toggling
                    // the switch; updateSwitchStates below then redraws from the new preference.
                    SharedPrefUtils.putSharedPref(settingsActivity, "navClickSound", !clickSoundSwitch.isChecked());
                    break;
                case R.id.ll_setting_sound_refresh:
                    CommonUtils.vibrateShort(settingsActivity);
                    SharedPrefUtils.putSharedPref(settingsActivity, "pullRefreshSound", !refreshSoundSwitch.isChecked());
                    break;
                case R.id.ll_setting_sound_volume:
                    // Opening the volume dialog changes no preference, yet updateSwitchStates
                    // still runs after the switch statement.
                    showVolumeDialog();
                    break;
                case R.id.ll_setting_sound:
                    CommonUtils.vibrateShort(settingsActivity);
                    // Both sounds take the opposite of the master switch, e.g. click on and
                    // refresh off shows the master on, so tapping this row turns both off.
                    SharedPrefUtils.putSharedPref(settingsActivity, "navClickSound", !soundSwitch.isChecked());
                    SharedPrefUtils.putSharedPref(settingsActivity, "pullRefreshSound", !soundSwitch.isChecked());
                    break;
                case R.id.ll_setting_viberate:
                    CommonUtils.vibrateShort(settingsActivity);
                    SharedPrefUtils.putSharedPref(settingsActivity, "vibrate", !vibrateSwitch.isChecked());
                    break;
                case R.id.ib_btn_back:
                    settingsActivity.getSupportFragmentManager().popBackStack();
                    break;
                default:
                    break;
            }
            updateSwitchStates();
        }
    }

    private class SwitchChangeListener implements SwitchPlus.OnSwitchCheckedListener {
        @Override
        public void onCheckedChanged(SwitchPlus switchView, boolean isChecked) {
            // Not triggered by the states set in updateSwitchStates, which detaches this listener
            // first, so writes here come from the user's change.
            CommonUtils.vibrateShort(settingsActivity);
            switch (switchView.getId()) {
                case R.id.cb_setting_sound_click:
                    SharedPrefUtils.putSharedPref(settingsActivity, "navClickSound", isChecked);
                    break;
                case R.id.cb_setting_sound_refresh:
                    SharedPrefUtils.putSharedPref(settingsActivity, "pullRefreshSound", isChecked);
                    break;
                // The master switch sets both sounds to its new state.
                case R.id.cb_setting_sound:
                    SharedPrefUtils.putSharedPref(settingsActivity, "navClickSound", isChecked);
                    SharedPrefUtils.putSharedPref(settingsActivity, "pullRefreshSound", isChecked);
                    break;
                case R.id.cb_setting_viberate:
                    SharedPrefUtils.putSharedPref(settingsActivity, "vibrate", isChecked);
                    break;
                default:
                    break;
            }
            // Redrawing from the preferences also brings the master switch, status text and card
            // in line after a single sound changes.
            updateSwitchStates();
        }
    }
}
