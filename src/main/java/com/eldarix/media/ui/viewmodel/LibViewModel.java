/*
 * Loads media lists on AppExecutors.runDbIO and posts them to LiveData. Audio and video loaders
 * sort MediaBean lists by update time in ascending order. Phone audio, phone video and user video
 * all write to phoneLiveData, so observers see whichever load finished last. Image, file and sleep
 * folder listings share fileLiveData in the same way; only the sleep listing is sorted, by numeric
 * file name.
 */
package com.eldarix.media.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.eldarix.media.AppExecutors;
import com.eldarix.media.base.BaseViewModel;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.MediaLibUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LibViewModel extends BaseViewModel {

    /**
     * Filled only by getUserAudioLib.
     */
    public final MutableLiveData<List<MediaBean>> audioUserLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<MediaBean>> phoneLiveData = new MutableLiveData<>();
    /**
     * Written by getImgLib, getFileLib and getSleepLib.
     */
    public final MutableLiveData<List<File>> fileLiveData = new MutableLiveData<>();

    public LibViewModel(Application application) {
        super(application);
    }

    public void getUserAudioLib() {
        AppExecutors.runDbIO(()->{
            List<MediaBean> list = MediaLibUtils.getLibMusicData();
            Collections.sort(list, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean m1, MediaBean m2) {
                    // Ascending by update time: for times 5 and 3 the difference 2 is positive, so
                    // m1 sorts after m2 and older items come first.
                    if (m1.getUpdateTime() != m2.getUpdateTime()) {
                        return (int) (m1.getUpdateTime() - m2.getUpdateTime());
                    }
                    return 0;
                }
            });
            audioUserLiveData.postValue(list);
        });
    }

    public void getPhoneAudioLib() {
        AppExecutors.runDbIO(()->{
            // Posts to phoneLiveData, the same field the two video loaders write.
            List<MediaBean> list = MediaLibUtils.getAllMusicData();
            Collections.sort(list, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean mediaBean, MediaBean t1) {
                    if (mediaBean.getUpdateTime() != t1.getUpdateTime()) {
                        return (int) (mediaBean.getUpdateTime() - t1.getUpdateTime());
                    }
                    return 0;
                }
            });
            phoneLiveData.postValue(list);
        });

    }

    public void getPhoneVideoLib() {
        AppExecutors.runDbIO(()->{
            List<MediaBean> list = MediaLibUtils.getVideoData();
            Collections.sort(list, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean mediaBean, MediaBean t1) {
                    if (mediaBean.getUpdateTime() != t1.getUpdateTime()) {
                        return (int) (mediaBean.getUpdateTime() - t1.getUpdateTime());
                    }
                    return 0;
                }
            });
            phoneLiveData.postValue(list);
        });
    }

    public void getUserVideoLib() {
        AppExecutors.runDbIO(()->{
            List<MediaBean> list = MediaLibUtils.getUserVideoData();
            Collections.sort(list, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean mediaBean, MediaBean t1) {
                    if (mediaBean.getUpdateTime() != t1.getUpdateTime()) {
                        return (int) (mediaBean.getUpdateTime() - t1.getUpdateTime());
                    }
                    return 0;
                }
            });
            phoneLiveData.postValue(list);
        });


    }

    public void getImgLib() {
        AppExecutors.runDbIO(()->{
            try {
                // If the folder is missing, listFiles returns null and Arrays.asList throws; the
                // catch prints it and nothing is posted, so observers keep their old list.
                List<File> list = Arrays.asList(new File(AppFileUtil.getImgLibPath()).listFiles());
                fileLiveData.postValue(list);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public void getFileLib() {
        AppExecutors.runDbIO(()->{
            try {
                // Posted in listFiles order with no sorting, unlike the sleep listing.
                List<File> list = Arrays.asList(new File(AppFileUtil.getFileLibPath()).listFiles());
                fileLiveData.postValue(list);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public void getSleepLib() {
        AppExecutors.runDbIO(()->{
            try {
                List<File> list = Arrays.asList(new File(AppFileUtil.getSleepLibPath()).listFiles());
                // Arrays.asList gives a fixed-size list backed by the array; sort only sets
                // elements, so it works here.
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File t, File t1) {
                        long time = 0l;
                        try {
                            if (!t.getName().equals(t1.getName())) {
                                // Names are read as numbers, so "20" sorts before "100"; equal
                                // names skip parsing and compare as 0.
                                time = Long.parseLong(t.getName()) - Long.parseLong(t1.getName());
                                return (int) time;
                            }
                        } catch (Exception e) {
                            // A name that is not a number makes the pair compare as equal instead
                            // of stopping the sort.
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                fileLiveData.postValue(list);
            }catch (Exception e){
                // A missing folder ends here with nothing posted.
                e.printStackTrace();
            }
        });
    }
}
