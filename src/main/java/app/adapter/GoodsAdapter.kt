/*
 * Shows goods as rows with a cover image, a name, a computed price and a buy count label.
 * setGoodsList keeps the caller's list and redraws every row, and getItemCount reports zero until
 * a list has been set. Each bind builds a view binding over the recycled row and wires the row tap
 * to the listener stored by setItemClickListener. It then loads the first image path from
 * publicity_map through Glide and fills in the text fields.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import com.norbelia.total.bean.Goods
import com.norbelia.total.utils.PriceCalculator
import com.bumptech.glide.Glide
import com.norbelia.total.databinding.ItemGoodsBinding
import viewholder.BaseViewHolder

class GoodsAdapter(
    private val activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setGoodsList is called. The adapter holds the caller's list itself, so later
     * changes to that list appear only after another notify.
     */
    private var goodsList: ArrayList<Goods>? = null

    private var clickListener: ((position: Int, goods: Goods) -> Unit)? = null




    override fun getItemCount(): Int {
        goodsList?.let {
            return it.size
        }
        return 0
    }

    @Suppress("NotifyDataSetChanged", "DuplicatedCode")
    fun setGoodsList(list: ArrayList<Goods>) {
        goodsList = list
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (position: Int, goods: Goods) -> Unit) {
        this.clickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bind = ItemGoodsBinding.bind(holder.itemView)
        // The list is non-null here because getItemCount returns zero until a list is set.
        val goods = goodsList!![position]

        // The tap uses the listener with !!, so setItemClickListener must be called before rows
        // can be tapped. The position and goods are the ones captured when the row was bound.
        bind.container.setOnClickListener {
            clickListener!!.invoke(position, goods)
        }

        // 获取封面图片
        // A recycled row first drops the cover of the goods it showed before, so goods without an
        // image path show none.
        Glide.with(activity).clear(bind.image)
        goods.publicity_map?.let { pm ->
            if (pm.isEmpty()){
                return@let
            }
            // publicity_map holds paths separated by "|", and only the first is loaded. For
            // example, "a.jpg|b.jpg" loads "a.jpg", and a value with no "|" is loaded whole.
            val splitOf = pm.split("|")[0]
            Glide.with(activity).load(splitOf).placeholder(R.mipmap.image_placeholder)
                .error(R.mipmap.image_placeholder).into(bind.image)
        }

        bind.name.text = goods.name

        // The shown price is whatever PriceCalculator returns for lowest_price and this goods,
        // written out with toString.
        val price = PriceCalculator.calculate(goods.lowest_price, goods)

        bind.price.text = price.toString()

        // The buy count is appended straight after the label text, with no separator added here.
        bind.buyCount.text = activity.resources.getString(R.string.buy_count_label) +
                goods.buy_count

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflate = ItemGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false);
        return BaseViewHolder(inflate.root)
    }
}
