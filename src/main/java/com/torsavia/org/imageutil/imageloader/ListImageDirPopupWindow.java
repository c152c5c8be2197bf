/*
 * Shows image folders in a popup list, each row with the folder name, a thumbnail of its first
 * image and its picture count. Tapping a row passes that folder to the registered
 * OnImageDirSelected. Rows are bound in initViews over the base class's mDatas. updateList
 * refreshes them after that list changes, and it needs initViews to have set mListDir first.
 */
package com.torsavia.org.imageutil.imageloader;

import android.view.View;
import android.widget.ListView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.app.CcImageLoader;
import com.torsavia.org.base.circle.view.popup.BasePopupWindowForListView;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.torsavia.org.imageutil.bean.ImageFloder;

import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFloder> {

    // 便于回调处理
    private OnImageDirSelected mImageDirSelected;
    // 所用布局
    private ListView mListDir;

    public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
        super(convertView, width, height, true, datas);
    }

    /**
     * 更新
     */
    public void updateList() {
        ((SuperAdapter<ImageFloder>) mListDir.getAdapter()).notifyDataSetChanged();
    }

    protected void beforeInitWeNeedSomeParams(Object... params) {

    }

    public void initViews() {
        // updateList casts this view's adapter, so it works only after this assignment.
        mListDir = (ListView) findViewById(R.id.listView);
        mListDir.setAdapter(new SuperAdapter<ImageFloder>(context, mDatas, R.layout.item_list_dir) {
            @Override
            public void onBind(SuperViewHolder helper, int itemViewType, int layoutPosition, final ImageFloder item) {
                helper.setText(R.id.id_dir_item_name, item.getName());
				// The thumbnail is loaded from the folder's first image path into the row's image
				// view.
				CcImageLoader.getInstance(3, CcImageLoader.Type.LIFO).loadImage(item.getFirstImagePath(),
						helper.findViewById(R.id.id_dir_item_image));
                // The count is followed by the unit character "张".
                helper.setText(R.id.id_dir_item_count, item.getCount() + "张");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Until setOnImageDirSelected is called, row taps do nothing.
                        if (mImageDirSelected != null) {
                            mImageDirSelected.selected(item);
                        }
                    }
                });
            }
        });
    }

    public void initEvents() {

    }

    public void init() {
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }
}
