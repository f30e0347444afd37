package goodsdetail

import android.app.Activity
import app.core.R
import com.bumptech.glide.Glide
import com.norbelia.total.bean.GoodsList
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The image banner of a goods page: one page per image of the goods' publicity_map ("|"-joined),
 * in the order a variant's publicity_map_index counts them.
 */
class GoodsDetailAdapter(
    private val activity: Activity
) : BannerImageAdapter<String>(ArrayList()) {

    fun setGoodsList(goodsList: GoodsList) {
        setDatas(goodsList.main.publicity_map.split("|"))
    }

    override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
        Glide.with(activity).load(data).placeholder(R.mipmap.image_placeholder)
            .error(R.mipmap.image_placeholder).into(holder.imageView)
    }
}
