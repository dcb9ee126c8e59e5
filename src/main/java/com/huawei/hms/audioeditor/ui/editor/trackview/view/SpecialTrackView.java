/*
 * Draws one effect track as a rounded bar coloured by its effect type, with an optional white
 * label, and then lets the base track view draw on top. onMeasure pins the pixel width to 30dp,
 * and the cut callback only logs the value it gets.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.huawei.hms.audioeditor.sdk.effect.HAEEffect;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.viewmodel.DisplayUtils;

/**
 * 音效轨
 */
public class SpecialTrackView extends BaseTrackView {

    /**
     * Text drawn inside the bar; when it is null, all text drawing is skipped.
     */
    private String label;


    /**
     * Chooses the fill colour in onDraw; a null type falls back to plain red.
     */
    private HAEEffect.HAEEffectType effectType;

    @Override
    void onCutEvent(long enableCutValue, int selectedTrackIndex) {
        SmartLog.i("handleCutEvent", enableCutValue + "");
    }


    protected SpecialTrackView() {
        super(null, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        Paint paint = new Paint();

        // Any effect type not listed in this switch gets the search-button colour, so only a
        // missing type yields red.
        if (effectType != null) {
            switch (effectType) {
                case STYLE:
                    color = getResources().getColor(R.color.bg_style);
                    break;
                case EQUALIZER:
                    color = getResources().getColor(R.color.bg_equilibrium);
                    break;
                case SOUND_TYPE:
                    color = getResources().getColor(R.color.bg_voice_change);
                    break;
                case SOUND_FIELD:
                    color = getResources().getColor(R.color.bg_sound);
                    break;
                case REDUCE_NOISE:
                    color = getResources().getColor(R.color.bg_reduce_noise);
                    break;

                case ENVIRONMENT:
                    color = getResources().getColor(R.color.bg_environment);
                    break;

                default:
                    color = getResources().getColor(R.color.import_button_search);
                    break;

            }
        } else {
            color = Color.RED;
        }

        paint.setColor(color);
        paint.setAntiAlias(true);
        // The bar spans the track's extent horizontally, shifted by leftPadding, and runs from 1dp
        // to 30dp vertically.
        RectF rec = new RectF(leftPadding + getStartX(), DisplayUtils.dp2Px(1.0F),
            (float) (leftPadding + getStartX() + getTrackWidth()), DisplayUtils.dp2Px(30.0F));

        // Corners are rounded by 4dp, but the track whose id matches the view model's selected
        // track id is drawn with square corners.
        float leftRadius = DisplayUtils.dp2Px(4.0F);
        if (getTrackId().equals(viewModel.getSelectedTrackId().getValue())) {
            leftRadius = 0;
        }
        float rightRadius = DisplayUtils.dp2Px(4.0F);
        if (getTrackId().equals(viewModel.getSelectedTrackId().getValue())) {
            rightRadius = 0;
        }
        canvas.drawRoundRect(rec, leftRadius, rightRadius, paint);
        if (label != null) {
            Paint labelPaint = new Paint();
            labelPaint.setTextSize(DisplayUtils.dp2Px(10.0F));
            labelPaint.setAntiAlias(true);
            labelPaint.setColor(Color.WHITE);



            // In right-to-left layouts the text is mirrored with a negative horizontal scale and
            // its x is moved right by the label's width, so the mirrored glyphs still start 10dp
            // inside the bar.
            if (DisplayUtils.isRtl()) {
                labelPaint.setTextScaleX(-1.0f);
            } else {
                labelPaint.setTextScaleX(1.0f);
            }
            if (DisplayUtils.isRtl()) {
                canvas.drawText(label,
                    getStartX() + leftPadding + DisplayUtils.dp2Px(10.0F) + getTextWidth(label, labelPaint),
                    DisplayUtils.dp2Px(20.0F), labelPaint);
            } else {
                canvas.drawText(label, getStartX() + leftPadding + DisplayUtils.dp2Px(10.0F),
                    DisplayUtils.dp2Px(20.0F), labelPaint);
            }
        }


        // The base drawing runs last, so anything it paints lies above the bar and the label.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal measure pass, the pixel width is reset to 30dp.
        setPixelWidth(DisplayUtils.dp2Px(30.0F));
    }
}
