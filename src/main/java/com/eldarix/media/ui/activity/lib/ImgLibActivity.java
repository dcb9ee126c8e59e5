/*
 * Shows the app's image library as a four-column grid. Tapping an item opens a dialog with a
 * preview, the file name and share buttons. initData loads images through LibViewModel only when
 * the read-storage permission is held. Each fileLiveData update builds a fresh adapter and layout
 * manager, so the grid is recreated rather than updated. Share buttons call showPath, which sends
 * the file as a FileProvider content URI through a chooser.
 */
package com.eldarix.media.ui.activity.lib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.adapter.ImgFileLibAdapter;
import com.eldarix.media.ui.viewmodel.LibViewModel;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * @desc 图片库
 */

public class ImgLibActivity extends BaseActivity<LibViewModel> {

    @BindView(R.id.tv_lib_null)
    TextView mNullTv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.rv_img_lib)
    RecyclerView mImgRecycle;
    /**
     * Replaced on every fileLiveData update, and the click listener reads items from this field.
     */
    ImgFileLibAdapter imgFileLibAdapter;
    private CustomDialog mImgDetailDialog;


    @Override
    protected int layoutId() {
        return R.layout.activity_lib_img;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.lib_img));
    }

    @Override
    protected void initViewModel() {
        viewModel.fileLiveData.observe(this, new Observer<List<File>>() {
            @Override
            public void onChanged(List<File> files) {
                // Non-empty results hide the empty-state text and are reversed in place, e.g. [a,
                // b, c] becomes [c, b, a]. An empty list leaves mNullTv as it was and still
                // installs an empty adapter.
                if (files.size() > 0) {
                    mNullTv.setVisibility(View.GONE);
                    Collections.reverse(files);
                }
                imgFileLibAdapter = new ImgFileLibAdapter(files, ImgLibActivity.this);
                mImgRecycle.setLayoutManager(new GridLayoutManager(ImgLibActivity.this, 4));
                imgFileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // getItem reads the file from the adapter itself, so the dialog shows what
                        // the tapped cell displays.
                        showImgDetailDialog(imgFileLibAdapter.getItem(position));
                    }
                });
                mImgRecycle.setAdapter(imgFileLibAdapter);

            }
        });
    }

    @Override
    protected void initData() {
        // Only checks the permission state of the named package. Nothing here prompts the user.
        int checkPermission = this.getPackageManager().checkPermission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                "com.eldarix.media");
        boolean isGranted = false;

        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            isGranted = true;
        }
        if (isGranted) {
            viewModel.getImgLib();
        } else {
            // Without permission only a debug log is written and no grid is built.
            LogUtils.d("没有读取文件权限");
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Shows a cancelable dialog for one image, looking up its views inside the dialog's own
     * layout. Each share button passes the same path to showPath with a different package.
     */
    private void showImgDetailDialog(File imgFile) {
        mImgDetailDialog = CustomDialog.show(this, R.layout.dialog_img_detail, (dialog, v) -> {
            dialog.setCanCancel(true);

            ImageView imageView = v.findViewById(R.id.iv_img);
            TextView textView = v.findViewById(R.id.tv_img_name);
            textView.setText(imgFile.getName());

            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(true);
            // The memory cache is skipped, so each dialog opening is not served from that cache.
            Glide.with(this)
                    .load(imgFile.getPath())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int picWidth = resource.getIntrinsicWidth();
                            int picHeight = resource.getIntrinsicHeight();
                            // Images wider than tall are stretched to fill the view and the others
                            // keep their aspect. For example, 1200x800 gives FIT_XY, while
                            // 800x1200 or 800x800 gives FIT_CENTER.
                            if (picWidth > picHeight) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else if (picWidth <= picHeight) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                            // Returning false lets Glide go on to set the drawable on imageView.
                            return false;
                        }
                    })
                    .into(imageView);

            View shareWeChatView = v.findViewById(R.id.iv_share_0);
            shareWeChatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPath(imgFile.getPath(), "com.tencent.mm");
                }
            });

            View shareQQView = v.findViewById(R.id.iv_share_1);
            shareQQView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPath(imgFile.getPath(), "com.tencent.mobileqq");
                }
            });

            View shareOtherView = v.findViewById(R.id.iv_share_2);
            shareOtherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty package leaves the target open, so the chooser offers any app that
                    // handles the intent.
                    showPath(imgFile.getPath(), "");
                }
            });
        });
    }


    /**
     * Returns early with a toast if path is empty and does nothing if the file is missing.
     * Otherwise it starts a chooser for the share intent.
     */
    final void showPath(String path, String packName) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(getResources().getString(R.string.share_error));
            return;
        }

        Log.d("shareFile", path);
        File file = new File(path);
        if (file.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(packName)) {
                // A non-empty package limits the intent to that one app.
                share.setPackage(packName);
            }

            // Throws IllegalArgumentException if the file is not under a path the provider exposes
            // for this authority.
            Uri uri = FileProvider.getUriForFile(ImgLibActivity.this, "com.eldarix.media.fileprovider", file);

            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app read access to the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            share.setType("image/gif");
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
            if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
                // Zero animation resources turn off the transition animation.
                overridePendingTransition(0, 0);
            }
        }
    }

}
