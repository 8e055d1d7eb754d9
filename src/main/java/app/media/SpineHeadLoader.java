/*
 * Prepares avatar bitmaps for spine animations. It loads a downloaded head image and the
 * config.json of an unpacked animation directory as Rx observables on the computation scheduler,
 * and their work runs only when they are subscribed. buildHeadEntities then combines the parsed
 * model with up to two bitmaps into entities bound to bone and spine names. It falls back to the
 * bundled default_head drawable for a missing bitmap and scales it for every matching texture
 * slot.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.ralteren.silian.R;
import com.ingkee.gift.spine.model.SpineHeadModel;

import app.common.base.global.context.AppContext;
import lib.common.base.utils.android.collection.CollectionUtils;
import app.net.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import org.cocos2dx.lib.SpineHeadEntity;

/**
 * spine 头像加载器
 */
public final class SpineHeadLoader {

    /**
     * The lock covers only building the Observable; the download itself runs later, on
     * subscription, on a computation thread, and is sampled to fit within 120x120.
     */
    public static synchronized Observable<Bitmap> loadHeadBitmap(final String url) {

        return Observable.fromCallable(new Func0<Bitmap>() {
            @Override
            public Bitmap call() {

                return BitmapUtils.downloadBitmap(url,
                        true, new Pair<Integer, Integer>(120, 120));
            }
        }).subscribeOn(Schedulers.computation());
    }

    public static Observable<SpineHeadModel> loadHeadModel(final String dirPath) {
        return Observable.fromCallable(new Func0<SpineHeadModel>() {
            @Override
            public SpineHeadModel call() {
                // ZipUtils.readFile yields an empty string when the file cannot be read, so the
                // parser receives that instead of an exception.
                String json = ZipUtils.readFile(dirPath + File.separator + "config.json");

                return JsonUtils.fromJson(json, SpineHeadModel.class);
            }

        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Returns null, not an empty list, for a null or empty set, so callers of buildHeadEntities
     * must handle null when no slot matched.
     */
    public static List<SpineHeadEntity> toList(Set<SpineHeadEntity> entities) {
        if (entities == null || entities.size() == 0) {
            return null;
        }
        return new ArrayList<SpineHeadEntity>(entities);
    }

    /**
     * Ids containing "_1" get bitmapOne, ids containing "_2" get bitmapTwo,
     * each scaled to the frame size (100 when missing or invalid).
     */
    public static List<SpineHeadEntity> buildHeadEntities(SpineHeadModel model, Bitmap bitmapTwo, Bitmap bitmapOne) {

        // A HashSet holds the results, so the returned list has no defined order.
        Set<SpineHeadEntity> headEntities = new HashSet<>();
        if (model == null || CollectionUtils.isEmpty(model.param)) {
            return toList(headEntities);
        }
        for (SpineHeadModel.SpineTextHeadModel headModel : model.param) {
            List<SpineHeadModel.TexHeadBean> texHeadBeans = headModel.texHead;
            if (CollectionUtils.isEmpty(texHeadBeans)
                    || texHeadBeans.size() == 0) {
                continue;
            }

            for (SpineHeadModel.TexHeadBean bean : texHeadBeans) {
                if (bean == null || bean.id == null) {
                    break;
                }
                // An id containing both markers produces two entities, one from each bitmap.
                if (bean.id.contains("_1")){
                    if (bitmapOne == null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The fallback is assigned back to the parameter, so it is decoded once
                        // and reused for later "_1" slots.
                        bitmapOne = BitmapFactory.decodeResource
                                (AppContext.getContext().getResources(), R.drawable.default_head, opts);
                    }
                    SpineHeadModel.TexHeadBean.FrameBean frameBean = bean.frame;
                    int w = 0, h = 0;
                    if (frameBean != null) {
                        // Both parses share one try: if w is "80" and h is "abc" or null, w stays
                        // 80 and h falls back to 100 below.
                        try {
                            w = Integer.parseInt(frameBean.w);
                            h = Integer.parseInt(bean.frame.h);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Zero, negative or unparsable sizes become 100 pixels, so scaleBitmap always
                    // gets a positive target.
                    if (w <= 0) {
                        w = 100;
                    }
                    if (h <= 0) {
                        h = 100;
                    }
                    // The result is stretched to exactly w by h, ignoring the source aspect ratio.
                    Bitmap newHead = BitmapUtils.scaleBitmap(bitmapOne, w, h);
                    SpineHeadEntity headEntity = new SpineHeadEntity();
                    headEntity.boneName = bean.boneName;
                    headEntity.spineName = bean.spineName;
                    headEntity.bitmap = newHead;
                    headEntities.add(headEntity);
                }
                if (bean.id.contains("_2")) {
                    // Mirrors the "_1" branch with bitmapTwo, using the same fallback and size
                    // rules.
                    if (bitmapTwo == null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmapTwo = BitmapFactory.decodeResource
                                (AppContext.getContext().getResources(), R.drawable.default_head, opts);
                    }
                    SpineHeadModel.TexHeadBean.FrameBean frameBean = bean.frame;
                    int w = 0, h = 0;
                    if (frameBean != null) {
                        try {
                            w = Integer.parseInt(frameBean.w);
                            h = Integer.parseInt(bean.frame.h);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (w <= 0) {
                        w = 100;
                    }
                    if (h <= 0) {
                        h = 100;
                    }
                    Bitmap newHead = BitmapUtils.scaleBitmap(bitmapTwo, w, h);
                    SpineHeadEntity headEntity = new SpineHeadEntity();
                    headEntity.boneName = bean.boneName;
                    headEntity.spineName = bean.spineName;
                    headEntity.bitmap = newHead;
                    headEntities.add(headEntity);
                }

            }

        }
        return toList(headEntities);
    }
}
