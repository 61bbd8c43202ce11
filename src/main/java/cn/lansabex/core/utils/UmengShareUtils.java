/*
 * Starts shares through the Umeng ShareAction API. Two methods share straight to a platform.
 * showShareInvite and showShareUmeng each build a bottom dialog whose grid lists platforms from a
 * local array; tapping a cell builds the media (a bitmap or a web link card), shares it to that
 * cell's platform and dismisses the dialog. shareWXCircle shares a fixed link to WEIXIN_CIRCLE,
 * while showShareWithInvite opens the library's share board instead. Callers pass an Activity as
 * context and, where accepted, a MyUmengShare to receive results.
 */
package cn.lansabex.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.view.BottomSheetDialogCircle;
import cn.lansabex.tms_siji.R;

import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class UmengShareUtils {

    /**
     * The same path builds both the shared image and its thumbnail. Every method here casts
     * context to Activity, so a context that is not an Activity throws ClassCastException.
     */
    public  static  void ShareToWx(Context context,SHARE_MEDIA share_media, String path, UMShareListener listener){
        UMImage shareImage = new UMImage(context, path);
        UMImage imageurl = new UMImage(context, path);
        shareImage.setThumb(imageurl);
        new ShareAction((Activity) context).setPlatform(share_media)
                .withMedia(shareImage)
                .setCallback(listener)
                .share();
    }

    /**
     * Shares a web link card, with title, description and the launcher icon as thumbnail, directly
     * to WEIXIN with no result callback.
     */
    public  static  void ShareToWxForOrderDetails(Context context, String url, String title, String details){
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setDescription(details);
        UMImage thumb =  new UMImage(context, R.mipmap.ic_normal_launcher);
        umWeb.setThumb(thumb);
        new ShareAction((Activity) context)
                .withMedia(umWeb)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .share();
    }


    /**
     * 展示分享平台的dialog
     * @param context
     */
    public static void showShareInvite(final Context context, final Bitmap shareImage){
        // This array is the adapter's data, and its length divides the cell width, so it has to
        // stay in step with the grid span of 2.
        final SHARE_MEDIA[] plat = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
        final Dialog dialog =  new Dialog(context, R.style.umeng_socialize_popup_dialog);
        View view = View.inflate(context, R.layout.view_share_panel, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        RecyclerView mRecyclerView = dialog.findViewById(R.id.share_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        BaseQuickAdapter adapter = new BaseQuickAdapter<SHARE_MEDIA , BaseViewHolder>(R.layout.item_share, Arrays.asList(plat)) {
            @Override
            protected void convert(BaseViewHolder helper, SHARE_MEDIA share_media) {
               GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                // Each cell is (screen width − dip2px(context, 60)) / plat.length wide; if
                // getScreenWidth gives 1080 and dip2px gives 180, each cell is (1080 − 180) / 2 =
                // 450 px.
                params.width=(ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,60))/plat.length;
                helper.itemView.setLayoutParams(params);

                // Icon and label are chosen per platform; a platform with no branch keeps what the
                // item layout shows.
                if(share_media ==SHARE_MEDIA.WEIXIN){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_wechat);
                    helper.setText(R.id.share_plat,"微信");
                }else if(share_media ==SHARE_MEDIA.WEIXIN_CIRCLE){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_friend_circle);
                    helper.setText(R.id.share_plat,"朋友圈");
                }else if(share_media ==SHARE_MEDIA.QQ){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_qq);
                    helper.setText(R.id.share_plat,"QQ");
                }else if(share_media ==SHARE_MEDIA.SINA){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_weibo);
                    helper.setText(R.id.share_plat,"微博");
                }
            }
        };
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A tap shares the bitmap, which also serves as its thumbnail, to the platform at
                // the tapped position in the adapter data, with no result callback, and then
                // closes the dialog.
                UMImage shareImageUm = new UMImage(context, shareImage);
                UMImage imageurl = new UMImage(context, shareImage);
                shareImageUm.setThumb( imageurl );
                // 分享至微信
                new ShareAction((Activity) context).setPlatform((SHARE_MEDIA) adapter.getData().get(position))
                        .withMedia(shareImageUm)
                        .share();

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The window is set up after show: bottom gravity, full screen width, a layout that
        // extends under the navigation bar, and 20 px of padding at the bottom of the decor view.
        Window window =  dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenUtils.getScreenWidth(context);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 20);
        dialog.getWindow().setAttributes(lp);

    }
    /**
     * 展示分享平台的dialog
     * @param context
     */
    public static void showShareUmeng(final Context context, final String url, final String title, final String details, final MyUmengShare listener){
        // Four platforms in a grid span of 4 make a single row; listener receives the result for
        // whichever platform is tapped.
        final SHARE_MEDIA[] plat = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.SINA};
        final BottomSheetDialogCircle dialog =  new BottomSheetDialogCircle(context);
        View view = View.inflate(context, R.layout.view_share_panel, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        RecyclerView mRecyclerView = dialog.findViewById(R.id.share_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        BaseQuickAdapter adapter = new BaseQuickAdapter<SHARE_MEDIA , BaseViewHolder>(R.layout.item_share, Arrays.asList(plat)) {
            @Override
            protected void convert(BaseViewHolder helper, SHARE_MEDIA share_media) {
               GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                // With the same numbers as above, each cell is (1080 − 180) / 4 = 225 px.
                params.width=(ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,60))/plat.length;
                helper.itemView.setLayoutParams(params);

                if(share_media ==SHARE_MEDIA.WEIXIN){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_wechat);
                    helper.setText(R.id.share_plat,"微信");
                }else if(share_media ==SHARE_MEDIA.WEIXIN_CIRCLE){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_friend_circle);
                    helper.setText(R.id.share_plat,"朋友圈");
                }else if(share_media ==SHARE_MEDIA.QQ){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_qq);
                    helper.setText(R.id.share_plat,"QQ");
                }else if(share_media ==SHARE_MEDIA.SINA){
                    helper.setImageResource(R.id.share_icon,R.drawable.ic_share_weibo);
                    helper.setText(R.id.share_plat,"微博");
                }
            }
        };
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The link card is built at tap time from the url, title and details captured when
                // the dialog was made; title must be non-null because it is compared with equals.
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle(title);
                umWeb.setDescription(details);
                // One specific title selects R.drawable.ic_launcher as the thumbnail; every other
                // title uses the mipmap launcher icon.
                if (title.equals("货运宝企业版注册")){
                    UMImage thumb =  new UMImage(context, R.drawable.ic_launcher);
                    umWeb.setThumb(thumb);
                }else {
                    UMImage thumb =  new UMImage(context, R.mipmap.ic_normal_launcher);
                    umWeb.setThumb(thumb);
                }
                // 分享至所选平台
                new ShareAction((Activity) context).setPlatform((SHARE_MEDIA) adapter.getData().get(position))
                        .withMedia(umWeb)
                        .setCallback(listener)
                        .share();

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window window =  dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenUtils.getScreenWidth(context);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 20);
        dialog.getWindow().setAttributes(lp);

    }
    /**
     * 调用微信朋友圈分享（圆盘）
     * @param context
     */
    public static void shareWXCircle(final Context context, final MyUmengShare listener){
        // Shares a fixed web link, title, description and text directly to WEIXIN_CIRCLE and
        // reports to the caller's listener.
        UMWeb umWeb = new UMWeb("http://www.share-site.example/huodong/turnplate.html");
        umWeb.setTitle("老娘搬家、运货，就找货运宝，省钱又及时");
        umWeb.setDescription("更多精彩活动请下载货运宝货主端~");
        umWeb.setThumb(new UMImage(context,R.mipmap.ic_normal_launcher));
        new ShareAction((Activity) context).withText("货运宝货主端~").setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umWeb)
                .setCallback(listener)
                .share();
    }

    /**
     * 邀请好友分享
     * @param context
     * @param url
     */
    public static void showShareWithInvite(final Context context, String url){

        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle("你的好友向你推荐了货运宝");
        umWeb.setDescription("点这里马上注册货运宝，邀请好友获得增值服务");
        umWeb.setThumb(new UMImage(context,R.mipmap.ic_normal_launcher));
        // open() shows the library's own share board, limited to the four listed platforms,
        // instead of sharing directly. The callback only logs, except that a completed share also
        // shows a toast through ToastUtils.
        new ShareAction((Activity) context).withText("找车找货找货运宝")
                .withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.e("分享开始："+ share_media.getName());
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        LogUtils.e("分享完成："+ share_media.getName());
                        ToastUtils.showShort(context,"分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtils.e("分享错误："+ share_media.getName());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        LogUtils.e("分享取消："+ share_media.getName());
                    }
                }).open();
    }
    /**
     * 分享回调类，type 用于标识
     */
    public   abstract static class MyUmengShare implements UMShareListener {
        public String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
