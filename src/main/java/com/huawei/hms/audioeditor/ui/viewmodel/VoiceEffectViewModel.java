/*
 * Supplies the voice-change options shown to the user and reports which one the selected audio
 * asset uses. loadVoiceTypes builds the fixed list of voice types, each with an icon and a
 * localized label, and publishes it. selectCurrentVoiceType then reads the editor's selected asset
 * and that list, so setEditor and loadVoiceTypes must run first.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.bean.VoiceTypeItem;

import java.util.ArrayList;
import java.util.List;

public class VoiceEffectViewModel extends AndroidViewModel {
    private static final String logTag = "n";

    public MutableLiveData<List<VoiceTypeItem>> voiceTypesLive = new MutableLiveData<>();
    public MutableLiveData<VoiceTypeItem> selectedVoiceType = new MutableLiveData<>();
    private Context context;
    private EditorHost editor;
    private List<VoiceTypeItem> voiceTypes;

    public VoiceEffectViewModel(Application application) {
        super(application);
        // Keeps the application context, which outlives any single activity, so storing it in a
        // view model does not hold on to a screen.
        context = application.getApplicationContext();
    }

    public void setEditor(EditorHost editor) {
        this.editor = editor;
    }

    /**
     * Builds the list only when it is null or empty, so repeated calls publish the same list
     * object without adding duplicate entries. setValue must be called on the main thread.
     */
    public void loadVoiceTypes() {

        if (null == voiceTypes){
            voiceTypes = new ArrayList<>();
        }
        if (voiceTypes.size()<=0){

            // Every entry starts unselected, and the order in which entries are added here is the
            // order observers receive.
            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.NORMAL, R.drawable.icon_vc_none,
                    context.getResources().getString(R.string._none), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.SEASONED,R.drawable.ic_voice_uncle,
                    context.getResources().getString(R.string.uncle), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.CUTE,R.drawable.ic_voice_lori,
                    context.getResources().getString(R.string.lori), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.FEMALE,R.drawable.ic_voice_female_voice,
                    context.getResources().getString(R.string.female_voice), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.MALE,R.drawable.ic_voice_male,
                    context.getResources().getString(R.string.male_voice), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.WAR,R.drawable.ic_voice_war,
                    context.getResources().getString(R.string.sound_war), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.CYBERPUNK,R.drawable.ic_voice_cyberpunk,
                    context.getResources().getString(R.string.sound_cyberpunk), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.MIX,R.drawable.ic_voice_mix,
                    context.getResources().getString(R.string.sound_mix), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.SYNTH,R.drawable.ic_voice_synth,
                    context.getResources().getString(R.string.sound_segment_type_10), false));

            voiceTypes.add(new VoiceTypeItem(VoiceTypeCommon.TRILL,R.drawable.ic_voice_trill,
                    context.getResources().getString(R.string.sound_trill), false));

        }

        voiceTypesLive.setValue(voiceTypes);
    }

    /**
     * Compares each entry's voice type with the asset's voice type and posts every match with
     * postValue; with no selected asset it only logs. It requires setEditor first, and also
     * loadVoiceTypes when an asset is selected, or a NullPointerException follows.
     */
    public void selectCurrentVoiceType(){

        // The cast assumes the editor's selected asset is an HAEAudioAsset; any other asset type
        // throws ClassCastException.
        HAEAudioAsset audio = (HAEAudioAsset)editor.getSelectedAsset();
        if (audio != null) {
            for (int i = 0; i < voiceTypes.size(); i++) {
                if (voiceTypes.get(i).getVoiceType() == audio.getVoiceType()) {
                    selectedVoiceType.postValue(voiceTypes.get(i));
                }
            }
        } else {
            SmartLog.e(logTag, "Does not select asset");
        }
    }

}
