/*
 * Binds FileManagerItem rows of a file-system browser into a BaseQuickAdapter list. Each row is
 * drawn as a navigation row, a folder, or a selectable file showing its thumbnail or icon. Tapping
 * a file's checkbox first checks its size through AttachmentStore. It then toggles the item's
 * isSelect flag and records or drops the item's path in selectMap, which allows at most nine
 * entries. Row taps and checkbox toggles are reported to the OnItemListener with the row's current
 * layout position, so setOnItemListener must be called before the user can click any row.
 */
package com.netease.nim.uikit.my.file.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.my.file.FileManagerItem;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBrowserAdapter2 extends BaseQuickAdapter<FileManagerItem, BaseViewHolder> {

    /**
     * Selected file paths, each stored as both key and value. The checkbox handler keeps this map
     * in step with each item's isSelect flag, and its size is what the nine-file limit is checked
     * against.
     */
    public Map<String,String> selectMap = new HashMap<>();

    OnItemListener onItemListener;

    public FileBrowserAdapter2(List<FileManagerItem> datas) {
        super(R.layout.im_msg_file_browser_item_system,datas);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final FileManagerItem fileItem) {

        View itemView = helper.getView(R.id.v_item);
        ImageView fileImageIv = helper.getView(R.id.file_image);
        TextView fileNameTv = helper.getView(R.id.file_name);
        TextView fileName2 = helper.getView(R.id.file_name2);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        TextView fileSizeTv = helper.getView(R.id.file_size);

        // Reset on every bind because a recycled view may still carry CENTER_CROP from a file row
        // that showed a thumbnail.
        fileImageIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        File file = new File(fileItem.getPath());

        // The names "@1" and "@2" mark navigation rows, not real entries. They show a folder icon
        // and a fixed label in file_name2 and hide the checkbox, name and size views, so no select
        // listener is attached to them.
        if(fileItem.getName().equals("@1")){
            //返回根目录
            fileName2.setText("/返回根目录");
            fileImageIv.setImageResource(R.drawable.file_ic_directory);
            ivSelect.setVisibility(View.GONE);
            fileNameTv.setVisibility(View.GONE);
            fileName2.setVisibility(View.VISIBLE);
            fileSizeTv.setVisibility(View.GONE);
        }else if(fileItem.getName().equals("@2")){
            fileName2.setText("..返回上一级目录");
            fileImageIv.setImageResource(R.drawable.file_ic_directory);
            ivSelect.setVisibility(View.GONE);
            fileNameTv.setVisibility(View.GONE);
            fileName2.setVisibility(View.VISIBLE);
            fileSizeTv.setVisibility(View.GONE);
        }else {
            fileNameTv.setVisibility(View.VISIBLE);
            fileName2.setVisibility(View.GONE);
            fileSizeTv.setVisibility(View.VISIBLE);

            fileNameTv.setText(fileItem.getName());
            fileSizeTv.setText(fileItem.fileSizeTips);

            // Folders hide the checkbox, so only regular files can be added to selectMap.
            if (file.isDirectory()) {
                fileImageIv.setImageResource(R.drawable.file_ic_directory);
                ivSelect.setVisibility(View.GONE);
            } else if (file.isFile()) {
                ivSelect.setVisibility(View.VISIBLE);
                //加载缩略图
                if(!TextUtils.isEmpty(fileItem.cover)){
                    GlideUtil.loadImage(mContext,fileImageIv,fileItem.cover);
                    fileImageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else {
                    fileImageIv.setImageResource(fileItem.coverIcon);
                }

            }

            ivSelect.setImageResource(fileItem.isSelect?R.drawable.ic_cb_select:R.drawable.ic_cb_normal);
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A result of -1 or 1 rejects the tap with a toast before any selection state
                    // changes; any other value lets the toggle go ahead.
                    int code = AttachmentStore.isUpMaxSendSize(fileItem.getPath());
                    if(code ==-1){
                        ToastUtil.showToast("文件错误");
                        return;
                    }
                    if(code ==1){
                        ToastUtil.showToast("无法发送大于100MB的文件");
                        return;
                    }

                    if(!fileItem.isSelect){
                        // With nine paths already stored, a tenth selection is refused;
                        // deselecting is not limited.
                        if(selectMap.size()>=9){
                            ToastUtil.showToast("最多只能选择9个文件");
                            return;
                        }else {
                            selectMap.put(fileItem.getPath(),fileItem.getPath());

                        }
                    }else {
                        if(selectMap.get(fileItem.getPath())!=null){
                            selectMap.remove(fileItem.getPath());
                        }
                    }
                    // The flag flips only after the map has been updated, so both reflect the same
                    // choice. The icon is redrawn directly here rather than by rebinding the row.
                    fileItem.isSelect = !fileItem.isSelect;
                    ivSelect.setImageResource(fileItem.isSelect?R.drawable.ic_cb_select:R.drawable.ic_cb_normal);
                    onItemListener.onItemSelect(helper.getLayoutPosition(),fileItem.isSelect);

                }
            });


        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows the current list even if rows
                // have moved since binding.
                onItemListener.onItemClick(helper.getLayoutPosition());
            }
        });
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }



    public interface  OnItemListener{
        void onItemClick(int position);
        void onItemSelect(int position,boolean isSelect);
    }
}
