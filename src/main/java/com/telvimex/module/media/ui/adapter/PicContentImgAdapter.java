/*
 * Supplies the image pages for the header banner. checkData turns a post's image URLs, plus an
 * optional JSON array of sizes, into GLImage entries. Each page loads its URL with Glide and, when
 * a width is known, sets the image height from the aspect ratio clamped to 250..460 dp; this
 * matches the header's banner sizing. Taps on a page are passed to MyOnItemClickListener with that
 * page's index.
 */
package com.telvimex.module.media.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.PicContentItem;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicContentImgAdapter extends BannerAdapter<GLImage, PicContentImgAdapter.BannerViewHolder> {
    Context mContext;
    int viewWidth;
    int maxHeight;
    int miniHeight;
    MyOnItemClickListener onItemClickListener;


    public PicContentImgAdapter(Context context, List<GLImage> datas) {
        super(datas);
        this.mContext = context;
        // Computed once per adapter: the usable width is the screen width less 30 dp, and these
        // bounds clamp every page height.
        viewWidth = UIUtil.getWidowsWidth(mContext) - UIUtil.dipToPx(30);
        maxHeight = UIUtil.dipToPx(460);
        miniHeight = UIUtil.dipToPx(250);
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.media_item_image, parent, false);
        return new BannerViewHolder(itemView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, GLImage data, final int position, int size) {
        final GLImage image = mDatas.get((position));
        String url = image.getPath();
        ImageView imageView = holder.imageView;
        checkImageType(image, imageView);
        GlideUtil.loadImage(imageView.getContext(), imageView, url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before a page can
                // be tapped.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    private void checkImageType(final GLImage image, ImageView imageView) {
        // A width of 0 means no size data, so the layout height is left as inflated; this also
        // prevents a division by zero below.
        if (image.getWidth() == 0) return;
        ConstraintLayout.LayoutParams llLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Integer math multiplies before dividing, e.g. 990 * 1200 / 800 = 1485 px, which is then
        // clamped to maxHeight.
        int height = viewWidth * image.getHeight() / image.getWidth();
        if (height < miniHeight) {
            llLayoutParams.height = miniHeight;
        } else if (height > maxHeight) {
            llLayoutParams.height = maxHeight;
        } else {
            llLayoutParams.height = height;
        }
        imageView.setLayoutParams(llLayoutParams);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            this.imageView = view.findViewById(R.id.iv_image);
        }
    }


    /**
     * With a non-empty imageSize, the i-th JSON size object is paired with the i-th URL; without
     * it, every URL becomes a path-only image with width 0, which skips resizing. It returns null
     * when the item or its bean is null.
     */
    public static List<GLImage> checkData(PicContentItem item) {
        List<GLImage> datas = new ArrayList<>();
        if (item != null && item.mediaHomeBean != null) {
            String imageSize = item.mediaHomeBean.imageSize;
            if (!TextUtils.isEmpty(imageSize)) {
                getShowData(item, datas, imageSize);
            } else {
                getShowData2(item, datas);
            }
            return datas;
        }
        return null;
    }

    private static void getShowData(PicContentItem item, List<GLImage> datas, String imageSize) {
        List<String> images = new ArrayList<>();
        images.addAll(item.mediaHomeBean.getImageList());
        // No URLs yields an empty list, whatever the size data holds.
        if (images.size() <= 0) return;
        try {
            JSONArray jsonArray = new JSONArray(imageSize);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                GLImage image = GLImage.Builder.newBuilder()
                        .setPath(images.get(i))
                        .setWidth(MyJSONObjectUtil.getInt("width", jsonObject))
                        .setHeight(MyJSONObjectUtil.getInt("height", jsonObject))
                        .build();
                datas.add(image);
            }
        } catch (JSONException e) {
            // A parse error is logged, and the images already added are kept.
            e.printStackTrace();
        }
    }

    private static void getShowData2(PicContentItem item, List<GLImage> datas) {
        List<String> images = new ArrayList<>();
        images.addAll(item.mediaHomeBean.getImageList());
        int length = images.size();
        for (int i = 0; i < length; i++) {
            GLImage image = GLImage.Builder.newBuilder()
                    .setPath(images.get(i))
                    .build();
            datas.add(image);
        }
    }
}
