/*
 * Draws a page background into a RelativeLayout that has two layers: child 0 is an ImageView used
 * for colour, gradient and tiled bitmaps, and child 1 is a SimpleDraweeView used for scaled
 * images. setBackground picks image first, then solid colour, then gradient, and switches which
 * layer is visible for the chosen mode. For gradients, getBgAngleNum snaps the angle to a multiple
 * of 45, and hashMap turns it into a GradientDrawable orientation. Tiled images are fetched
 * through the Fresco pipeline by getNetWOrkBitmap, and handleBgBitmap then applies them on the
 * main thread.
 */
package com.cyvonex.appengine.module_universal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleObserver

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cyvonex.study.utils.Vklogger
import com.cyvonex.appengine.module_universal.bean.Background
import com.cyvonex.study.utils.FrescoUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * 负责UI变更中枢节点管理
 */
abstract class AiCourseBasePresenter(views: RelativeLayout) : LifecycleObserver {
    /**
     * get_background orientation 渐变色效果转化
     */
    internal var hashMap = HashMap<Long, GradientDrawable.Orientation>()
    /**
     * Taken from the layout passed to the constructor; setBackground dereferences it with !! when
     * building the Drawee hierarchy.
     */
    internal var context: Context? = null
    internal var view: RelativeLayout? = null
    internal var getView_hy_bg: SimpleDraweeView? = null //aicourse 图片orangecanvas
    internal var getView_hy_bg_repeat: ImageView? = null //aicourse 颜色orangecanvas


    /**
     * The casts throw if the layout has fewer than two children or the children are of other
     * types, so the layout must be populated before construction.
     */
    init {
        context = views.context
        this.view = views
        getView_hy_bg = views.getChildAt(1) as SimpleDraweeView//图片
        getView_hy_bg_repeat = views.getChildAt(0) as ImageView//颜色
        //渐变色参数
        hashMap.clear()
        // Keys are degrees in steps of 45, with 0 and 360 both left-to-right, matching the snapped
        // values from getBgAngleNum for inputs from 0 to 360.
        hashMap[0] = GradientDrawable.Orientation.LEFT_RIGHT
        hashMap[45] = GradientDrawable.Orientation.BL_TR
        hashMap[90] = GradientDrawable.Orientation.BOTTOM_TOP
        hashMap[135] = GradientDrawable.Orientation.BR_TL
        hashMap[180] = GradientDrawable.Orientation.RIGHT_LEFT
        hashMap[225] = GradientDrawable.Orientation.TR_BL
        hashMap[270] = GradientDrawable.Orientation.TOP_BOTTOM
        hashMap[315] = GradientDrawable.Orientation.TL_BR
        hashMap[360] = GradientDrawable.Orientation.LEFT_RIGHT
    }


    /**
     * 设置背景：图片优先，其次纯色，最后渐变色
     */
    open fun setBackground(o: Background) {
        // Any exception in the chosen branch, such as a colour string that Color.parseColor
        // rejects, is only logged, so the views keep whatever state was reached before the throw.
        try {
            if (getView_hy_bg == null || getView_hy_bg_repeat == null) return
            // Image mode wins whenever a resUrl is present, whatever bgColor or gradualColor hold.
            if (o.image != null && o.image!!.resUrl != null) {//==========图片模式优先===========
                getView_hy_bg?.visibility = View.VISIBLE
                getView_hy_bg_repeat?.visibility = View.GONE
                val builder = GenericDraweeHierarchyBuilder(context!!.resources)
                // FIT_XY is the default, which a fillMode outside 0 to 3 keeps.
                var args = builder.setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build()
                // Set only by the tile case, so that the Drawee path below is skipped and the
                // ImageView layer stays shown.
                var fillMode = false
                when (o.image!!.fillMode) {
                    0 -> //包含填充
                        args = builder.setFadeDuration(300)
                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build()
                    1 -> //拉伸填充
                        args = builder.setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build()
                    2 -> //裁剪填充
                        args = builder.setFadeDuration(300)
                            .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build()
                    // Tiling needs a repeating bitmap drawable, so the image is loaded
                    // asynchronously into the ImageView layer instead of the Drawee.
                    3 -> //平铺
                        if (o.image!!.resUrl != null) {
                            fillMode = true
                            getView_hy_bg_repeat?.visibility = View.VISIBLE
                            getView_hy_bg?.visibility = View.GONE
                            getNetWOrkBitmap(o.image!!.resUrl)
                        }
                }
                if (!fillMode) {
                    if (o.image!!.resUrl != null) {
                        getView_hy_bg?.hierarchy = args
                        getView_hy_bg_repeat?.visibility = View.GONE
                        getView_hy_bg?.setImageURI(FrescoUtil.getUriByNet(o.image!!.resUrl))
                        getView_hy_bg?.background = null
                    }
                }
            } else if (o.bgColor != null && o.bgColor!!.isNotEmpty()) {//图片模式无效走颜色模式
                getView_hy_bg?.visibility = View.GONE
                getView_hy_bg_repeat?.visibility = View.VISIBLE
                getView_hy_bg_repeat?.setBackgroundColor(Color.parseColor(o.bgColor))
                getView_hy_bg?.background = null
            } else if (o.gradualColor != null) {//颜色模式无效走渐变模式,至于渐变多色会根据具体的颜色key进行颜色转换
                getView_hy_bg?.visibility = View.GONE
                getView_hy_bg_repeat?.visibility = View.VISIBLE
                // Colours keep their list order, and the first colour sits at the start of the
                // gradient orientation.
                val intArray = IntArray(o.gradualColor!!.size)
                var index = 0
                Vklogger.e("录音背景设置" + o.gradualColor)
                for (gradualColor in o.gradualColor!!) {
                    val color = Color.parseColor(gradualColor)
                    intArray[index] = color
                    index++
                }
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.colors = intArray //颜色转换
                // For example, an angle of 100 snaps to 90, which gives BOTTOM_TOP.
                drawable.orientation = hashMap[getBgAngleNum(o.angle.toLong())]
                drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                // This only sets the intrinsic size; as a view background the drawable is
                // stretched to the view's bounds.
                drawable.setSize(50, 50)
                getView_hy_bg?.background = null
                getView_hy_bg_repeat?.background = drawable
            }

        } catch (e: Exception) {
            Vklogger.e("1016$e")
        }
    }

    /**
     * Rounds to the nearest multiple of 45: a remainder below 23 rounds down and anything else
     * rounds up, e.g. 100 gives row 2, remainder 10, result 90, and 70 gives row 1, remainder 25,
     * result 90. Non-positive input returns 0, while 1 to 44 always returns 45, so 10 becomes 45
     * rather than 0.
     */
    fun getBgAngleNum(num: Long): Long {
        if (num <= 0) return 0
        val tempValue = 45
        if (num < tempValue) return tempValue.toLong()
        val row = num / tempValue
        val key = num % tempValue
        return if (key < 23) {
            row * tempValue
        } else {
            if (key <= 22) {
                row * tempValue
            } else {
                (row + 1) * tempValue
            }
        }
    }


    fun getNetWOrkBitmap(url: String) {
        //直接通过图片Url将其解析成为一个ImageRequest
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context)
        // With CallerThreadExecutor the callbacks run on whatever thread the pipeline delivers on,
        // which is why handleBgBitmap hops to the main thread.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {

            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap != null && !bitmap.isRecycled) {
                    //此时的bitmap是将要画在ImageView上的
                    val copy = bitmap.copy(bitmap.config, true)

                    handleBgBitmap(copy)
                }
            }

            // Failures are ignored, so the repeat layer stays visible with its previous
            // background.
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance())
    }

    fun handleBgBitmap(b: Bitmap) {
        // just(0) emits once and completes, so doOnComplete runs a single time, on the main thread
        // because of observeOn.
        Observable.just(0).subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                val drawable = BitmapDrawable(b)
                // Repeating on both axes tiles the bitmap across the whole ImageView instead of
                // stretching it.
                drawable.setTileModeXY(
                    Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT
                )
                getView_hy_bg?.background =null
                // Clearing the Drawee background first keeps only the tiled layer showing for this
                // mode.
                getView_hy_bg_repeat?.setBackgroundDrawable(drawable)
            }
            .subscribe(Consumer<Int> {
            }, Consumer<Throwable> {

            }, Action {

            })

    }

}
