/*
 * Lets the user pick photos from the device's JPEG and PNG images, shown in a grid with a popup to
 * switch folders. getData seeds two folder entries with empty dirs, then getImages queries the
 * media store on a pool thread, newest first. The worker fills one seeded entry with at most the
 * first 100 accepted images, the other with all of them, and adds one entry per parent directory.
 * It posts to mHandler once the first batch is ready, so data2View can fill the grid early, and to
 * mHandler2 at the end, which sets scanned and refreshes the popup. Selection state lives in
 * ImageSingleValue: initDefaultData resets it, Back cancels it, and the choose bar calls
 * addChoose.
 */
package com.torsavia.org.imageutil.activity.choose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.torsavia.org.base.util.XLogUtil;
import com.torsavia.org.imageutil.bean.ImageFloder;
import com.torsavia.org.imageutil.imageloader.ListImageDirPopupWindow;
import com.torsavia.org.imageutil.utils.ImageMoreValue;
import com.torsavia.org.imageutil.utils.ImageSingleValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSingleChooseActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected{

    private GridView mGirdView;
    private ImageSingleAdapter mAdapter;
    private List<String> mImgs;
    private TextView mChooseDir;
    private TextView mImageCount;
    private ProgressDialog mProgressDialog;

    /*照片分类存放集合*/
    private Map<String, ImageFloder> mDirPaths = new HashMap<>();
    /**
     * Holds the two seeded entries first, then one entry per directory in the order the scan first
     * meets it; mDirPaths maps each absolute directory path to its entry here, and the popup is
     * built over this same list.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<>();

    private RelativeLayout mBottomLy;
    private int mPicsSize;
    private File mImgDir;
    LinearLayout all_bg;
    private LinearLayout id_bottom_choose;
    private TextView photo_choose_num;

    @Override
    public void initDefaultData(Intent intent) {
        // Resets the single-choice state before the grid opens, then asks the media scanner to
        // rescan the external storage root so the later MediaStore query can include recent files.
        ImageSingleValue.initChoose();
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://"
                        + Environment.getExternalStorageDirectory())));
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_image_choose);
        all_bg = findViewById(R.id.all_bg);
        initHead_button(this);
    }

    @Override
    public void initView() {
        mGirdView = findViewById(R.id.id_gridView);
        mChooseDir = findViewById(R.id.id_choose_dir);
        mImageCount = findViewById(R.id.id_total_count);
        photo_choose_num = findViewById(R.id.photo_choose_num);
        mBottomLy = findViewById(R.id.id_bottom_ly);
        id_bottom_choose = findViewById(R.id.id_bottom_choose);

        initListDirPopupWindw();
    }

    @Override
    protected void initHead_button(Activity activitys) {
        StatusBarCompat.compatByColorId(this,R.color.title_bg);
        initTitleView(0, null);
        titleLayout.setDefault("选择照片");
        // Closes without calling setResult, so the caller gets the default canceled result.
        titleLayout.initRightButton1("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageMoreValue.cancelChoose();
                finish();
            }
        });
    }

    @Override
    public void getData() {
        // Added before the scan so both sit at the head of mImageFloders; imageFloderNew (code 1)
        // gets the newest images up to maxCount, imageFloderAll (code 2) every accepted image,
        // both as slash-stripped paths shown with an empty prefix.
        imageFloderNew = new ImageFloder();
        imageFloderNew.setCode(1);
        imageFloderNew.setDir("");
        mImageFloders.add(imageFloderNew);

        imageFloderAll = new ImageFloder();
        imageFloderAll.setCode(2);
        imageFloderAll.setDir("");
        mImageFloders.add(imageFloderAll);

        // getImages returns at once, so initEvent attaches listeners while the worker is still
        // running; the scanned flag keeps the bottom bar from opening the popup early.
        getImages();
        initEvent();
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }


    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // The popup height is 70 percent of screenHeight, e.g. 1400 for a screenHeight of 2000; it
        // receives mImageFloders before getData has added any entry to it.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (screenHeight * 0.7), mImageFloders,
                LayoutInflater.from(getApplicationContext()).
                        inflate(R.layout.default_listview_notitle2,null));
        //设置popwindow关闭
        mListImageDirPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full window opacity, undoing the 0.3 dim set when the bottom
                        // bar opened the popup.
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
        //popwindow监听设置
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    ImageFloder imageFloderNew;
    ImageFloder imageFloderAll;


    int maxCount = 100;
    private ListImageDirPopupWindow mListImageDirPopupWindow;

    /**
     * 获取本地存储所有图片信息
     */
    private void getImages() {
        // Without mounted storage no scan starts, so neither handler ever runs: the grid stays
        // empty and scanned stays false, keeping the folder popup closed.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无存储卡", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        //异步加载
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null until the first accepted image; because rows arrive newest first, it
                // ends up as the most recently modified picture and becomes the cover of both
                // seeded entries.
                String firstImage = null;

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ImageSingleChooseActivity.this
                        .getContentResolver();
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                int count = 0;
                // Counts every matching row, including ones later rejected or skipped, so it is
                // only an upper bound for count.
                int all = mCursor.getCount();

                while (mCursor.moveToNext()){
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (CcStringUtil.checkIsPicture(path)) {
                        // Images under this path are left out of every folder and out of count.
                        if(path.contains("tangtown/temporary")) continue;

                        XLogUtil.E("tangdao image ",path);
                        imageFloderAll.setCount(imageFloderAll.getCount()+1);

                        if(firstImage==null){
                            firstImage=path;
                        }
                        // Drops everything up to the first slash, e.g.
                        // /storage/emulated/0/DCIM/a.jpg becomes storage/emulated/0/DCIM/a.jpg;
                        // only the seeded entries store this form.
                        String pathName=path.substring(path.indexOf("/")+1);
                        // Only the first 100 accepted images go into imageFloderNew; its count is
                        // set when the batch message is sent, not per image.
                        if(count<maxCount) {
                            if(!CcStringUtil.checkNotEmpty(imageFloderNew.getFirstImagePath())){
                                imageFloderNew.setFirstImagePath(firstImage);
                            }
                            imageFloderNew.getListPicture().add(pathName);
                        }
                        if(!CcStringUtil.checkNotEmpty(imageFloderAll.getFirstImagePath())){
                            imageFloderAll.setFirstImagePath(firstImage);
                        }
                        imageFloderAll.getListPicture().add(pathName);

                        count++;

                        // This fires once, when the first batch is complete: at count == 100 if
                        // there are more than 100 rows, otherwise at the last row. That lets the
                        // grid appear before the full scan ends. If skipped rows keep count below
                        // both, the batch is sent after the loop instead.
                        if((all>maxCount && count==maxCount)
                                || (all<=maxCount && count==all)){
                            imageFloderNew.setCount(count);
                            mHandler.obtainMessage(0).sendToTarget();
                        }

                        /**
                         * 进行bean分类
                         */
                        String fileName = path.substring(path.lastIndexOf("/")+1);
                        // Each image is also filed under its parent directory; a path without one
                        // is left out of the per-directory entries but still counted in the seeded
                        // ones.
                        parentFile = new File(path).getParentFile();
                        if (parentFile == null) continue;
                        String dirPath = parentFile.getAbsolutePath();
                        ImageFloder imageFloder = null;

                        //利用一个hashMap来保存,如果找到相同的文件夹就直接在其中+1
                        if (mDirPaths.containsKey(dirPath)) {
                            imageFloder = mDirPaths.get(dirPath);
                        } else {
                            // The first image met in a directory, its newest, becomes that
                            // folder's cover; later ones only raise the count and add their bare
                            // file name, which selected prefixes with the directory.
                            imageFloder = new ImageFloder();
                            imageFloder.setDir(dirPath);
                            imageFloder.setFirstImagePath(path);
                            mDirPaths.put(dirPath, imageFloder);
                            mImageFloders.add(imageFloder);
                        }
                        imageFloder.setCount(imageFloder.getCount()+1);
                        imageFloder.getListPicture().add(fileName);
                    }
                }
                mCursor.close();
                // For example, with all = 5 and one row skipped, count ends at 4, the condition
                // inside the loop never held, and the batch goes out here. With no rows at all,
                // count equals all, so mHandler is not posted and the empty-grid toast does not
                // appear.
                if (count < maxCount && count != all) {
                    imageFloderNew.setCount(count);
                    mHandler.obtainMessage(0).sendToTarget();
                }
                // Posted last from the same thread to the same main looper, so it is handled after
                // any batch message posted above.
                mHandler2.obtainMessage(0).sendToTarget();
            }
        });
    }

    File parentFile;
    // Set on the main thread once the scan has ended; until then the worker still adds to the folders.
    boolean scanned;

    /*默认展示张照片集合*/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both handlers use the no-argument constructor while the activity is built, so they
            // run on the main thread; the dialog is dismissed here and again by mHandler2.
            mProgressDialog.dismiss();
            data2View();
        }
    };

    /*全部照片*/
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            // From here on the worker adds nothing more to mImageFloders or the folder lists, so
            // the popup may be opened.
            scanned = true;
            mListImageDirPopupWindow.updateList();
        }
    };

    /**
     * 为View绑定数据
     */
    private void data2View() {
        // Reached when every scanned row was rejected before the batch was sent; the grid then
        // gets no adapter.
        if (imageFloderNew.getListPicture().size() == 0) {
            Toast.makeText(getApplicationContext(), "抱歉，一张图片没扫描到",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The worker no longer adds to this list, since the batch message is sent only once the
        // list is full or the loop has ended.
        mImgs = imageFloderNew.getListPicture();

        // The empty prefix matches the slash-stripped paths held by imageFloderNew.
        mAdapter = new ImageSingleAdapter(ImageSingleChooseActivity.this, mImgs,
                R.layout.item_image_grid, "", photo_choose_num);
        mGirdView.setAdapter(mAdapter);
        mChooseDir.setText(imageFloderNew.getName());
        mImageCount.setText(imageFloderNew.getCount()+" 张");
        photo_choose_num.setText("0");

    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until mHandler2 has run, the worker may still be appending to the list the popup
                // shows.
                if(!scanned){
                    showToast("正在加载相册数据,请稍后再试");
                    return;
                }
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy,0,0);

                //设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the window to 30 percent opacity while the popup is up; the dismiss
                // listener set in initListDirPopupWindw sets it back to full.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });

        id_bottom_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs either way; RESULT_OK is set only when addChoose returns true,
                // otherwise the caller gets the default result.
                if(ImageSingleValue.addChoose()){
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * 选择照片文件夹的时候（popwindow）
     * */
    @Override
    public void selected(ImageFloder floder) {
        // A folder with an empty dir is shown using its own list with an empty path prefix. A
        // real folder uses its own list, prefixed with its directory.
        if (CcStringUtil.checkNotEmpty(floder.getDir())) {
            // Real folders store bare file names, so the adapter gets the directory's absolute
            // path as their prefix.
            mImgDir = new File(floder.getDir());
            mAdapter = new ImageSingleAdapter(ImageSingleChooseActivity.this, floder
                    .getListPicture(), R.layout.item_image_grid,
                    mImgDir.getAbsolutePath(), photo_choose_num);
        }else{
            mAdapter = new ImageSingleAdapter(ImageSingleChooseActivity.this, floder
                    .getListPicture(), R.layout.item_image_grid,
                    "", photo_choose_num);
        }

        mGirdView.setAdapter(mAdapter);
        // The count and name come from the chosen folder, as does the adapter's list.
        mImageCount.setText(floder.getCount()+" 张");
        mChooseDir.setText(floder.getName());
        // Dismissing fires the listener that restores window opacity.
        mListImageDirPopupWindow.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Clears the single-choice state before the default back handling closes the activity.
        ImageSingleValue.cancelChoose();
        super.onBackPressed();
    }
}
