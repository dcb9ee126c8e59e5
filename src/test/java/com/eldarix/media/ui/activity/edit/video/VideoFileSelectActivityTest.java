/*
 * Checks that the video picker, opened on the format conversion route, refuses an empty choice,
 * then converts a real .mov clip. The conversion runs through the dialog's format wheel and file
 * name field, and it routes to the file library screen. The test then probes the written file's
 * container and duration.
 */
package com.eldarix.media.ui.activity.edit.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.ui.activity.edit.AudioFileSelectActivityTest;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.video.VideoTestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The video picker on a video in the app's video library, and its format conversion (20013). */
@RunWith(RobolectricTestRunner.class)
public class VideoFileSelectActivityTest {

    @Test
    public void formatConversionWritesTheChosenContainerAndOpensTheFileLibrary() throws Exception {
        // A two-second 160x120 clip in the video library, which the picker is expected to list as
        // its only row.
        File src = VideoTestMedia.video(new File(AppFileUtil.getVideoLibPath()), "clip.mov", 2, 160, 120);
        JumpUtils.goVideoFileSelect("格式转换", 20013);
        VideoFileSelectActivity activity = Host.open(Host.nextScreen());
        RecyclerView rv = activity.findViewById(R.id.rv_files);
        Host.waitUntil(() -> rv.getAdapter().getItemCount() == 1);

        Host.click(activity.findViewById(R.id.tv_file_select_next));
        // With no row chosen, next starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.rl_item_file_select);
        Host.click(activity.findViewById(R.id.tv_file_select_next));
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        NumberPicker types = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.loop_view)).getChildAt(0);
        // The wheel's value is never set, so the conversion is expected to use the first entry,
        // .avi.
        assertEquals(".avi", types.getDisplayedValues()[0]);
        ((EditText) dialog.findViewById(R.id.ed_file_name)).setText("conv");
        Host.click(dialog.findViewById(R.id.tv_change));

        // Converted videos go to the file library folder rather than back into the video library,
        // and the next screen is that library.
        assertEquals("com.eldarix.media.ui.activity.lib.FileLibActivity", Host.nextScreen().getComponent().getClassName());
        File out = new File(AppFileUtil.getFileLibPath(), "conv.avi");
        // ffprobe prints only the container's format name, which must name avi; the duration may
        // differ from the source by at most 0.15 s.
        assertTrue(VideoTestMedia.run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", out.getPath()).contains("avi"));
        assertEquals(VideoTestMedia.duration(src), VideoTestMedia.duration(out), 0.15);
    }
}
