/*
 * Applies spatial audio rendering to an audio file in one of three modes: a fixed position, a
 * rotation, or an extension with a radius and an angle. The mode comes from the constructor or
 * changeSpaceRenderMode. Its parameters come from one of the three setters, and applyAudioFile is
 * called after both. On the first call applyAudioFile loads the rendering model through
 * LocalModelManager and continues from the success callback; later calls go straight to
 * applyAudioFileInner. That method checks the stored parameters against the mode, initialises the
 * stream engine with the model path, and hands the file to the base class, whose changeSound hook
 * renders each buffer it is given.
 */
package com.huawei.hms.audioeditor.sdk;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioStreamEngineWrapper;
import com.huawei.hms.audioeditor.sdk.engine.audio.BaseFileApiProcess;
import com.huawei.hms.audioeditor.sdk.engine.audio.SpaceRenderParams;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.SpaceRenderModel;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;

public class HAESpaceRenderFile extends BaseFileApiProcess {

    public static final String TAG = "HAESpaceRenderFile";

    /**
     * Maximum extension radius
     */
    public static final float MAX_RADIUS = 5f;

    /**
     * Minimum extension radius
     */
    public static final float MIN_RADIUS = 1f;

    /**
     * Inclusive bounds for each x, y and z coordinate of position and rotation parameters, checked
     * by isPositionValueAvailable.
     */
    public static final float MAX = 5;

    public static final float MIN = -5;

    /**
     * True while the model download or initialisation is pending; applyAudioFile rejects calls
     * with 8001 during that time. It is volatile because the download callback clears it.
     */
    private volatile boolean initIng = false;

    /**
     * Once true, applyAudioFile skips model loading and processes directly; it is reset to false
     * when loading reports an error.
     */
    private volatile boolean isInitSuccess = false;

    /**
     * Created on the first applyAudioFile call; applyAudioFileInner reads the model path from it,
     * so it only runs after this manager exists.
     */
    private LocalModelManager mSpaceRenderModelManager;

    private final HAEAudioStreamEngine mAudioStreamEngine;
    private final AudioStreamEngineWrapper audioPackageWrapper;

    // Default mode
    private SpaceRenderMode spaceRenderMode;

    // Parameter mode
    private SpaceRenderMode paramsSpaceRenderMode;

    // Location parameters
    private SpaceRenderPositionParams positionParams;

    // Rotation Params
    private SpaceRenderRotationParams rotationParams;

    // Extension params
    private SpaceRenderExtensionParams extensionParams;

    /**
     * Leaves spaceRenderMode null, so applyAudioFileInner fails with 2008 until
     * changeSpaceRenderMode sets a mode; apiType 6 is the same value setApiType gives POSITION.
     */
    public HAESpaceRenderFile() {
        apiType = 6;
        functionModule = "SpaceRender";
        haEventInfo = new EventAudioAbilityInfo();
        mAudioStreamEngine = new HAEAudioStreamEngine();
        audioPackageWrapper = new AudioStreamEngineWrapper(mAudioStreamEngine);
    }

    /**
     * HAESpaceRenderFile Constructor
     *
     * @param spaceRenderMode : SpaceRender mode
     */
    public HAESpaceRenderFile(SpaceRenderMode spaceRenderMode) {
        this.spaceRenderMode = spaceRenderMode;
        functionModule = "SpaceRender";
        haEventInfo = new EventAudioAbilityInfo();
        setApiType(spaceRenderMode);
        mAudioStreamEngine = new HAEAudioStreamEngine();
        audioPackageWrapper = new AudioStreamEngineWrapper(mAudioStreamEngine);
    }

    /**
     * Returns whether the location parameter is available.
     */
    private boolean isPositionValueAvailable(float value) {
        return value >= MIN && value <= MAX;
    }

    /**
     * Maps the mode to apiType: POSITION gives 6, ROTATION gives 10, and any other value, null
     * included, gives 11.
     */
    private void setApiType(SpaceRenderMode spaceRenderMode) {
        if (spaceRenderMode == SpaceRenderMode.POSITION) {
            apiType = 6;
        } else if (spaceRenderMode == SpaceRenderMode.ROTATION) {
            apiType = 10;
        } else {
            apiType = 11;
        }
    }

    /**
     * Set the position information of local audio in the space.
     *
     * @param pointX : x-axis coordinate in a three-dimensional coordinate system (Range: -5 to 5)
     * @param pointY : y-axis coordinate in a three-dimensional coordinate system (Range: -5 to 5)
     * @param pointZ : z-axis coordinate in a three-dimensional coordinate system (Range: -5 to 5)
     */
    @Deprecated
    public void setSpacePoint(float pointX, float pointY, float pointZ) {
        SpaceRenderPositionParams positionParams = new SpaceRenderPositionParams(pointX, pointY, pointZ);
        setSpacePositionParams(positionParams);
    }

    /**
     * Set the position information of local audio in the space.
     *
     * @param positionParams : SpaceRenderPositionParams
     */
    public void setSpacePositionParams(SpaceRenderPositionParams positionParams) {
        // Setters are ignored while a file is being processed. Each setter also records its mode,
        // so the last setter called decides which parameters count: in POSITION mode, calling
        // setRotationParams after setSpacePositionParams makes apply fail with 2008 even though
        // positionParams is still stored.
        if (checkIsWorking()) {
            return;
        }
        paramsSpaceRenderMode = SpaceRenderMode.POSITION;
        this.positionParams = positionParams;
    }

    /**
     * Set the rotation parameters of spatial rendering.
     *
     * @param rotationParams : SpaceRenderRotationParams
     */
    public void setRotationParams(SpaceRenderRotationParams rotationParams) {
        if (checkIsWorking()) {
            return;
        }
        paramsSpaceRenderMode = SpaceRenderMode.ROTATION;
        this.rotationParams = rotationParams;
    }

    /**
     * Set the extension parameters of spatial rendering.
     *
     * @param extensionParams : SpaceRenderExtensionParams
     */
    public void setExtensionParams(SpaceRenderExtensionParams extensionParams) {
        if (checkIsWorking()) {
            return;
        }
        paramsSpaceRenderMode = SpaceRenderMode.EXTENSION;
        this.extensionParams = extensionParams;
    }

    /**
     * @param changeSoundCallback callback
     */
    public void applyAudioFile(final String inAudioPath, final String outAudioDir, final String outAudioName,
        final ChangeSoundCallback changeSoundCallback) {
        // A second request while processing runs or the model is still loading fails at once with
        // 8001.
        if (checkIsWorking() || initIng) {
            if (null != changeSoundCallback) {
                changeSoundCallback.onFail(8001);
            }
            return;
        }
        if (!isInitSuccess) {
            // Set before initEngine so that any call arriving during the download is rejected by
            // the check above.
            initIng = true;
            SpaceRenderModel mSpaceRenderModel = new SpaceRenderModel();
            mSpaceRenderModelManager = new LocalModelManager(mSpaceRenderModel);
            mSpaceRenderModelManager.initEngine(new DownloadCallback() {
                @Override
                public void onDownloadProgress(int i) {
                    SmartLog.d(TAG, "Model OnProgress : " + i);
                }

                @Override
                public void onDownloadStart() {
                    SmartLog.d(TAG, "Model DownloadStart!");
                }

                @Override
                public void onDownloadSuccess() {
                    // Processing resumes from this callback with the arguments captured from the
                    // original call.
                    isInitSuccess = true;
                    initIng = false;
                    applyAudioFileInner(inAudioPath, outAudioDir, outAudioName, changeSoundCallback);
                }

                @Override
                public void onError(String code, String message) {
                    isInitSuccess = false;
                    initIng = false;
                    if (null != changeSoundCallback) {
                        // 1007 is reported when the loader's code string is not a number.
                        int errorCode = 1007;
                        try {
                            errorCode = Integer.parseInt(code);
                        } catch (NumberFormatException e) {
                            // non-numeric code: keep the default error code
                        }
                        changeSoundCallback.onFail(errorCode);
                    }
                }
            });
        } else {
            applyAudioFileInner(inAudioPath, outAudioDir, outAudioName, changeSoundCallback);
        }
    }

    private boolean isExtensionParamsAvailable() {
        // Radius must lie in [1, 5] inclusive and the angle strictly between 0 and 360, so an
        // angle of 0 or 360 is rejected.
        return spaceRenderMode == paramsSpaceRenderMode && extensionParams != null
            && extensionParams.getExtRadius() >= MIN_RADIUS && extensionParams.getExtRadius() <= MAX_RADIUS
            && extensionParams.getExtAngle() > 0 && extensionParams.getExtAngle() < 360;
    }

    private boolean isRotationParamsAvailable() {
        // Coordinates must lie in [-5, 5], the surround direction must be 0 or 1, and the surround
        // time must be between 2 and 40 inclusive; for example a time of 41 is rejected.
        return spaceRenderMode == paramsSpaceRenderMode && rotationParams != null
            && isPositionValueAvailable(rotationParams.getX()) && isPositionValueAvailable(rotationParams.getY())
            && isPositionValueAvailable(rotationParams.getZ()) && (rotationParams.getSurroundDirection() == 1
            || rotationParams.getSurroundDirection() == 0) && rotationParams.getSurroundTime() >= 2
            && rotationParams.getSurroundTime() <= 40;
    }

    private boolean isPositionParamsAvailable() {
        return spaceRenderMode == paramsSpaceRenderMode && positionParams != null
            && isPositionValueAvailable(positionParams.getX()) && isPositionValueAvailable(positionParams.getY())
            && isPositionValueAvailable(positionParams.getZ());
    }

    private void applyAudioFileInner(String inAudioPath, String outAudioDir, String outAudioName,
            ChangeSoundCallback changeSoundCallback) {
        // Both the working mode and the mode of the last stored parameters are required; the
        // validators below then require them to match.
        if (spaceRenderMode == null || paramsSpaceRenderMode == null) {
            if (null != changeSoundCallback) {
                changeSoundCallback.onFail(2008);
            }
            return;
        }
        if (SpaceRenderMode.POSITION == spaceRenderMode) {
            if (!isPositionParamsAvailable()) {
                if (null != changeSoundCallback) {
                    changeSoundCallback.onFail(2008);
                }
                return;
            }
        } else if (SpaceRenderMode.ROTATION == spaceRenderMode) {
            if (!isRotationParamsAvailable()) {
                if (null != changeSoundCallback) {
                    changeSoundCallback.onFail(2008);
                }
                return;
            }
        } else {
            if (!isExtensionParamsAvailable()) {
                if (null != changeSoundCallback) {
                    changeSoundCallback.onFail(2008);
                }
                return;
            }
        }

        // Only the fields of the active mode are copied, and spaceRenderType 1, 2 or 3 tells the
        // engine which set to use; the event info records the same mode name.
        SpaceRenderParams spaceRenderParams = new SpaceRenderParams();
        int spaceRenderType;
        if (SpaceRenderMode.POSITION == spaceRenderMode) {
            spaceRenderParams.setX(positionParams.getX());
            spaceRenderParams.setY(positionParams.getY());
            spaceRenderParams.setZ(positionParams.getZ());
            spaceRenderType = 1;
            haEventInfo.setType("position");
        } else if (SpaceRenderMode.ROTATION == spaceRenderMode) {
            spaceRenderParams.setX(rotationParams.getX());
            spaceRenderParams.setY(rotationParams.getY());
            spaceRenderParams.setZ(rotationParams.getZ());
            spaceRenderParams.setSurroundTime(rotationParams.getSurroundTime());
            spaceRenderParams.setSurroundDirection(rotationParams.getSurroundDirection());
            spaceRenderType = 2;
            haEventInfo.setType("rotation");
        } else {
            spaceRenderParams.setExtRadius(extensionParams.getExtRadius());
            spaceRenderParams.setExtAngle(extensionParams.getExtAngle());
            spaceRenderType = 3;
            haEventInfo.setType("extension");
        }
        String spaceRenderPath = mSpaceRenderModelManager.getModelFilePath();

        // An empty path or a missing model file fails with 1008 before the engine is touched.
        if (TextUtils.isEmpty(spaceRenderPath) || !new File(spaceRenderPath).exists()) {
            if (null != changeSoundCallback) {
                changeSoundCallback.onFail(1008);
            }
            return;
        }
        // The engine must be initialised before processFile, otherwise changeSound would return
        // every buffer unrendered.
        mAudioStreamEngine.initSpaceRender(spaceRenderPath, spaceRenderType, spaceRenderParams);

        super.processFile(HAEApplication.getInstance().getAppContext(), inAudioPath, outAudioDir, outAudioName,
            changeSoundCallback);
    }

    @Override
    protected byte[] changeSound(byte[] data, int bufferReadResult) {
        // Buffers pass through unchanged when the render engine is not initialised.
        if (mAudioStreamEngine.isSpaceRenderInitialized()) {
            return audioPackageWrapper.spaceRenderApply(data, bufferReadResult);
        }
        return data;
    }

    @Override
    protected void release() {
        // The render engine is released after the base cleanup; the next apply initialises it
        // again through initSpaceRender.
        super.release();
        mAudioStreamEngine.releaseSpaceRender();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * changeSpaceRenderMode
     *
     * @param spaceRenderMode spaceRenderMode
     */
    public void changeSpaceRenderMode(SpaceRenderMode spaceRenderMode) {
        // Stored parameters are left as they are, so parameters set for the old mode now fail
        // validation with 2008 until the setter for the new mode is called.
        if (this.spaceRenderMode != spaceRenderMode) {
            this.spaceRenderMode = spaceRenderMode;
            setApiType(spaceRenderMode);
        }
    }
}
